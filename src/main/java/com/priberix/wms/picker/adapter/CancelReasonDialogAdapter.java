package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberix.wms.picker.model.CancelOrderReasonBean;

import java.util.List;

/**
 * Cancel reasons for a single-choice ListView: each row is a checkable text with the reason's
 * name; the ListView keeps which one is checked.
 */
public class CancelReasonDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<CancelOrderReasonBean> reasons;

    public CancelReasonDialogAdapter(Context context, List<CancelOrderReasonBean> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public CancelOrderReasonBean getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
