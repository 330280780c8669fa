/*
 * Shows a full-width dialog at the bottom of the screen that lists exception reasons and passes
 * the tapped reason to a caller's callback. show() keeps one shared static instance, stores the
 * reason list in the fragment arguments and adds the fragment through the host's fragment manager.
 * onAttach then stores the host, and onCreateDialog builds the view, sizes the window and fills
 * the list from those arguments. A tap on a row calls the callback and then dismisses the dialog,
 * which clears the shared instance.
 */
package com.priberix.wms.picker.containerstatistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.callback.ResultCallback;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;

import java.io.Serializable;
import java.util.List;

public class ExceptReasonDialog extends DialogFragment {

    private RecyclerView reasonList;
    private ExceptReasonAdapter reasonAdapter;
    private List<ExceptReasonData> reasons;
    private BaseActivity activity;
    private View contentView;

    /**
     * Shared across calls so repeated show() calls reuse one dialog. onDestroy sets it to null
     * when it still points at this fragment, and dismissDialog sets it to null too.
     */
    public static ExceptReasonDialog instance;
    private ResultCallback<ExceptReasonData> reasonCallback;

    public ExceptReasonDialog() {
    }

    private void loadReasons() {
        // Reads the list that show() stored under "reasons", so the arguments must be set before
        // the dialog is created.
        reasons = (List<ExceptReasonData>) getArguments().getSerializable("reasons");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        reasonAdapter = new ExceptReasonAdapter(reasons, activity);
        reasonList.setLayoutManager(layoutManager);
        reasonList.setAdapter(reasonAdapter);
    }

    private View createContentView() {
        View root = View.inflate(activity, R.layout.dialog_exception_reason_layout, null);
        this.contentView = root;
        final LinearLayout topLayout = DeviceUtil.findChildView(root, R.id.dialog_content_root);
        this.reasonList = DeviceUtil.findChildView(root, R.id.exception_reason_list);
        return root;
    }

    public static ExceptReasonDialog show(FragmentActivity activity, List<ExceptReasonData> reasons, ResultCallback<ExceptReasonData> callback) {
        // Reuses the shared instance and makes a new one only when none exists.
        if (instance == null) {
            instance = new ExceptReasonDialog();
        }
        Bundle args = new Bundle();
        // The cast needs a list implementation that is Serializable, such as ArrayList.
        args.putSerializable("reasons", (Serializable) reasons);
        instance.setArguments(args);
        instance.setReasonCallback(callback);
        // When the dialog is already added, the new arguments and callback are still stored, but
        // the visible rows are not rebuilt, because loadReasons runs only from onCreateDialog. A
        // tap then reports through the newest callback.
        if (instance.isAdded()) {
            return instance;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Tagged with the host activity's local class name. commit() is asynchronous, so the
        // dialog appears only after the transaction runs.
        transaction.add(instance, activity.getLocalClassName());
        transaction.commit();
        return instance;
    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        // Stored for inflation and for the adapter. The cast requires the host to be a
        // BaseActivity.
        activity = (BaseActivity) host;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("PicChooseDialog", "onViewCreated");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogBase);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // createContentView must run before loadReasons, because it assigns the reasonList that
        // loadReasons fills.
        dialog.setContentView(createContentView());
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT width turns the window into a full-width sheet along
        // the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        loadReasons();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this fragment, so a newer
        // instance created by show() is left alone.
        if (instance == this) {
            instance = null;
        }
    }

    public void dismissDialog() {
        if (instance != null) {
            // Dismisses whichever dialog the static field holds and drops the reference, so the
            // next show() builds a fresh dialog.
            instance.dismiss();
            instance = null;
            activity = null;
        }
    }

    public void setReasonCallback(ResultCallback<ExceptReasonData> reasonCallback) {
        this.reasonCallback = reasonCallback;
    }

    class ExceptReasonAdapter extends BaseRecyclerAdapter<ExceptReasonData> {

        public ExceptReasonAdapter(List<ExceptReasonData> items, Context context) {
            super(items, context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ExceptReasonData reason = items.get(position);
            ReasonViewHolder itemHolder = (ReasonViewHolder) holder;
            itemHolder.reasonText.setText(reason.getDictName());
            itemHolder.reasonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback fires before dismissal, while the fragment is still attached.
                    // It is the callback set by the latest show() call.
                    reasonCallback.onResult(reason);
                    ExceptReasonDialog.this.dismissDialog();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_exception_reason, parent, false);
            return new ReasonViewHolder(itemView);
        }

        class ReasonViewHolder extends RecyclerViewHolder {
            TextView reasonText;

            public ReasonViewHolder(View itemView) {
                super(itemView);
                this.reasonText = findView(R.id.report_except_reason_text);

            }
        }
    }
}
