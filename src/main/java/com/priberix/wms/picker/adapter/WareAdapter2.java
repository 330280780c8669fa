/*
 * Lists one order's wares with the shared WareRowViews row. Only when canEdit is set does it
 * forward long presses to an optional OnWareActionListener, by adapter position. The order and
 * display mode are stored only to be read back through their getters and play no part in binding.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * The wares of one order on its detail screen. While editing is allowed, a long press on a row
 * asks the listener to delete that ware.
 */
public class WareAdapter2 extends RecyclerView.Adapter<WareAdapter2.WareHolder> {
    private final List<Ware> wares;
    private final Context context;
    private final Order order;
    private final int displayMode;
    private final boolean canEdit;
    private OnWareActionListener actionListener;

    public WareAdapter2(List<Ware> wares, Context context, Order order, int displayMode, boolean canEdit) {
        this.wares = wares;
        this.context = context;
        this.order = order;
        this.displayMode = displayMode;
        this.canEdit = canEdit;
    }

    public void setActionListener(OnWareActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Order getOrder() {
        return order;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public WareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WareHolder(new WareRowViews(context, true));
    }

    @Override
    public void onBindViewHolder(final WareHolder holder, int position) {
        holder.row.bind(context, wares.get(position));
        // canEdit is fixed at construction, so every row takes the same branch; when it is false,
        // these two calls leave the row with no long-press handling at all, and no tap handler is
        // set either way.
        if (!canEdit) {
            holder.row.content.setOnLongClickListener(null);
            holder.row.content.setLongClickable(false);
            return;
        }
        holder.row.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read at press time because removals shift positions; a row at NO_POSITION is
                // ignored, and the press is consumed either way.
                int pos = holder.getAdapterPosition();
                if (actionListener != null && pos != RecyclerView.NO_POSITION) {
                    actionListener.onWareDeleteRequested(pos);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return wares == null ? 0 : wares.size();
    }

    static class WareHolder extends RecyclerView.ViewHolder {
        final WareRowViews row;

        WareHolder(WareRowViews row) {
            super(row.root);
            this.row = row;
        }
    }

    public interface OnWareActionListener {
        void onWareDeleteRequested(int position);
    }
}
