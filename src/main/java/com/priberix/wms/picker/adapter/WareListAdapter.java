/*
 * Binds each ware to a WareRowViews row with a SelectCountView in its action bar. Changing the
 * count writes the new value straight into the Ware object in the shared list, then reports the
 * row's current position through markChanged. A long press on the row content reports deleteWare
 * instead, leaving the actual removal to the listener.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

/**
 * The wares being changed: a count selector per row (a changed count sets the ware's picked
 * count and reports markChanged) and a long press that asks to delete the ware.
 */
public class WareListAdapter extends RecyclerView.Adapter<WareListAdapter.WareHolder> {
    private final List<Ware> wares;
    private final Context context;
    private OnWareChangeListener listener;

    public WareListAdapter(List<Ware> wares, Context context) {
        this.wares = wares;
        this.context = context;
    }

    public void setOnWareChangeListener(OnWareChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public WareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // true gives the root RecyclerView.LayoutParams, as an item view here needs.
        WareRowViews row = new WareRowViews(context, true);
        SelectCountView countView = new SelectCountView(context);
        row.actions.addView(countView);
        return new WareHolder(row, countView);
    }

    @Override
    public void onBindViewHolder(final WareHolder holder, int position) {
        final Ware ware = wares.get(position);
        holder.row.bind(context, ware);
        // Cleared before the setters so a recycled holder's old callback, which still points at
        // another ware, cannot receive the values set for this one.
        holder.countView.setSelectCountEndCallBack(null);
        holder.countView.setmMinNumber(0);
        // The max covers the current picked count even when it exceeds the ware number: 5 wares
        // with 7 picked allow up to 7.
        holder.countView.setmMaxNumber(Math.max(ware.getWareNum(), ware.getPickWareCount()));
        holder.countView.setCountValue(ware.getPickWareCount(), false);
        holder.countView.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {
            @Override
            public void onCountChanged(int currentNum) {
                ware.setPickWareCount(currentNum);
                // Read at event time, not bind time, so rows shifted by inserts or removals report
                // their current index. NO_POSITION means the row is gone or pending layout, and it
                // is skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.markChanged(pos);
                }
            }
        });
        holder.row.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.deleteWare(pos);
                }
                // Returning true consumes the press even when no listener is set.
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
        final SelectCountView countView;

        WareHolder(WareRowViews row, SelectCountView countView) {
            super(row.root);
            this.row = row;
            this.countView = countView;
        }
    }

    public interface OnWareChangeListener {
        void deleteWare(int position);

        void markChanged(int position);
    }
}
