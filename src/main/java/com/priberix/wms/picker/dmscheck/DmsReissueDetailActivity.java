/*
 * Lists the orders stored for reissue and, when submit is pressed, sends one delivery-review
 * request per order. Each order that succeeds, or that fails with one of two listed error codes,
 * is removed from both the adapter's list and reissueOrders, and the shortened list is saved back
 * through ReissueConfig. The lifecycle hooks depend on their order: initViews loads reissueOrders,
 * initListeners binds the views and reads that list into the adapter, and initData attaches
 * listeners to views bound in initListeners. Refresh and load-more only stop their indicators,
 * because the list never comes from the network. onDestroy saves the list again if any orders
 * remain.
 */
package com.priberix.wms.picker.dmscheck;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.manager.ReissueConfig;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DmsReissueDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private CommonTitleBar titleBar;
    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private PaperButton submitButton;
    private TextView emptyView;
    private DmsReviewOrderAdapter adapter;
    private RelativeLayout backButton;

    /**
     * Starts as an empty list in initViews and is replaced by the stored list when one exists. The
     * submit loop walks this list, and it is the list that gets saved.
     */
    private List<DmsReviewOrderInfo> reissueOrders;

    /**
     * Maps a local order onto a review request. A localOrderStatue of 2 gives reviewStatus 1, and
     * any other value gives 0. A status of 1 sends the exception person's id and name instead of
     * the delivery person's. For example, status 1 with exceptionPersonId 88 sends deliveryId 88,
     * while status 0 or 2 sends the order's own deliveryId.
     */
    private ReviewRecordReq buildReviewRequest(final DmsReviewOrderInfo orderInfo) {
        Store store = getStore();
        UserInfo userInfo = getCurrentUser();

        ReviewRecordReq req = new ReviewRecordReq();
        req.setReviewStatus(orderInfo.getLocalOrderStatue() == 2 ? 1 : 0);
        req.setReviewCode(orderInfo.getExceptionCode());
        req.setOrderId(String.valueOf(orderInfo.getOrderId()));
        req.setDeliveryId(orderInfo.getLocalOrderStatue() == 1 ? orderInfo.getExceptionPersonId() : orderInfo.getDeliveryId());
        req.setDeliveryName(orderInfo.getLocalOrderStatue() == 1 ? orderInfo.getExceptionPerson() : orderInfo.getDeliveryName());
        req.setErpStoreId((long) store.getErpStoreId());
        // With no current user, the reviewer id and name stay unset.
        if (userInfo != null) {
            req.setReviewerId(userInfo.userId);
            req.setReviewerName(userInfo.userName);
        }
        req.setReviewTime(orderInfo.getCheckTime());
        // The Long is checked for null before the comparison to avoid unboxing null. The carrier
        // name goes only with a negative id, while the phone is always sent.
        if (orderInfo.getDeliveryId() != null && orderInfo.getDeliveryId() < 0) {
            req.setCarrierName(orderInfo.getCarrierName());
        }
        req.setDeliveryPhone(orderInfo.getDeliveryPhone());
        return req;
    }

    /**
     * Removes every element equal to orderInfo, which means every element with the same orderId.
     * Using iterator.remove keeps the walk from throwing ConcurrentModificationException.
     */
    private void removeFromAdapterList(final DmsReviewOrderInfo orderInfo) {
        List<DmsReviewOrderInfo> orders = adapter.getOrders();
        if (orders != null && orders.size() > 0) {
            Iterator iterator = orders.iterator();
            while (iterator.hasNext()) {
                DmsReviewOrderInfo order = (DmsReviewOrderInfo) iterator.next();
                if (orderInfo.equals(order)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same removal as removeFromAdapterList, but on reissueOrders, which initViews guarantees is
     * non-null.
     */
    private void removeFromReissueList(final DmsReviewOrderInfo orderInfo) {
        if (reissueOrders.size() > 0) {
            Iterator iterator = reissueOrders.iterator();
            while (iterator.hasNext()) {
                DmsReviewOrderInfo order = (DmsReviewOrderInfo) iterator.next();
                if (orderInfo.equals(order)) {
                    iterator.remove();
                }
            }
        }
    }

    private Store getStore() {
        return ConfigRegistry.getStockConfig().getStore();
    }

    private UserInfo getCurrentUser() {
        return UserSession.getUserInfo();
    }

    /**
     * When nothing is stored, or the stored list is null, the empty list from initViews stays.
     * Otherwise the stored list object itself becomes reissueOrders.
     */
    private void loadReissueOrders() {
        ReissueConfig configRegistry = ConfigRegistry.getReissueConfig();
        ReissueInfo reissueInfo = configRegistry.getReissueInfo();
        if (reissueInfo != null) {
            List<DmsReviewOrderInfo> orders = reissueInfo.getReissueOrders();
            if (orders != null) {
                reissueOrders = (ArrayList<DmsReviewOrderInfo>) orders;
            }
        }
    }

    /**
     * Saves even when the list is empty, so a fully submitted batch overwrites the stored one
     * through this path and not through onDestroy.
     */
    private void saveReissueOrders() {
        ReissueInfo reissueInfo = new ReissueInfo();
        reissueInfo.setReissueOrders(reissueOrders);
        ReissueConfig configRegistry = ConfigRegistry.getReissueConfig();
        configRegistry.saveReissueInfo(reissueInfo);
    }

    /**
     * Shows a progress message and sends one request for a single order.
     */
    private void submitReview(final DmsReviewOrderInfo orderInfo) {
        showProgressMessage(getString(R.string.submitting));
        ApiRequests.requestDubbo(this,
                "fulfillment-waybill-DeliverReviewService-deliveryReview",
                AppProxyParamWrapper.wrap(buildReviewRequest(orderInfo), "request"),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto result) {
                        // On success, the order leaves the visible list and the local list, the
                        // empty view is updated, and the stored list is rewritten without it.
                        dismissProgressDialog();
                        removeFromAdapterList(orderInfo);
                        adapter.notifyDataSetChanged();
                        removeFromReissueList(orderInfo);
                        updateEmptyView();
                        saveReissueOrders();
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        //这两个错误码时也将订单移出列表
                        if (code == 2010 || code == 2016) {
                            removeFromAdapterList(orderInfo);
                            adapter.notifyDataSetChanged();
                            removeFromReissueList(orderInfo);
                            saveReissueOrders();
                        }
                        // For any other error code, the order stays in both lists and is sent
                        // again on the next submit.
                        dismissProgressDialog();
                        showToastText(msg, Toast.LENGTH_SHORT);
                        updateEmptyView();
                    }
                });
    }

    /**
     * The empty view is shown only when the adapter's list is empty. Nothing changes while the
     * adapter or its list is null.
     */
    private void updateEmptyView() {
        if (adapter != null && adapter.getOrders() != null) {
            emptyView.setVisibility(adapter.getOrders().size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Nothing to reload; this only stops the spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wms_activity_dmscheck_reissue_detail;
    }

    @Override
    protected void initViews() {
        // Must run before initListeners, which reads reissueOrders.size().
        reissueOrders = new ArrayList<>();
        loadReissueOrders();
    }

    @Override
    protected void initData() {
        // Every view used here is bound in initListeners, so this has to run after it.
        titleBar.setOnClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.titlebar);
        titleBar.setRightMenu1Name(ConfigRegistry.getStockConfig().getStore().getErpStoreName());
        refreshLayout = (RefreshLayout) DeviceUtil.findActivityView(this, R.id.swipe_refresh_layout);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        listView = (JazzyListView) DeviceUtil.findActivityView(this, R.id.listview);
        emptyView = (TextView) DeviceUtil.findActivityView(this, R.id.empty);
        adapter = new DmsReviewOrderAdapter(this, true);
        listView.setAdapter(adapter);
        backButton = (RelativeLayout) DeviceUtil.findActivityView(this, R.id.back);
        submitButton = (PaperButton) DeviceUtil.findActivityView(this, R.id.submit);
        // The adapter is filled only when stored orders exist; otherwise the empty view is shown.
        if (reissueOrders.size() > 0) {
            adapter.addOrders(reissueOrders);
        }
        updateEmptyView();
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setLoading(false);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.left_icon1_layout:
                finish();
                break;
            case R.id.submit:
                if (DeviceUtil.isNetworkConnected(this)) {
                    // Every order gets its own request within this loop, so several can be in
                    // flight at once. Their callbacks later shrink reissueOrders.
                    if (reissueOrders.size() > 0) {
                        for (int index = 0; index < reissueOrders.size(); index++) {
                            submitReview(reissueOrders.get(index));
                        }
                    }
                } else {
                    // Without a network connection nothing is sent and the list stays as it is.
                    showToastByDuration(R.string.net_error, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Saves only a non-empty list. An emptied list has already been saved by the request
        // callbacks.
        if (reissueOrders.size() > 0) {
            ReissueInfo reissueInfo = new ReissueInfo();
            reissueInfo.setReissueOrders(reissueOrders);
            ReissueConfig configRegistry = ConfigRegistry.getReissueConfig();
            configRegistry.saveReissueInfo(reissueInfo);
        }
        super.onDestroy();
    }
}
