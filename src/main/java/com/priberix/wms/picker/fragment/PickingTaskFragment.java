/*
 * Shows the orders waiting to be picked as an expandable list grouped by batch code, with optional
 * filters on order type and pause status. Orders handed in through isEmptyAfterGrouping are
 * sorted, filtered and grouped into BatchGroup objects that OrderAdapter renders, and the
 * adapter's callbacks route taps to scanning one order, removing an order from its batch, pausing
 * it, or starting the whole batch. Starting a batch first runs an interception check, then, for
 * batches still holding pick status 10, asks the server to begin the batch before marking it
 * started locally and opening a scan screen, sometimes after preloading storehouse codes. Filter
 * changes and removals reload the list through a broadcast instead of regrouping in place.
 */
package com.priberix.wms.picker.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderDetailActivity;
import com.priberix.wms.picker.adapter.order.OrderAdapter;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.batchscandetail.globalselect.GlobalSelectBatchScanDetailActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.BatchScanDetailActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.PauseOrderLogic;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.common.CommonItem;
import com.priberix.wms.picker.common.CommonItemFilterKt;
import com.priberix.wms.picker.common.CommonItemStatus;
import com.priberix.wms.picker.common.OrderFilterKt;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.common.OrderTypeChooseDialog;
import com.priberix.wms.picker.common.PauseStatusChooseDialog;
import com.priberix.wms.picker.common.SelectListener;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.HouseCodeParams;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.BeginPickParams;
import com.priberix.wms.picker.network.params.BeginPickResponse;
import com.priberix.wms.picker.orderconfirm.globalselect.GlobalSelectScanOrderWareDetailActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;
import com.priberix.wms.picker.packbox.OrderPackBox;
import com.priberix.wms.picker.packbox.PackBoxDBHelperKt;
import com.priberix.wms.picker.packbox.PackBoxHelper;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.SelfSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

//待拣货订单列表
public class PickingTaskFragment extends OrderListFragment implements PauseOrderLogic.PauseOrderView {

    private static final String TAG = "PickingTaskFragment";

    private ExpandableListView orderListView;
    private OrderAdapter orderAdapter;

    private TextView orderTypeText;
    private TextView pauseStatusText;

    /**
     * Both filters stay null until the first selection in their dialog and are passed as they are
     * to the filter helpers in matchesFilters.
     */
    private CommonItem orderTypeFilter;
    private CommonItemStatus pauseStatusFilter;

    private OrderTypeChooseDialog orderTypeDialog;
    private PauseStatusChooseDialog pauseStatusDialog;

    /**
     * Created lazily in showOrderPackBox; orderPackBox holds the pack box found for the latest
     * pause request so that onOrderPaused can hand it on when the pause completes.
     */
    private PauseOrderLogic packBoxController;
    private OrderPackBox orderPackBox;

    /**
     * Orders sharing one batch code, sorted by sort serial number once grouping ends. The adapter
     * shows this same list, so removing an order here changes what is displayed after
     * notifyDataSetChanged.
     */
    public static class BatchGroup {
        public final List<Order> orders = new ArrayList<>();
    }

