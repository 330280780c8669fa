/*
 * Binds a list of ContainerData to rows of adapter_container_list and styles each row by how far
 * its container has got: not reported, reported but not uploaded, or uploaded. onCreateViewHolder
 * inflates a row, and ContainerViewHolder looks up its views once. onBindViewHolder then fills the
 * id, EWM and import texts and picks one of three states from the reason, report time and upload
 * time. In the first two states the action text passes the row's ContainerData to the listener
 * given to setListener.
 */
package com.priberix.wms.picker.containerstatistics;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

public class ContainerListAdapter extends BaseRecyclerAdapter<ContainerData> {

    /**
     * Null until setListener is called, and both click handlers call it without a check, so it
     * must be set before any row's action is tapped.
     */
    private ContainerActionListener listener;

    /**
     * Konstruktor dla RecyclerView Adaptera
     *
     * @param items - lista elementów z których RecyclerView bedzie czerpał dane
     */
    public ContainerListAdapter(List<ContainerData> items, Context context) {
        super(items, context);
    }

    /**
     * Needs API 16 because View.setBackground arrived in Jelly Bean. Each branch sets the icon,
     * background, upload, reason and action views, so a recycled holder never keeps the previous
     * row's look.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        final ContainerData containerData = items.get(position);

        ContainerViewHolder holder = (ContainerViewHolder) viewHolder;
        holder.containerIdText.setText(context.getString(R.string.containers_elo_lower_field, containerData.getContainerId()));
        holder.ewmIdText.setText(context.getString(R.string.containers_ewm_field, containerData.getEwmId()));
        holder.importDateText.setText(context.getString(R.string.containers_import_field,
                CommonUtils.formatDateTimeLocale(containerData.getImportDate())));

        // These three flags choose the state. Example: reason "damaged" with a report time and no
        // upload time gives the edit state. A blank reason with a report time set matches neither
        // of the first two tests and falls to the uploaded style.
        boolean reasonBlank = CommonUtils.isBlank(containerData.getReason());
        boolean reportTimeNone = containerData.getReportTime() == null;
        boolean uploadTimeNone = containerData.getUploadTime() == null;

        if (reasonBlank && reportTimeNone && uploadTimeNone) {

            holder.statusIcon.setVisibility(View.GONE);
            holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.list_item_default));
            // INVISIBLE keeps these views' space in the layout, unlike the GONE used for the
            // reason and action in the uploaded state.
            holder.uploadText.setVisibility(View.INVISIBLE);
            holder.reasonText.setVisibility(View.INVISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(context.getString(R.string.containers_report));
            holder.actionText.setOnClickListener(view -> onPrimaryClick(containerData, view));

        } else if (!reasonBlank && !reportTimeNone && uploadTimeNone) {

            holder.statusIcon.setVisibility(View.GONE);
            holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.list_item_report));
            holder.uploadText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.uploadText.setText(context.getString(R.string.containers_report_field,
                    CommonUtils.formatDateTimeLocale(containerData.getReportTime())));
            holder.reasonText.setText(context.getString(R.string.containers_reason_field, containerData.getReason()));
            holder.actionText.setText(context.getString(R.string.containers_edit));
            holder.actionText.setOnClickListener(view -> onSecondaryClick(containerData, view));

        } else {

            // Reached when there is an upload time or any mixed combination of the flags. The
            // action view is GONE, so the listener left over from an earlier bind cannot be
            // tapped.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.list_item_uploaded));
            holder.uploadText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
            holder.uploadText.setText(context.getString(R.string.containers_upload_field,
                    CommonUtils.formatDateTimeLocale(containerData.getUploadTime())));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_container_list, parent, false);
        return new ContainerViewHolder(view);
    }

    /**
     * The report click and the edit click reach the same onContainerAction. The listener can tell
     * them apart only from the data, for example by whether getReportTime() is null.
     */
    private void onPrimaryClick(ContainerData containerData, View view) {
        listener.onContainerAction(containerData);
    }

    private void onSecondaryClick(ContainerData containerData, View view) {
        listener.onContainerAction(containerData);
    }

    public void setListener(ContainerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Java runs these field initializers after super(view) returns, so each findView lookup
     * happens once per holder rather than on every bind.
     */
    static class ContainerViewHolder extends RecyclerViewHolder {

        ImageView statusIcon = findView(R.id.container_list_status);
        TextView containerIdText = findView(R.id.container_id_text);
        TextView ewmIdText = findView(R.id.container_ewm_text);
        TextView importDateText = findView(R.id.container_import_text);
        TextView uploadText = findView(R.id.container_upload_text);
        TextView reasonText = findView(R.id.container_reason_text);
        TextView actionText = findView(R.id.container_action_text);
        RelativeLayout rootLayout = findView(R.id.container_list_adapter_rootLayout);

        public ContainerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the row's ContainerData when its report or edit action is tapped.
     */
    public interface ContainerActionListener {
        void onContainerAction(ContainerData data);
    }

}
