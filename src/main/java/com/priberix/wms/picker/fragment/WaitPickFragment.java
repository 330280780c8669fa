/*
 * Shows the local orders with picking status 9, 10 or 11 as a pull-to-refresh list backed by a
 * database cursor, and keeps the order and ware tables in step with the server. getLoadResult
 * reads the local table, picks the loading-page result and posts handler messages that build the
 * cursor adapter. requestTasks fetches the server task list in the background, and updateOrders
 * merges that list into the tables and then broadcasts a task-count update. Row taps and each
 * row's action button move an order forward: status 9 needs a server confirm, status 10 is set to
 * 11 locally before the detail screen opens, and status 11 only opens it. A long press offers to
 * hand the task back to the server, which deletes the local order and its wares on success.
 */
package com.priberix.wms.picker.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.activity.PicOrderDetailActivity;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.LocalCacheManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.OrderDao;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PromotionItem;
import com.priberix.wms.picker.model.PromotionWare;
import com.priberix.wms.picker.model.WaitPickBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BackTaskParams;
import com.priberix.wms.picker.network.params.ConfrimPickTaskParams;
import com.priberix.wms.picker.network.params.WaitTaskParams;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.LoadingPage;
import com.priberix.wms.picker.view.SelfSwipeRefreshLayout;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 待拣货任务的Fragment
 */
public class WaitPickFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SelfSwipeRefreshLayout.OnBottomTopListener, SelfSwipeRefreshLayout.OnOrientationListener {

    private static final String TAG = "WaitPickFragment";

    private View rootView;

    /**
     * Message codes for the handler below. Only their distinctness matters, since each is matched
     * in one switch case.
     */
    private static final int LOAD_DATA_FINISH = 0x0003;
    private static final int UPDATE_WAIT_PICK = 0x0002;
    private static final int SHOW_LOADING = 0x0001;
    private static final int SHOW_LOADING_DIALOG = 0x0004;

    private int pickState = 0;
    /**
     * Cursor over orders with status 9, 11 or 10. getLoadResult opens it, and replaces it once
     * when the first query is empty. The handler hands it to each new adapter, and onDestroy
     * closes it.
     */
    private Cursor cursor;
    /**
     * Built by the handler from the current cursor. initData installs whatever instance exists at
     * that moment, so the list shows rows only if a handler message has already built it.
     */
    private WaitTaskAdapter taskAdapter;
    private JazzyListView listView;
    private SelfSwipeRefreshLayout refreshLayout;

    private ImageView upTopImg;
    private ImageView dividerImg;