    /**
     * Binds the views and makes this fragment the listener for refresh, scroll direction and
     * clicks, including the two filter bars; calling showBackToTop then hideBackToTop leaves the
     * back-to-top button hidden at the start.
     */
    @Override
    protected void initSubViews(View view) {
        orderListView = (ExpandableListView) view.findViewById(R.id.order_list_view);
        swipeRefresh = (SelfSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        backToTopView = (ImageView) view.findViewById(R.id.back_top_iv);

        orderTypeText = (TextView) view.findViewById(R.id.order_type_txt);
        pauseStatusText = (TextView) view.findViewById(R.id.pause_status_txt);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnBottomTopListener(this);
        swipeRefresh.setOnOrientationListener(this);
        backToTopView.setOnClickListener(this);
        view.findViewById(R.id.order_type_layout).setOnClickListener(this);
        view.findViewById(R.id.pause_status_layout).setOnClickListener(this);

        orderAdapter = new OrderAdapter(getActivity(), orderListView);
        orderAdapter.setListener(adapterListener);
        orderListView.setAdapter(orderAdapter);

        showBackToTop();
        hideBackToTop();
    }

    /**
     * Counts only the orders that survived grouping and filtering, by summing the group sizes:
     * groups of 3 and 2 orders give 5. It returns 0 before the adapter exists or when it has no
     * groups.
     */
    @Override
    protected int getOrderCount() {
        int count = 0;
        if (orderAdapter != null) {
            List<BatchGroup> groups = orderAdapter.getGroups();
            if (groups != null && groups.size() > 0) {
                for (BatchGroup group : groups) {
                    count += group.orders.size();
                }
            }
        }
        return count;
    }

    /**
     * Besides answering the question, grouping pushes the new groups into the adapter, so this
     * call also refreshes the visible list.
     */
    @Override
    protected boolean isEmptyAfterGrouping(final List<Order> orders) {
        return groupOrdersByBatch(orders);
    }

    /**
     * Maps the adapter's row gestures onto this fragment's flows: the primary action scans one
     * order, the secondary removes it from its batch, the tertiary pauses it, a long press opens
     * its detail, and the group action starts the batch.
     */
    private OrderAdapter.OrderActionListener adapterListener = new OrderAdapter.OrderActionListener() {

        @Override
        public void onPrimaryAction(BatchGroup group, Order order) {
            interceptAndScan(order);
        }

        @Override
        public void onSecondaryAction(BatchGroup group, Order order) {
            confirmRemoveOrder(group, order);
        }

        @Override
        public void onTertiaryAction(BatchGroup group, Order order) {
            showOrderPackBox(order);
        }

        @Override
        public void onLongPress(BatchGroup group, Order order) {
            OrderDetailActivity.start2(getActivity(), order.getOrderId());
        }

        // Block fields are reloaded from the database before the interception check so that it
        // sees the latest stored state. Picking starts only from onNoOrders, when no order needs
        // stopping; onStopFinished just logs, so a batch that had orders to stop is not opened
        // here.
        @Override
        public void onGroupAction(final BatchGroup group) {
            final BaseActivity activity = getBaseActivity();
            final List<Order> orders = refreshOrderBlocks(group.orders);
            OrderInterceptUtil.stopOrders(activity, orders, new OrderInterceptUtil.StopOrderCallback() {
                @Override
                public void onNoOrders() {
                    LogUtil.log(TAG, "onNoNeedToIntercept");
                    startPicking(group);
                }

                @Override
                public void onStopFinished(boolean stopSuccess) {
                    LogUtil.log(TAG, "onIntercept:" + stopSuccess);
                }
            });
        }
    };

    /**
     * The identity check ignores reselecting the current item. A null selection is stored, but the
     * label is left as it is and no reload happens; status -1 restores the default order type
     * label, and any other item shows its own text before the list reloads.
     */
    private SelectListener<CommonItem> orderTypeCallback = new SelectListener<CommonItem>() {
        @Override
        public void onSelect(@Nullable CommonItem item) {
            if (orderTypeFilter == item) return;
            PickingTaskFragment.this.orderTypeFilter = item;
            if (orderTypeFilter == null) return;
            if (orderTypeFilter.getStatus() == -1) {
                orderTypeText.setText(R.string.order_type);
            } else {
                orderTypeText.setText(orderTypeFilter.getText());
            }
            refreshOrderBlocksAndList();
        }
    };

    /**
     * Works the same way as the order type callback, but a status of -1 restores the default pause
     * status label and any other item shows its title.
     */
    private SelectListener<CommonItemStatus> pauseStatusCallback = new SelectListener<CommonItemStatus>() {
        @Override
        public void onSelect(@Nullable CommonItemStatus item) {
            if (pauseStatusFilter == item) return;
            PickingTaskFragment.this.pauseStatusFilter = item;
            if (pauseStatusFilter == null) return;
            if (pauseStatusFilter.getStatus() == -1) {
                pauseStatusText.setText(R.string.pause_status);
            } else {
                pauseStatusText.setText(pauseStatusFilter.getTitle());
            }
            refreshOrderBlocksAndList();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fg_order_team_task;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.no_pick_order);
    }

    /**
     * Each filter dialog is built on first use and then reused. A tap on the load layout sends the
     * new task broadcast only while the network is connected; offline taps do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_type_layout:
                if (orderTypeDialog == null) {
                    orderTypeDialog = new OrderTypeChooseDialog(getActivity(), orderTypeCallback);
                }
                orderTypeDialog.show();
                break;
            case R.id.pause_status_layout:
                if (pauseStatusDialog == null) {
                    pauseStatusDialog = new PauseStatusChooseDialog(getActivity(), pauseStatusCallback);
                }
                pauseStatusDialog.show();
                break;
            case R.id.back_top_iv:
                orderListView.smoothScrollToPosition(0);
                break;
            case R.id.load_layout:
                if (NetworkUtil.isNetworkConnected()) {
                    getActivity().sendBroadcast(new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION"));
                }
                break;
        }
    }

    /**
     * Opens the batch scan screen for the whole batch, identified by the order's batch code and
     * production type.
     */
    private void startBatchScan(Order order) {
        BatchScanDetailActivity.start(getActivity(), order.getBatchCode(), order.getProductionType());
    }

    /**
     * Returns true when no group survives. Null or empty input clears the adapter and returns
     * true. The caller's list is sorted in place, and insertion order in the LinkedHashMap keeps
     * the groups in that sorted batch order.
     */
    private boolean groupOrdersByBatch(List<Order> orders) {
        boolean hasNoData = true;
        if (orders != null && orders.size() > 0) {
            List<BatchGroup> list = new ArrayList<BatchGroup>();
            Collections.sort(orders, new Comparator<Order>() {
                @Override
                public int compare(Order o1, Order o2) {
                    // Orders with an empty batch code come first, then shorter codes, then
                    // lexicographic order among codes of equal length, so digit-only codes sort
                    // numerically: "99" comes before "100", while a plain string compare would put
                    // "100" first.
                    if (TextUtils.isEmpty(o1.getBatchCode()) && TextUtils.isEmpty(o2.getBatchCode())) return 0;
                    if (TextUtils.isEmpty(o1.getBatchCode())) return -1;
                    if (TextUtils.isEmpty(o2.getBatchCode())) return 1;

                    if (o1.getBatchCode().length() != o2.getBatchCode().length()) {
                        return o1.getBatchCode().length() - o2.getBatchCode().length();
                    }
                    return o1.getBatchCode().compareTo(o2.getBatchCode());
                }
            });

            Map<String, BatchGroup> groupMap = new LinkedHashMap<>();
            BatchGroup group;
            for (Order o : orders) {
                // An order is skipped unless it is pickable, has a valid batch code and passes
                // both filters, so a batch whose orders all fail these checks gets no group at
                // all.
                if (!OrderUtils.isPickable(o)) continue;
                if (!OrderUtils.isValidBatchCode(o.getBatchCode())) continue;
                if (!matchesFilters(o)) continue;
                String batchCode = String.valueOf(o.getBatchCode());
                group = groupMap.get(batchCode);
                if (group == null) {
                    group = new BatchGroup();
                    groupMap.put(batchCode, group);
                }
                group.orders.add(o);
            }

            for (Map.Entry<String, BatchGroup> entry : groupMap.entrySet()) {
                group = entry.getValue();
                // Within a batch, orders are listed by ascending sort serial number;
                // Integer.compare avoids the overflow that subtracting two ints could cause.
                Collections.sort(group.orders, new Comparator<Order>() {
                    @Override
                    public int compare(Order o1, Order o2) {
                        return Integer.compare(o1.getSortSerialNum(), o2.getSortSerialNum());
                    }
                });
                list.add(group);
            }
            orderAdapter.setGroups(list);
            // Every group is expanded so that its orders are visible without tapping the batch
            // header.
            for (int i = 0; i < orderAdapter.getGroupCount(); i++) {
                orderListView.expandGroup(i);
            }
            hasNoData = list.size() > 0 ? false : true;
        } else {
            orderAdapter.setGroups(Collections.<BatchGroup>emptyList());
        }
        return hasNoData;
    }

    /**
     * Reloads the local order list; showOrders then regroups it with the current filters and the
     * stored block codes.
     */
    private void refreshOrderBlocksAndList() {
        sendReloadBroadcast();
    }

    /**
     * An order must pass both the order type filter and the pause status filter.
     */
    private boolean matchesFilters(Order order) {
        boolean typeFit = OrderFilterKt.matchesFilter(orderTypeFilter, order);
        boolean pauseFit = CommonItemFilterKt.matchesStatusFilter(pauseStatusFilter, order);
        return typeFit && pauseFit;
    }


    /**
     * Copies the block and intercept-block code and reason from the stored order onto each
     * in-memory order. An order missing from the database keeps its current values. The list
     * passed in is returned after being updated in place.
     */
    private List<Order> refreshOrderBlocks(List<Order> orders) {
        if (CommonUtils.isListNotEmpty(orders)) {
            for (Order order : orders) {
                Order dbOrder = DaoManager.getOrderDao().getOrderById(order.getOrderId());
                if (dbOrder != null) {
                    order.setBlockCode(dbOrder.getBlockCode());
                    order.setBlockReason(dbOrder.getBlockReason());
                    order.setInterceptBlockCode(dbOrder.getInterceptBlockCode());
                    order.setInterceptBlockReason(dbOrder.getInterceptBlockReason());
                }
            }
        }
        return orders;
    }

    /**
     * If any order still has pick status 10, the server has to begin the batch first through
     * beginBatchPick; otherwise the group goes straight to pickOrderGroup.
     */
    private void startPicking(BatchGroup group) {
        if (OrderHelperKt.containsPickStatus(group.orders, 10)) {
            beginBatchPick(group);
        } else {
            pickOrderGroup(group);
        }
    }

    /**
     * Marks the batch started, then lets the first order's production type decide the screen for
     * the whole group, so the group must hold at least one order. Active and special types open
     * the global-select batch scan; every other type goes through the stock check.
     */
    private void pickOrderGroup(BatchGroup group) {
        markBatchStarted(group);
        Order order = group.orders.get(0);
        int productionType = order.getProductionType();
        if (OrderHelperKt.isActiveStatus(productionType)
                || OrderHelperKt.isSpecialStatus(productionType)) {
            GlobalSelectBatchScanDetailActivity.start(getActivity(), order.getBatchCode(), order.getProductionType());
        } else {
            checkStockAndPick(order, group.orders, productionType);
        }
    }

    /**
     * The storehouse check runs only when the vendor id is one of the listed types and the
     * back-house config is off. Offline production types are always checked; other types are
     * checked only when back-house ware sorting is on. If a back-storehouse ware has no container
     * rows, codes are fetched before the scan opens; in every other case the scan opens at once.
     */
    private void checkStockAndPick(Order order, List<Order> orders, int productionType) {
        if (Constants.containsType(UserSession.getVenderId2())
                && !ConfigUtil.isPribeRixBackHouse()) {
            if (Constants.isOfflineType(productionType)) {
                List<Ware> wares = collectWares(orders);
                if (!allWaresInStock(wares)) {
                    fetchHouseCodesThenStart(order, orders, wares);
                    return;
                }
            } else if (ConfigUtil.isBackHouseWareSort()) {
                List<Ware> wares = collectWares(orders);
                if (!allWaresInStock(wares)) {
                    fetchHouseCodesThenStart(order, orders, wares);
                    return;
                }
            }
        }
        startBatchScan(order);
    }

    /**
     * Gathers the locally stored wares of every order in the batch into one flat list; a null or
     * empty order list gives an empty list.
     */
    private List<Ware> collectWares(List<Order> orders) {
        List<Ware> wares = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(orders)) {
            for (Order o : orders) {
                wares.addAll(DaoManager.getWareDao().getWaresByOrderId(o.getOrderId()));
            }
        }
        return wares;
    }

