/*
 * Lists the wares being changed. Each row gets a count selector in front of its actions and a
 * code-count text after it. Edits go to one optional OnItemActionListener by adapter position,
 * read when the event fires; with no listener they are dropped. A count change is reported as
 * onWareChanged and then markChanged, in that order.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

/**
 * The wares of a ware change: each row has a count selector and, for scanned wares, its code
 * count. Changing a count reports onWareChanged and markChanged; a long press asks to delete the
 * ware, a tap on the code count to delete its first code.
 */
public class WareAdapter3 extends RecyclerView.Adapter<WareAdapter3.WareHolder> {
    private final List<Ware> wares;
    private final Context context;
    private OnItemActionListener listener;

    public WareAdapter3(List<Ware> wares, Context context) {
        this.wares = wares;
        this.context = context;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** Redraws every row. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public WareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The code-count view is made with addAction, so it starts with the change label, which
        // onBindViewHolder always replaces; the selector is inserted at index 0, ahead of it.
        WareRowViews row = new WareRowViews(context, true);
        SelectCountView countView = new SelectCountView(context);
        row.actions.addView(countView, 0);
        TextView codesText = row.addAction(context, R.string.ware_row_change);
        return new WareHolder(row, countView, codesText);
    }

    @Override
    public void onBindViewHolder(final WareHolder holder, int position) {
        final Ware ware = wares.get(position);
        holder.row.bind(context, ware);
        // A missing attach info or code list counts as 0 codes. For example, 2 codes show the
        // ware_row_codes text with 2, while 0 hides the view with GONE so it takes no space.
        int codeCount = ware.getAttchInfo() != null && ware.getAttchInfo().getWareCodes() != null
                ? ware.getAttchInfo().getWareCodes().size() : 0;
        holder.codesText.setText(context.getString(R.string.ware_row_codes, codeCount));
        holder.codesText.setVisibility(codeCount > 0 ? View.VISIBLE : View.GONE);
        holder.codesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.deleteFirstCodeAt(pos);
                }
            }
        });
        // The callback bound to the ware this holder showed before is cleared first, so any change
        // reported while the limits and value are set below cannot reach it.
        holder.countView.setSelectCountEndCallBack(null);
        holder.countView.setmMinNumber(0);
        // The upper limit never falls below the picked count: wareNum 3 with 5 picked gives a
        // range of 0 to 5, so the current value fits.
        holder.countView.setmMaxNumber(Math.max(ware.getWareNum(), ware.getPickWareCount()));
        holder.countView.setCountValue(ware.getPickWareCount(), false);
        holder.countView.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {
            @Override
            public void onCountChanged(int currentNum) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Sends the ware captured at bind time together with the live position.
                    listener.onWareChanged(pos, currentNum, ware);
                    listener.markChanged(pos);
                }
            }
        });
        holder.row.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.deleteWareAt(pos);
                }
                // Consumed even when nothing is sent, so no tap follows.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return wares == null ? 0 : wares.size();
    }

    static class WareHolder extends RecyclerView.ViewHolder {
        final WareRowViews row;
        /**
         * Made once per holder; its callback, limits and value are reset on every bind.
         */
        final SelectCountView countView;
        final TextView codesText;

        WareHolder(WareRowViews row, SelectCountView countView, TextView codesText) {
            super(row.root);
            this.row = row;
            this.countView = countView;
            this.codesText = codesText;
        }
    }

    public interface OnItemActionListener {
        void deleteWareAt(int position);

        void deleteFirstCodeAt(int position);

        void onWareChanged(int position, int count, Ware ware);

        void markChanged(int position);
    }
}
