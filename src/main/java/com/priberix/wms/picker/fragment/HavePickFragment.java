/*
 * Shows the picked orders held in local ObjectBox storage, lets the user tick orders for batch
 * printing, and manages the default printer those prints go to. initViews calls initViews5,
 * bindListeners, registerReceiver2 and initData in that order; initData builds an OrderAdapter
 * over mQuery, wraps it in a LoadMoreAdapter, and then either reuses local orders or fetches from
 * the server. fetchPickedOrders pages through the server's task list: page 1 goes through
 * syncOrders, which clears stored orders and removes duplicates before saving, while later pages
 * go through saveCompletedOrders, and both paths end in reloadOrders. unPrintOrders holds the
 * batch-print selection and is kept in step with each stored order's printCheck (3 when ticked, 4
 * when unticked) by the item listener, the select-all box and updateCheckState. loadData fetches
 * the printer list and checkDefaultPrinter settles mDefaultPrint, which the batch, repeat and scan
 * prints all pass to OrderPrintLogic.
 */
package com.priberix.wms.picker.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.loadmore.LoadMoreAdapter;
import com.priberix.wms.loadmore.LoadMoreListener;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderDetailActivity;
import com.priberix.wms.picker.activity.ScanCallbacks.ResultCallback;
import com.priberix.wms.picker.adapter.OrderActionListener;
import com.priberix.wms.picker.adapter.OrderAdapter;
import com.priberix.wms.picker.adapter.OrderViewHolder;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.BackToTopScrollListener;
import com.priberix.wms.picker.common.HavePickedHeader;
import com.priberix.wms.picker.common.NullableBaseProvider;
import com.priberix.wms.picker.common.OrderPrintLogic;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.dialog.ScanPrintDialog;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.BasePage;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.DefPrintParams;
import com.priberix.wms.picker.network.params.HavePickedParams;
import com.priberix.wms.picker.network.params.QueryPrinterListParams;
import com.priberix.wms.picker.network.params.UpdatePrintParams;
import com.priberix.wms.picker.packbox.CommunityGroupPackLauncher;
import com.priberix.wms.picker.pickup.PickUpListAct;
import com.priberix.wms.picker.task.TaskManager;
import com.priberix.wms.picker.task.TaskObserver;
import com.priberix.wms.picker.util.ClickThrottle;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;
import com.material.widget.CircularProgress;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own pull-to-refresh listener (onRefresh) and load-more listener (onLoadMore), and as
 * the click listener for the toolbar views wired in bindListeners (onClick).
 */
public class HavePickFragment extends BasePickFragment implements SwipeRefreshLayout.OnRefreshListener, NullableBaseProvider, LoadMoreListener {

  private static final String TAG = "HavePickFragment";

  /**
   * Header that shows the picked statistics and the time-option popup; its listener, set in
   * initViews5, sends the chosen option to filterByTime.
   */
  private HavePickedHeader mPickedHeader;

  private RecyclerView mRecyclerView;

  private SwipeRefreshLayout mRefreshLayout;

  private ImageView mBackToTopBtn;

  private TextView totalPickedTextView;

  private RelativeLayout mContentLayout;

  private RelativeLayout mEmptyLayout;

  private TextView mEmptyText;

  private TextView mPrinterNameText;

  private CircularProgress mProgressView;

  /**
   * Last non-empty printer list from fetchPrinters; an empty or failed response leaves the
   * previous value, which may still be null.
   */
  private List<PrintInfo1> printers;

  private CheckBox mCheckAllBox;

  private TextView mBatchPrintBtn;

  /**
   * Wraps mAdapter to add load-more paging; every fetchPickedOrders result resets its has-more
   * flag.
   */
  private LoadMoreAdapter<OrderViewHolder> mLoadMoreAdapter;

  /**
   * Draws the rows of mQuery from the box store; reloadOrders limits how many rows it shows.
   */
  private OrderAdapter mAdapter;

  /**
   * Orders chosen for batch printing. It is null until initData runs and is often replaced as a
   * whole by the pending list read from storage.
   */
  private List<Order> unPrintOrders;//未打印订单

  /**
   * Printer passed to every print call here; it stays null until checkDefaultPrinter or
   * bindPrinter sets it, and prints are still sent while it is null.
   */
  private PrintInfo1 mDefaultPrint;

  private View mPickUpView;

  /**
   * Pending-order query shared by the adapter and by the empty-state check in reloadOrders and
   * initData.
   */
  private Query<Order> mQuery;

  /**
   * Last server page loaded. initData restores it from the saved page number (GlobalConfig lastTimeOptionPagenum), where
   * fetchPickedOrders stores every page after the first, so load-more continues from there when
   * the view is recreated.
   */
  private int mPageNo = 1;
  /**
   * Store id read from UserSession.getErpStoreId2, used for the printer list and for binding,
   * while the chooser and the stored default use the first store's ERP id.
   */
  private long mCurStoreId;
  /**
   * Kept so that bindPrinter's success callback can dismiss the chooser it came from.
   */
  private WareHouseDetailDialog mPrinterDialog;
  private View mPackBoxView;
  /**
   * The panel, its resizable content and its arrow are driven together by toggleExpandPanel.
   */
  private View mExpandPanel;
  private View mExpandContent;
  private View mExpandArrow;
  private View mScanPrint;
  /**
   * Created on the first scan-print click and reused after that.
   */
  private ScanPrintDialog mScanPrintDialog;
  //订单项监听