    /**
     * Only wares flagged as back storehouse are checked, and one with no container rows makes the
     * result false. An empty ware list returns true.
     */
    private boolean allWaresInStock(List<Ware> wares) {
        for (Ware w : wares) {
            if (w.isBackStoreHouse()) {
                long stock = DaoManager.getContainerDao().countByWare(w);
                if (stock <= 0) return false;
            }
        }
        return true;
    }

    /**
     * A progress dialog stays up while the storehouse codes for all of the batch's order ids are
     * requested. The batch scan opens after both success and error, so a failed request only means
     * the scan starts without fresh codes.
     */
    private void fetchHouseCodesThenStart(final Order order, final List<Order> orders, final List<Ware> wares) {
        getBaseActivity().showProgressMessageCancelable(
                getActivity().getString(R.string.loading), false);
        final List<Long> orderIds = new ArrayList<>();
        for (Order o : orders) orderIds.add(o.getOrderId());
        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-O2oStorehouseDubbo-getByOrderIds",
                new HouseCodeParams(UserSession.getErpStoreId2(),
                        UserSession.getUserIdValue(), orderIds),
                new ResultCallback<Map<String, List<WareHouseCode>>>() {
                    @Override
                    public void onResult(Map<String, List<WareHouseCode>> codeMap) {
                        // Old container rows for these orders are deleted only when a map came
                        // back, so a null result keeps the existing rows.
                        if (codeMap != null) {
                            for (Long id : orderIds) {
                                DaoManager.getContainerDao().deleteByOrderId(id);
                            }
                            for (Ware ware : wares) {
                                String skuId = ware.getMatnr();
                                // The map is keyed by the ware's matnr value; a blank one is
                                // looked up under the empty string key.
                                if (CommonUtils.isBlank(skuId)) skuId = "";
                                List<WareHouseCode> codeList = codeMap.get(skuId);
                                if (CommonUtils.isListNotEmpty(codeList)) {
                                    for (WareHouseCode code : codeList) {
                                        // Before insertion, each code has its dbId set to 0 and is
                                        // tied to this ware's order id, order ware id, SKU and
                                        // pick count.
                                        code.dbId = 0L;
                                        code.orderId = ware.getOrderId();
                                        code.orderWareId = ware.getId();
                                        code.skuId = ware.getSkuId();
                                        code.maxCount = ware.getPickNum();
                                    }
                                    LogUtil.log(TAG, "house code wareName: " + ware.getWareName());
                                    DaoManager.getContainerDao().insertAll(codeList);
                                }
                            }
                        }
                        getBaseActivity().dismissProgressDialog();
                        startBatchScan(order);
                    }

                    @Override
                    public void onResultError(String data, int code) {
                        getBaseActivity().dismissProgressDialog();
                        startBatchScan(order);
                    }
                });
    }

    /**
     * Local orders in this batch with status 10 or 11 are counted; a mismatch with the group size
     * is only reported as an event and does not stop the request. The server may list order ids to
     * drop from picking; these are shown to the user, deleted locally and removed from the group,
     * and picking does not go on in that case. With nothing removed, the batch proceeds to
     * pickOrderGroup.
     */
    private void beginBatchPick(final BatchGroup group) {
        Order order = group.orders.get(0);
        final List<Order> orders = group.orders;
        long pendingPickCount = DaoManager.getOrderDao().countByBatchCode(order.getBatchCode(),
                new int[]{10, 11});
        if (orders.size() != pendingPickCount) {
            Map<String, String> map = new HashMap<>();
            map.put("batchCode", order.getBatchCode());
            AppEventHelper.INSTANCE.reportLog("start-picking-batch-orders-wrong", map);
        }
        long[] orderIds = new long[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            orderIds[i] = orders.get(i).getOrderId();
        }
        getBaseActivity().showProgressDialogRes(R.string.is_starting_task, false);
        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-AllotTaskDubbo-beginPickBatch",
                AppProxyParamWrapper.train(new BeginPickParams(orderIds)),
                new ResultCallback<BeginPickResponse>() {
                    @Override
                    public void onResult(BeginPickResponse res) {
                        getBaseActivity().dismissProgressDialog();
                        if (CommonUtils.isListNotEmpty(res.remove)) {
                            // The removed ids are joined with full-width commas and closed with a
                            // full-width full stop: ids 5 and 7 give the prefix text followed by
                            // "5，7。".
                            StringBuilder result = new StringBuilder(getString(R.string.remove_order_from_pick_list));
                            for (int i = 0; i < res.remove.size(); i++) {
                                result.append(res.remove.get(i));
                                if (i == res.remove.size() - 1) {
                                    result.append("。");
                                } else {
                                    result.append("，");
                                }
                            }
                            PickerDialogs.showTextDialog(getActivity(), R.string.notice, result.toString());
                            for (Long orderId : res.remove) {
                                DaoManager.getWareDao().deleteByOrderId(orderId);
                                DaoManager.getOrderDao().deleteByOrderId(orderId);
                            }
                            // Walking backwards keeps the remaining indices valid while orders are
                            // removed by index.
                            for (int i = orders.size() - 1; i >= 0; i--) {
                                Long orderId = orders.get(i).getOrderId();
                                if (res.remove.contains(orderId)) {
                                    orders.remove(i);
                                }
                            }
                            // A group left with no orders is dropped from the adapter, and the
                            // wait-pick broadcast lets other screens update their counts.
                            if (!CommonUtils.isListNotEmpty(group.orders)) {
                                orderAdapter.removeGroup(group);
                            }
                            orderAdapter.notifyDataSetChanged();
                            PickerContext.sendUpdateWaitPickBroadcast();
                        } else {
                            pickOrderGroup(group);
                        }
                    }

                    @Override
                    public void onResultError(String error, int code) {
                        getBaseActivity().dismissProgressDialog();
                        BasePickFragment.showToastText(error, 0);
                    }
                });

    }

    /**
     * The order is read again from the database so that the interception check sees its stored
     * block state; the scan detail opens only when no order needs stopping, and the stop callback
     * does nothing.
     */
    private void interceptAndScan(Order order) {
        OrderInterceptUtil.stopOrders(getBaseActivity(), Arrays.asList(new Order[]{
                DaoManager.getOrderDao().getOrderById(order.getOrderId())}), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                openScanDetail(order);
            }

            @Override
            public void onStopFinished(boolean stopSuccess) {

            }
        });
    }

    /**
     * A network connection is required. Active and special production types open the global-select
     * order scan with the full order; all other types open the o2o order scan.
     */
    private void openScanDetail(Order order) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showShortToastRes(R.string.check_network);
            return;
        }
        int productionType = order.getProductionType();
        if (OrderHelperKt.isActiveStatus(productionType)
                || OrderHelperKt.isSpecialStatus(productionType)) {
            GlobalSelectScanOrderWareDetailActivity.startWithAllInfo(getActivity(), order, order.getProductionType());
        } else {
            ScanOrderWareDetailActivity.startWithOrderInfo(getActivity(), order);
        }
    }

    /**
     * Runs only when some order has pick status 10; then every order in the group, not only those
     * at 10, gets status 11 for pick and batch and one shared start time. The change is shown,
     * saved to the database, pending tasks resume, and other screens are told to update. The local
     * status is still 10 when this runs after beginBatchPick succeeds, so that path marks the
     * batch too.
     */
    private void markBatchStarted(BatchGroup group) {
        if (OrderHelperKt.containsPickStatus(group.orders, 10)) {
            long now = System.currentTimeMillis();
            for (Order oo : group.orders) {
                oo.setStartTime(now);
                oo.setPickStatus(11);
                oo.setBatchStatus(11);
            }
            orderAdapter.notifyDataSetChanged();
            DaoManager.getOrderDao().updateOrders(group.orders);
            TaskHelper.resumeTasks();
            PickerContext.sendUpdateWaitPickBroadcast();
        }
    }

    /**
     * A null order is ignored. Only the negative-click callback goes on to removeOrderFromBatch;
     * the positive callback just closes the dialog. The network is checked here and again before
     * the request, so a connection lost while the dialog is open is still caught.
     */
    private void confirmRemoveOrder(final BatchGroup group, final Order order) {
        if (order == null) return;
        if (NetworkUtil.isNetworkConnected()) {
            BaseDialog dialog = BaseDialog.newTitleDescColorDialog(getString(R.string
                            .is_remove_order_from_batch, order.getOrderId() + ""),
                    getString(R.string.remove_order_from_batch_hint),
                    R.color.main_color, R.string.cancel, R.string.define);
            if (getActivity() != null) {
                dialog.showDialog(getActivity());
            }
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismissAllowingStateLoss();
                    removeOrderFromBatch(group, order);
                }
            });
        } else {
            BasePickFragment.showToastText(getString(R.string.no_network_error), 1);
        }
    }

    /**
     * On a non-null batch, the order leaves its group, and the group is dropped when the server's
     * batch has no order ids or the local group is empty; the list then reloads through the
     * broadcast. A null batch only closes the progress dialog, and an error shows the server's
     * message.
     */
    private void removeOrderFromBatch(final BatchGroup group, final Order order) {
        if (!NetworkUtil.isNetworkConnected()) {
            BasePickFragment.showToastText(getString(R.string.no_network_error), 1);
        } else {
            getBaseActivity().showProgressDialogRes(R.string.removing_order_from_batch, false);
            OrderApi.removeOrderFromBatch(this, order, new ResultCallback<Batch>() {
                @Override
                public void onResult(Batch batch) {
                    getBaseActivity().dismissProgressDialog();
                    if (batch != null) {
                        BasePickFragment.showToastText(getActivity().getString(R.string.remove_order_from_batch_success),
                                1);
                        group.orders.remove(order);
                        if (!CommonUtils.isListNotEmpty(batch.getOrderIds()) || !CommonUtils.isListNotEmpty(group.orders)) {
                            orderAdapter.removeGroup(group);
                        }
                        orderAdapter.notifyDataSetChanged();
                        refreshOrderBlocksAndList();
                    }
                }

                @Override
                public void onResultError(String data, int code) {
                    getBaseActivity().dismissProgressDialog();
                    BasePickFragment.showToastText(data, 2);
                }
            });
        }
    }

    /**
     * A pack box is looked up by batch code only for the primary production type; any other type
     * clears it. The result is kept in orderPackBox because the pause outcome arrives later
     * through onOrderPaused.
     */
    private void showOrderPackBox(Order order) {
        if (packBoxController == null) {
            packBoxController = new PauseOrderLogic(this);
        }
        int productionType = order.getProductionType();
        if (OrderHelperKt.isPrimaryStatus(productionType)) {
            orderPackBox = PackBoxDBHelperKt.findPackBoxByBatchCode(order.getBatchCode());
        } else {
            orderPackBox = null;
        }
        packBoxController.checkAndPause(order.getOrderId());
    }

    /**
     * Passes the pack box saved by the latest showOrderPackBox call, possibly null, to the pack
     * box helper for the paused order.
     */
    @Override
    public void onOrderPaused(long orderId) {
        PackBoxHelper.INSTANCE.onOrderBatchChanged(orderId, orderPackBox);
    }

    @Override
    public void onPauseIntercepted(long orderId) {

    }

    /**
     * Casts the host activity, so this fragment expects to be hosted by a BaseActivity; while
     * detached, getActivity() and therefore this result are null.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
