/*
 * Shows the compensation orders of the configured store in a pull-to-refresh list and opens each
 * one's detail screen. afterInit creates the shared orders list, its adapter and the status
 * layout, then makes a full load. loadOrders calls the remote compensation search service with the
 * store's ids. Its callback refills the list and either switches the status layout (full load) or
 * just stops the refresh spinner (pull-to-refresh). A swipe gesture, the reload view, the error
 * retry button and a matching event-bus event all trigger loadOrders. loadOrders depends on
 * orders, adapter and pageStateController, which afterInit sets up.
 */
package com.priberix.wms.picker.compensation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.DefaultEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ApiParamWrapper;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补偿单列表
 */
public class CompensationOrdersListActivity extends BaseActivity
        implements
            SwipeRefreshLayout.OnRefreshListener {

    /**
     * Opens the compensation ware list screen when tapped; see onClick.
     */
    private PaperButton wareListButton;
    private RecyclerView recyclerView;
    private OrdersAdapter adapter;
    /**
     * Created in afterInit and handed to the adapter; loadOrders clears and refills this same
     * list, then calls adapter.refresh().
     */
    private List<ACItemInfo> orders;
    private CommonTitleBar titleBar;
    /**
     * Wraps refreshLayout and shows the loading hint, empty message, error-with-retry or content
     * during full (non-refresh) loads.
     */
    private StatusLayoutManager pageStateController;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Cached lazily by loadOrders from the stock config, so every request after the first reuses
     * the same store.
     */
    private Store store;

    public static void start(Context context) {
        Intent intent = new Intent(context, CompensationOrdersListActivity.class);
        context.startActivity(intent);

    }

    /**
     * Catches and prints any exception so that resetting the spinner cannot break the result
     * callback that calls it.
     */
    private void stopRefreshing() {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isRefresh selects the feedback style: true means pull-to-refresh (spinner stopped, errors as
     * a toast), false means a full load driven through pageStateController. The synchronized
     * modifier covers only this method's body, not the later callback.
     */
    public synchronized void loadOrders(boolean isRefresh) {
        if (!isRefresh) {
            pageStateController.showHint(getString(R.string.ac_orders_loading));
        }
        if(store == null) {
            store = ConfigRegistry.getStockConfig().getStore();
        }
        // Sends the store's ERP store id and vender id as request parameters and expects an
        // ACOrdersModel back.
        ApiRequests.requestDubbo(
                this,
                "dwms-presale-compensation-DwmsPresaleCompensationService-searchCompensationList",
                ApiParamWrapper.wrap(new AcOrderParamers(store.getErpStoreId(), store.getVenderId()), "req"),
                new ResultCallback<ACOrdersModel>() {

                    @Override
                    public void onResult(ACOrdersModel model) {
                        // A null model or an empty compensationList leaves the current rows
                        // untouched. A refresh only stops the spinner, while a full load replaces
                        // the page with the no-data message.
                        if (model == null || !CommonUtils.isListNotEmpty(model.compensationList)) {
                            if (isRefresh)
                                stopRefreshing();
                            else
                                pageStateController.showMessage(getString(R.string.ac_orders_tip_no_data));
                        } else {
                            // Clears and refills in place so the adapter's list always holds
                            // exactly the latest server result, never old rows mixed in.
                            orders.clear();
                            orders.addAll(model.compensationList);
                            adapter.refresh();
                            if (isRefresh)
                                stopRefreshing();
                            else
                                pageStateController.showContent();
                        }
                    }

                    @Override
                    public void onResultError(String errorMsg, int errorCode) {
                        // During a refresh the visible rows stay; only a non-blank server message
                        // is shown, as a short toast.
                        if (isRefresh) {
                            stopRefreshing();
                            if (!CommonUtils.isBlank(errorMsg))
                                showToastText(errorMsg, Toast.LENGTH_SHORT);
                        } else {
                            // Falls back to the generic load-failure text when the server message
                            // is blank, for example an empty string or only spaces.
                            String msg = getString(R.string.ac_orders_load_fail);
                            if (!CommonUtils.isBlank(errorMsg)) {
                                msg = errorMsg;
                            }
                            // The retry button starts a full load, so the loading hint replaces
                            // the error page again.
                            pageStateController.showErrorWithButton(msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadOrders(false);
                                }
                            });
                        }
                    }
                }
        );

    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compensation_orders_list;
    }

    @Override
    protected void initViews() {
        // Looks up the title bar, list, ware-list button and swipe container from the layout
        // returned by getLayoutId.
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.title_bar);

        recyclerView = (RecyclerView) DeviceUtil.findActivityView(this, R.id.compensation_orders_view);
        wareListButton = (PaperButton) DeviceUtil.findActivityView(this, R.id.wares_button);
        refreshLayout = (SwipeRefreshLayout) DeviceUtil.findActivityView(this, R.id.lay_ac_refresh);

    }

    @Override
    protected void initListeners() {
        // The activity itself receives these clicks and dispatches them by view id in onClick.
        wareListButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {
        // Local variable that shadows the field; it is used only for the title bar's store name,
        // and the field is filled in loadOrders.
        Store store = ConfigRegistry.getStockConfig().getStore();
        titleBar.setRightMenu1Name(store.getErpStoreName());
        refreshLayout.setColorSchemeResources(R.color.title_bg);
        orders = new ArrayList<>();

        adapter = new OrdersAdapter(orders, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The status manager must exist before loadOrders(false), because a full load first calls
        // showHint on it.
        pageStateController = new StatusLayoutManager(refreshLayout);
        loadOrders(false);
    }


    @Override
    public void onClick(View v) {
        // The base handling runs first; then the back image finishes the screen and the reload
        // view starts a full load.
        super.onClick(v);
        if (v.getId() == R.id.wares_button) {
            CompensationWareListActivity.start(this);
        } else if (v.getId() == R.id.img_back_left) {
            finish();
        } else if (v.getId() == R.id.tv_reload) {
            loadOrders(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so events stop reaching the
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. Events are logged when eventType is 22, and a full reload happens
     * only when the action also equals the update-order-list string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefaultEvent event) {
        if (event != null) {
            if (event.eventType == 22) {
                LogUtil.log("CompensationOrdersListActivity", "onEventMainThread: " + event.toJson());
                if ("com.priberix.mws.picker.AC_UPDATE_ORDER_LIST".equals(event.action)) {
                    loadOrders(false);
                }
            }
        }
    }

    /**
     * Binds each ACItemInfo to an item_ac_order row and links the row's detail view to the detail
     * screen.
     */
    class OrdersAdapter extends BaseRecyclerAdapter<ACItemInfo> {


        public OrdersAdapter(List<ACItemInfo> data, Context context) {
            super(data, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_ac_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder oh = (OrderViewHolder) holder;
            final ACItemInfo item = getItem(position);
            if (oh != null) {
                // Each null field is passed as "" to its string resource, so a row with no
                // compensationNum still shows the label with an empty value.
                oh.compensationNumView.setText(getString(R.string.ac_orders_item_compensation_number, item.compensationNum == null ? "" : item.compensationNum));

                oh.storeRoomCodeView.setText(getString(R.string.ac_orders_item_storeroom_code, item.storeRoomCode == null ? "" : item.storeRoomCode));

                // applyTime is turned into its epoch milliseconds, converted to a string and
                // passed to CommonUtils for display formatting.
                oh.applyTimeView.setText(getString(R.string.ac_orders_item_apply_time, item.applyTime == null ? "" : CommonUtils.formatTimestampString(String.valueOf(item.applyTime.getTime()))));

                oh.applyNameView.setText(getString(R.string.ac_orders_item_apply_name, item.applyName == null ? "" : item.applyName));

                // The listener is set again on every bind and captures this position's item, so a
                // recycled row always opens the order it currently shows.
                oh.detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompensationOrderDetailAcitivity.start(CompensationOrdersListActivity.this, item);
                    }
                });

            }
        }

        class OrderViewHolder extends RecyclerViewHolder {

            TextView compensationNumView;

            TextView storeRoomCodeView;

            TextView applyTimeView;

            TextView applyNameView;

            TextView detailView;

            /**
             * Caches the row's five text views once per holder, so binding does not look them up
             * again.
             */
            public OrderViewHolder(View itemView) {
                super(itemView);
                compensationNumView = (TextView) findView(R.id.item_ac_orders_compensation_number);
                storeRoomCodeView = (TextView) findView(R.id.item_ac_orders_storeroom_code);
                applyTimeView = (TextView) findView(R.id.item_ac_orders_apply_time);
                applyNameView = (TextView) findView(R.id.item_ac_orders_apply_name);
                detailView = (TextView) findView(R.id.item_ac_orders_detail);


            }
        }
    }

}
