/*
 * Backs a list of a ware's scanned codes, building each row in code from the code text, a quantity
 * label and a delete icon. The icon does not change the list: it hands the code, its position and
 * its ids to the OnCodeDeleteListener. The owner then calls removeCode or removeCodeAt, which edit
 * the list given to the constructor and redraw it. That list is held by reference, not copied.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

/**
 * The codes scanned for a ware, in a dialog list: the code, its quantity and a delete icon that
 * hands the code and its ids to the OnCodeDeleteListener. This list adapter removes a deleted
 * code's row (type 0).
 */
public class WareCodeAdapter extends BaseAdapter {
    /**
     * May be null; the list then shows no rows and the remove methods do nothing.
     */
    private final List<WareCode> codes;
    private final Context context;
    private final OnCodeDeleteListener deleteListener;
    private final int type = 0;

    public WareCodeAdapter(List<WareCode> codes, Context context, OnCodeDeleteListener deleteListener) {
        this.codes = codes;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    public int getType() {
        return type;
    }

    /** Removes the first code at or after start with the same code text and order ware. */
    public void removeCode(WareCode code, int start) {
        if (code == null || codes == null) {
            return;
        }
        // A negative start is treated as 0; a start past the end finds nothing. A code matches by
        // identity, or by equal code text (two null texts count as equal) together with an equal
        // order ware id.
        for (int i = Math.max(0, start); i < codes.size(); i++) {
            WareCode item = codes.get(i);
            if (item == code || (android.text.TextUtils.equals(item.getWareCode(), code.getWareCode())
                    && item.getOrderWareId() == code.getOrderWareId())) {
                // Only the first match is removed, so duplicates of the same code need one call
                // each.
                codes.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void removeCodeAt(int position) {
        if (codes != null && position >= 0 && position < codes.size()) {
            codes.remove(position);
            notifyDataSetChanged();
        }
    }

    /** The code at position changed in place. */
    public void updateCodeAt(int position) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes == null ? 0 : codes.size();
    }

    @Override
    public WareCode getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id shifts when an earlier code is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CodeHolder holder;
        if (convertView == null) {
            // Sizes are in dp converted to pixels; at density 2.0 the 8 dp padding is 16 px.
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (8 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new CodeHolder();
            holder.codeText = new TextView(context);
            holder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(holder.codeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.quantityText = new TextView(context);
            holder.quantityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.quantityText.setPadding(padding, 0, padding, 0);
            row.addView(holder.quantityText);
            holder.deleteButton = new ImageView(context);
            holder.deleteButton.setImageResource(R.drawable.order_pro_delete);
            row.addView(holder.deleteButton);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (CodeHolder) convertView.getTag();
        }
        final WareCode code = getItem(position);
        holder.codeText.setText(code.getWareCode());
        // A quantity of 0 is shown as 1, whether the parsed JSON is missing or its
        // weight-or-number parses to 0. Any other value, e.g. 3, goes through the
        // multiple-quantity string.
        int quantity = code.getParsedCodeJson() == null ? 0 : CommonUtils.parseIntSafe(code.getParsedCodeJson().getWeightOrNum());
        holder.quantityText.setText(quantity == 0 ? "1" : context.getString(R.string.title_multiple_holder, quantity));
        // The listener is replaced on each bind, so a recycled row reports its current code and
        // position rather than those of the row it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(code, position, code.getSku(), code.getOrderWareId(), code.getRefOrderWareId());
                }
            }
        });
        return convertView;
    }

    /**
     * Kept as the row's tag so a recycled row is rebound without rebuilding its views.
     */
    private static class CodeHolder {
        TextView codeText;
        TextView quantityText;
        ImageView deleteButton;
    }

    public interface OnCodeDeleteListener {
        /**
         * matnr receives the code's sku, wareId its order ware id and refWareId its ref order ware
         * id, as getView passes them.
         */
        void onDelete(WareCode code, int position, long matnr, long wareId, long refWareId);
    }
}
