/*
 * Shows the details of one review order passed in the "detailInfo" intent extra: SKU count, order
 * id, confluence code, ware total, the ware list and a black flag. onCreate reads the order and
 * its wares before super.onCreate. initListeners binds the views and then calls updateView, which
 * fills them, and initData attaches the click, refresh and load listeners. Refresh and load-more
 * only stop their indicators.
 */
package com.priberix.wms.picker.dmscheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.List;

public class DmscheckOrderDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private CommonTitleBar titleBar;
    private RelativeLayout backButton;
    private DmsWareAdapter adapter;

    private TextView skuNumText;
    private TextView orderIdText;
    private TextView confluenceText;
    private TextView wareTotalText;
    private ImageView blackFlagImage;

    /**
     * Both orderInfo and wares are set in onCreate before the base class setup runs; wares stays
     * null when the extra has no order.
     */
    private DmsReviewOrderInfo orderInfo;
    private List<DmsWareInfo> wares;

    /**
     * Does nothing when orderInfo is null, and a null SKU count leaves that text as the layout has
     * it.
     */
    private void updateView() {
        if (orderInfo != null) {
            if (orderInfo.getSkuNum() != null) {
                skuNumText.setText(getString(R.string.mix_num, String.valueOf(orderInfo.getSkuNum())));
            }
            wareTotalText.setText(String.valueOf(orderInfo.getWareTotal()));
            orderIdText.setText(getString(R.string.order_no, String.valueOf(orderInfo.getOrderId())));
            confluenceText.setText(getString(R.string.mix_confluence, String.valueOf(orderInfo.getConfluenceCode())));
            adapter = new DmsWareAdapter(this);
            if (wares != null && wares.size() > 0) {
                // Ware names are highlighted if any of flag positions 0 to 2 is '1'. For example,
                // reviewFlag "001" turns highlighting on but hides the black flag image, which
                // follows position 1 alone.
                adapter.setHighlightWareName(orderInfo.isBlack(1) || orderInfo.isBlack(0) || orderInfo.isBlack(2));
                adapter.setWares(wares);
                // The adapter is attached only when there are wares; otherwise the list view is
                // left without one.
                listView.setAdapter(adapter);
            }
            blackFlagImage.setVisibility(orderInfo.isBlack(1) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wms_activity_dmscheck_order_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initListeners() {
        // Every view is bound first because updateView, called last, writes to all of them.
        refreshLayout = (RefreshLayout) DeviceUtil.findActivityView(this, R.id.swipe_refresh_layout);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        listView = (JazzyListView) DeviceUtil.findActivityView(this, R.id.order_detail_listview);
        backButton = (RelativeLayout) DeviceUtil.findActivityView(this, R.id.back);
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.titlebar);
        titleBar.setRightMenu1Name(ConfigRegistry.getStockConfig().getStore().getErpStoreName());
        skuNumText = (TextView) DeviceUtil.findActivityView(this, R.id.txt_sku_num);
        orderIdText = (TextView) DeviceUtil.findActivityView(this, R.id.txt_order_id);
        confluenceText = (TextView) DeviceUtil.findActivityView(this, R.id.txt_confluence);
        TextView view = (TextView) DeviceUtil.findActivityView(this, 2131297464);
        blackFlagImage = (ImageView) DeviceUtil.findActivityView(this, R.id.imageview_black);
        wareTotalText = (TextView) DeviceUtil.findActivityView(this, R.id.txt_ware_total);
        updateView();
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setLoading(false);
    }

    @Override
    public void onClick(final View v) {
        // The back button and the title bar's left icon both close the screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.left_icon1_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that orderInfo and wares are ready for any setup hook the
        // base class runs during it.
        orderInfo = (DmsReviewOrderInfo) getIntent().getExtras().get("detailInfo");
        if (orderInfo != null) {
            wares = orderInfo.getWares();
        }
        super.onCreate(savedInstanceState);
    }
}
