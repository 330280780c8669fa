/*
 * Builds one ware row entirely in code for the ware list adapters: a padded vertical block with
 * name, item number and count texts, over a right-aligned bar that callers fill with addAction
 * texts or other views. bind only refreshes the three texts, so handlers set on the action views
 * stay with the row across rebinds.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;

/**
 * One ware row of the ware list adapters: name, item number, counts and a row of action texts,
 * built in code.
 */
class WareRowViews {
    final LinearLayout root;
    final LinearLayout content;
    final TextView nameText;
    final TextView infoText;
    final TextView countText;
    final LinearLayout actions;

    WareRowViews(Context context, boolean recyclerRow) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A row placed in a RecyclerView gets RecyclerView.LayoutParams; other parents get plain
        // ViewGroup ones.
        ViewGroup.LayoutParams params = recyclerRow
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 12 dp padding, with half of it at the bottom; at density 3.0 that is 36 px on three
        // sides and 18 px below.
        content.setPadding(padding, padding, padding, padding / 2);
        root.addView(content);
        nameText = addText(context, content, 15, R.color.text_black);
        infoText = addText(context, content, 13, R.color.text_gray);
        countText = addText(context, content, 13, R.color.text_black);
        actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        // Actions are packed toward the right end in the order they are added.
        actions.setGravity(Gravity.END);
        actions.setPadding(padding, 0, padding, padding / 2);
        root.addView(actions);
    }

    /**
     * Appends a text of the given sp size and color resource to parent, so call order sets the
     * top-to-bottom order.
     */
    private static TextView addText(Context context, LinearLayout parent, int sizeSp, int colorRes) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(context.getResources().getColor(colorRes));
        parent.addView(text);
        return text;
    }

    /** Adds an action text (shown as a small blue button) to the row. */
    TextView addAction(Context context, int textRes) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView action = new TextView(context);
        action.setText(textRes);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        action.setTextColor(context.getResources().getColor(R.color.common_blue));
        int padding = (int) (8 * density);
        action.setPadding(padding, padding / 2, padding, padding / 2);
        actions.addView(action);
        // Returned so the caller can attach its click handler.
        return action;
    }

    void bind(Context context, Ware ware) {
        nameText.setText(ware.getWareName());
        infoText.setText(ware.getItemNum());
        // The format string receives the ware number first and the picked count second.
        countText.setText(context.getString(R.string.ware_row_count, ware.getWareNum(), ware.getPickWareCount()));
    }
}
