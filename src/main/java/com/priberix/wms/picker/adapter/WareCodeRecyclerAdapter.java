/*
 * RecyclerView version of the ware code list, built over a caller-owned list. onCreateViewHolder
 * inflates the single code row, and the holder finds its views when it is built. onBindViewHolder
 * fills the code and quantity, then attaches a click handler to the icon. That handler reports the
 * item and its current adapter position together with ids captured at bind time. Unlike the
 * query-based list, missing parsed data shows a quantity of "1" here.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

public class WareCodeRecyclerAdapter extends BaseRecyclerAdapter<WareCode> {

    /**
     * May be null when the two-argument constructor is used, in which case clicks do nothing.
     */
    private OnWareCodeActionListener listener;

    /**
     * How a deleted code leaves the list: 1 removes the row and redraws the whole list, any other
     * value removes the row alone.
     */
    private int mode;

    public int getMode() {
        return mode;
    }

    public WareCodeRecyclerAdapter(List<WareCode> wareCodes, Context context, OnWareCodeActionListener listener) {
        // Delegates to the two-argument constructor, which passes the list to the base class, then
        // sets the listener.
        this(wareCodes, context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WareCode wareCode = items.get(position);

        // Holders of any other type are left unbound.
        if (holder instanceof WareCodeRecyclerViewHolder) {
            final WareCodeRecyclerViewHolder mHolder = (WareCodeRecyclerViewHolder)holder;
            PLUParseResult parsedCodeJson = wareCode.getParsedCodeJson();
            String code = wareCode.getWareCode();
            final long sku = wareCode.getSku();
            final long orderId = wareCode.getOrderId();
            final long orderWareId = wareCode.getOrderWareId();

            mHolder.codeText.setText(code);
            if (parsedCodeJson != null) {
                // Example: a parsed "2" is formatted with title_multiple_holder, while a parsed 0
                // or missing data shows "1".
                int quantity = CommonUtils.parseIntSafe(parsedCodeJson.getWeightOrNum());
                if (quantity == 0) {
                    mHolder.quantityText.setText("1");
                } else {
                    mHolder.quantityText.setText(context.getString(R.string.title_multiple_holder, quantity));
                }
            } else {
                mHolder.quantityText.setText("1");
            }

            mHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time because it can shift after inserts or
                    // removals made since binding. NO_POSITION means the row is not currently laid
                    // out, and the click is dropped.
                    int currentPosition = mHolder.getAdapterPosition();
                    if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                        // Passes the item and position read at click time, together with the
                        // ids captured at bind time.
                        listener.onItemAction(items.get(currentPosition), currentPosition, orderId, sku, orderWareId);
                    }

                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = inflater.inflate(R.layout.item_single_ware_code, null);
        return new WareCodeRecyclerViewHolder(convertView);
    }

    public WareCodeRecyclerAdapter(List<WareCode> wareCodes, Context context) {
        super(wareCodes, context);
    }

    class WareCodeRecyclerViewHolder extends RecyclerViewHolder {
        public WareCodeRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups happen.
         */
        public TextView codeText = findView(R.id.code_text);
        public TextView quantityText = findView(R.id.quantity_text);
        public ImageView deleteButton = findView(R.id.finish_icon);

    }

    public interface OnWareCodeActionListener {

        /**
         * Receives the clicked item, its current position, then order id, sku and order-ware id.
         */
        public void onItemAction(WareCode wareCode, int position,long orderId, long sku,long orderWareId);

    }

}
