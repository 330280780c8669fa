/*
 * Hosts three tabbed pages in a ViewPager and keeps the local order and ware tables in step with
 * the server's offline data. loadData2 reads orders from the local database and calls
 * loadRemoteOrders only when nothing is stored. The remote path merges the server list into the
 * database with saveNewOrders, reads the orders back and gives them to every OrderListFragment
 * page, then redraws the tab counts. A broadcast receiver registered during view setup and an
 * EventBus subscription registered in onCreate trigger reloads, tab jumps and count updates, and
 * both are released in onDestroy.
 */
package com.priberix.wms.picker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiResultHelper;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.rx.BoxRxHelper;
import com.priberix.wms.picker.rx.MaybeObserverLifecycle;
import com.priberix.wms.picker.rx.SingleObserverLifecycle;
import com.priberix.wms.picker.util.AnalyticsUtil;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NotificationUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickTaskFragment extends BasePickFragment implements ViewPager.OnPageChangeListener {
    /**
     * These seven action strings form the filter in registerTaskReceiver, so a sender must use
     * exactly these values to reach the receiver.
     */
    public static final String MESSAGE_UPDATE_WAIT_PICK = "com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK";
    public static final String WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION = "com.priberix.wms.picker.WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION";
    public static final String WAIT_PICK_NEW_TASK_ACTION = "com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION";
    public static final String TASK_PICKED_COUNT_UPDATE_ACTION = "com.priberix.wms.picker.TASK_PICKED_COUNT_UPDATE_ACTION";
    public static final String PICK_TASK_LIST_REFRESH = "com.priberix.wms.picker.PICK_TASK_LIST_REFRESH";
    public static final String PICK_TASK_LIST_RELOAD = "com.priberix.wms.picker.PICK_TASK_LIST_RELOAD";
    public static final String TAG = "PickTaskFragment";
    public static final String PICKING_TASK_JUMP_TO_ACTION = "com.priberix.mws.picker.PICKING_TASK_JUMP_TO_ACTION";
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private String[] titles;
    /**
     * Filled lazily by TabAdapter.getItem, so a slot stays null until the pager creates that page.
     * Index 0 is the wait-pick page, 1 the picking page and 2 the picked page, matching titles.
     */
    private BasePickFragment[] pages = new BasePickFragment[3];
    /**
     * Set by onPageSelected. onPageShow and onPageHide use it to index pages without a null check.
     */
    private int currentPage = 0;
    /**
     * Holds the last picked count. It is the fallback when a count broadcast has no
     * ORDER_PICKED_COUNT extra.
     */
    private int pickedCount;
    /**
     * 更新任务广播
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A new task moves the pager to tab 0 and reloads from the local database, which
                // goes to the server only if that is empty. Nothing happens here until page 0
                // exists.
                if (WAIT_PICK_NEW_TASK_ACTION.equals(intent.getAction())) {
                    if (pages[0] != null) {
                        LogUtil.i(TAG, "有新的拣货任务，更新数据!");
                        // 重新加载任务数据
                        viewPager.setCurrentItem(0);
                        loadData2();

                        Bundle extra = intent.getExtras();
                        if (extra != null) {
                            String extraStr = extra.getString("extra");
                            JSONObject json = JSON.parseObject(extraStr);
                            if (json != null) {
                                String allotStatus = json.getString("allotStatus");
                                String message = json.getString("message");
                                String allotTaskId = json.getString("allotTaskId");
                                LogUtil.i(TAG, "json.allotStatus: " + allotStatus);
                                LogUtil.i(TAG, "json.message: " + message);
                                LogUtil.i(TAG, "json.allotTaskId: " + allotTaskId);
                                int allotStatusInt = CommonUtils.parseIntSafe(allotStatus);
                                // Status 12 removes the order named by allotTaskId and its wares,
                                // but only if that order is stored locally. For example,
                                // allotStatus "12" with allotTaskId "501" deletes order 501 and
                                // its ware rows.
                                if (allotStatusInt == 12) {
                                    Order vo = DaoManager.getOrderDao().getOrderById(CommonUtils.parseLongSafe(allotTaskId));
                                    if (vo != null) {
                                        DaoManager.getOrderDao().deleteByOrderId(CommonUtils.parseLongSafe(allotTaskId));
                                        DaoManager.getWareDao().deleteByOrderId(vo.getOrderId());
                                    }
                                }
                            }
                        }
                    }
                } else if (WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION.equals(intent.getAction())) {
                    // This action also jumps to tab 0, but it fetches from the server directly and
                    // skips the local read.
                    if (pages[0] != null) {
                        LogUtil.i(TAG, "有新的拣货任务，更新数据!");
                        // 重新加载任务数据
                        viewPager.setCurrentItem(0);
                        loadRemoteOrders();
                    }
                } else if (PICK_TASK_LIST_REFRESH.equals(intent.getAction())) {
                    // Unlike the two new-task actions, REFRESH and RELOAD run even if no page has
                    // been created yet.
                    loadRemoteOrders();
                } else if (PICK_TASK_LIST_RELOAD.equals(intent.getAction())) {
                    loadData2();
                } else if (TASK_PICKED_COUNT_UPDATE_ACTION.equals(intent.getAction())) {
                    LogUtil.i(TAG, "更新已完成拣货tab角标数目TASK_PICKED_COUNT_UPDATE_ACTION");
                    int newPickedCount = intent.getIntExtra("ORDER_PICKED_COUNT", pickedCount);
                    // Both update calls pass false, so the three tabs are redrawn once by the
                    // notifyTabChanged call that follows.
                    updateTabTitles(false);
                    updatePickedTitle(newPickedCount, false);
                    tabStrip.notifyTabChanged(0, 1, 2);
                    pickedCount = newPickedCount;
                } else if (TextUtils.equals(MESSAGE_UPDATE_WAIT_PICK, intent.getAction())) {
                    LogUtil.i(TAG, "更新本地待拣货");
                    // Case 2 of refreshByType reloads local data and then redraws the tabs.
                    refreshByType(2);
                } else if (PICKING_TASK_JUMP_TO_ACTION.equals(intent.getAction())) {
                    LogUtil.i(TAG, "跳转拣货中");
                    // The jump to the picking tab happens only after that page has been created.
                    if (pages[1] != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        }
    };
    /**
     * Guards against overlapping remote fetches. It is set before the request starts and cleared
     * on success, error or completion, so a stuck request would block later fetches.
     */
    private volatile boolean loading = false;

    /**
     * 从本地数据库加载
     */
    private synchronized List<Order> loadLocalOrders() {
        LogUtil.i(TAG, "loadDataFromLocal");
        // Each order gets its wares from a separate query. Duplicates are reported but kept: ids
        // [5, 7, 5] report id 5 once and return all three entries.
        List<Order> batchOrders = DaoManager.getOrderDao().findSortedBatchOrders();
        if (null != batchOrders && batchOrders.size() > 0) {
            Set<Long> orderIds = new HashSet<>();
            for (Order order : batchOrders) {
                List<Ware> wareList = DaoManager.getWareDao().findByOrderId(order.getOrderId());
                order.setWares(wareList);
                if (orderIds.contains(order.getOrderId())) {
                    AnalyticsUtil.trackDuplicateOrderLocal(order.getOrderId());
                }
                orderIds.add(order.getOrderId());
            }
        }
        // A null or empty result is returned unchanged, and loadData2 treats both as "no local
        // data".
        return batchOrders;
    }

    /**
     * 从服务器拉取数据
     * 数据处理后通知待拣货和拣货中界面
     */
    private void loadRemoteOrders() {
        // A call made while a fetch is running returns at once and does not show the loading
        // dialog.
        if (loading) {
            LogUtil.i(TAG, "loadDataFromRemote:isNetLoading=true,return");
            return;
        }
        LogUtil.i(TAG, "loadDataFromRemote");
        loading = true;
        showLoading();
        // The map step runs saveAndLoadOrders, so the database merge and the local re-read both
        // finish before the observer receives the list.
        OrderApi.getOfflineData()
                .map((List<Order> orders) -> saveAndLoadOrders(orders))
                .compose(BoxRxHelper.getTransformer())
                .subscribe(new MaybeObserverLifecycle<List<Order>>(this) {
                    @Override
                    protected void onSuccessLogic(List<Order> orders) {
                        NotificationUtil.getInstance(DPApplication.getInstance()).cancelAllPushNotifications();
                        // Event 23 is handled by onEventMainThread in this class, which asks
                        // DPApplication for the server time.
                        EventBus.getDefault().post(new BaseEvent(23));
                        refreshByType(1);
                        // Tabs are redrawn by refreshByType(1) before the pages get the new
                        // orders, and again by notifyOrdersLoaded after they do.
                        notifyOrdersLoaded(orders);
                        loading = false;
                    }

                    @Override
                    protected void onErrorLogic(Throwable e) {
                        // ApiResultHelper turns the throwable into a message and code. handleError
                        // ignores the code and shows the message both as a toast and on the list
                        // pages.
                        ApiResultHelper.onError(e, (errorMessage, errorCode) -> handleError(errorMessage, errorCode));
                        loading = false;
                    }

                    @Override
                    protected void onCompleteLogic() {
                        loading = false;
                    }

                    private void handleError(String errorMessage, Integer errorCode) {
                        ToastUtil.showLongToast(errorMessage);
                        notifyLoadError(errorMessage);
                    }
                });
    }

    void notifyLoadError(String errorMessage) {
        // instanceof is false for null, so pages that have not been created are skipped.
        for (BasePickFragment page : pages) {
            if (page instanceof OrderListFragment) {
                ((OrderListFragment) page).showError(errorMessage);
            }
        }
        dismissProgress();
        refreshTabs();
    }

    void notifyOrdersLoaded(List<Order> orders) {
        // Every OrderListFragment page receives the same full list.
        for (BasePickFragment page : pages) {
            if (page instanceof OrderListFragment) {
                ((OrderListFragment) page).showOrders(orders);
            }
        }
        dismissProgress();
        refreshTabs();
    }

    /**
     * 加载本地数据，本地为空时从服务器拉取
     */
    void loadData2() {
        LogUtil.i(TAG, "loadData");
        showLoading();
        // The callable runs loadLocalOrders under the synchronized lock, and the thread it runs on
        // is set by BoxRxHelper's transformer.
        Single.fromCallable(() -> loadLocalOrders())
                .compose(BoxRxHelper.getTransformer())
                .subscribe(new SingleObserverLifecycle<List<Order>>(this) {
                    @Override
                    public void onSuccessLogic(List<Order> orders) {
                        if (orders != null && !orders.isEmpty()) {
                            notifyOrdersLoaded(orders);
                        } else {
                            // The remote path calls showLoading again, which does nothing while
                            // the dialog is already showing.
                            loadRemoteOrders();
                        }
                    }

                    @Override
                    public void onErrorLogic(Throwable e) {
                        LogUtil.e(TAG, "loadData", e);
                        // A local read error only closes the dialog and does not fall back to the
                        // server.
                        dismissProgress();
                    }
                });
    }


    /**
     * Flag 1 only redraws the tabs. Flag 2 also starts the asynchronous local reload, so its
     * refreshTabs shows the pages' current counts until notifyOrdersLoaded redraws them. Any other
     * value does nothing.
     */
    public void refreshByType(int flag) {
        switch (flag) {
            case 1:
                refreshTabs();
                break;
            case 2:
                loadData2();
                refreshTabs();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (taskReceiver != null) {
            try {
                // If the receiver was never registered, unregisterReceiver throws
                // IllegalArgumentException, which is caught here. The field is cleared only after
                // a successful unregister.
                getBaseActivity().unregisterReceiver(taskReceiver);
                taskReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poi_task_page;
    }

    @Override
    protected void loadData() {
        loadData2();
    }

    @Override
    protected void initViews(View rootView) {
        // Every tab starts at "(0)". initViews4 then fills tabs 0 and 1 from any pages that
        // already exist.
        titles = new String[]{
                getString(R.string.wait_pick) + "(0)",
                getString(R.string.pick_task_page) + "(0)",
                getString(R.string.pick_task_page_pick_already) + "(0)"};
        initViews4(rootView);
    }

    private void refreshTabs() {
        updateTabTitles(false);
        tabStrip.notifyTabChanged(0, 1, 2);
    }


    // 按订单id去重，发现重复时上报
    private List<Order> removeDuplicateOrders(List<Order> orderList) {

        // Orders are keyed by id, so a later duplicate replaces an earlier one. With no duplicates
        // the input list is returned in its own order. Otherwise the result follows
        // LongSparseArray's ascending key order: ids [7, 3, 7'] give [3, 7'].
        if (orderList != null && !orderList.isEmpty()) {
            androidx.collection.LongSparseArray<Order> orders = new androidx.collection.LongSparseArray<>();
            for (Order order : orderList) {
                if (orders.containsKey(order.getOrderId())) {
                    AnalyticsUtil.trackDuplicateOrderNet(order.getOrderId());
                }
                orders.put(order.getOrderId(), order);
            }
            if (orders.size() == orderList.size()) {
                return orderList;
            } else {
                List<Order> result = new ArrayList<>(orders.size());
                for (int i = 0; i < orders.size(); ++i) {
                    Order order = (Order) orders.valueAt(i);
                    result.add(order);
                }
                return result;
            }
        } else {
            return orderList;
        }
    }

    /**
     * 更新任务信息
     * 查出数据库中待拣货等状态的订单
     * 判断网络数据中是否存在本地数据
     * 存在则进行相应的更新
     * 否则删除数据库中的订单及商品数据
     *
     * @param allUnSortOrders 网络数据
     */
    private synchronized void saveNewOrders(List<Order> allUnSortOrders) {
        LogUtil.i(TAG, "updateNewOrders EXECUTE~");
        // Duplicates are removed first, so each server id matches at most one local order below.
        allUnSortOrders = removeDuplicateOrders(allUnSortOrders);
        //查询本地指定状态的订单数据
        List<Order> orders = DaoManager.getOrderDao().findByPickStatus(9, 11, 10);
        // An empty server list deletes every local order with status 9, 10 or 11, along with its
        // wares. Orders with status 13 are kept.
        if (allUnSortOrders == null || allUnSortOrders.size() == 0) {
            //服务器数据为空 清空本地所有未确认任务数据
            LogUtil.i(TAG, "updateAllorders empty!");
            for (Order pickVo : orders) {
                DaoManager.getOrderDao().deleteByOrderId(pickVo.getOrderId());
                DaoManager.getWareDao().deleteByOrderId(pickVo.getOrderId());
            }
        }
        // This query runs after the deletions above, so when the server list was empty and only 9,
        // 10 or 11 orders existed, orders2 comes back empty.
        List<Order> orders2 = DaoManager.getOrderDao().findByPickStatus(9, 11, 10, 13);
        // With no local orders in any of the four statuses, every server order is stored together
        // with its wares and warehouse codes.
        if (orders2 == null || orders2.size() == 0) {
            LogUtil.w(TAG, "全部新数据，存入订单和商品表");
            DaoManager.getOrderDao().saveAll(allUnSortOrders);
            for (int i = 0; i < allUnSortOrders.size(); i++) {
                saveWares(allUnSortOrders.get(i).getWares(), allUnSortOrders.get(i).getOrderId());
                saveWareHouseCodes(allUnSortOrders.get(i));
            }
        } else {
            for (int i = 0; i < orders.size(); i++) {
                boolean exist = false;
                Order skuOrder = orders.get(i);
                for (int j = 0; j < allUnSortOrders.size(); j++) {
                    Order newOrder = allUnSortOrders.get(j);
                    if (skuOrder.getOrderId() == newOrder.getOrderId()) {
                        // For status 9 or 10, the wares are replaced by the server's and the
                        // server order is saved, keeping only the local batchColorTag.
                        if (skuOrder.getPickStatus() == 9 || skuOrder.getPickStatus() == 10) {
                            DaoManager.getWareDao().deleteByOrderId(skuOrder.getOrderId());
                            LogUtil.w(TAG, "未确认任务过的订单-->： " + newOrder.getOrderId());
                            newOrder.setBatchColorTag(skuOrder.getBatchColorTag());
                            saveWares(newOrder.getWares(), newOrder.getOrderId());
                            DaoManager.getOrderDao().saveByOrderId(newOrder);
                        } else {
                            skuOrder.setExceptionStatus(newOrder.getExceptionStatus());
                            // A local status 11 is kept when the server reports 10; otherwise the
                            // server's status is used. For example, local 11 with server 10 stays
                            // 11, while local 11 with server 13 becomes 13.
                            if (skuOrder.getPickStatus() != 11 || newOrder.getPickStatus() != 10)
                                skuOrder.setPickStatus(newOrder.getPickStatus());
                            skuOrder.setBatchCode(newOrder.getBatchCode());
                            skuOrder.setBatchStatus(newOrder.getBatchStatus());
                            skuOrder.setBatchColorTag(newOrder.getBatchColorTag());
                            DaoManager.getOrderDao().saveByOrderId(skuOrder);
                        }
                        // Warehouse codes are rebuilt for every local order that matched a server
                        // order, whichever branch it took.
                        saveWareHouseCodes(newOrder);
                        exist = true;
                        break;
                    }
                }
                // A local order with status 9, 10 or 11 that the server no longer lists is deleted
                // with its wares.
                if (exist == false) {
                    DaoManager.getOrderDao().deleteByOrderId(skuOrder.getOrderId());
                    DaoManager.getWareDao().deleteByOrderId(skuOrder.getOrderId());
                }
            }
            // A server order counts as new only if its id is not in orders2. So a server order
            // whose local copy has status 13 is neither updated above nor added here.
            List<Order> addOrders = new ArrayList<Order>();
            for (int i = 0; i < allUnSortOrders.size(); i++) {
                Order newDoOrder = allUnSortOrders.get(i);
                LogUtil.w(TAG, "当前订单id：" + newDoOrder.getOrderId());
                boolean isContain = false;
                for (int k = 0; k < orders2.size(); k++) {
                    Order skuOrder = orders2.get(k);
                    if (newDoOrder.getOrderId() == skuOrder.getOrderId()) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain == false) {
                    LogUtil.w(TAG, "有新订单-->： " + newDoOrder.getOrderId());
                    addOrders.add(newDoOrder);
                    saveWares(newDoOrder.getWares(), newDoOrder.getOrderId());
                }
            }
            if (addOrders.size() > 0) {
                LogUtil.w(TAG, "新存入的订单个数: " + addOrders.size());
                // Wares are saved one order at a time in the loop above, but the orders themselves
                // are stored in one batch before their warehouse codes.
                DaoManager.getOrderDao().saveAll(addOrders);
                for (Order order : addOrders) {
                    saveWareHouseCodes(order);
                }
            }
        }
    }

    private void saveWareHouseCodes(Order order) {
        // Existing container rows for the order are deleted only when it has wares. Wares without
        // a storehouse list add no rows, so an order whose wares all lack lists ends with none.
        if (CommonUtils.isListNotEmpty(order.getWares())) {
            DaoManager.getContainerDao().deleteByOrderId(order.getOrderId());
            for (Ware ware : order.getWares()) {
                if (CommonUtils.isListNotEmpty(ware.getPickStorehouseList())) {
                    for (WareHouseCode houseCode : ware.getPickStorehouseList()) {
                        houseCode.orderId = order.getOrderId();
                        houseCode.skuId = ware.getSkuId();
                        houseCode.orderWareId = ware.getId();
                        // Each code is linked to its order and ware, and maxCount is capped at the
                        // ware's pickNum.
                        houseCode.maxCount = ware.getPickNum();
                    }
                    LogUtil.i(TAG, "更新仓位信息!!!!!");
                    for (WareHouseCode houseCode2 : ware.getPickStorehouseList()) {
                        LogUtil.i(TAG, "houseCode2 info: " + houseCode2.toString());
                    }
                    DaoManager.getContainerDao().saveAll(ware.getPickStorehouseList());
                }
            }
        }
    }

    /**
     * 保存服务器订单后重新从本地加载
     */
    private synchronized List<Order> saveAndLoadOrders(List<Order> orders) {
        // saveNewOrders and loadLocalOrders are synchronized on this fragment as well, and the
        // lock is reentrant, so a merge and a local read never interleave.
        saveNewOrders(orders);
        return loadLocalOrders();
    }

    private void updatePickedTitle(int size, boolean needRefresh) {
        // For example, a size of 4 gives the picked label followed by "(4)".
        this.titles[2] = getString(R.string.pick_task_page_pick_already) + "(" + size + ")";
        if (needRefresh) {
            tabStrip.notifyTabChanged(2);
        }
    }

    private void updateTabTitles(boolean needRefresh) {
        // Tabs 0 and 1 take their numbers from their own pages through getOrderCount; tab 2 is
        // set by updatePickedTitle.
        if (pages[0] != null) {
            // The cast requires pages 0 and 1 to be OrderListFragment instances.
            int count = ((OrderListFragment) pages[0]).getOrderCount();
            titles[0] = getBaseActivity().getString(R.string.wait_pick) + "(" + count + ")";
        }
        if (pages[1] != null) {
            int count = ((OrderListFragment) pages[1]).getOrderCount();
            titles[1] = getBaseActivity().getString(R.string.pick_task_page) + "(" + count + ")";
        }
        if (needRefresh) {
            tabStrip.notifyTabChanged(0, 1);
        }
    }

    // 补全订单商品信息后保存到本地
    private void saveWares(List<Ware> wares, long orderId) {
        // Nothing is saved if the ware list is null or empty, or if the order id is 0.
        if (wares == null || wares.size() == 0) {
            return;
        }
        if (orderId == 0) {
            LogUtil.w(TAG, "没有订单id!!!!");
            return;
        }
        for (Ware w : wares) {
            w.setOrderId(orderId);
            w.setModifiedWareCount(w.getPickNum());
            // In mode 2, a sanShou ware that fails checkSanShouWeight is pre-filled with its full
            // pickNum.
            if (ConfigRegistry.getChooseVersionConfig().getMode() == 2 && w.isSanShou() && !WareUtil.checkSanShouWeight(w)) {
                w.setPickWareCount(w.getPickNum());
            }
            w.setScanChangeState(1);
            // For example, wareNum 0 with pickNum 3 is stored as 3.
            if (w.getWareNum() <= 0) {
                LogUtil.w(TAG, "异常，商品的原始数量为0！,原商品名称: " + w.getWareName());
                w.setWareNum(w.getPickNum());
            }
            if (CommonUtils.isBlank(w.getBuyGiftSign())) {
                w.setBuyGiftSign("");
            }
            // A ratio of zero or less is replaced with 1.
            if (w.getWeightLowerLimitRatio() <= 0.0F) {
                LogUtil.w(TAG, "LowThreshold default value is null!!!");
                w.setWeightLowerLimitRatio(1);
            } else {
                LogUtil.i(TAG, "lowThreshold: " + w.getWeightLowerLimitRatio());
            }
        }
        DaoManager.getWareDao().saveAll(wares);
        LogUtil.i(TAG, "保存订单详情信息成功");
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The call goes to the page of the current tab, which must already have been created.
        pages[currentPage].onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        pages[currentPage].onPageHide();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d(TAG, "Selection: " + position);
        this.currentPage = position;
        // Only the picked page reacts when selected: it runs onVisible and then updatePickedCount.
        if (position < pages.length && pages[position] != null) {
            if (position == 0) {
                //待拣货
                LogUtil.i(TAG, "nnn onPageSelected 0");
            } else if (position == 1) {
                LogUtil.i(TAG, "nnn onPageSelected 1");
            } else if (position == 2) {
                LogUtil.i(TAG, "nnn onPageSelected 2");
                ((HavePickFragment) pages[2]).onVisible();
                ((HavePickFragment) pages[2]).updatePickedCount();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews4(View rootView) {
        tabStrip = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.view_pager);
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 with three tabs keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(titles.length);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        // Registration happens after viewPager and tabStrip are set, because the receiver uses
        // both of them.
        registerTaskReceiver();
        updateTabTitles(false);
        // Tab 2 keeps "(0)" until a picked count arrives.
        tabStrip.notifyTabChanged(0, 1);
    }

    private void registerTaskReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WAIT_PICK_NEW_TASK_ACTION);
        intentFilter.addAction(WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION);
        intentFilter.addAction(MESSAGE_UPDATE_WAIT_PICK);
        intentFilter.addAction(TASK_PICKED_COUNT_UPDATE_ACTION);
        intentFilter.addAction(PICK_TASK_LIST_REFRESH);
        intentFilter.addAction(PICK_TASK_LIST_RELOAD);
        intentFilter.addAction(PICKING_TASK_JUMP_TO_ACTION);
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(getBaseActivity(), taskReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            LogUtil.w(TAG, "onEventMainThread!!! recevied!" + ",,eventType = " + event.eventType);
            switch (event.eventType) {
                case 23:
                    DPApplication.getServerTime();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * getItem stores each new page in pages, so this fragment can call the pages directly. The tab
     * count and labels come from titles.
     */
    private class TabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public TabAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int postition) {
            return titles[postition];
        }

        @Override
        public Fragment getItem(int arg0) {
            if (pages[arg0] == null) {
                switch (arg0) {
                    case 0:
                        pages[arg0] = new WaitPickGroupedFragment();
                        break;
                    case 1:
                        pages[arg0] = new PickingTaskFragment();
                        break;
                    case 2:
                        pages[arg0] = HavePickFragment.newInstance();
                        break;
                }
            }
            return pages[arg0];
        }
    }
}
