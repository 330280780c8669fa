/*
 * Lists one row per order from the BatchOrderInfo entries of the BatchWare passed as the
 * serialized "data" extra; the rows are filled once in initData and never reloaded. Each row sums
 * the ware and picked counts over that order's wares.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.CommonTitleBar;

import java.util.ArrayList;

/**
 * The orders of a batch that hold one ware (the BatchWare in the "data" extra): per order its
 * number and the counts of the ware in it.
 */
public class BatchItemDetailActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private ListView listView;
    private OrderRowAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.batch_ware_orders_layout;
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftTitleName(getString(R.string.older_batch_item_detail_title));
        listView = (ListView) findViewById(R.id.batch_ware_list);
        adapter = new OrderRowAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Only the title bar gets a click listener, so rows here do not respond to taps.
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra or a null order list leaves the list empty.
        BatchWare batchWare = (BatchWare) launchIntent.getSerializableExtra("data");
        if (batchWare != null && batchWare.getBatchOrderInfos() != null) {
            adapter.addAll(batchWare.getBatchOrderInfos());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_title_back) {
            finish();
        }
    }

    /**
     * Two lines per order: the order number and the counts of the ware in that order.
     */
    private static class OrderRowAdapter extends ArrayAdapter<BatchOrderInfo> {

        OrderRowAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<BatchOrderInfo>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            BatchOrderInfo info = getItem(position);
            TextView line1 = (TextView) view.findViewById(android.R.id.text1);
            TextView line2 = (TextView) view.findViewById(android.R.id.text2);
            line1.setText(getContext().getString(R.string.batch_order_id_label,
                    String.valueOf(info.getOrder() == null ? 0 : info.getOrder().getOrderId())));
            // Example: wares with counts 2 and 3, picked 1 and 3, give totals 5 and 4 on the
            // second line; a null ware list gives 0 and 0.
            int wareCount = 0;
            int pickCount = 0;
            if (info.getWares() != null) {
                for (Ware ware : info.getWares()) {
                    wareCount += ware.getWareNum();
                    pickCount += ware.getPickWareCount();
                }
            }
            // As in the change screen, the ware total is passed as a string and the picked total
            // as an int.
            line2.setText(getContext().getString(R.string.older_batch_ware_counts, String.valueOf(wareCount), pickCount));
            return view;
        }
    }
}
