/*
 * Shows the wares in a RecyclerView and in a standalone detail panel, both built from the same
 * WareViewHolder and WareRowViews row. Every user action goes to one optional
 * OnWareActionListener; with no listener set, taps and presses do nothing. List rows and the panel
 * share bindActions, so the change and cancel buttons behave alike in both. Only the tap on the
 * row content differs: it asks for info in the list and hides the panel in the detail view. The
 * list passed to the constructor is kept as is, not copied.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * The wares of a batch being picked. A tap on a row asks for the ware's info, a long press for
 * deleting it; the row's actions change the ware or cancel its order. The same row also serves
 * as the detail panel (createDetailHolder / bindDetail), where a tap hides the panel.
 */
public class WareAdapter extends RecyclerView.Adapter<WareAdapter.WareViewHolder> {
    private final List<Ware> wares;
    private final Context context;
    /**
     * Optional and replaceable at any time, because every handler reads it when the event fires
     * rather than when the row is bound.
     */
    private OnWareActionListener listener;

    public WareAdapter(List<Ware> wares, Context context) {
        this.wares = wares;
        this.context = context;
    }

    public void setOnWareActionListener(OnWareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public WareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no container, the row's own root becomes the item view; the parent argument is not
        // used.
        return new WareViewHolder(context, null);
    }

    @Override
    public void onBindViewHolder(final WareViewHolder holder, int position) {
        // Holders are recycled, so every handler is set again here and captures this bind's ware;
        // otherwise a reused row would still act on the ware it showed before.
        final Ware ware = wares.get(position);
        holder.row.bind(context, ware);
        holder.wareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWareInfo(ware);
                }
            }
        });
        holder.wareContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not at bind time, because later
                // inserts or removals shift it; NO_POSITION means the row is leaving the list, and
                // the press is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.confirmDeleteWare(pos);
                }
                // Returning true consumes the press even when there is no listener, so no tap
                // follows it.
                return true;
            }
        });
        bindActions(holder, ware);
    }

    /**
     * Wires the two action buttons for the ware and is shared by list rows and the detail panel;
     * the cancel button passes on only the ware's order id.
     */
    private void bindActions(WareViewHolder holder, final Ware ware) {
        holder.changeWareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeWare(ware);
                }
            }
        });
        holder.cancelOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelOrder(ware.getOrderId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        return wares == null ? 0 : wares.size();
    }

    /**
     * The detail panel: the layout (a ViewGroup) is inflated and the ware row is placed in it.
     */
    public WareViewHolder createDetailHolder(int layoutId) {
        // Inflated with no parent, so the root's layout params from XML are not applied; if the
        // root is not a ViewGroup, the inflated view is dropped and the holder falls back to the
        // bare row.
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        return new WareViewHolder(context, layout instanceof ViewGroup ? (ViewGroup) layout : null);
    }

    /** Shows the ware in the detail panel; a tap on it hides the panel. */
    public void bindDetail(Ware ware, WareViewHolder holder) {
        // Nothing is bound when either argument is missing.
        if (ware == null || holder == null) {
            return;
        }
        holder.row.bind(context, ware);
        holder.wareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHideDetail();
                }
            }
        });
        // The panel gets no long-press handler, so a ware cannot be deleted from it.
        bindActions(holder, ware);
    }

    public static class WareViewHolder extends RecyclerView.ViewHolder {
        final WareRowViews row;
        public final View wareContent;
        public final TextView changeWareBtn;
        public final TextView cancelOrderBtn;

        WareViewHolder(Context context, ViewGroup container) {
            // The row is built inside the this(...) call because super must run first and already
            // needs the row's view; the flag passed is true only when there is no container.
            this(new WareRowViews(context, container == null), context, container);
        }

        private WareViewHolder(WareRowViews row, Context context, ViewGroup container) {
            super(wrap(row, container));
            this.row = row;
            this.wareContent = row.content;
            // Buttons are added once per holder, change before cancel; binding only replaces their
            // listeners, so recycled holders never gain extra buttons.
            this.changeWareBtn = row.addAction(context, R.string.ware_row_change);
            this.cancelOrderBtn = row.addAction(context, R.string.cancel_order);
        }

        private static View wrap(WareRowViews row, ViewGroup container) {
            if (container == null) {
                return row.root;
            }
            // With a container, the row fills its width, wraps its height and is appended after
            // the container's existing children, and the container becomes the item view.
            container.addView(row.root, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return container;
        }
    }

    public interface OnWareActionListener {
        /**
         * Receives the adapter position read at press time, not the ware itself.
         */
        void confirmDeleteWare(int position);

        void onChangeWare(Ware ware);

        void onCancelOrder(long orderId);

        void onWareInfo(Ware ware);

        void onHideDetail();
    }
}