  private OrderActionListener mListener = new OrderActionListener() {
    @Override
    public void onOrderClick(@NotNull Order order) {
      OrderDetailActivity.start2(getBaseActivity(), order.getOrderId());

    }

    @Override
    public void onPrintCheckChanged(@NotNull Order order, boolean isChecked) {
      // A tick writes 3 and adds the order to the selection; an untick writes 4 and removes it, so
      // the stored value keeps the choice for updateCheckState(true) and the select-all box.
      long orderId = order.getOrderId();
      int checkState;
      if (isChecked) {

        checkState = 3;
        LogUtil.d(TAG, "add orders: " + orderId);
        addUnPrintOrder(orderId);
      } else {
        checkState = 4;
        removeUnPrintOrder(orderId);
      }
      LogUtil.d(TAG,
          "onCheckedChanged: " + isChecked + " orderId: " + orderId + " checkState: " + checkState);
      //更新printCheck到dao
      Order dao_order = DaoManager.getOrderDao().findByOrderId(orderId);
      dao_order.setPrintCheck(checkState);
      DaoManager.getOrderDao().saveIfExists(dao_order);

      // false keeps the selection just changed (true would reload it from storage)
      updateCheckState(false);
    }

    @Override
    public void onHpRepeatPrintClick(@NotNull Order order) {
      //重复打印
      repeatPrint(order.getOrderId());
    }
  };

  /**
   * Creates the list when it is null or empty, then adds the stored order with this id unless
   * contains already finds it; the loop after that only logs the ids.
   */
  private void addUnPrintOrder(long id) {

    // An empty but existing list is also replaced here, which does not change its contents.
    if (!CommonUtils.isListNotEmpty(unPrintOrders)) {
      LogUtil.d(TAG, "init unPrintOrders");
      unPrintOrders = new ArrayList<>();
    }

    Order dao_order = DaoManager.getOrderDao().findOwnOrderById(id);

    if (dao_order != null && !unPrintOrders.contains(dao_order)) {
      unPrintOrders.add(dao_order);
    }

    for (Order order : unPrintOrders) {
      if (order != null) {
        LogUtil.d(TAG, "order id: " + order.getOrderId());
      }
    }
  }

