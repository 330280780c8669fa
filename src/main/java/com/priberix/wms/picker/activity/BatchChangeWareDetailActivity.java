/*
 * Shows, in a two-line list, the wares that BatchChangeWareModel returns for the batch code and
 * sku in the launch intent, and routes a tapped row by its change type. initData reads the two
 * keys that start writes, onResume queries the list and refills the adapter, and onItemClick opens
 * ChangeProActivity or PresentChangeProActivity for that row. Because the query runs in onResume,
 * edits made on those screens appear when the user returns.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.UImodel.BatchChangeWareModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One ware (sku) of a batch across the batch's orders, as BatchChangeWareModel groups it: the total
 * first, then each order's ware followed by the wares added to it. An order's ware opens the
 * count change of that order line, a present opens its own change screen; the list is read again
 * when the screen comes back.
 */
public class BatchChangeWareDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CommonTitleBar titleBar;
    private ListView listView;
    private WareRowAdapter adapter;
    /**
     * Both come from the launch intent and default to 0 when the extra is absent; they are the
     * only inputs of the query in onResume.
     */
    private long batchCode;
    private long sku;

    /**
     * These extra keys must match the ones initData reads, or the screen queries with 0 for both
     * values.
     */
    public static void start(Context context, long batchCode, long sku) {
        Intent intent = new Intent(context, BatchChangeWareDetailActivity.class);
        intent.putExtra("BATCHE_CODE", batchCode);
        intent.putExtra("COMMON_WARE_SKU", sku);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.batch_ware_orders_layout;
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftTitleName(getString(R.string.older_batch_change_ware_title));
        listView = (ListView) findViewById(R.id.batch_ware_list);
        adapter = new WareRowAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The title bar reports clicks here; onClick closes the screen only for the back button's
        // id, after the base class has handled the click.
        titleBar.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        batchCode = launchIntent.getLongExtra("BATCHE_CODE", 0);
        sku = launchIntent.getLongExtra("COMMON_WARE_SKU", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initData; a null result leaves the
        // list empty instead of keeping the old rows.
        List<Ware> wares = new BatchChangeWareModel().getSourceWaresBySku(batchCode, sku);
        adapter.clear();
        if (wares != null) {
            adapter.addAll(wares);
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
     * Change types (BatchChangeWareModel): 1 total, 2 and 3 an order's ware, 6 a present.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Ware ware = adapter.getItem(position);
        // Rows without attach info have no change type and do nothing when tapped.
        if (ware == null || ware.getAttchInfo() == null) {
            return;
        }
        int changeType = ware.getAttchInfo().getBatchChangeType();
        // Type 1 and any type other than 2, 3 or 6 fall through without opening a screen.
        if (changeType == 2 || changeType == 3) {
            ChangeProActivity.launch(this, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()),
                    String.valueOf(ware.getAttchInfo().getVenderId()), 0);
        } else if (changeType == 6) {
            Intent intent = new Intent(this, PresentChangeProActivity.class);
            intent.putExtra("WARE_SOURCE_INFO_BEAN", ware);
            intent.putExtra("BATCHE_ORDER_COLOR_TAG", ware.getAttchInfo().getOrderColorTag());
            startActivity(intent);
        }
    }

    /**
     * Two lines per ware: its name (with the order number for an order's ware) and its counts.
     */
    private static class WareRowAdapter extends ArrayAdapter<Ware> {

        WareRowAdapter(Context context) {
            // simple_list_item_2 supplies both text views; the base getView fills text1 from the
            // ware's toString, which getView below then overwrites.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<Ware>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Ware ware = getItem(position);
            TextView line1 = (TextView) view.findViewById(android.R.id.text1);
            TextView line2 = (TextView) view.findViewById(android.R.id.text2);
            // An order id of 0, either stored or because attach info is missing, makes the first
            // line show only the ware name.
            long orderId = ware.getAttchInfo() == null ? 0 : ware.getAttchInfo().getOrdreId();
            if (orderId != 0) {
                line1.setText(getContext().getString(R.string.batch_order_id_label, String.valueOf(orderId))
                        + "　" + ware.getWareName());
            } else {
                line1.setText(ware.getWareName());
            }
            // The ware count is turned into a string, while the picked count is passed as returned
            // into the counts format.
            line2.setText(getContext().getString(R.string.older_batch_ware_counts, String.valueOf(ware.getWareNum()),
                    ware.getPickWareCount()));
            return view;
        }
    }
}