    /**
     * Set by getLoadResult. The SHOW_LOADING branch reads it to decide whether to fill in the
     * empty-page texts.
     */
    public LoadingPage.LoadResult loadResult;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages sent from getLoadResult and from the request callbacks are
     * handled there, which keeps the adapter and dialog work on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LOADING_DIALOG:
                    // 显示获取任务加载框
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showProgressMessage("正在获取任务....");
                    }
                    break;
                // Sent after every server reply, whether success, null body or error. It ends both
                // the progress dialog and the pull-to-refresh spinner.
                case LOAD_DATA_FINISH:
                    // 隐藏获取任务加载框
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).dismissProgressDialog();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    break;
                case UPDATE_WAIT_PICK:
                    taskAdapter = new WaitTaskAdapter(getActivity(), cursor);
                    break;
                // Sent only when the local query found no rows. The adapter is still built so the
                // list has one, and with an EMPTY result the empty page gets its text, button
                // label and image.
                case SHOW_LOADING:
                    taskAdapter = new WaitTaskAdapter(getActivity(), cursor);

                    if (loadingPage != null) {
                        if (loadResult == LoadingPage.LoadResult.EMPTY) {
                            loadingPage.setEmptyTxtdesc(getActivity().getString(R.string.pick_product_empty_label));
                            loadingPage.setEmptyBtnDesc(getActivity().getString(R.string.pick_product_query_newtask));
                            loadingPage.setEmptyImgDesc(getActivity().getResources().getDrawable(R.drawable.wait_pick_empty));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void loadData() {
        // 不执行父类loadData()
    }

    @Override
    protected LoadingPage.LoadResult getLoadResult() {
        Logger2.info(TAG, "WaitPickFragment_load!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // The same status set 9, 11, 10 is used wherever this class reads the orders it lists.
        cursor = DaoManager.getOrderDao().queryCursorByStatus(new int[]{9, 11, 10});
        Logger2.debug(TAG, "mCursor Count_1: " + cursor.getCount());

        if (cursor != null) {
            if (cursor.getCount() != 0) {
                loadResult = LoadingPage.LoadResult.SUCCEED;
                handler.sendEmptyMessage(UPDATE_WAIT_PICK);
                broadcastTaskCount();
                if (NetworkUtils.isNetworkAvailable()) {
                    // Asks the server for statuses "9,10" with no check value. The reply is merged
                    // asynchronously by updateOrders, not here.
                    requestTasks(false, null, 0, "9,10");
                }
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    requestTasks(false, null, 0, "9,10");
                }
                // The first cursor is closed before the field is reassigned to the second query,
                // so the first one is released.
                cursor.close();
                cursor = DaoManager.getOrderDao().queryCursorByStatus(new int[]{9, 11, 10});
                Logger2.debug(TAG, "mCursor Count_2: " + cursor.getCount());
                if (cursor != null) {
                    if (cursor.getCount() != 0) {
                        loadResult = LoadingPage.LoadResult.SUCCEED;
                        handler.sendEmptyMessage(UPDATE_WAIT_PICK);
                    } else {
                        loadResult = LoadingPage.LoadResult.EMPTY;
                        handler.sendEmptyMessage(SHOW_LOADING);
                    }
                }
            }
        } else {
            // Branch for a null cursor from the DAO. It shows the empty page the same way as an
            // empty result.
            handler.sendEmptyMessage(SHOW_LOADING);
            loadResult = LoadingPage.LoadResult.EMPTY;
        }
        return loadResult;
    }

    @Override
    protected View createContentView() {
        Logger2.info(TAG, "createLoadedView");
        rootView = View.inflate(getActivity(), R.layout.wait_task_child_layout, null);
        findViews(rootView);
        setListeners();
        initData();
        return rootView;
    }

    private void findViews(View view) {
        listView = (JazzyListView) view.findViewById(R.id.pick_list_view);
        refreshLayout = (SelfSwipeRefreshLayout) view.findViewById(R.id.pick_refresh_layout);
        upTopImg = (ImageView) view.findViewById(R.id.up_top_img);
        dividerImg = (ImageView) view.findViewById(R.id.pick_top_dividline);
    }

    /**
     * The fragment handles every callback itself. It handles row taps and long presses,
     * pull-to-refresh, top-reached and scroll-direction events from the refresh layout, and clicks
     * on the scroll-to-top image through onClick.
     */
    private void setListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnBottomTopListener(this);
        refreshLayout.setOnOrientationListener(this);
        upTopImg.setOnClickListener(this);
    }

    private void initData() {
        // Requires fragment arguments. Without them getArguments() returns null and this line
        // throws.
        pickState = getArguments().getInt("TYPE_PARAMS");
        Logger2.debug(TAG, "mPickState: " + pickState);
        listView.setAdapter(taskAdapter);

        // Both animations target an absolute translationY on the same view. The second animate()
        // call takes over the property, so the image settles at +300.
        hideTopButton();
        showTopButton();
    }

    /**
     * Builds an offline-task request from the check value and the status string, and adds it to
     * RequestManager's background queue. The method returns at once. A non-null reply is merged
     * into the local tables, while a null reply or an error only re-broadcasts the count. In all
     * three cases the loading UI is then ended through LOAD_DATA_FINISH. onRefresh calls it from a
     * new worker thread, and getLoadResult calls it directly.
     */
    public void requestTasks(final boolean isCheckStatus, final String checkTaskStatus,
                             final int taskOnly, final String taskStatus) {
        ApiRequest<WaitPickBean> apiRequest = new ApiRequest<WaitPickBean>(
                hostActivity.getApplicationContext(), ApiData.OfflineTaskApi.url, WaitPickBean.class,
                ApiData.OfflineTaskApi.newRequest(new WaitTaskParams(checkTaskStatus, taskStatus),
                        null, null),
                new ResultCallback<WaitPickBean>() {
                    @Override
                    public void onResult(WaitPickBean response) {
                        Logger2.debug(TAG, "待拣货成功！>>>>>>>>>>>>>>: ");
                        // Runs on every successful reply, before the merge and even when the body
                        // is null.
                        LocalCacheManager.getInstance(hostActivity).update(hostActivity);

                        if (response != null) {
                            Logger2.debug(TAG, "response.getTaskList().size(): " + (response.getTaskList() == null ? 0 : response.getTaskList().size()));
                            // Here this refers to the anonymous ResultCallback, not the fragment.
                            // Each requestTasks call creates its own callback object.
                            synchronized (this) {
                                updateOrders(response.getTaskList());
                            }
                        } else {
                            refreshForState(1);
                        }
                        handler.sendEmptyMessage(LOAD_DATA_FINISH);
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        Logger2.debug(TAG, "待拣货失败!>>>>>>>>>>>>>>>: " + errorMessage);
                        // On failure the local tables are left as they are. Only the count is
                        // re-broadcast and the server's message shown.
                        refreshForState(1);
                        hostActivity.showToastText(errorMessage, 2000);
                        handler.sendEmptyMessage(LOAD_DATA_FINISH);
                    }
                });
        RequestManager.getInstance(hostActivity.getApplicationContext()).enqueueBackground(apiRequest);
    }

    /**
     * Merges the server list into the local tables. It first drops duplicate ids and marks every
     * server order with printCheck 3. An empty server list deletes all local 9/10/11 orders with
     * their wares. An empty local 9/10/11/13 set saves everything as is. Otherwise each local
     * 9/10/11 order is replaced, updated or deleted by id, and server orders whose id is missing
     * from the 9/10/11/13 set are added. Each path ends by broadcasting the task count.
     */
    private void updateOrders(List<Order> orderList) {

        List<Order> allNewOrders = removeDuplicateOrders(orderList);

        if (allNewOrders != null) {
            for (Order orderInfo : allNewOrders) {
                // Set before the branches, so orders saved whole (saveAll or save) carry
                // printCheck 3. The column update for an already stored order does not write this
                // field.
                orderInfo.setPrintCheck(3);
            }
        }

        // Status 13 is left out here but included in waitPickOrders below. So local status 13
        // orders are never deleted or updated by this merge, yet they still stop a server order
        // with the same id from being added again.
        List<Order> curOrders = DaoManager.getOrderDao().queryByStatus(new int[]{9, 11, 10});
        if (allNewOrders == null || allNewOrders.size() == 0) {
            // 服务端无待拣货任务 --> 清除本地订单表、商品表

            Logger2.debug(TAG, "updateAllorders empty!");

            // 清除订单表
            for (Order orderInfo : curOrders) {
                DaoManager.getOrderDao().deleteByTaskId(orderInfo.getTaskId());
                DaoManager.getWareDao().deleteByOrderId(orderInfo.getOrderId());
            }
            refreshForState(1);
        } else {
            List<Order> waitPickOrders = DaoManager.getOrderDao().queryByStatus(new int[]{9, 11, 10, 13});

            // Status 13 counts here too. When nothing with status 9, 10, 11 or 13 is stored,
            // nothing can clash, so every server order is inserted without comparison.
            if (waitPickOrders == null || waitPickOrders.size() == 0) {
                // local list empty, save all and return
                Logger2.info(TAG, "全部新数据，存入订单和商品表");
                DaoManager.getOrderDao().saveAll(allNewOrders);
                // Wares are saved per order after the orders. saveWares stamps each ware with its
                // order's id.
                for (int i = 0; i < allNewOrders.size(); i++) {
                    saveWares(allNewOrders.get(i).getWareList(), allNewOrders.get(i).getOrderId());
                }
                broadcastTaskCount();
                return;
            }

            // 服务器订单更新本地订单
            for (Order curOrder : curOrders) {
                // For each local 9/10/11 order: a status 9 match is deleted and rewritten from the
                // server order, wares included. A match with any other status only takes task id,
                // exception status, picking status and batch id from the server. No match deletes
                // the order and its wares. Example: local order 7 at status 11, absent from the
                // reply, is removed.
                boolean isContain = false;
                for (Order newOrder : allNewOrders) {
                    if (curOrder.getOrderId() == newOrder.getOrderId()) {
                        isContain = true;
                        if (curOrder.getPickingStatus() == 9) {
                            // (未确认的任务)

                            // 删除订单数据
                            DaoManager.getOrderDao().deleteByTaskId(curOrder.getTaskId());
                            // 删除订单对应的商品数据
                            DaoManager.getWareDao().deleteByOrderId(curOrder.getOrderId());
                            Logger2.info(TAG, "未确认任务过的订单-->： " + newOrder.getOrderId());
                            // The server order's wares are stored before its row, both under the
                            // same order id.
                            saveWares(newOrder.getWareList(), newOrder.getOrderId());

                            // 保存新数据
                            DaoManager.getOrderDao().save(newOrder);

                        } else {
                            // 更新订单部分
                            curOrder.setTaskId(newOrder.getTaskId());
                            // Only these four columns change. Other stored fields of the order,
                            // such as the picking start time written by the action button, keep
                            // their local values.
                            ContentValues values = new ContentValues();
                            values.put("task_id", newOrder.getTaskId());
                            values.put("exption_status", newOrder.getExptionStatus());
                            values.put("picking_status", newOrder.getPickingStatus());
                            values.put("batch_id", newOrder.getTaskBatchCode());
                            DaoManager.getOrderDao().updateByOrderId(values, curOrder.getOrderId());
                        }
                        break;
                    }
                }
                // 仅删除
                if (!isContain) {
                    DaoManager.getOrderDao().deleteByTaskId(curOrder.getTaskId());
                    DaoManager.getWareDao().deleteByOrderId(curOrder.getOrderId());
                }
            }

            // Stays null when no new order is found, which the check after the loop allows for.
            List<Order> newData = null;
            // 获取本地未存在的订单
            for (int i = 0; i < allNewOrders.size(); i++) {
                Order newOrder = allNewOrders.get(i);
                boolean isPresent = false;
                Logger2.info(TAG, "当前订单id：" + newOrder.getOrderId());
                // waitPickOrders was read before the loop above changed the table. Status 9
                // matches were already rewritten there, so any id found in this list is skipped
                // rather than inserted a second time.
                for (int j = 0; j < waitPickOrders.size(); j++) {
                    Order curOrder = waitPickOrders.get(j);
                    if (newOrder.getOrderId() == curOrder.getOrderId()) {
                        isPresent = true;
                        break;
                    }
                }
                if (!isPresent) {
                    Logger2.info(TAG, "有新订单-->： " + newOrder.getOrderId());
                    if (newData == null) {
                        newData = new ArrayList<>();
                    }
                    newData.add(newOrder);
                    // Wares are stored as each new order is found. The orders themselves are saved
                    // in one batch after the loop.
                    saveWares(newOrder.getWareList(), newOrder.getOrderId());
                }
            }
            // 存储新 订单数据
            if (newData != null && newData.size() != 0) {

                Logger2.info(TAG, "新存入的订单个数: " + newData.size());
                OrderDao reqDao = DaoManager.getOrderDao();
                reqDao.saveAll(newData);

                refreshForState(1);
            } else {
                refreshForState(1);
            }

        }
    }

    /**
     * Keeps one order per id. A null list stays null, an empty list becomes a new empty list, and
     * without duplicates the same list instance is returned. With duplicates the result keeps the
     * first order seen for each id, in the HashSet's iteration order rather than the server's.
     * Example: ids 5, 8, 5 give a set of size 2, which differs from 3, so the list is rebuilt
     * holding the first 5 and the 8.
     */
    private List<Order> removeDuplicateOrders(List<Order> allOrders) {
        if (allOrders == null) return null;
        if (allOrders.size() == 0) return new ArrayList<>();

        Set<Long> newOrderIds = new HashSet<>();
        for (Order order : allOrders) {
            newOrderIds.add(order.getOrderId());
        }
        if (newOrderIds.size() != allOrders.size()) {
            Log.e(TAG, "错误！,接口有重复订单!!!!");
            List<Order> fixedOrders = new ArrayList<>();
            Iterator iter = newOrderIds.iterator();
            for (; iter.hasNext(); ) {
                // The raw Iterator yields Object, and this cast unboxes the stored Long.
                long newOrderId = (long) iter.next();
                for (Order order : allOrders) {
                    if (order.getOrderId() == newOrderId) {
                        fixedOrders.add(order);
                        break;
                    }
                }
            }
            allOrders = fixedOrders;
        }
        return allOrders;
    }

    /**
     * Prepares and saves one order's wares, changing the given objects in place. An empty list or
     * order id 0 saves nothing. Each ware gets the order id, a modified count equal to its ware
     * count, and the promotion type and id from parsePromotion. A type 2 ware whose host id splits
     * into at least two parts takes the second part as its referenced ware id and present type 1.
     * Wares that are not type 2, or whose host id yields null, get host id "0".
     */
    private void saveWares(List<Ware> wares, long orderId) {
        if (wares == null || wares.size() == 0) return;

        if (orderId == 0) {
            Logger2.info(TAG, "没有订单id!!!!");
            return;
        } else {
            // 商品详情写入到本地数据库
            for (int i = 0; i < wares.size(); i++) {
                wares.get(i).setOrderId(orderId);
                // 默认 : 各商品数量修改后的数量 = 订单中各商品数量
                wares.get(i).setModifiedWareCount(wares.get(i).getWareCount());

                if (wares.get(i).getOriginWareNum() <= 0) {
                    Logger2.info(TAG, "异常，商品的原始数量为0！,原商品名称: " + wares.get(i).getWareName());
                    // A missing or non-positive origin number is rebuilt from the ware count.
                    // Example: origin 0 and count 3 give origin 3.
                    wares.get(i).setOriginWareNum(StringUtils.toInt(wares.get(i).getWareCount()));
                }
                long[] promotion = parsePromotion(wares.get(i).getPromotionWare());
                if (promotion != null) {
                    wares.get(i).setWarePrePromotionType(promotion[0]);
                    wares.get(i).setPresentPromotionId(promotion[1]);
                } else {
                    wares.get(i).setWarePrePromotionType(0L);
                    wares.get(i).setPresentPromotionId(0L);
                }
                Logger2.debug(TAG, "PresentPromotionId: " + wares.get(i).getPresentPromotionId());
                String[] reHostWareId = StringUtils.split(wares.get(i).getHostWareId());
                // A type 2 ware with fewer than two parts is only logged, and its host ware id is
                // kept as received.
                if (reHostWareId != null && wares.get(i).getWareType() == 2) {
                    Logger2.debug(TAG, "赠品： " + wares.get(i).getWareName());
                    if (reHostWareId.length >= 2) {
                        wares.get(i).setRefOrderWareId(StringUtils.toLong(reHostWareId[1]));
                        wares.get(i).setPresentType(1);
                    } else {
                        Logger2.info(TAG, "为赠品添加refOrderWareId时出错!!!");
                    }
                } else {
                    wares.get(i).setHostWareId("0");
                }
            }
            DaoManager.getWareDao().saveAll(wares);
            Logger2.debug(TAG, "保存订单详情信息成功");
        }
    }

    /**
     * Returns {type, promotionId} for the last type 2 item in the ware's promotion list. It
     * returns null when there is no promotion data or no type 2 item. The loop does not stop at a
     * match, so later type 2 items overwrite earlier ones. Example: types 1, 2 (id 40), 2 (id 41)
     * give {2, 41}.
     */
    private long[] parsePromotion(PromotionWare promotionWare) {
        long[] promotion = null;
        if (promotionWare != null) {
            List<PromotionItem> items = promotionWare.getPromotionList();
            if (items != null && items.size() != 0) {
                for (PromotionItem item : items) {
                    if (item.getType() == 2L) {
                        promotion = new long[]{item.getType(), item.getPromotionId()};
                    }
                }
            }
        }
        return promotion;
    }


    /**
     * param: state
     * 动态刷新任务列表
     * 1.通知刷新任务数量
     * 2.本地无任务时显示加载页，并通知刷新任务数量
     */
    public void refreshForState(int state) {
        // Values other than 1 and 2 do nothing.
        switch (state) {
            case 1:
                // 通知刷新任务数量
                broadcastTaskCount();
                break;

            case 2:
                //待拣货
                List<Order> curOrders2 = DaoManager.getOrderDao().queryByStatus(new int[]{9, 11, 10});
                Logger2.info(TAG, "curOrders2.sizse: " + curOrders2.size());
                if (curOrders2 == null || curOrders2.size() == 0) {
                    //显示LOADING
                    Logger2.info(TAG, "执行 showload!");
                    // The loading page is switched only when no 9/10/11 order remains. Either way,
                    // the count is broadcast after.
                    loadingPage.setState(99);
                }

                broadcastTaskCount();
                break;
            default:
                break;
        }
    }

    private void broadcastTaskCount() {
        // The broadcast is skipped when getActivity() returns null.
        Intent intent = new Intent("com.priberix.wms.picker.TASK_PICKING_COUNT_UPDATE_ACTION");
        // The intent carries only its action string, with no extras.
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_top_img:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.paper_button_empty:
                // Offline taps on the empty-page button are only logged, and nothing is retried.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Logger2.debug(TAG, "网络异常，不能获取最新的带拣货任务");
                    break;
                }
                loadingPage.retry();

                break;
            default:
                break;

        }
    }

    @Override
    public void onRefresh() {
        Logger2.info(TAG, "onRefresh");
        // 子线程请求服务端==>更新SQLLite
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestTasks(false, null, 0, "9,10");
            }
        }).start();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        Cursor adapterCursor = (Cursor) parent.getItemAtPosition(position);
        if (null != adapterCursor) {
            final Order order = DaoManager.getOrderDao().fromCursor(adapterCursor);
            if (1 == order.getBlockCode()) {
                // 有拦截原因时先弹框提示
                DialogUtils.showBlockDialog(hostActivity, order.getBlockReason(), new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (order.getPickingStatus() != 9
                                && order
                                .getPickingStatus() != 10) {
                            PicOrderDetailActivity.launch(getActivity(), order);
                        }
                    }
                });
            } else {
                if (order.getPickingStatus() != 9
                        && order
                        .getPickingStatus() != 10) {
                    PicOrderDetailActivity.launch(getActivity(), order);
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor adapterCursor = (Cursor) parent.getItemAtPosition(position);
        if (null != adapterCursor) {
            Order order = DaoManager.getOrderDao().fromCursor(adapterCursor);
            showBackTaskDialog(order.getOrderId() + "", order.getTaskId() + "",
                    order.getErpStoreId() + "", order.getVenderId() + "");
        }
        return true;
    }

    /**
     * The left button only closes the dialog. The right button closes it and then calls backTask
     * with the same ids.
     */
    private void showBackTaskDialog(final String orderId, final String taskId, final String erpStoreId, final String venderId) {
        final CommonDialog dialog = CommonDialog.newInstanceWithTitleIds(
                R.string.dialog_back_task_confirm,
                0,
                R.string.dialog_default_left_title,
                R.string.dialog_default_right_title);
        dialog.show(getActivity());
        dialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                backTask(orderId, taskId, erpStoreId, venderId);
            }
        });
    }

    /*
     * Adapter
     */
    class WaitTaskAdapter extends CursorAdapter {
        private Context context;
        private LayoutInflater inflater;

        public WaitTaskAdapter(Context context, Cursor c) {
            super(context, c, true);
            this.context = context;
            // A null context, such as getActivity() while detached, leaves inflater null.
            if (this.context != null) {
                this.inflater = LayoutInflater.from(this.context);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View convertView = View.inflate(context, R.layout.wtask_item_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.storeName = (TextView) convertView.findViewById(R.id.store_name_txt);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number_txt);
            holder.proCount = (TextView) convertView.findViewById(R.id.pro_count_txt);
            holder.deliveryTime = (TextView) convertView.findViewById(R.id.del_time_txt);
            holder.pickAction = (TextView) convertView.findViewById(R.id.pick_action_txt);
            holder.pausedState = (TextView) convertView.findViewById(R.id.picked_pause_state);
            holder.delivTypeImg = (ImageView) convertView.findViewById(R.id.order_deliv_type_img);
            holder.saleTypeImg = (ImageView) convertView.findViewById(R.id.order_sale_type_img);
            holder.remarksImg = (ImageView) convertView.findViewById(R.id.order_remarks_img);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, final Cursor adapterCursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            final long orderId = adapterCursor.getLong(adapterCursor.getColumnIndex("order_id"));
            final long taskId = adapterCursor.getLong(adapterCursor.getColumnIndex("task_id"));
            final long storeId = adapterCursor.getLong(adapterCursor.getColumnIndex("store_id"));
            final long venderId = adapterCursor.getLong(adapterCursor.getColumnIndex("vender_id"));

            long totalCount = adapterCursor.getLong(adapterCursor.getColumnIndex("total_count"));
            String storeName = adapterCursor.getString(adapterCursor.getColumnIndex("store_name"));
            String shipmentDate = adapterCursor.getString(adapterCursor.getColumnIndex("shipment_date"));
            String shipmentTime = adapterCursor.getString(adapterCursor.getColumnIndex("shipment_time"));
            final int pickingStatus = adapterCursor.getInt(adapterCursor.getColumnIndex("picking_status"));
            int saleType = adapterCursor.getInt(adapterCursor.getColumnIndex("sale_type"));
            int shipmentType = adapterCursor.getInt(adapterCursor.getColumnIndex("shipment_type"));
            final int blockCode = adapterCursor.getInt(adapterCursor.getColumnIndex("block_code"));
            final String blockReason = adapterCursor.getString(adapterCursor.getColumnIndex("block_reason"));
            String remarks = adapterCursor.getString(adapterCursor.getColumnIndex("remarks"));

            holder.storeName.setText(storeName);
            // getActivity() is dereferenced for the formatted strings, so rows can only be bound
            // while the fragment is attached.
            holder.orderNumber.setText(getActivity().getString(R.string.pick_detail_order_id_number, orderId));
            holder.proCount.setText(getActivity().getString(R.string.pick_product_wait_item_pro_count, totalCount));
            holder.deliveryTime.setText(getActivity().getString(R.string.pick_product_wait_item_shipment_time,
                    StringUtils.isEmpty(shipmentDate) ? "" : shipmentDate,
                    StringUtils.isEmpty(shipmentTime) ? "" : shipmentTime));

            switch (pickingStatus) {
                case 9:
                    holder.pickAction.setText("确认拣货");
                    holder.pausedState.setVisibility(View.GONE);
                    break;
                case 10:
                    holder.pickAction.setText("开始拣货");
                    holder.pausedState.setVisibility(View.GONE);
                    break;
                case 11:
                    holder.pickAction.setText("继续拣货");
                    holder.pausedState.setVisibility(View.VISIBLE);
                    break;
            }

            // Shipment types other than 1 and 2 hide the image, so a reused view does not keep
            // another row's icon.
            switch (shipmentType) {
                case 1:
                    // 配送
                    holder.delivTypeImg.setImageResource(R.drawable.deliv_type_pei);
                    holder.delivTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 自提
                    holder.delivTypeImg.setImageResource(R.drawable.deliv_type_ti);
                    holder.delivTypeImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.delivTypeImg.setVisibility(View.GONE);
                    break;
            }

            // Sale types other than 1 to 5 hide the image for the same reason.
            switch (saleType) {
                case 1:
                    // 普通
                    holder.saleTypeImg.setImageResource(R.drawable.sale_type_pu);
                    holder.saleTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 预售
                    holder.saleTypeImg.setImageResource(R.drawable.sale_type_yu);
                    holder.saleTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 抢购
                    holder.saleTypeImg.setImageResource(R.drawable.sale_type_qiang);
                    holder.saleTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.saleTypeImg.setImageResource(R.drawable.sale_type_mei);
                    holder.saleTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // 拼购
                    holder.saleTypeImg.setImageResource(R.drawable.sale_type_pin);
                    holder.saleTypeImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.saleTypeImg.setVisibility(View.GONE);
                    break;
            }
            if (!TextUtils.isEmpty(remarks)) {
                holder.remarksImg.setVisibility(View.VISIBLE);
            } else {
                holder.remarksImg.setVisibility(View.GONE);
            }

            // "开始拣货"事件--》confirmtask ==> 任务详情页
            holder.pickAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the status captured when the row was bound, not on a fresh read from
                    // the table.
                    switch (pickingStatus) {
                        case 9:
                            Logger2.debug(TAG, "orderId: " + orderId + "___: " + pickingStatus);
                            if (1 == blockCode) {
                                // 有拦截原因时先弹框提示
                                DialogUtils.showBlockDialog(hostActivity, blockReason, new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // The 10 is the status written locally once the server
                                        // accepts the confirm.
                                        confirmPickTask(taskId + "", orderId + "", storeId + "",
                                                venderId + "", 10);
                                    }
                                });
                            } else {
                                confirmPickTask(taskId + "", orderId + "", storeId + "",
                                        venderId + "", 10);
                            }

                            break;

                        case 10:
                            // 不是确认拣货任务，无需 confirmtask

                            Order order = DaoManager.getOrderDao().queryByOrderId(orderId);
                            Logger2.debug(TAG, "order1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>: " + orderId);
                            if (order != null) {
                                Logger2.debug(TAG, "order id: " + order.getOrderId());

                                // The start time and status 11 are written to the in-memory order
                                // and to the table before the block dialog appears. The order has
                                // already moved to 11 even if the user cancels that dialog.
                                order.setPickStartTime(System.currentTimeMillis() + "");

                                order.setPickingStatus(11);
                                ContentValues values = new ContentValues();
                                values.put("picking_status", 11);
                                values.put("picking_start_time", System.currentTimeMillis() + "");
                                DaoManager.getOrderDao().updateByOrderId(values, orderId);

                                if (1 == blockCode) {
                                    // 有拦截原因时先弹框提示
                                    DialogUtils.showBlockDialog(hostActivity, blockReason, new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            PicOrderDetailActivity.launch(getActivity(), order);
                                            TaskManager2.startPicking(order, true);
                                        }
                                    });
                                } else {
                                    PicOrderDetailActivity.launch(getActivity(), order);
                                    TaskManager2.startPicking(order, true);
                                }
                            }
                            break;

                        case 11: {
                            Logger2.info(TAG, ">>>>>>:订单id：" + orderId);
                            // Status 11 rows write nothing. They reload the stored order and open
                            // its detail screen, after the block dialog when there is one.
                            Order orderInfo = DaoManager.getOrderDao().queryByOrderId(orderId);
                            if (orderInfo != null) {
                                if (1 == blockCode) {
                                    // 有拦截原因时先弹框提示
                                    DialogUtils.showBlockDialog(hostActivity, blockReason, new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            PicOrderDetailActivity.launch(getActivity(), orderInfo);
                                        }
                                    });
                                } else {
                                    PicOrderDetailActivity.launch(getActivity(), orderInfo);
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }

        class ViewHolder {
            TextView storeName;
            TextView orderNumber;
            TextView proCount;
            TextView deliveryTime;
            TextView pickAction;
            TextView pausedState;
            ImageView delivTypeImg;
            ImageView saleTypeImg;
            ImageView remarksImg;
        }

    }

    /**
     * translationY is absolute, so repeated calls do not add up. Hide moves the image to -300 and
     * show to +300 from its laid-out position, each over 500 ms.
     */
    private void hideTopButton() {
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-300).start();
    }

    private void showTopButton() {
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(300).start();
    }

    @Override
    public void onOrientationChanged(int state) {
        switch (state) {
            case 1:
                showTopButton();
                break;
            case 2:
                hideTopButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopStateChanged(boolean canTopUp) {
        if (canTopUp) {
            // 列表滑动到最上端
            dividerImg.setVisibility(View.GONE);
            showTopButton();
        } else {
            // 列表不是在第一条
            dividerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
        // The cursor is closed here, after super.onDestroy().
        if (cursor != null) cursor.close();
    }


    /**
     * 确认任务
     */
    private void confirmPickTask(final String taskId, final String orderId,
                                 final String storeId, final String venderId, final int pickingStatus) {

        // Without a network the user is told and no request is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            hostActivity.showToastText("网络异常，不能进行拣货任务确认", 1);
            return;
        }
        hostActivity.showProgressMessageCancelable("正在确认...", false);
        ApiRequest<BaseDto> apiRequest = new ApiRequest<BaseDto>(getActivity(), ApiData.ConfirmPickApi.url,
                BaseDto.class,
                ApiData.ConfirmPickApi.newRequest(new ConfrimPickTaskParams(taskId, orderId), storeId, venderId),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto response) {
                        ((MainActivity) getActivity()).dismissProgressDialog();

                        // On success only picking_status is written, with the value passed in.
                        // From the action button that value is 10.
                        ContentValues values = new ContentValues();
                        // 更新数据
                        values.put("picking_status", pickingStatus);
                        DaoManager.getOrderDao().updateByOrderId(values, StringUtils.toLong(orderId));
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        hostActivity.dismissProgressDialog();
                        hostActivity.showToastText(errorMessage, 1);

                        // 订单取消，或者刷新列表
                        if (2301 == errorCode
                                || 2302 == errorCode) {
                            // The cleanup is posted to TaskManager2's handler instead of running
                            // inside this callback. It deletes the order by task id, deletes its
                            // wares by the order id read first, and broadcasts the wait-pick
                            // update only when an order was found.
                            TaskManager2.getHandler().post(new Runnable() {
                                @Override
                                public void run() {

                                    // The order must be read before the delete, since its order id
                                    // is needed for the ware delete.
                                    Order order = DaoManager.getOrderDao().queryByTaskId(StringUtils.toLong(taskId));
                                    if (order != null) {
                                        DaoManager.getOrderDao().deleteByTaskId(StringUtils.toLong(taskId));
                                        if (order != null) {
                                            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                                        }
                                        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                                        hostActivity.sendBroadcast(intent);
                                    }
                                }
                            });
                        }
                    }
                });

        RequestManager.getInstance(getActivity()).enqueue(apiRequest);
    }

    /**
     * 回退任务
     */
    private void backTask(final String orderId, final String taskId, final String erpStoreId, final String venderId) {
        // Without a network the hand-back is refused with a toast and no request is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            hostActivity.showToastText("网络异常，不能回退任务", 1);
            return;
        }
        hostActivity.showProgressMessage("正在回退...");
        ApiRequest<BaseDto> apiRequest = new ApiRequest<BaseDto>(getActivity(), ApiData.CancelAllotTaskApi.url,
                BaseDto.class, ApiData.CancelAllotTaskApi.newRequest(new BackTaskParams(orderId, taskId), erpStoreId, venderId),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto response) {
                        ((MainActivity) getActivity()).dismissProgressDialog();
                        Logger2.debug(TAG, "回退成功");

                        // 删除订单数据
                        DaoManager.getOrderDao().deleteUserOrder(StringUtils.toLong(UserSession.getUserId()), StringUtils.toLong(orderId));
                        DaoManager.getWareDao().deleteByOrderId(StringUtils.toLong(orderId));
                        // 更新UI
                        refreshForState(2);
                        hostActivity.showToastText(hostActivity.getString(R.string.pick_product_back_success_notice), 2000);
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        hostActivity.dismissProgressDialog();
                        hostActivity.showToastText(errorMessage, 1);
                    }
                });

        RequestManager.getInstance(getActivity()).enqueue(apiRequest);
    }
}