  /**
   * Listens for the two actions added in registerReceiver2; after either one it refreshes the
   * printer name, recomputes stored print checks and rebuilds the selection from storage.
   */
  private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent != null) {

        // Count action: re-reads the header statistics with no time id and recounts pending
        // uploads; task action: runs a full page-1 refresh.
        if (intent.getAction().equals("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION")) {
          LogUtil.d(TAG, "拣货总数量更新");

          updateHaveHeaderNumView(null);

          updatePickedCount();
        } else if (intent.getAction().equals("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION")) {

          onRefresh();
        }

        showPrinterName(mDefaultPrint);

        //更新orderList的printState
        List<Order> orders = DaoManager.getOrderDao().findPickingOrders();

        OrderScanUtil.updateOrderListPrintCheck(orders);

        // true makes updateCheckState reload the selection from storage after the print checks
        // above were recomputed.
        updateCheckState(true);
      }
    }
  };

  public static HavePickFragment newInstance() {
    return new HavePickFragment();
  }

  /**
   * Must run after initViews5, since it uses the recycler view and the header. mAdapter is built
   * before reloadOrders(1), which calls mAdapter.reload.
   */
  private void initData() {

    mCurStoreId = UserSession.getErpStoreId2();
    // The stored page number must parse as an integer, or Integer.valueOf throws
    // NumberFormatException.
    mPageNo = Integer.valueOf(ConfigRegistry.getGlobalConfig().getLastTimeOptionPagenum());
    mQuery = DaoManager.getOrderDao().queryPendingOrders();

    mAdapter = new OrderAdapter(getContext(), ObjectBoxHelper.getBoxStore(), mQuery, mListener);
    reloadOrders(1);
    mLoadMoreAdapter = new LoadMoreAdapter<>(mAdapter);

    mLoadMoreAdapter.setLoadMoreListener(this);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mLoadMoreAdapter);

    updatePickedCount();

    // Observer id 1233 is the same one removed in onDestroy; each finished task recounts pending
    // uploads on the UI thread, because the text view may only be touched there.
    TaskManager.getInstance().registerObserver(1233,
        new TaskObserver() {
          @Override
          public void onTaskFinished(Task task) {
            getBaseActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {

                updatePickedCount();
              }
            });
          }
        });

    PrintUtil.getInstance();

    final List<Order> printList = new ArrayList<>();
    // Starts an empty selection; updateCheckState(true) at the end of this method rebuilds it from
    // storage.
    unPrintOrders = new ArrayList<>();

    mPickedHeader.showTimePopup(getBaseActivity());
    updateHaveHeaderNumView(null);
    //确定当前日期是否是今天
    boolean isTodayData = DateUtils.isToday(ConfigRegistry.getGlobalConfig().getLastTimeRefreshHp());

    //非当日数据从网上获取，当日数据优先使用本地订单
    if (!isTodayData) {
      //非当日数据
      fetchPickedOrders(false, 1, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc(), UserSession.getPickedTimeOption());
    } else {
      // getLastTimeRefreshHp() holds the time of the last successful fetch (set in fetchPickedOrders), so
      // isToday tells whether today's data was already loaded. For today's data, a positive
      // mQuery.count() reuses local orders after refreshing their print checks; otherwise a fetch
      // happens only when online.
      if (mQuery.count() > 0) {

        LogUtil.d(TAG, "更新订单打印状态");

        List<Order> orders = DaoManager.getOrderDao().findPickingOrders();

        OrderScanUtil.updateOrderListPrintCheck(orders);

        reloadOrders(1);
      } else {

        if (NetworkUtil.isNetworkConnected()) {

          fetchPickedOrders(false, 1, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc(), UserSession.getPickedTimeOption());

        }
      }
    }

    // Runs on every path above, so the select-all box and batch button match storage even when no
    // fetch happened.
    updateCheckState(true);

  }

  /**
   * Most views send their clicks to onClick, which picks the action by view id.
   */
  private void bindListeners(View view) {

    mRefreshLayout.setOnRefreshListener(this);
    mBackToTopBtn.setOnClickListener(this);

    totalPickedTextView.setOnClickListener(this);
    view.findViewById(R.id.bottomWaitPickBtn).setOnClickListener(this);
    mRecyclerView.addOnScrollListener(new BackToTopScrollListener(mBackToTopBtn));

    mBatchPrintBtn.setOnClickListener(this);

    mPrinterNameText.setOnClickListener(this);
    mPickUpView.setOnClickListener(this);
    mPackBoxView.setOnClickListener(this);
    mExpandArrow.setOnClickListener(this);
    mScanPrint.setOnClickListener(this);
  }

  /**
   * Finds every view this fragment uses and sets the two listeners that are not routed through
   * onClick.
   */
  private void initViews5(View view) {

    mPickedHeader = (HavePickedHeader) view.findViewById(R.id.have_pick_packer_headerview_info);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

    //设置下拉动画
    mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.recycler_view_fresh_layout);
    mRefreshLayout.setColorSchemeResources(R.color.color_theme);

    mBackToTopBtn = (ImageView) view.findViewById(R.id.iv_back_to_top);

    totalPickedTextView = (TextView) view.findViewById(R.id.totalPickedTextView);

    mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
    mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
    mEmptyText = (TextView) view.findViewById(R.id.empty_text);
    mProgressView = (CircularProgress) view.findViewById(R.id.progress);
    mPrinterNameText = (TextView) view.findViewById(R.id.tv_have_pick_printer_value);

    mCheckAllBox = (CheckBox) view.findViewById(R.id.print_choose_all);
    mBatchPrintBtn = (TextView) view.findViewById(R.id.bt_have_pick_print_btn);
    mPickUpView = view.findViewById(R.id.pickUpTextView);

    mPackBoxView = view.findViewById(R.id.packBoxTextView);
    mExpandPanel = view.findViewById(R.id.layout_expand_toolbar);
    mExpandContent = view.findViewById(R.id.ll_toolbar_content);
    mExpandArrow = view.findViewById(R.id.iv_expand_arrow);
    mScanPrint = view.findViewById(R.id.scanPrintButton);

    // Select-all reads every pending order from storage, writes 3 or 4 to each and saves them.
    // Unchecking then empties the selection, while checking keeps the whole pending list as the
    // selection.
    mCheckAllBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        unPrintOrders = DaoManager.getOrderDao().findPrintPending();
        boolean checked = mCheckAllBox.isChecked();
        boolean notEmpty = CommonUtils.isListNotEmpty(unPrintOrders);
        if (notEmpty) {

          for (Order order : unPrintOrders) {

            if (checked) {
              order.setPrintCheck(3);
            } else {
              order.setPrintCheck(4);
            }
          }

          DaoManager.getOrderDao().putOrders(unPrintOrders);

          if (!checked) {
            unPrintOrders.clear();
          }
        } else {

          // With nothing to print the box's own toggle is undone: a click that checked it is set
          // back to unchecked and the other way round, and a toast explains why.
          if (checked) {
            mCheckAllBox.setChecked(false);
          } else {
            mCheckAllBox.setChecked(true);
          }

          ToastUtil.showShortToastRes(R.string.have_pick_printlist_empty_tip);
        }
        LogUtil.d(TAG, "unPrintOrders size: " + (unPrintOrders != null ? unPrintOrders.size() : 0));

        updateBatchPrintButton();
      }
    });

    // The header gives a time option; its name becomes the empty-state text and its id, as a
    // string, becomes the request's time option.
    mPickedHeader.setListener(param -> {

      filterByTime(param.getName(), "" + param.getId());
    });
  }

  /**
   * Views are found before listeners are bound, and the receiver is registered before initData
   * starts any fetch that might send its broadcasts.
   */
  @Override
  protected void initViews(View view) {

    initViews5(view);
    bindListeners(view);
    registerReceiver2();
    initData();
  }

  /**
   * fetchDef true sends the printer list on to checkDefaultPrinter instead of opening the chooser.
   */
  @Override
  protected void loadData() {
    fetchPrinters(mCurStoreId, true);
  }

  /**
   * Rebuilds the selection from storage and updates the select-all box and batch button.
   */
  @Override
  public void refresh() {
    updateCheckState(true);
  }

  @Override
  public void onPageHide() {
    super.onPageHide();
  }

  @Override
  public void onPageShow() {
    // Each time the page is shown, the current selection is sent as a batch print (printWhat 1) to
    // the default printer, the same call the batch print button makes.
    super.onPageShow();
    LogUtil.d(TAG, "onKeyDownF2>>>>>>");
    // F2 (BasePickFragment.onF2Pressed) prints the current selection with the default printer.
    batchPrint(mDefaultPrint, 1, unPrintOrders);
  }

  /**
   * Works only when online and the views exist. A hidden content layout means no orders are shown,
   * so it shows the progress view and refreshes; otherwise it refreshes only when the last
   * successful fetch was not today.
   */
  public void onVisible() {
    if (NetworkUtil.isNetworkConnected()) {

      if (mContentLayout != null) {

        if (mContentLayout.getVisibility() == View.GONE) {

          showEmptyState(true, false, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc());
          onRefresh();
        } else {
          boolean isTodayData = DateUtils.isToday(ConfigRegistry.getGlobalConfig().getLastTimeRefreshHp());

          if (!isTodayData) {

            onRefresh();
          }
        }

        updateHaveHeaderNumView(null);
      }
    }
  }

  /**
   * Called from onDestroyView before super, so the stored print checks of pending orders are
   * recomputed while the fragment still exists.
   */
  private void clearAllOrders() {
    List<Order> list = DaoManager.getOrderDao().findPrintPending();
    if (CommonUtils.isListNotEmpty(list)) {
      OrderScanUtil.updateOrderListPrintCheck(list);
    }
  }

  @Override
  public void onDestroyView() {

    clearAllOrders();

    super.onDestroyView();
    LogUtil.d(TAG, "onDestroyView>>>>>>");
  }

  /**
   * Undoes initData's observer, the receiver registered on the activity and the adapter's list
   * observer.
   */
  @Override
  public void onDestroy() {
    TaskManager.getInstance().unRegisterObserver(1233);
    if (updateReceiver != null && getBaseActivity() != null) {
      // unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so
      // a failure is logged and destruction goes on.
      try {
        getBaseActivity().unregisterReceiver(updateReceiver);
      } catch (Exception e) {
        LogUtil.e(TAG, "unregisterReceiver failed" + e.getMessage());
      }
    }

    if (mAdapter != null) {
      mAdapter.disposeListObserver();
    }
    super.onDestroy();
  }

  /**
   * printWhat 1 is used for batch prints of Order objects; repeatPrint and scanPrint pass 2 with
   * order ids to printOrders instead.
   */
  private void batchPrint(PrintInfo1 targetPrinter, int printWhat, List<Order> orders) {

    getPrintLogic().printOrderList(targetPrinter, printWhat, orders, "batchPrint");
  }

  /**
   * Created on first use with this fragment and then reused for every print.
   */
  private OrderPrintLogic getPrintLogic() {
    if (printLogic == null) {
      printLogic = new OrderPrintLogic(this);
    }
    return printLogic;
  }

  private OrderPrintLogic printLogic;

  /**
   * Registered on the activity, so onDestroy must unregister it there as well.
   */
  private void registerReceiver2() {
    IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
    intentFilter.addAction("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
    getBaseActivity().registerReceiver(updateReceiver, intentFilter);
  }

  /**
   * Removes only the first order with this id; the break also keeps the iterator from going on
   * after the removal.
   */
  private void removeUnPrintOrder(long id) {

    if (CommonUtils.isListNotEmpty(unPrintOrders)) {

      Iterator<Order> iterator = unPrintOrders.iterator();

      while (iterator.hasNext()) {

        Order next = iterator.next();

        if (next != null && next.getOrderId() == id) {
          iterator.remove();

          break;
        }
      }
    }
  }

  /**
   * Sends one order id to the default printer; the string only labels the call's source.
   */
  private void repeatPrint(long orderId) {
    List<Long> list = new ArrayList<>();
    list.add(orderId);
    getPrintLogic().printOrders(mDefaultPrint, 2, list, "repeatPrint");
  }

  /**
   * Same call as repeatPrint with its own label; ScanPrintDialog calls it with each scanned order
   * id.
   */
  private void scanPrint(long orderId) {
    List<Long> list = new ArrayList<>();
    list.add(orderId);
    getPrintLogic().printOrders(mDefaultPrint, 2, list, "scanPrint");
  }

  /**
   * Offline it only shows a toast and stops the spinner; online it fetches page 1 with the stored
   * description and time option and shows no progress dialog.
   */
  @Override
  public void onRefresh() {

    LogUtil.e(TAG, "onRefresh");

    if (!NetworkUtil.isNetworkConnected()) {

      ToastUtil.showShortToastRes(R.string.network_error);

      setRefreshing(false);
      return;
    }

    fetchPickedOrders(false, 1, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc(), UserSession.getPickedTimeOption());
  }

  /**
   * Asks for the page after the last one loaded, e.g. mPageNo 2 requests page 3.
   */
  @Override
  public void onLoadMore() {

    LogUtil.e(TAG, "onLoadMore");
    fetchPickedOrders(false, mPageNo + 1, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc(), UserSession.getPickedTimeOption());
  }

  private void setRefreshing(boolean refresh) {
    if (mRefreshLayout != null) {
      mRefreshLayout.setRefreshing(refresh);
    }
  }

  /**
   * Shows the first noMorePage pages at 15 rows each, the same 15 passed to HavePickedParams; page
   * 3 gives reload(0, 45). A value of 0 skips the reload but still updates the empty state from
   * mQuery's count.
   */
  private void reloadOrders(int noMorePage) {

    if (noMorePage > 0) {

      mAdapter.reload(0, noMorePage * 15);
    }

    if (mQuery == null || mQuery.count() <= 0) {
      showEmptyState(false, false, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc());
    } else {

      showEmptyState(false, true, ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc());
    }
  }

  /**
   * Lists the fetched printers for the first store; choosing one shows progress and binds it for
   * mCurStoreId, and bindPrinter then closes this dialog.
   */
  private void showPrinterChooser() {
    mPrinterDialog =
        WareHouseDetailDialog.newInstance(printers, UserSession.getUserInfo().stores.get(0).getErpStoreId());
    mPrinterDialog.setOnResultCallback(new ResultCallback<PrintInfo1>() {
      @Override
      public void onResult(PrintInfo1 printManager) {
        getBaseActivity().showProgressRes(R.string.bind_printer_info);
        bindPrinter(mCurStoreId, printManager.getDeviceId(), printManager);
      }
    });
    mPrinterDialog.show5(getBaseActivity());
  }

  /**
   * Returns early until the views exist. With true the selection is reloaded from storage (the
   * ticked orders) and the box is checked whenever anything is selected. With false (after one
   * order's tick) the box is checked unless storage holds more pending orders than the selection.
   */
  private void updateCheckState(boolean firstCreate) {

    // Returns early when initViews5 has not run, for example when a broadcast or task callback
    // comes first.
    if (mBatchPrintBtn == null || mCheckAllBox == null) {
      return;
    }

    if (firstCreate) {
      unPrintOrders = DaoManager.getOrderDao().findPrintPending();
      // an order unticked (printCheck 4) stays out, also when the page refreshes after a print
      unPrintOrders.removeIf(order -> order.getPrintCheck() == 4);
    }

    if (!CommonUtils.isListNotEmpty(unPrintOrders)) {

      mCheckAllBox.setChecked(false);

      updateBatchPrintButton();
    } else {
      if (firstCreate) {

        mCheckAllBox.setChecked(true);
      } else {

        // Compares the stored pending count with the selection: 5 stored and 4 selected unchecks
        // the box, 5 and 5 checks it.
        List<Order> list = DaoManager.getOrderDao().findPrintPending();

        int daoCount = CommonUtils.isListNotEmpty(list) ? list.size() : 0;
        int curCount = CommonUtils.isListNotEmpty(unPrintOrders) ? unPrintOrders.size() : 0;

        LogUtil.d(TAG, "daoCount: " + daoCount + "  curCount: " + curCount);

        if (daoCount > curCount) {
          mCheckAllBox.setChecked(false);
        } else {
          mCheckAllBox.setChecked(true);
        }
      }
      updateBatchPrintButton();
    }
  }

  /**
   * The label always shows the selection size, e.g. 3 orders enable the button with "3"; an empty
   * selection disables it, and the colour and "0" label are set only while an activity is
   * attached.
   */
  private void updateBatchPrintButton() {

    int unPrintCount = (unPrintOrders != null ? unPrintOrders.size() : 0);
    if (unPrintCount > 0) {
      mBatchPrintBtn.setEnabled(true);
      mBatchPrintBtn.setBackgroundResource(R.drawable.ui_theme_button_selector);
      mBatchPrintBtn.setText(
          DPApplication.getInstance().getString(R.string.have_pick_batch_print_text, unPrintCount + ""));
    } else {
      mBatchPrintBtn.setEnabled(false);
      if (getBaseActivity() != null) {
        mBatchPrintBtn.setBackgroundColor(
            DPApplication.getInstance().getResources().getColor(R.color.ui_theme_disable_color)
        );
        mBatchPrintBtn.setText(getBaseActivity().getString(R.string.have_pick_batch_print_text, "0"));
      }
    }
  }

  /**
   * Updates the header statistics for the chosen time id first, then fetches page 1 with a
   * progress dialog.
   */
  private void filterByTime(String name, String id) {
    updateHaveHeaderNumView(id);
    fetchPickedOrders(true, 1, name, id);
  }

  /**
   * venderId is stored as the last option description and userId as the last time option and sent
   * with the request. Settings are written only on success, so a failed fetch leaves the previous
   * option and refresh time.
   */
  private void fetchPickedOrders(boolean showProgress, int pageNo, String venderId, String userId) {
    if (showProgress) {
      getBaseActivity().showProgressRes(R.string.loading);
    }

    ApiRequests.requestDubbo(this,
        "priberix-fulfillment-pick-api-AllotTaskDubbo-getTaskList",
        AppProxyParamWrapper.train(new HavePickedParams(pageNo, 15, userId)),
        new com.priberix.wms.picker.network.ResultCallback<BasePage<Order>>() {
          @Override
          public void onResult(BasePage<Order> data) {
            ConfigRegistry.getGlobalConfig().setLastTimeOption(userId);
            ConfigRegistry.getGlobalConfig().setLastTimeOptionDesc(venderId);
            ConfigRegistry.getGlobalConfig().setLastTimeRefreshHp(System.currentTimeMillis());
            boolean hasMore = true;
            // A null body keeps hasMore true and changes nothing stored. An empty first page still
            // goes through syncOrders, which clears the stored orders; an empty later page only
            // stops load-more.
            if (data != null) {

              if (CommonUtils.isListNotEmpty(data.getData())) {
                // Page 1 replaces the stored orders through syncOrders, while later pages are
                // added through saveCompletedOrders and their number is saved for initData to
                // restore.
                if (pageNo == 1) {
                  syncOrders(data.getData());//保存请求的已完成订单数据
                  mPageNo = 1;
                } else {
                  saveCompletedOrders(data.getData());//保存请求的已完成订单数据
                  mPageNo = pageNo;
                  ConfigRegistry.getGlobalConfig().setLastTimeOptionPagenum(pageNo + "");
                }
              } else {
                if (pageNo == 1) {
                  syncOrders(Collections.emptyList());
                } else {
                  hasMore = false;
                }
              }
            }

            getBaseActivity().dismissProgressDialog();
            // Has-more is set back to true on error, and on success unless a later page came back empty.
            mLoadMoreAdapter.updateHasMore(hasMore);
            setRefreshing(false);

            updatePickedCount();
            // Shows every page up to the one just loaded, e.g. page 2 shows 30 rows.
            reloadOrders(pageNo);
          }

          // has-more stays true so load-more can try the same page again; stored orders and
          // settings are left untouched.
          @Override
          public void onResultError(String errorMsg, int errorCode) {
            ToastUtil.showShortToast(errorMsg);
            getBaseActivity().dismissProgressDialog();
            mLoadMoreAdapter.updateHasMore(true);
            setRefreshing(false);
          }
        });
  }

  /**
   * 绑定打印机
   */
  private void bindPrinter(long storeId, String deviceId, PrintInfo1 print1) {
    UpdatePrintParams params = new UpdatePrintParams(storeId, UserSession.getUserIdValue(), deviceId);
    ApiRequests.requestDubbo(getBaseActivity(), "priberix-fulfillment-print-api-DeviceService-createDefaultDevice",
        AppProxyParamWrapper.wrap(params, "request"),
        new com.priberix.wms.picker.network.ResultCallback<BaseDto>() {
          @Override
          public void onResult(BaseDto data) {
            mPrinterDialog.dismiss();
            getBaseActivity().dismissProgressDialog();
            //保存到本地
            if (CommonUtils.isListNotEmpty(UserSession.getUserInfo().stores)) {
              ConfigRegistry.getInstance()
                  .saveDefaultPrinter(UserSession.getUserInfo().stores.get(0).getErpStoreId(),
                      print1.toJson().toString());
              showPrinterName(print1);
              mDefaultPrint = print1;
              ToastUtil.showShortToastRes(R.string.save_printer_success);
            }
          }

          @Override
          public void onResultError(String errorMsg, int errorCode) {
            getBaseActivity().dismissProgressDialog();
            if(!CommonUtils.isBlank(errorMsg)) {
              ToastUtil.showShortToast(errorMsg);
            }
          }
        });
  }

  /**
   * With fetchDef true (first load) the list goes to checkDefaultPrinter, or null on error; with
   * false (a tap on the printer name) it dismisses progress and opens the chooser, or shows a
   * toast when no printers are held.
   */
  private void fetchPrinters(long storeId, boolean fetchDef) {

    ApiRequests.requestDubbo(this,
        "priberix-fulfillment-print-api-DeviceService-queryDeviceByStoreId",
        AppProxyParamWrapper.wrap(new QueryPrinterListParams(storeId, UserSession.getUserIdValue()), "request"),
        new com.priberix.wms.picker.network.ResultCallback<List<PrintInfo1>>() {
          @Override
          public void onResult(List<PrintInfo1> data) {
            if (CommonUtils.isListNotEmpty(data)) {
              printers = data;
              LogUtil.d(TAG, "print1s.size: " + printers.size());
            } else {
              LogUtil.d(TAG, "no prints!!");
            }

            //fetchdef true 首次获取 false 手动刷新
            if (fetchDef) {
              checkDefaultPrinter(printers);
            } else {

              getBaseActivity().dismissProgressDialog();

              // Uses the field rather than data, so after an empty response a list kept from an
              // earlier call still opens the chooser.
              if (CommonUtils.isListNotEmpty(printers)) {

                if (getBaseActivity() != null) {
                  showPrinterChooser();
                }
              } else {
                ToastUtil.showShortToastRes(R.string.get_printer_info_failed);
              }
            }
          }

          @Override
          public void onResultError(String errorMsg, int errorCode) {

            if (fetchDef) {

              checkDefaultPrinter(null);
            } else {

              getBaseActivity().dismissProgressDialog();

              if(!CommonUtils.isBlank(errorMsg)) {
                ToastUtil.showShortToast(errorMsg);
              }
            }
          }
        });
  }

  /**
   * Asks the server for the default device of the first store. It is kept only when its device id
   * is non-blank and equals one in ps; then it is shown, saved and set as mDefaultPrint, and
   * otherwise the stored default is cleared and the default text is shown.
   */
  private void checkDefaultPrinter(List<PrintInfo1> ps) {

    List<Store> stores = UserSession.getUserInfo().stores;

    if (CommonUtils.isListNotEmpty(stores)) {

      final long erpStoreId = stores.get(0).getErpStoreId();
      ApiRequests.requestDubbo(getBaseActivity(), "priberix-fulfillment-print-api-DeviceService-queryDefaultDevice",
          AppProxyParamWrapper.wrap(new DefPrintParams(UserSession.getUserIdValue(), erpStoreId),"request"),
          new com.priberix.wms.picker.network.ResultCallback<PrintInfo1>() {
            @Override
            public void onResult(PrintInfo1 data) {

              if(getBaseActivity() != null) {
                getBaseActivity().dismissProgressDialog();
              }
              boolean def = false;

              if (data != null) {

                if (CommonUtils.isListNotEmpty(ps)) {

                  for (PrintInfo1 print1 : ps) {

                    String defCode = data.getDeviceId();

                    String pCode = print1.getDeviceId();

                    boolean notBlank = !CommonUtils.isBlank(defCode) && !CommonUtils.isBlank(pCode);
                    if (notBlank && defCode.equals(pCode)) {
                      def = true;
                      break;
                    }
                  }

                  LogUtil.d(TAG, "def print exists: " + def);

                  // In the not-found and null branches mDefaultPrint keeps whatever value it had
                  // before.
                  if (def) {

                    showPrinterName(data);
                    ConfigRegistry.getInstance().saveDefaultPrinter(erpStoreId, data.toJson().toString());

                    //更新mDefault为最新
                    mDefaultPrint = data;
                  } else {
                    showPrinterName(null);
                    ConfigRegistry.getInstance().clearDefaultPrinter();
                  }
                } else {
                  ConfigRegistry.getInstance().clearDefaultPrinter();
                  showPrinterName(null);
                }
              } else {
                ConfigRegistry.getInstance().clearDefaultPrinter();
                showPrinterName(null);
              }
            }

            // On error it falls back to the locally saved printer JSON, parsed with fastjson; a
            // blank value or a parse failure shows the default name text instead.
            @Override
            public void onResultError(String errorMsg, int errorCode) {
              if(getBaseActivity() != null) {
                getBaseActivity().dismissProgressDialog();
              }
              String printer = ConfigRegistry.getInstance().getDefaultPrinter(erpStoreId);
              LogUtil.d(TAG, "onResultError local print:" + printer);
              if (!CommonUtils.isBlank(printer)) {
                try {
                  mDefaultPrint = JSON.parseObject(printer, PrintInfo1.class);
                  showPrinterName(mDefaultPrint);
                } catch (Exception e) {
                  LogUtil.e(TAG, "onResultError get local default error!");
                  showPrinterName(null);
                }
              } else {
                showPrinterName(null);
              }
            }
          });
    } else {
      if(getBaseActivity() != null) {
        getBaseActivity().dismissProgressDialog();
      }
    }
  }


  /**
   * isProgress shows only the progress view. Otherwise hasOrders picks the list or the empty
   * layout, the empty text names params when it is not blank, and the progress view is hidden.
   */
  private void showEmptyState(boolean isProgress, boolean hasOrders, String params) {

    if (mContentLayout == null || mEmptyLayout == null) {
      return;
    }

    if (isProgress) {
      mProgressView.setVisibility(View.VISIBLE);
      mContentLayout.setVisibility(View.GONE);
      mEmptyLayout.setVisibility(View.GONE);
    } else {

      if (hasOrders) {
        if (mContentLayout.getVisibility() == View.GONE) {
          mContentLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
          mEmptyLayout.setVisibility(View.GONE);
        }
      } else {
        if (mContentLayout.getVisibility() == View.VISIBLE) {
          mContentLayout.setVisibility(View.GONE);
        }
        if (mEmptyLayout.getVisibility() == View.GONE) {
          mEmptyLayout.setVisibility(View.VISIBLE);
        }

        if (!CommonUtils.isBlank(params)) {
          mEmptyText.setText(getString(R.string.have_pick_empty_no_data_tv, params));
        }
      }

      if (mProgressView != null) {
        mProgressView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Reads the stored orders with statuses 13, 14, 131 and sync flag 0 before deleting them, so
   * their wares can still be deleted by order id afterwards.
   */
  private void syncOrders(List<Order> list) {

    List<Order> daoAllOrders =
        DaoManager.getOrderDao().findBySyncAndStatus(13, 14, 131, 0);
    DaoManager.getOrderDao().deleteBySyncAndStatus(13, 14, 131, 0);

    for (Order order : daoAllOrders) {
      //已完成和已取消 删除ware表
      DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
    }

    //待拣货
    List<Order> waitPickOrders =
        DaoManager.getOrderDao().findByPickStatus(9, 11, 10);

    //已完成未上传
    List<Order> upList =
        DaoManager.getOrderDao().findBySyncAndStatus(13, 14, 131, 1);

    // Each incoming order id found among stored orders with statuses 9, 11, 10 or among the
    // sync-flag-1 list has those rows, its wares and its picker rows deleted, and a wait-pick
    // update is broadcast once per list that had a match.
    if (list != null && list.size() > 0) {
      //已完成数据 已完成待拣货有重复的话删除待拣货
      if (waitPickOrders != null && waitPickOrders.size() > 0) {
        boolean containWaitPickDup = false;
        for (Order item : waitPickOrders) {

          for (Order post : list) {
            if (item.getOrderId() == post.getOrderId()) {
              LogUtil.e(TAG, "!!!!!!!!!待拣货有重复订单,订单id: " + item.getOrderId());
              //待拣货和已经拣完的 删除待拣货
              DaoManager.getOrderDao().deleteByOrderIdAndStatus(item.getOrderId(), 9, 11, 10);
              //删除待拣货的ware
              DaoManager.getWareDao().deleteByOrderId(item.getOrderId());
              DaoManager.getPickerDao().deleteByOrder(item);
              containWaitPickDup = true;
            }
          }
        }

        //通知待拣货重新显示数据
        if (containWaitPickDup) {
          Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
          getBaseActivity().sendBroadcast(intent);
        }
      }
      //已完成未上传 可能重复
      if (upList != null && upList.size() > 0) {
        boolean isContain = false;
        for (Order source : upList) {
          for (Order post : list) {
            if (source.getOrderId() == post.getOrderId()) {
              LogUtil.e(TAG, "!!!!!!!!!有未上传的重复订单,订单id: " + source.getOrderId());
              //删除
              DaoManager.getOrderDao().deleteByOrderAndStatusAndSync(source.getOrderId(), 13, 14, 131, 1);
              DaoManager.getWareDao().deleteByOrderId(source.getOrderId());
              DaoManager.getPickerDao().deleteByOrder(source);
              isContain = true;
            }
          }
        }

        if (isContain) {
          Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
          getBaseActivity().sendBroadcast(intent);
        }
      }
    }

    // An empty or null list stops after the deletions, leaving no stored orders with those
    // statuses and sync flag 0.
    if (list != null && list.size() > 0) {
      saveCompletedOrders(list);
    }
  }

  /**
   * 云端数据保存到本地
   */
  private void saveCompletedOrders(List<Order> list) {
    if (list == null || list.size() == 0) {
      LogUtil.d(TAG, "updateCompleteOrders empty!");
      return;
    }

    List<Order> daoOrderList =
        DaoManager.getOrderDao().findByPickStatus(13, 14, 131);

    boolean isempty = daoOrderList == null || daoOrderList.size() == 0;

    List<Order> needUpdateList = null;

    if (!isempty) {
      LogUtil.e(TAG, "WARRING!");

      for (int i = 0; i < list.size(); i++) {
        LogUtil.e(TAG, "当前订单id：" + list.get(i).getOrderId());

        boolean isContain = false;
        for (int k = 0; k < daoOrderList.size(); k++) {
          if (list.get(i).getOrderId() == daoOrderList.get(k).getOrderId()) {

            isContain = true;
          }
        }
        //如果不存在 就说明是新的已完成订单,  更新并添加
        if (!isContain) {
          //需要存放到数据库的订单数据
          LogUtil.e(TAG, "有新的已完成订单------>： " + list.get(i).getOrderId());
          Order mList = list.get(i);
          if (needUpdateList == null) {
            needUpdateList = new ArrayList<>();
          }
          needUpdateList.add(mList);
          //更新wares
          DaoManager.getWareDao().deleteByOrderId(list.get(i).getOrderId());
          saveWares(list.get(i).getWares(), list.get(i).getOrderId());
        }
      }

      if (needUpdateList != null && needUpdateList.size() != 0) {

        LogUtil.e(TAG, "新存入的已完成订单个数: " + needUpdateList.size());

        // Print checks are set on the whole incoming list, but only the new orders are saved with
        // them.
        OrderScanUtil.setOrderListPrintCheck(list);

        DaoManager.getOrderDao().saveAll(needUpdateList);
      }
    } else {

      LogUtil.e(TAG, "全部已完成订单新数据，存入订单和商品表");
      DaoManager.getOrderDao().saveAll(list);
      for (int i = 0; i < list.size(); i++) {
        //更新wares
        DaoManager.getWareDao().deleteByOrderId(list.get(i).getOrderId());
        saveWares(list.get(i).getWares(), list.get(i).getOrderId());
      }
    }
    // Posted to the UI thread because updateCheckState touches the checkbox and button.
    getBaseActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LogUtil.d(TAG, "updateChooseAndPrintBtnView execute!");
        OrderScanUtil.updateOrderListPrintCheck(list);
        updateCheckState(true);
      }
    });
  }

  /**
   * 保存商品信息
   */
  private void saveWares(List<Ware> list, long orderId) {
    if (list == null || list.size() == 0 || orderId == 0) {
      return;
    }
    for (int i = 0; i < list.size(); i++) {
      list.get(i).setOrderId(orderId);
    }
    DaoManager.getWareDao().saveAll(list);
    LogUtil.d(TAG, "保存订单详情信息成功");
  }

  /**
   * A null time id leaves the choice of time option to the header.
   */
  private void updateHaveHeaderNumView(String timeId) {

    mPickedHeader.updateStatistics(getBaseActivity(), timeId);
  }

  /**
   * Counts pending picker rows for the upload label; a positive count also opens the toolbar
   * panel, and onlyExpand true makes sure this call never closes it.
   */
  public void updatePickedCount() {

    if (totalPickedTextView == null) {
      return;
    }

    long count = DaoManager.getPickerDao().countPending();
    if (count > 0) {

      totalPickedTextView.setText(
          DPApplication.getInstance().getString(R.string.have_pick_scan_print, count));

      toggleExpandPanel(true);
    } else {
      totalPickedTextView.setText(
          DPApplication.getInstance().getString(R.string.have_pick_scan_print, 0));
    }
  }

  /**
   * Shows the printer's code, or the default text when null; that default text is set only while
   * an activity is attached.
   */
  private void showPrinterName(PrintInfo1 printManager) {
    if (printManager != null) {
      mPrinterNameText.setText(
          getBaseActivity().getString(R.string.system_printer_name_content, printManager.getCode()));
    } else {
      if (getBaseActivity() != null) {
        mPrinterNameText.setText(
            getBaseActivity().getString(R.string.system_printer_name_default_content));
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_have_pick;
  }

  /**
   * With onlyExpand true an open panel is left as is. Opening grows the content from defaultHeight
   * to twice that in 250 ms, e.g. 48 to 96 px, while the arrow moves up by defaultHeight and then
   * turns 180 degrees in 125 ms.
   */
  private void toggleExpandPanel(boolean onlyExpand) {
    int duration = 250;
    int defaultHeight = getResources().getDimensionPixelSize(R.dimen.default_toolbar_height);

    if (onlyExpand && mExpandPanel.getVisibility() == View.VISIBLE) {
      return;
    }

    if (mExpandPanel.getVisibility() == View.GONE) {
      mExpandPanel.setVisibility(View.VISIBLE);

      ValueAnimator panelAnimator =
          ValueAnimator.ofInt(defaultHeight, defaultHeight * 2).setDuration(duration);
      panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator va) {
          Integer currentValue = (Integer) va.getAnimatedValue();
          ViewGroup.LayoutParams layoutParams2 = mExpandContent.getLayoutParams();
          layoutParams2.height = currentValue;
          mExpandContent.setLayoutParams(layoutParams2);
        }
      });

      Animator p1 =
          ObjectAnimator.ofFloat(mExpandArrow, "translationY", -defaultHeight)
              .setDuration(duration);

      Animator p2 =
          ObjectAnimator.ofFloat(mExpandArrow, "rotation", 180).setDuration(duration / 2);

      AnimatorSet arrowAnimator = new AnimatorSet();
      arrowAnimator.playSequentially(p1, p2);

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new AccelerateInterpolator());
      animatorSet.playTogether(panelAnimator, arrowAnimator);
      animatorSet.start();
    } else {
      // Closing runs the same steps in reverse and hides the panel only when the height animation
      // ends, so the shrink stays visible.
      ValueAnimator panelAnimator =
          ValueAnimator.ofInt(2 * defaultHeight, defaultHeight).setDuration(duration);
      panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator va) {
          Integer currentValue = (Integer) va.getAnimatedValue();
          ViewGroup.LayoutParams layoutParams2 = mExpandContent.getLayoutParams();
          layoutParams2.height = currentValue;
          mExpandContent.setLayoutParams(layoutParams2);
        }
      });

      panelAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mExpandPanel.setVisibility(View.GONE);
        }
      });

      Animator p1 =
          ObjectAnimator.ofFloat(mExpandArrow, "translationY", 0).setDuration(duration);

      Animator p2 = ObjectAnimator.ofFloat(mExpandArrow, "rotation", 0).setDuration(duration / 2);

      AnimatorSet downArrowAnimator = new AnimatorSet();
      downArrowAnimator.playSequentially(p1, p2);

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new AccelerateInterpolator());
      animatorSet.playTogether(panelAnimator, downArrowAnimator);
      animatorSet.start();
    }
  }

  @Override
  public BaseActivity getBaseActivity() {
    return super.getBaseActivity();
  }

  /**
   * Every click, including ids with no case, ends by briefly disabling the clicked view.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_have_pick_print_btn:

        batchPrint(mDefaultPrint, 1, unPrintOrders);
        break;
      case R.id.iv_back_to_top:
        mRecyclerView.scrollToPosition(0);
        break;
      case R.id.iv_expand_arrow: {
        toggleExpandPanel(false);
        break;
      }
      // ScanPrintDialog reports each scanned order id to scanPrint; showSafely displays it under
      // the tag "ScanPrintDialog".
      case R.id.scanPrintButton: {
        if (mScanPrintDialog == null) {
          mScanPrintDialog = new ScanPrintDialog(this::scanPrint);
        }
        KtxExtendsKt.showSafely(mScanPrintDialog, getFragmentManager(), "ScanPrintDialog");
        break;
      }
      // fetchDef false makes the printer list open the chooser; this progress dialog is closed in
      // fetchPrinters' callbacks.
      case R.id.tv_have_pick_printer_value: {
        getBaseActivity().showProgressRes(R.string.get_printer_info);
        fetchPrinters(mCurStoreId, false);
        break;
      }
      case R.id.pickUpTextView: {
        PickUpListAct.start(getBaseActivity());
        break;
      }
      case R.id.bottomWaitPickBtn: {

        if (!NetworkUtil.isNetworkConnected()) {
          ToastUtil.showShortToastRes(R.string.network_error);
        } else {
          // Offline it only shows a toast; online it broadcasts the action that asks for a new
          // wait-pick task.
          getBaseActivity().sendBroadcast(new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION"));
        }
        break;
      }
      case R.id.packBoxTextView: {
        CommunityGroupPackLauncher.startCommunityGroupPack(getBaseActivity());
        break;
      }
      case R.id.totalPickedTextView: {
        if (!NetworkUtil.isNetworkConnected()) {

          ToastUtil.showShortToastRes(R.string.network_error3);

        } else {

          // Clicks that ClickThrottle judges too fast are ignored; otherwise a toast is shown and
          // TaskManager resumes its pending tasks.
          if (!ClickThrottle.isRapidCall()) {
            ToastUtil.showShortToastRes(R.string.have_picked_upload_info);
            TaskManager.getInstance().manualResume();
          }
        }

        break;
      }
      default:
        break;
    }

    ViewClickUtil.disableViewTemporarily(v);
  }
}
