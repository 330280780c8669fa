/*
 * Live list of scanned ware codes, driven by an ObjectBox query through QueryListAdapter. newView
 * inflates the row once and stores a holder in its tag. bindView reads that tag to fill the code
 * and quantity, and wires the icon to the click listener with the record's database id, order id,
 * sku and order-ware id. Quantity comes from the parsed PLU result: 0 shows as "1", and any other
 * value goes through a multiplier format string.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;

import io.objectbox.query.Query;

public class WareCodeCursorAdapter extends QueryListAdapter<WareCode> {
    /**
     * May be null, in which case icon clicks are ignored.
     */
    private OnWareCodeClickListener clickListener;

    public WareCodeCursorAdapter(Context context, Query<WareCode> query, OnWareCodeClickListener clickListener) {
        super(context, query);
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(View convertView, Context context, WareCode wareCode) {

        // Relies on the tag set in newView; a view not created there lacks this holder.
        WareCodeViewHolder mHolder = (WareCodeViewHolder)convertView.getTag();

        String code = wareCode.getWareCode();
        // The ids are copied into finals so the click listener created below carries this row's
        // values.
        final long dbId = wareCode.dbId; // 数据库中的ID
        final long sku = wareCode.getSku();
        final long orderId = wareCode.getOrderId();
        final long orderWareId = wareCode.getOrderWareId();
        PLUParseResult parsedCodeJson = wareCode.getParsedCodeJson();

        mHolder.codeText.setText(code);
        // Without parsed data the quantity text is cleared.
        if (parsedCodeJson != null) {
            // A parsed value of 0 is shown as a single unit. Example: a parsed "3" is formatted
            // through title_multiple_holder with 3, while 0 shows "1".
            int quantity = CommonUtils.parseIntSafe(parsedCodeJson.getWeightOrNum());
            if (quantity == 0) {
                mHolder.quantityText.setText("1");
            } else {
                mHolder.quantityText.setText(context.getString(R.string.title_multiple_holder, quantity));
            }
        } else {
            mHolder.quantityText.setText("");
        }

        // A new listener replaces the old one on each bind, so a recycled row never fires with a
        // previous item's ids.
        mHolder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    clickListener.onClick2(dbId, orderId, sku, orderWareId);
                }

            }
        });

    }

    @Override
    public View newView(Context context, WareCode cursor, ViewGroup parent) {
        View convertView = View.inflate(context, R.layout.item_single_ware_code, null);
        WareCodeViewHolder wareCodeViewHolder = new WareCodeViewHolder();
        wareCodeViewHolder.codeText = (TextView)convertView.findViewById(R.id.code_text);
        wareCodeViewHolder.quantityText = (TextView)convertView.findViewById(R.id.quantity_text);
        wareCodeViewHolder.iconView = (ImageView)convertView.findViewById(R.id.finish_icon);

        convertView.setTag(wareCodeViewHolder);

        return convertView;

    }

    /**
     * Callback for the row icon. Arguments come as database id, order id, sku, then order-ware id,
     * so sku follows order id.
     */
    public interface OnWareCodeClickListener {

        public void onClick2(long dbId, long orderId, long sku, long orderWareId);
    }

    class WareCodeViewHolder {
        TextView codeText;
        TextView quantityText;
        ImageView iconView;

    }

}
