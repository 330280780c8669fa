/*
 * Shows one order's wares while it is being picked and turns barcode scans into pick progress.
 * Codes arrive from a scan-service broadcast, a ScanManager callback, a ScanInputHelper on the
 * input box, or typed text with the confirm button. Each code is parsed by PLUParser, matched
 * against wareList and either counted on a normal ware or stored as a WareCode row for a san-shou
 * ware in a dialog. OrderDetailPresenter does the network work (cancel, change, back task, money
 * trial) and answers through this activity's View callbacks, which refresh buttons, broadcast list
 * updates and usually finish the screen. The shared wareList, the order object and the flags
 * frontOrder, displayMode and modifiable tie these paths together.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PromotionItem;
import com.priberix.wms.picker.model.PromotionWare;
import com.priberix.wms.picker.model.UImodel.contract.SingleOrderPicDetail;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.presenter.OrderDetailPresenter;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.share.ShareChannel;
import com.priberix.wms.picker.share.ShareFactory;
import com.priberix.wms.picker.share.ShareHandler;
import com.priberix.wms.picker.share.ShareMessage;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.BatchCreateHelper;
import com.priberix.wms.picker.util.CryptoUtil;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.ScanStateCalculator;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RippleButton;
import com.priberix.wms.picker.view.SelectCountView;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own listener for the refresh layout, clicks, list long clicks and the presenter's
 * View callbacks, so most user actions and server answers pass through methods of this class.
 */
public class ScanOrderWareDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, OrderDetailPresenter.View, RefreshLayout.OnLoadListener,
    RefreshLayout.OnBottomTopListener, RefreshLayout.OnOrientationListener {

  private static final String TAG = ScanOrderWareDetailActivity.class.getSimpleName();

  private CommonTitleBar titleBar;
  private ImageView topDividerImg;

  private TextView orderNumberText;
  private TextView phoneText;
  private RefreshLayout refreshLayout;
  private LinearLayout calculateLayout;
  private ImageView calculateArrowImg;
  private JazzyListView listView;

  private TextView totalPriceText;
  private TextView peopleText;
  private TextView timeText;
  private TextView rPriceText;
  private TextView pPriceText;
  private TextView couponText;
  private TextView couponAmountText;
  private TextView invoiceText;
  private TextView invoiceCouponText;
  private TextView paidRPriceText;

  private TextView newOrderText;
  private TextView oldOrderText;

  private RelativeLayout topLayout;

  private TextView callOffText;
  private TextView modifyOrderText;
  private TextView pickCompleteText;
  private ImageView upTopImg; //跳到list顶部

  private RippleButton continueButton; //继续拣货按钮
  private LinearLayout pickCompleteLayout; //拣货完成布局
  private RelativeLayout middleRootLayout; //中间的布局
  private View lastDivideLine;
  private ImageView interceptImg; //被拦截图标

  private View rightMenu1; //右上角菜单1, 分享
  private View rightMenu2; //右上角菜单2

  private Drawable unsuccessDrawable; //拣货未成功的状态标签
  private Drawable successDrawable; //拣货成功的状态标签
  /**
   * Working list for the whole screen; scans, manual counts and deletions change it in place, and
   * the list adapter holds a filtered copy rebuilt from it.
   */
  private ArrayList<Ware> wareList; //商品列表
  private Order order;
  /**
   * Outlives a single cancel dialog, so a reason picked earlier stays selected and enables the
   * confirm button the next time the dialog opens.
   */
  private CancelOrderReasonBean selectedCancelReason;
  private ArrayList<CancelOrderReasonBean> cancelReasons; //取消订单原因
  private CancelReasonAdapter cancelReasonAdapter;
  private WareListAdapter wareListAdapter;
  private PopupWindow calculatePopup; //点击按钮后显示的总价, 优惠信息

  private long lastClickTime = 0L;
  /**
   * Also chooses the order type sent with cancel and change requests: "12" when this is 1,
   * otherwise "11".
   */
  private int displayMode = 0; //默认0, 展示订单传 1
  private OrderDetailPresenter presenter;
  /**
   * Set to false in loadIntentData only on the display-order path, when the order has exception
   * status 13 and an order status below 32; it disables the per-ware modify buttons.
   */
  private boolean modifiable = true;  //为false时不可以修改商品
  /**
   * String form of the order id, used to reload wares from the database and, after removing any
   * sign, as the id sent for money trial.
   */
  private String orderIdText = "";
  private IntentFilter scanFilter;
  /**
   * Ware of the open san-shou dialog; the broadcast receiver passes it to handleSanShouInput while
   * sanDialog is non-null.
   */
  private Ware currentWare;
  private CommonDialog countShortageDialog;
  private CommonDialog weightShortageDialog;

  /**
   * Values set in this class: 0 for ScanManager or ScanInputHelper input, 2 for the confirm
   * buttons, 3 for the scan-service broadcast. It is copied into each PLUParseResult and stored
   * with every WareCode.
   */
  private int inputSource = 2;  //商品扫码来源
  private View scannedDetailView;
  private View stdWareDetailView;
  private EditText inputEdit;
  private PaperButton inputConfirmButton;
  private ScanInputHelper scanHelper;

  private WareCodeAdapter sanAdapter;
  /**
   * Cursor over the stored codes of the ware in the open san-shou dialog; its count drives the
   * confirm-button label and the zero-code check on submit.
   */
  private Cursor sanCursor;
  /**
   * Non-null exactly while a san-shou dialog opened by showSanShouDialog has not been closed
   * through its own handlers; scan routing checks this field.
   */
  CommonDialog sanDialog;
  EditText sanInputEdit;
  /**
   * Kept so releaseSanInput can release the dialog's input helper and scan callback when a
   * shortage dialog leaves the san-shou dialog.
   */
  private ScanInputHelper sanHelper;
  private ScanManager.ScanCallback sanScanCallback;

  /**
   * Receives scan-service broadcasts; registered in onResume and unregistered in onPause, so it
   * only acts while the screen is in the foreground.
   */
  private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      if (intent.getAction().equals("com.android.scanservice.scancontext")) {
        int showCount = SessionManager.getDialogCounter().getShowCount();
        Logger2.debug(TAG, "showCount: " + showCount);
        // Scans are dropped while the session dialog counter is above 2; onPause resets that
        // counter.
        if (showCount <= 2) {
          final String scanCode = intent.getStringExtra("Scan_context");
          // Shortage dialogs are closed first so the new code lands on the san-shou dialog or the
          // main input rather than behind a prompt.
          if (weightShortageDialog != null) {
            weightShortageDialog.close();
          }
          if (countShortageDialog != null) {
            countShortageDialog.close();
          }

          // An open san-shou dialog takes the scan for currentWare; otherwise the code goes to the
          // main matching path, which here runs without the block check the other input paths
          // apply.
          if (sanDialog != null) {
            inputSource = 3;
            if (sanInputEdit != null) {
              sanInputEdit.setText(ActivityUtils.formatCode(scanCode));
              handleSanShouInput(scanCode, currentWare);
            }
          } else {
            inputSource = 3;
            inputEdit.setText(ActivityUtils.formatCode(scanCode));
            if (!TextUtils.isEmpty(scanCode)) {
              handleScanCode(scanCode);
            }
          }
        }
      } else {  //关闭广播消息, 服务未开启
        // Any other action only plays sound 27 and shows the service-closed toast.
        SoundPlayer.getInstance(ScanOrderWareDetailActivity.this.context).play(27);
        showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
      }
    }
  };

  /**
   * True only for orders whose production type is 11 (see initFrontOrderMode); then ConfigManager
   * decides whether national barcodes and manual typing are allowed.
   */
  private boolean frontOrder = false;

  /**
   * Registered in initInput and unregistered in onDestroy; isActive reports whether the main input
   * box has focus.
   */
  private ScanManager.ScanCallback scanListener = new ScanManager.ScanCallback() {
    @Override
    public void onScan(final String text) {
      inputEdit.setText(text);
      inputSource = 0;
      if (!TextUtils.isEmpty(text)) {
        // Scans go through checkBlockThen, so a blocked order shows the block dialog instead of
        // counting the ware.
        checkBlockThen(order, new Runnable() {
          @Override
          public void run() {
            handleScanCode(text);
          }
        });
      }
      // The scanned text stays visible briefly and is then cleared after 200 ms so the box is
      // empty for the next scan.
      postRunnableDelayed(new Runnable() {
        @Override
        public void run() {
          inputEdit.setText("");
        }
      }, 200);
    }

    @Override
    public boolean isActive() {
      return inputEdit.isFocused();
    }
  };

  /**
   * Lazily built by bindWareItem and stored as the tag of stdWareDetailView.
   */
  ItemHolder itemHolder = null;

  /**
   * Passes the order under "ORDER_ALL_INFO_BEAN"; loadIntentData then reloads the order's wares
   * from the local database instead of using the order's own ware list.
   */
  public static void start5(Context context, Order order) {
    Intent intent = new Intent(context, ScanOrderWareDetailActivity.class);
    intent.putExtra("ORDER_ALL_INFO_BEAN", order);
    context.startActivity(intent);
  }

  /**
   * 以展示模式打开订单
   */
  public static void startDisplayMode(Context context, Order order) {
    Intent intent = new Intent(context, ScanOrderWareDetailActivity.class);
    // With mode 1 the screen shows the exception-handling title, hides pick completion and hides
    // the right-hand menus.
    intent.putExtra("order_display_mode", 1);
    Bundle bundle = new Bundle();
    // loadIntentData checks this key first; when present, the wares come from the order object
    // itself.
    bundle.putSerializable("order_display_order", order);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onEventMainThread to receive OrderWareDetailEvent; onDestroy unregisters it.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (scanHelper != null) {
      // Releases the main ScanInputHelper created in initInput before the scan callback is
      // dropped.
      scanHelper.release();
    }
    ScanManager.getInstance().unregister(scanListener);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_batch_pic_orde_detail;
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.info(TAG, "onResume");
    if (scanReceiver != null) {
      // scanFilter is built in loadIntentData and only accepts the scan-service action.
      registerReceiver(scanReceiver, scanFilter);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.info(TAG, "onPause");
    // Resetting the counter lets broadcast scans pass the showCount gate again after the screen
    // returns.
    SessionManager.getDialogCounter().reset();
    if (scanReceiver != null) {
      unregisterReceiver(scanReceiver);
    }
  }

  /**
   * Runs first, from initViews: the views set up there use what it reads.
   */
  protected void loadIntentData() {
    scanFilter = new IntentFilter();
    scanFilter.addAction("com.android.scanservice.scancontext");
    presenter = new OrderDetailPresenter(this);
    unsuccessDrawable = getResources().getDrawable(R.drawable.pick_unsucess_state);
    successDrawable = getResources().getDrawable(R.drawable.pick_sucess_state);
    // Starting with null makes the first loadCancelReasons call fetch reasons from the server;
    // later calls reuse the cached list.
    cancelReasons = null;
    cancelReasonAdapter = new CancelReasonAdapter(this, cancelReasons);
    displayMode = getIntent().getIntExtra("order_display_mode", 0);
    wareList = new ArrayList<>();
    order = (Order) getIntent().getSerializableExtra("order_display_order");
    // No display order means the activity came from start5 or only got an order id; the wares are
    // then read from the database by that id.
    if (order == null) {
      orderIdText = getIntent().getStringExtra("order_display_orderId");
      order = (Order) getIntent().getSerializableExtra("ORDER_ALL_INFO_BEAN");
      if (order != null) {
        orderIdText = order.getOrderId() + "";
      }
      Logger2.debug(TAG, "订单id: " + orderIdText);
      // updateSortWareList, the View callback, copies the sorted list into wareList; with true it
      // also creates or refreshes the list adapter.
      presenter.sortWares(DaoManager.getWareDao().queryWaresByOrderId(StringUtils.toLong(orderIdText)), true);
    } else {
      orderIdText = order.getOrderId() + "";
      //判断该订单是否可以修改
      int exptionStatus = order.getExptionStatus();  //是否异常
      int orderStatus = order.getOrderStatus(); //订单状态
      // Exception status 13 with an order status below 32 locks per-ware modification for this
      // order.
      if (13 == exptionStatus && orderStatus < 32) {
        modifiable = false;
      }
      // false keeps the adapter untouched here; the adapter is created just below from the already
      // filled wareList.
      presenter.sortWares(order.getWareList(), false);
    }
    // wareList is created above, so the test only skips creation when updateSortWareList already
    // built the adapter.
    if (wareList != null && wareListAdapter == null) {
      Logger2.debug(TAG, ">>>>>>>: " + wareList.size());
      wareListAdapter = new WareListAdapter(this, wareList);
    }
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void initViews() {
    // Must run first: the code below reads order, wareList, displayMode and wareListAdapter, which
    // it sets.
    loadIntentData();
    middleRootLayout = (RelativeLayout) findViewById(R.id.middle_root_layout);
    pickCompleteLayout = (LinearLayout) findViewById(R.id.pick_complete_layout);
    newOrderText = (TextView) findViewById(R.id.pick_new_order);
    oldOrderText = (TextView) findViewById(R.id.pick_old_order);
    continueButton = (RippleButton) findViewById(R.id.pick_continue_order);
    upTopImg = (ImageView) findViewById(R.id.up_top_img);
    topDividerImg = (ImageView) findViewById(R.id.pick_top_dividline);
    titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
    orderNumberText = (TextView) findViewById(R.id.detail_number_txt);
    phoneText = (TextView) findViewById(R.id.detail_phone_txt);
    calculateArrowImg = (ImageView) findViewById(R.id.detail_caculate_img);
    calculateLayout = (LinearLayout) findViewById(R.id.detail_caculate_layout);
    topLayout = (RelativeLayout) findViewById(R.id.pick_detail_top);
    listView = (JazzyListView) findViewById(R.id.detail_list_view);
    refreshLayout = (RefreshLayout) findViewById(R.id.detail_refresh_layout);
    refreshLayout.setRefreshing(false);
    refreshLayout.setLoading(false);
    callOffText = (TextView) findViewById(R.id.tv_call_order_off);
    modifyOrderText = (TextView) findViewById(R.id.tv_modify_order);
    pickCompleteText = (TextView) findViewById(R.id.tv_picking_complete);
    lastDivideLine = findViewById(R.id.last_divide_line);
    rightMenu1 = findViewById(R.id.right_men1);
    rightMenu2 = findViewById(R.id.right_men2);
    interceptImg = (ImageView) findViewById(R.id.img_intercept);
    rightMenu1 = findViewById(R.id.right_men1);
    rightMenu2 = findViewById(R.id.right_men2);
    rightMenu1 = findViewById(R.id.right_men1);
    rightMenu2 = findViewById(R.id.right_men2);
    if (1 == displayMode) {//设置为展示订单
      titleBar.setLeftTitleName("异常处理");
      pickCompleteText.setVisibility(View.GONE);
      lastDivideLine.setVisibility(View.GONE);
    }
    // Block code 1 marks an intercepted order and shows the intercept icon.
    if (1 == order.getBlockCode()) {
      interceptImg.setVisibility(View.VISIBLE);
    } else {
      interceptImg.setVisibility(View.GONE);
    }

    long orderId = order.getOrderId();
    // Negative ids are shown as their absolute value, e.g. -123456 is shown as 123456.
    if (orderId < 0) {
      orderId = 0 - orderId;
    }
    orderNumberText.setText(getString(R.string.pick_detail_order_id_number, orderId));
    String phone = order.getConsignee().getPhone();
    if (!StringUtils.isEmpty(phone)) {
      phoneText.setText(phone);
    } else {
      phoneText.setText("无");
    }
    // Sets the cancel, modify and pick-complete buttons from the current ware states before the
    // list is shown.
    refreshButtons(wareList);
    listView.setAdapter(wareListAdapter);
    // Creates the popup's TextViews, so it must precede fillMoneyTrial, which writes into them.
    initCalculatePopup();
    // null fills the popup with the order's own stored amounts until a money trial returns.
    fillMoneyTrial(null);
    hideTopImg();
    showTopImg();
    if (1 == displayMode) {
      setRightMenuVisibility(View.INVISIBLE);
    }
    // Creates inputEdit and inputConfirmButton, which initFrontOrderMode and initListeners use.
    initInput();

    // 初始化前置单商品录入模式
    initFrontOrderMode();
  }

  @Override
  protected void initListeners() {
    listView.setOnItemLongClickListener(this);
    refreshLayout.setOnLoadListener(this);
    refreshLayout.setOnRefreshListener(this);
    phoneText.setOnClickListener(this);
    calculateLayout.setOnClickListener(this);
    titleBar.setOnClickListener(this);
    upTopImg.setOnClickListener(this);
    refreshLayout.setOnOrientationListener(this);
    refreshLayout.setOnBottomTopListener(this);
    continueButton.setOnClickListener(this);
    callOffText.setOnClickListener(this);
    modifyOrderText.setOnClickListener(this);
    pickCompleteText.setOnClickListener(this);
    findViewById(R.id.filter_tv).setOnClickListener(this);
    // inputConfirmButton and inputEdit are assigned in initInput, so initViews must have run
    // before this.
    inputConfirmButton.setOnClickListener(this);
    inputEdit.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.left_title_back:   //返回
        finish();
        break;
      case R.id.detail_phone_txt:
        Logger2.debug(TAG, "PHONE: " + order.getConsignee().phone);
        ActivityUtils.callPhone(this, order.getConsignee().phone);
        break;
      case R.id.detail_caculate_layout:   //弹出总价,优惠信息窗口
        // The price popup is not opened while the scanned-ware panel is showing.
        if (scannedDetailView.getVisibility() != View.VISIBLE) {
          if (calculatePopup != null) {
            // The arrow turns to 180 degrees when the popup opens; the dismiss listener set in
            // initCalculatePopup turns it back to 0.
            calculatePopup.showAsDropDown(topLayout, 0, 0);
            if (calculatePopup.isShowing()) {
              calculateArrowImg.animate().setDuration(500)
                  .rotation(180)
                  .setInterpolator(new DecelerateInterpolator()).start();
            }
          }
        }
        break;
      case R.id.up_top_img:
        Logger2.debug(TAG, "up_top_img ONCLICK!");
        listView.smoothScrollToPosition(0);
        break;
      case R.id.filter_tv:
        scannedDetailView.setVisibility(View.GONE);
        break;

      //进行输入
      case R.id.input_edt:
        // The keyboard only opens when ConfigManager allows manual input for this order kind.
        if (ConfigManager.getInstance().isInputAllowed(frontOrder)) {
          ActivityUtils.showKeyboard(this, inputEdit);
        }
        break;

      case R.id.input_confirm:
        // Typed codes are normalized by ScanStateCalculator before matching, unlike scanner input.
        inputSource = 2;
        final String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
          checkBlockThen(order, new Runnable() {
            @Override
            public void run() {
              handleScanCode(ScanStateCalculator.normalizeCode(text));
            }
          });
        }
        break;

      //整单取消
      case R.id.tv_call_order_off:
        // Whole-order cancel needs the network; offline it only shows a toast.
        if (!NetworkUtils.isConnected()) {
          showToastText("网络异常，不能整单取消", Toast.LENGTH_LONG);
          return;
        }
        // Without unavailable wares, a blocked order goes through the block handling and any other
        // order asks for a cancel reason first.
        if (!hasUnavailableWare(wareList)) {
          //拦截订单处理
          if (1 == order.getBlockCode()) {
            BatchCreateHelper.handleBlockOrder(this, order, new
                BatchCreateHelper.BlockCallback() {
                  @Override
                  public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                      finish();
                    }
                  }
                });
          } else {
            loadCancelReasons();
          }
        } else {
          // With at least one ware of status 1 the order is cancelled at once with reason id 0 and
          // no reason name.
          String orderType;
          if (1 == displayMode) {
            orderType = "12";
          } else {
            orderType = "11";
          }
          showProgressMessage(getString(R.string.qp_add_ware_is_cancelorder));

          //包含无货商品, 不弹框给原因直接取消
          order.setWareList(wareList);
          presenter.cancelOrder(context, order, 0, null, StringUtils.toInt(orderType));
        }
        break;

      //修改订单
      case R.id.tv_modify_order:
        if (scannedDetailView.getVisibility() != View.VISIBLE) {
          if (!NetworkUtils.isConnected()) {
            showToastText("网络异常，不能修改订单", Toast.LENGTH_LONG);
            return;
          }
          // Outside display mode, wares that need a back task force returning the task first; the
          // message tells the user to edit it later under exception handling.
          if (1 != displayMode && WareUtils.needBackTask(wareList)) {
            showBackTaskDialog("订单" + order.getOrderId() + "需退回任务后，在【异常处理】模块中进行修改。是否确认退回任务？");
          } else {
            // checkOrders calls onNormal for a normal order, which asks for change confirmation,
            // or onResult after its own handling, closing the screen on success.
            BatchCreateHelper.checkOrders(this, Arrays.asList(order),
                new BatchCreateHelper.ConfirmCallback() {
                  @Override
                  public void onNormal() {
                    showChangeOrderDialog(R.string.dialog_pro_picked_change_order_content_2);
                  }

                  @Override
                  public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                      finish();
                    }
                  }
                });
          }
        }
        break;

      //拣货完成
      case R.id.tv_picking_complete:
        // Taps within 1000 ms of the last accepted tap are ignored, e.g. taps at 0 ms and 600 ms
        // run once, a third at 1200 ms runs again.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
          lastClickTime = System.currentTimeMillis();
          if (WareUtils.needBackTask(wareList)) {
            showBackTaskDialog("订单" + order.getOrderId() + "需退回任务后，在【异常处理】模块中进行修改。是否确认退回任务？");
          } else {

            checkBlockThen(order, new Runnable() {
              @Override
              public void run() {
                // Unpicked wares lead to a confirmation dialog; otherwise the order is finished at
                // once as picked.
                if (!allWaresPicked(wareList)) {
                  showCompleteDialog();
                } else {
                  finishOrder(2, wareList);
                }
              }
            });
          }

        }
        break;

      case R.id.pick_continue_order:
        // Tells the task screen to wait for a new pick task, then closes this screen.
        Intent sendIntent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION");
        sendBroadcast(sendIntent);
        finish();
        break;

      case R.id.right_men1:
        shareOrder(order);
        break;

      default:
        break;
    }
  }

  @Override
  public void onBottomTopChanged(boolean isTop) {
    // At the top of the list the divider is hidden and the jump-to-top image is animated again.
    if (isTop) {
      topDividerImg.setVisibility(View.GONE);
      showTopImg();
    } else {
      topDividerImg.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The item comes from the adapter's filtered list, so the position matches what is shown;
    // returning true consumes the long press.
    Ware ware = (Ware) adapterView.getItemAtPosition(i);
    if (ware != null) {
      DialogUtils.showWareDetail(this, ware);
    }
    return true;
  }

  @Override
  public void onLoadMore() {
    // Load-more and pull-to-refresh only stop their spinners; no data is reloaded.
    refreshLayout.setLoading(false);
  }

  @Override
  public void onRefresh() {
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void onOrientationChanged(int oriention) {
    // Value 1 shows the jump-to-top image and 2 hides it; other values do nothing.
    switch (oriention) {
      case 1:
        showTopImg();
        break;
      case 2:
        hideTopImg();
        break;
      default:
        break;
    }
  }

  @Override
  public void moneyTrialResult(MoneyTrialBean money) {
    dismissProgressDialog();
    // A null result only removes the progress dialog, leaving the popup's previous figures.
    if (money != null) {
      if (order != null) {
        fillMoneyTrial(money);
      }
    }
  }

  @Override
  public void changeExceptionOrderResult(long newOrderId, long oldOrderId) {
    dismissProgressDialog();
    // Both ids zero shows the generic next-step dialog; otherwise the dialog names the old order
    // id.
    if (newOrderId == 0 && oldOrderId == 0) {
      showNextStepDialog();
    } else {
      showChangeNextStep(oldOrderId, newOrderId);
    }

    // Broadcast so the picked-task list reloads whichever dialog is shown.
    Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
    AppContext.getInstance().sendBroadcast(intent);
  }

  @Override
  public void changeOrderResult(final Order curOrder, final List<Ware> resultWares) {
    dismissProgressDialog();
    // Buttons are refreshed from the server's ware list, not from wareList.
    refreshButtons(resultWares);
    // Both branches show the same text; only the old-order line depends on whether the order has a
    // source order.
    if (curOrder.getSourceOrderId() == 0) {
      newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
      oldOrderText.setVisibility(View.GONE);
    } else {
      newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
      oldOrderText.setVisibility(View.VISIBLE);
    }
    // Swaps the ware list for the completion layout, leaving the continue-picking button as the
    // main action.
    middleRootLayout.setVisibility(View.GONE);
    pickCompleteLayout.setVisibility(View.VISIBLE);
    Toast.makeText(this, R.string.pick_detail_change_order_notice_2, Toast.LENGTH_LONG).show();
    setRightMenuVisibility(View.INVISIBLE);
    //更新任务列表的已拣任务列表
    TaskManager2.updateOrder(order);
    // Flag 1 only updates the picked count and notifies listeners; the screen stays open.
    finishOrder(1, resultWares);
  }

  @Override
  public void resultFailed(String msg, int errorCode) {
    dismissProgressDialog();
    showToastText(msg, Toast.LENGTH_LONG);
  }

  @Override
  public void cancelOrderResult(BaseDto dto) {
    showToastText(context.getString(R.string.pick_detail_cancel_order_success), Toast.LENGTH_LONG);
    dismissProgressDialog();
    // After a successful cancel the waiting list is told to refresh, BaseEvent 5 is posted and the
    // screen closes.
    Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
    context.sendBroadcast(intent);
    EventBus.getDefault().post(new BaseEvent(5));
    finish();
  }

  @Override
  public void cancelOrderSuccessWithAbnormal() {
    showToastText(context.getString(R.string.pick_detail_cancel_order_success), Toast.LENGTH_LONG);
    dismissProgressDialog();
    // The abnormal path keeps the screen open behind the non-cancelable next-step dialog.
    showNextStepDialog();
    Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
    AppContext.getInstance().sendBroadcast(intent);
  }

  @Override
  public void canceReasonResult(CancelOrderReasonBean2 resultCancelBean) {
    dismissProgressDialog();
    // A null bean or null reason list counts as a failure and only shows a toast.
    if (resultCancelBean == null || resultCancelBean.getReason() == null) {
      showToastText(getString(R.string.order_detail_get_cancel_reasons_failed), Toast.LENGTH_LONG);
    } else {
      // Cached so later cancel attempts skip the network call.
      cancelReasons = new ArrayList<>(resultCancelBean.getReason());
      showCancelReasonDialog(cancelReasons);
    }
  }

  @Override
  public void updateSortWareList(ArrayList<Ware> wares, boolean isNeedNotify) {
    // Refilled in place so the activity keeps the same list object that scans and deletions
    // modify.
    wareList.clear();
    wareList.addAll(wares);
    if (isNeedNotify) {
      // On the first database load the adapter does not exist yet and is created here before being
      // refreshed.
      if (wareListAdapter == null) {
        Logger2.debug(TAG, ">>>>>>>: " + wareList.size());
        wareListAdapter = new WareListAdapter(this, wareList);
      }
      wareListAdapter.refreshWares(wareList);
    }
  }

  @Override
  public void removeBatchResult(Batch resultBatch, Order changeOrder) {
    Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
    sendBroadcast(intent);
    // After the batch is removed the changed order itself is submitted.
    presenter.submitChangedOrder(context, changeOrder);
  }


  @Override
  public void backTaskResult(BaseDto dto, Order order) {
    dismissProgressDialog();
    Intent refreshPickedIntent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
    sendBroadcast(refreshPickedIntent);
    showToastText(getString(R.string.pick_product_back_success_notice), 2000);
    // Same refresh signals as a cancel, then the screen closes.
    EventBus.getDefault().post(new BaseEvent(5));
    finish();
  }

  @Override
  public void changeAndUploadResult() {
    dismissProgressDialog();
    // Uses the field order, which is the one sent by showChangeOrderDialog; the two branches
    // differ only in the old-order line.
    if (order.getSourceOrderId() == 0) {
      newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
      oldOrderText.setVisibility(View.GONE);
    } else {
      newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
      oldOrderText.setVisibility(View.VISIBLE);
    }
    middleRootLayout.setVisibility(View.GONE);
    pickCompleteLayout.setVisibility(View.VISIBLE);
    Toast.makeText(this, R.string.pick_detail_change_order_notice_2, Toast.LENGTH_LONG).show();
    setRightMenuVisibility(View.INVISIBLE);
    // With flag 1 the ware list is not used, so null is passed.
    finishOrder(1, null);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // On configuration changes the scanner connection is checked again and sound 11 plays when it
    // is missing.
    ScanInputHelper.checkDevice();
    if (!ScanInputHelper.isDeviceConnected()) {
      SoundPlayer.getInstance(getApplicationContext()).play(11);
    }
    super.onConfigurationChanged(newConfig);
  }

  public void onEventMainThread(OrderWareDetailEvent event) {
    // Only event type 3 is handled; other types are ignored.
    if (event != null && event.eventType == 3) {
      String updateAction = event.updateAction;
      if (updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
        // A merged-ware update reloads the order's wares from the database and re-evaluates the
        // buttons.
        presenter.sortWares(DaoManager.getWareDao().queryWaresByOrderId(StringUtils.toLong(orderIdText)), true);
        refreshButtons(wareList);
      } else if (updateAction.equals("com.priberix.wws.picker.UPDATE_BLOCK_INFO")) {
        Logger2.debug(TAG, "订单拦截状态更新");
        // Block data is applied only when the event's order id matches; the map values are unboxed
        // directly, so each key is expected with its stated type.
        if (((Long) event.datas.get("UPDATE_ORDER_ID")).longValue() == order.getOrderId()) {
          int blockCode = (Integer) event.datas.get("UPDATE_ORDER_BLOCK_CODE");
          String blockReason = (String) event.datas.get("UPDATE_ORDER_BLOCK_REASON");
          order.setBlockCode(blockCode);
          // Null reasons are stored as empty strings so later dialogs get a non-null reason.
          order.setBlockReason(blockReason == null ? "" : blockReason);
          int interceptBlockCode = (Integer) event.datas.get("UPDATE_ORDER_INTERCEPT_BLOCK_CODE");
          String interceptBlockReason = (String) event.datas.get("UPDATE_ORDER_INTERCEPT_BLOCK_REASON");
          order.setInterceptBlockCode(interceptBlockCode);
          order.setInterceptBlockReason(interceptBlockReason == null ? "" : interceptBlockReason);
          int orderStatus = (Integer) event.datas.get("UPDATE_ORDER_STATUS");
          // A status of 0 means no new status and keeps the current one.
          if (orderStatus != 0) {
            order.setOrderStatus(orderStatus);
          }
          Logger2.debug(TAG, "blockCode>>>>>>>>>>>>>>>>>>: " + order.getBlockCode());
        }
      }
    }
  }

  /**
   * 确认后退回任务
   */
  private void showBackTaskDialog(String msg) {
    DialogUtils.showBackTaskDialog(this, msg, new DialogUtils.DialogCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
        // The presenter answers through backTaskResult, which closes the screen, or resultFailed,
        // which shows the message.
        showProgressMessage("正在回退.....");
        presenter.backTask(context, order);
      }
    });
  }

  private boolean allWaresPicked(List<Ware> wares) {
    // null or empty lists count as fully picked.
    if (wares == null || wares.size() == 0) {
      return true;
    }
    for (Ware ware : wares) {
      //商品数目不为0, 并且存在没有拣货的商品
      if (StringUtils.toInt(ware.getWareCount()) != 0 && StringUtils.isEmpty(ware.getPickEndTime())) {
        return false;
      }
    }
    return true;
  }

  /**
   * 拣货没有完成, 弹框
   */
  private void showCompleteDialog() {
    final CommonDialog dialog = CommonDialog.newInstanceWithTitleIds(R.string
            .dialog_pro_picked_compltete_title,
        R.string.dialog_pro_picked_compltete_content, R.string.dialog_default_left_title,
        R.string.dialog_default_right_title);
    dialog.show(this);
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
      }

      @Override
      public void onRightClick() {
        dialog.close();
        // The right button finishes the order as picked even with unpicked wares left.
        finishOrder(2, wareList);
      }
    });
  }

  /**
   * 标识订单完成, 2: 拣货完成; 1: 修改订单完成
   *
   * @param flag
   */
  private void finishOrder(int flag, List<Ware> wares) {
    // Both flags first ask the waiting list to refresh; other flag values only do this and post
    // BaseEvent 5.
    Intent finishIntent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
    context.sendBroadcast(finishIntent);
    if (flag == 2) {
      // Flag 2 marks the order as picked: sync 1, not modifying, picking status 13, end time now,
      // print check from ScanStateCalculator, then saved through TaskManager2 and the order DAO.
      order.setSync(1);
      order.setIsModifying(0);
      order.setPickingStatus(13);
      order.setPickEndTime(System.currentTimeMillis() + "");
      order.setPrintCheck(ScanStateCalculator.calcPrintCheck(order));
      order.setWareList(wares);
      TaskManager2.saveOrder(order);
      DaoManager.getOrderDao().updateOrder(order);
      showToastText(getString(R.string.pick_detail_order_compelete), Toast.LENGTH_LONG);
      // Closing 500 ms later leaves the completion toast visible; the completion sound is started
      // right after.
      postRunnableDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 500);
      SoundPlayer.getInstance(context).play(10, new SoundPlayer.PlayCallback() {
        @Override
        public void onComplete() {

        }
      });
    } else if (flag == 1) {
      //更新左上角计数
      Intent updatePickedCountIntent = new Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
      AppContext.getInstance().sendBroadcast(updatePickedCountIntent);
      showToastText(getString(R.string.pick_detail_order_compelete), Toast.LENGTH_LONG);
    }
    // BaseEvent 5 is also posted after a cancel or back task, letting other screens refresh.
    EventBus.getDefault().post(new BaseEvent(5));
  }

  /**
   * 显示修改订单确认弹框
   *
   * @param id
   */
  private void showChangeOrderDialog(int id) {
    final CommonDialog dialog = CommonDialog.newInstanceWithTitleIds(id, 0,
        R.string.dialog_default_left_title, R.string.dialog_default_right_title);
    dialog.show(this);
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
      }

      @Override
      public void onRightClick() {
        dialog.close();
        String orderType;
        if (1 == displayMode) {
          orderType = "12";
        } else {
          orderType = "11";
        }
        //界面遮罩
        showProgressMessageCancelable(getString(R.string.qp_add_ware_is_changeorder), false);
        // The order carries wareList so the change request includes the current pick state.
        order.setWareList(wareList);
        presenter.changeOrder(context, order, StringUtils.toInt(orderType));
      }
    });
  }


  /**
   * 获取取消原因列表
   */
  private void loadCancelReasons() {
    // Cached reasons open the dialog at once; otherwise canceReasonResult opens it when the fetch
    // returns.
    if (cancelReasons != null) {
      showCancelReasonDialog(cancelReasons);
    } else {
      showProgressMessage("正在获取数据...");
      presenter.loadCancelReasons(context);
    }
  }

  /***
   * 显示取消原因
   * @param reasons
   */
  private void showCancelReasonDialog(List<CancelOrderReasonBean> reasons) {
    // Confirm starts enabled only when the list is non-empty and a reason was chosen earlier;
    // picking a row enables it.
    boolean alreadyChooseReason = reasons != null && reasons.size() > 0;
    View root = View.inflate(context, R.layout.cancel_order_reason_choose_layout, null);
    JazzyListView reasonListView = (JazzyListView) root.findViewById(R.id.cancel_reason_listview);
    // A fresh adapter per dialog uses the reasons passed in; selection is kept in each bean's
    // chosen flag and in selectedCancelReason.
    cancelReasonAdapter = new CancelReasonAdapter(this, reasons);
    reasonListView.setAdapter(cancelReasonAdapter);
    final CommonDialog dialog = CommonDialog.newInstanceWithButtons(R.string
            .dialog_pro_picked_cancel_order_title, R.string.dialog_left_title_back,
        R.string.dialog_default_right_title);
    dialog.setCustomView(root);
    dialog.show(this);
    dialog.setRightEnabled(!alreadyChooseReason || selectedCancelReason == null ? false : true);
    cancelReasonAdapter.setItemClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.setRightEnabled(selectedCancelReason != null);
      }
    });
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
      }

      @Override
      public void onRightClick() {
        if (selectedCancelReason != null) {
          String orderType;
          if (1 == displayMode) {
            orderType = "12";
          } else {
            orderType = "11";
          }
          showProgressMessage(getString(R.string.qp_add_ware_is_cancelorder));

          order.setWareList(wareList);
          // The selected reason's id and name are sent, with order type "12" in display mode and
          // "11" otherwise.
          presenter.cancelOrder(context, order, selectedCancelReason.getId(),
              selectedCancelReason.getName(), StringUtils.toInt(orderType));
        } else {
          showToastText(getString(R.string.order_detail_choose_cance_reason_notice),
              Toast.LENGTH_LONG);
        }
        // The dialog closes whether or not a reason was chosen.
        dialog.close();
      }
    });
  }

  /**
   * 弹出全部处理完成窗口
   */
  private void showNextStepDialog() {
    final CommonDialog dialog =
        CommonDialog.newInstanceWithTitleAndColor(R.string
                .dialog_dealed_ab_order_next_step_title, R.string
                .dialog_dealed_ab_order_next_step_msg, R.color.common_blue,
            R.string
                .dialog_dealed_ab_order_next_step_left_btn, R.string
                .dialog_dealed_ab_order_next_step_right_btn);

    dialog.show(this);
    // Not cancelable, so the user must choose between closing this screen and returning to the
    // main screen.
    dialog.setCancelable(false);
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
        finish();
      }

      @Override
      public void onRightClick() {
        dialog.close();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing MainActivity in the task is brought forward and
        // the activities above it are closed; "refresh_wait_pick" asks it to reload.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("refresh_wait_pick", true);
        context.startActivity(intent);
      }
    });
  }

  /**
   * 弹出继续处理窗口
   */
  private void showChangeNextStep(long fromId, long toId) {
    final CommonDialog dialog =
        CommonDialog.newInstanceWithDescription(R.string.dialog_dealed_ab_order_next_step_title,
            StringUtils.getString(context, R.string.dialog_dealed_ab_order_next_step_msg_with_info, String.valueOf(fromId)),
            R.color.common_blue, R.string.dialog_dealed_ab_order_next_step_left_btn, R.string
                .dialog_dealed_ab_order_next_step_right_btn);

    dialog.show(this);
    dialog.setCancelable(false);
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
        finish();
      }

      @Override
      public void onRightClick() {
        dialog.close();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("refresh_wait_pick", true);
        context.startActivity(intent);
      }
    });
  }

  /**
   * 分享订单
   */
  private void shareOrder(Order order) {
    ShareHandler handler = ShareFactory.create(ShareChannel.class, this, buildShareMessage(order));
    // A null handler means the share channel could not be set up and only a toast is shown.
    if (handler != null) {
      handler.share();
    } else {
      Toast
          .makeText(this, getString(R.string.share_init_error), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * 计算列表中是否包含有不可用商品
   *
   * @param wares
   * @return
   */
  private boolean hasUnavailableWare(List<Ware> wares) {
    boolean hasUnvailableCount = false;
    if (wares != null && wares.size() != 0) {
      // Returns true at the first ware with status 1; null or empty lists give false.
      for (int i = 0; i < wares.size(); i++) {
        if (wares.get(i).getWareStatus() == 1) { //有一个不可以用的,就认定有一个不可用商品
          return true;
        }
      }
    }
    return hasUnvailableCount;
  }

  private ShareMessage buildShareMessage(Order order) {
    ShareMessage shareMessage = new ShareMessage();
    shareMessage.setTitle(getResources().getString(R.string.share_title));
    // The body uses store name, order id, total count and shipment date and time, e.g. date "D"
    // and time "T" give "D T".
    shareMessage.setShareContent(StringUtils.getString(context, R.string.share_body,
        order.getStoreName(), order.getOrderId() + "", order.getTotalCount() + "",
        order.getShipmentDate() + " " + order.getShipmentTime()));
    shareMessage.setImagePaths(null);
    // The link signature is CryptoUtil.encrypt of "taskId_erpStoreId", e.g. task 55 and store 7
    // give the input "55_7", and is formatted into ApiData.shareUrl.
    String sign = CryptoUtil.encrypt(order.getTaskId() + "_" + order.getErpStoreId(), "SHARE_KEY_PLACEHOLDER");
    shareMessage.setShareUrl(StringUtils.format(ApiData.shareUrl, new Object[]{sign}));
    return shareMessage;
  }

  public void initFrontOrderMode() {
    if (order != null) {
      // A null production type counts as 0, which keeps the normal order mode.
      int productType = order.getProductionType() == null ? 0 : order.getProductionType();
      if (productType == 11) {
        frontOrder = true;
        // When manual input is not allowed the confirm button is hidden and TYPE_NULL stops the
        // soft keyboard, while scanner input still reaches the box.
        if (!ConfigManager.getInstance().isInputAllowed(frontOrder)) {
          inputConfirmButton.setVisibility(View.GONE);
          inputEdit.setInputType(InputType.TYPE_NULL);
        }
      }
    }
  }

  private void refreshButtons(List<Ware> wareList) {
    // The cancel button is re-enabled on every call, whatever the state below.
    callOffText.setTextColor(getColor(R.color.common_blue));
    callOffText.setEnabled(true);

    // State 1 shows a disabled modify button, 2 an enabled one, 3 pick complete (or a disabled
    // modify button in display mode); other values leave the buttons as they were.
    switch (ScanStateCalculator.calcButtonState(wareList)) {
      case 1:
        pickCompleteText.setVisibility(View.GONE);
        lastDivideLine.setVisibility(View.GONE);
        modifyOrderText.setVisibility(View.VISIBLE);
        modifyOrderText.setTextColor(context.getResources().getColor(R.color.text_gray));
        modifyOrderText.setClickable(false);
        modifyOrderText.setEnabled(false);
        // These flags are written into the order here and persisted later by finishOrder with flag
        // 2, which resets them to 0.
        order.setIsModifying(0);//未抵单
        break;
      case 2:
        pickCompleteText.setVisibility(View.GONE);
        lastDivideLine.setVisibility(View.GONE);
        modifyOrderText.setVisibility(View.VISIBLE);
        modifyOrderText.setTextColor(context.getResources().getColor(R.color.common_blue));
        modifyOrderText.setClickable(true);
        modifyOrderText.setEnabled(true);
        order.setIsModifying(1);//已抵单
        break;
      case 3:
        if (1 == displayMode) { //如果是展示订单, 则只显示修改订单按钮
          pickCompleteText.setVisibility(View.GONE);
          lastDivideLine.setVisibility(View.GONE);
          modifyOrderText.setVisibility(View.VISIBLE);
          modifyOrderText.setTextColor(context.getResources().getColor(R.color.text_gray));
          modifyOrderText.setClickable(false);
          modifyOrderText.setEnabled(false);
          order.setIsModifying(1);//已抵单
        } else {
          pickCompleteText.setVisibility(View.VISIBLE);
          modifyOrderText.setVisibility(View.GONE);
          lastDivideLine.setVisibility(View.GONE);
          pickCompleteText.setTextColor(context.getResources().getColor(R.color.common_blue));
          pickCompleteText.setClickable(true);
          pickCompleteText.setEnabled(true);
          order.setIsModifying(0);//未抵单
        }
        break;
      default:
        break;
    }
  }

  private void initCalculatePopup() {
    View root = View.inflate(this, R.layout.order_detail_caculate_layout, null);
    totalPriceText = (TextView) root.findViewById(R.id.pro_totalprice_txt);
    peopleText = (TextView) root.findViewById(R.id.caculate_people_txt);
    timeText = (TextView) root.findViewById(R.id.caculate_time_txt);
    rPriceText = (TextView) root.findViewById(R.id.caculate_rprice_txt);
    pPriceText = (TextView) root.findViewById(R.id.caculate_pprice_txt);
    couponText = (TextView) root.findViewById(R.id.caculate_coupon_txt);
    couponAmountText = (TextView) root.findViewById(R.id.coupon_amount_txt);
    invoiceText = (TextView) root.findViewById(R.id.caculate_invoice_txt);
    invoiceCouponText = (TextView) root.findViewById(R.id.caculate_invoice_coupon_txt);
    paidRPriceText = (TextView) root.findViewById(R.id.paid_rprice_txt);
    PaperButton priceCaculateBtn = (PaperButton) root.findViewById(R.id.price_cuclate_btn);
    priceCaculateBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long orderId = order.getOrderId();
        if (orderId < 0) {
          orderId = 1 - orderId;
        }
        requestMoneyTrial(orderId + "", String.valueOf(UserSession.getUserId()), UserSession.getUserName()
            , WareUtils.buildMoneyTrialParams(wareList, SessionManager.getStoreConfig().getValue()));
      }
    });
    // Focusable plus outside-touchable with a transparent background lets a touch outside the
    // popup dismiss it.
    calculatePopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    calculatePopup.setAnimationStyle(R.style.PopupWindowAnimation);
    calculatePopup.setFocusable(true);
    calculatePopup.setOutsideTouchable(true);
    calculatePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    // Turns the arrow back when the popup closes for any reason.
    calculatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (calculateArrowImg != null) {
          calculateArrowImg.animate().setDuration(500)
              .rotation(0)
              .setInterpolator(new DecelerateInterpolator()).start();
        }
      }
    });
  }

  private void requestMoneyTrial(String orderId, String userId, String userName,
                                 List<MoneyTrialParams1> wares) {
    // Money trial needs the network; offline it only shows a toast.
    if (!NetworkUtils.isConnected()) {
      showToastText("网络异常，不能进行金额试算", Toast.LENGTH_LONG);
    } else {
      showProgressMessage("正在进行金额试算....");
      // The request uses this activity's fields: the absolute order id from orderIdText (e.g.
      // "-123" gives "123"), the session user, the store id and trial params built from wareList
      // and the store config; moneyTrialResult receives the answer.
      presenter.moneyTrial(context, String.valueOf(Math.abs(StringUtils.toLong(orderIdText))), UserSession.getUserId(),
          UserSession.getUserName(), String.valueOf(order.getErpStoreId()),
          WareUtils.buildMoneyTrialParams(wareList, SessionManager.getStoreConfig().getValue()));
    }
  }


  /**
   * 订单价格试算
   *
   * @param moneyTrialBean
   */
  private boolean fillMoneyTrial(MoneyTrialBean moneyTrialBean) {
    // Returns true only when a trial result was shown.
    boolean need = false;
    if (order.getConsignee() != null) {
      peopleText.setText(order.getConsignee().name);
      timeText.setText(order.getShipmentDate() + " " + order.getShipmentTime());
    }
    String originPromotionPriceText = StringUtils.formatPrice(order.getOrderPrice());
    String originWrongPromotionText = StringUtils.formatPrice(order.getPromotionPriceDisplay());
    String freightText = StringUtils.formatPrice(order.getFreightFee());
    // Freight discount is fee minus displayed fee, e.g. fee 500 and display 300 give
    // formatPrice(200).
    String freightCouponText = StringUtils.formatPrice(order.getFreightFee() - order.getFreightFeeDisplay());
    String couponCodeText = StringUtils.formatPrice(order.getCouponCodeAmount());
    String RpriceText = StringUtils.formatPrice(order.getWareTotalPriceDisplay());
    String alreadyPayText = StringUtils.formatPrice(order.getAlreadyPay());
    String waitPayText = StringUtils.formatPrice(order.getWaitPay());

    //放上本地原始计算值
    if (moneyTrialBean == null) {
      totalPriceText.setText(RpriceText);
      pPriceText.setText("-" + originPromotionPriceText);
      couponText.setText("-" + originWrongPromotionText);
      couponAmountText.setText("-" + couponCodeText);
      invoiceText.setText("+" + freightText);
      invoiceCouponText.setText("-" + freightCouponText);
      paidRPriceText.setText(alreadyPayText);
      rPriceText.setText(waitPayText);
    } else {
      need = true;
      String promotionPriceText = StringUtils.formatPrice(moneyTrialBean.getPromotionPriceDisplay());
      String useCouponText = StringUtils.formatPrice(moneyTrialBean.getUseCoupon());
      String freightTextOnline = StringUtils.formatPrice(moneyTrialBean.getFreightFee());
      String freightCouponTextOnline = StringUtils.formatPrice(moneyTrialBean.getFreightFee() - moneyTrialBean
          .getFreightFeeDisplay());
      String couponCodeAmountText = StringUtils.formatPrice(moneyTrialBean.getCouponCodeAmount());
      String RpriceTextOnline = StringUtils.formatPrice(moneyTrialBean.getWareTotalPriceDisplay());
      String alreadyPayTextOnline = StringUtils.formatPayPrice(moneyTrialBean.getAlreadyPay());
      String waitPayTextOnline = StringUtils.formatPayPrice(moneyTrialBean.getWaitPay());
      // With a trial result each row shows the online figure in gray followed by "/" and the local
      // figure.
      totalPriceText.setText(formatPrice(RpriceText, RpriceTextOnline));
      pPriceText.setText(formatPrice(originPromotionPriceText, "-" + promotionPriceText));
      couponText.setText(formatPrice(originWrongPromotionText, "-" + useCouponText));
      invoiceText.setText(formatPrice(freightText, "+" + freightTextOnline));
      invoiceCouponText.setText(formatPrice(freightCouponText, "-" + freightCouponTextOnline));
      couponAmountText.setText(formatPrice(couponCodeText, "-" + couponCodeAmountText));
      paidRPriceText.setText(formatPrice(alreadyPayText, alreadyPayTextOnline));
      rPriceText.setText(formatPrice(waitPayText, waitPayTextOnline));
    }
    return need;
  }

  private Spanned formatPrice(String text, String onlineText) {
    // E.g. ("12.00", "-3.00") renders a gray "-3.00" followed by "/12.00".
    return Html.fromHtml("<font color=#999999>" + onlineText + "</font>/" + text);
  }

  private void hideTopImg() {
    // Moves the jump-to-top image up by 300 px over 500 ms; showTopImg moves it down by the same
    // amount.
    upTopImg.animate().setDuration(500)
        .setInterpolator(new DecelerateInterpolator())
        .translationY(-300).start();
  }

  private void showTopImg() {
    upTopImg.animate().setDuration(500)
        .setInterpolator(new DecelerateInterpolator())
        .translationY(300).start();
  }

  /***
   * 展示订单,隐藏分享
   * @param visible
   */
  private void setRightMenuVisibility(int visible) {
    // Both menus are null-checked before use.
    if (rightMenu1 != null) {
      rightMenu1.setVisibility(visible);
    }
    if (rightMenu2 != null) {
      rightMenu2.setVisibility(visible);
    }
  }

  private void initInput() {
    inputEdit = (EditText) findViewById(R.id.input_edt);
    inputConfirmButton = (PaperButton) findViewById(R.id.input_confirm);

    // Focus makes scanListener.isActive return true so scanner input goes to the main box.
    inputEdit.requestFocus();

    scannedDetailView = findViewById(R.id.pick_scanned_detail);
    stdWareDetailView = findViewById(R.id.std_ware_detail);

    // Codes from the helper follow the same block check as other scanner input, with source 0.
    scanHelper = new ScanInputHelper(inputEdit, new ScanInputHelper.ScanInputListener() {
      @Override
      public void onInput(final String warecode) {
        inputSource = 0;
        if (!TextUtils.isEmpty(warecode)) {
          checkBlockThen(order, new Runnable() {
            @Override
            public void run() {
              handleScanCode(warecode);
            }
          });
        }
      }
    });
    ScanManager.getInstance().register(scanListener);
  }

  private void checkBlockThen(final Order order, Runnable action) {
    // A null order means neither the dialog nor the action runs.
    if (order != null) {
      // For a blocked order the action is skipped; confirming the dialog runs the block handling,
      // and on success the screen closes.
      if (1 == order.getBlockCode()) {
        DialogUtils.showBlockDialog(this, order.getBlockReason(), new
            DialogUtils.DialogCallback() {
              @Override
              public void onCancel() {

              }

              @Override
              public void onConfirm() {
                BatchCreateHelper.handleBlockOrder(ScanOrderWareDetailActivity.this, order,
                    new BatchCreateHelper.BlockCallback() {
                      @Override
                      public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                          finish();
                        }
                      }
                    });
              }
            });
      } else if (action != null) {
        action.run();
      }
    }
  }

  private void handleScanCode(String warecode) {
    // Unknown code types play sound 2 and show the wrong-scan dialog before any matching.
    PLUParseResult pluParseResultInfo = PLUParser.parse(warecode);
    if (EnumPLUType.UNKOWN_CODE.getKey() == pluParseResultInfo.getPluType()) {
      SoundPlayer.getInstance(context).play(2);
      DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title,
          R.string.qp_wrong_scan, 0, R.string.qp_confirm);
    } else {

      //前置单的情况下, 检测配置选项
      if (frontOrder) {
        int pluType = pluParseResultInfo.getPluType();
        boolean inputNationBarcode = ConfigManager.getInstance().isInputAllowed(frontOrder);
        // 在前置模式下, 检测到输入的是普通国标码, 但是配置里面不允许输入的情况下
        if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !inputNationBarcode) {
          Logger2.debug(TAG, "front order cant input national code!!!!!!!");
          SoundPlayer.getInstance(context).play(27);
          DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string
              .qp_common_title, R.string.dialog_front_order_cant_input);
          return;
        }
      }

      pluParseResultInfo.setSource(inputSource);
      Logger2.info(TAG, "nnnnnn pluParseResult:" + pluParseResultInfo.toJson()
          + " original warecode:" + warecode);
      // null means no list or unsupported code; an empty list means no ware matched.
      List<Ware> wares = findMatchingWares(pluParseResultInfo);
      List<Ware> unMachineWares = new ArrayList<>();
      final Ware matchingWare;
      if (wares != null) {
        // With several matches, candidates are unfinished san-shou wares and other wares whose
        // picks are below the modified or ordered count.
        if (wares.size() > 1) {
          for (Ware unSanWare : wares) {
            if (unSanWare.isSanShou()) {
              if (TextUtils.isEmpty(unSanWare.getPickEndTime())) { // 未拣货完成的6散, 都算作可选商品
                unMachineWares.add(unSanWare);
              }
            } else {
              // 非6散商品, 已拣数量小于已修改数量或订单数量, 才放到可选商品集合里面
              if (unSanWare.getPickWareCount() < StringUtils.toInt(unSanWare.getModifiedWareCount()) || unSanWare.getPickWareCount() < StringUtils.toInt(unSanWare.getWareCount())) {
                unMachineWares.add(unSanWare);
              }
            }


          }
          if (unMachineWares != null && unMachineWares.size() != 0) {
            // Candidates are ordered by discountAmount ascending and the first taken, e.g.
            // discounts 5 and 2 select the ware with 2.
            Collections.sort(unMachineWares, new Comparator<Ware>() {
              @Override
              public int compare(Ware lhs, Ware rhs) {
                double lhsDisCount = lhs.getDiscountAmount();
                double rhsDiscount = rhs.getDiscountAmount();
                return lhsDisCount - rhsDiscount >= 0 ? 1 : -1;
              }
            });
            matchingWare = unMachineWares.get(0);
            unMachineWares.clear();
          } else {
            // Without candidates the last match is used, and the checks below decide whether it
            // can take another unit.
            matchingWare = wares.get(wares.size() - 1);
          }
        } else if (wares.size() == 1) {
          matchingWare = wares.get(0);
        } else {
          matchingWare = null;
        }
      } else {
        matchingWare = null;
      }

      if (matchingWare == null) {
        showToastResId(R.string.qp_wrong_scan);
        SoundPlayer.getInstance(context).play(2);
      } else if (StringUtils.toInt(matchingWare.getWareCount()) == 0) {
        showToastResId(R.string.qp_wrong_scan);
        SoundPlayer.getInstance(context).play(2);
      } else if (matchingWare.isSanShou()) {
        // San-shou wares record codes in their own dialog; other wares gain one picked unit.
        if (canScan(matchingWare, pluParseResultInfo, true)) {
          showSanShouDialog(matchingWare, pluParseResultInfo);
        }
      } else {
        if (canScan(matchingWare, pluParseResultInfo, false)) {
          addScannedCount(matchingWare, pluParseResultInfo);
        }
      }
    }
  }

  private void addScannedCount(final Ware ware, PLUParseResult pluParseResult) {
    // For wareCount "3": first scan announces count 3 and picks 1, second plays sound 6 and picks
    // 2, third picks 3, sets end time, status 0 and plays sound 7; a fourth hits the
    // count-mismatch dialog.
    int tempCount = StringUtils.toInt(ware.getWareCount());
    int pickWareCount = ware.getPickWareCount();
    if (pickWareCount < tempCount) {
      if (pickWareCount <= 0) { // 扫描第一个, 商品数量大于1时播放商品数量
        if (tempCount > 1) {
          SoundPlayer.getInstance(context).playCount(5, StringUtils.toInt(ware.getWareCount()));
        }
      } else if (pickWareCount < (StringUtils.toInt(ware.getWareCount()) - 1)) {
        SoundPlayer.getInstance(context).play(6);
      }
      scannedDetailView.setVisibility(View.VISIBLE);
      ware.setPickWareCount(++pickWareCount);
      //检测是否需要提升修改数目
      if (pickWareCount > StringUtils.toInt(ware.getModifiedWareCount())) {
        ware.setModifiedWareCount(pickWareCount + "");
      }
      bindWareItem(ware);
      Ware tempScanWare = null;
      // The matching entry, found by order, sku, order ware id and reference id, is replaced by
      // this object at the end of the list; sortWares then reorders it.
      for (Ware scannedWare : wareList) {
        if (scannedWare.getOrderId() == ware.getOrderId()
            && scannedWare.getSku() == ware.getSku()
            && scannedWare.getOrderWareId() == ware.getOrderWareId()
            && scannedWare.getRefOrderWareId() == ware.getRefOrderWareId()) {
          tempScanWare = scannedWare;
        }
      }
      if (tempScanWare != null) {
        wareList.remove(tempScanWare);
        wareList.add(ware);
      }

      //设置商品条形码信息
      String keyCode = pluParseResult.getInPlu();
      // Only the first code of a ware is stored; later scans of the same ware add none.
      WareCode wareCode = DaoManager.getWareCodeDao().queryFirstCode(ware);
      if (wareCode == null) {
        String plu_data = pluParseResult.toJson();
        TaskManager2.saveWareCode(new WareCode(ware.getSku(), ware.getOrderWareId(), ware.getOrderId(),
            ware.getRefOrderWareId(), ware.getPresentPromotionId(), ware.getHostWareId(), keyCode,
            plu_data, inputSource));
      }
      // Reaching the modified count also sets the end time, e.g. ordered 5 but modified 3 marks
      // the ware picked at the third unit.
      if (StringUtils.toInt(ware.getModifiedWareCount()) == pickWareCount) {
        ware.setPickEndTime(System.currentTimeMillis() + "");
      }
      if (pickWareCount == tempCount) {
        Logger2.info(TAG, "更新拣货完成时间!: " + ware.getSku());
        ware.setPickEndTime(System.currentTimeMillis() + "");
        ware.setWareStatus(0);
        SoundPlayer.getInstance(context).play(7);
        // The panel is hidden one second after the last unit so the result stays visible briefly.
        new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            try {
              Thread.sleep(1000);
            } catch (Exception e) {
              e.printStackTrace();
            }
            return null;
          }

          @Override
          protected void onPostExecute(Void aVoid) {
            scannedDetailView.setVisibility(View.GONE);
          }
        }.execute();
      }
      // Saved before the buttons and sort are refreshed from wareList.
      TaskManager2.saveWare(ware);
      refreshButtons(wareList);
      presenter.sortWares(wareList, true);
    } else {
      SoundPlayer.getInstance(context).play(3);
      DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_count_not_match, 0, R.string.qp_confirm);
    }
  }

  /**
   * 返回条形码对应的商品
   * 返回值null时，表示wareList为null或者是长度为0，或者是条码为空、条码类型不支持
   */
  private List<Ware> findMatchingWares(PLUParseResult pluParseResultInfo) {
    int pluType = pluParseResultInfo.getPluType();
    List<Ware> wares = null;
    if (wareList != null && wareList.size() != 0) {
      wares = new ArrayList<>();
      // National codes match the ware barcode ignoring case, e.g. "abc" matches "ABC", and only
      // wares with a positive order ware id.
      if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {
        String barCode = pluParseResultInfo.getBarCode();
        Logger2.info(TAG, "isWareExists NATIONAL_STANDARD_CODE type:" + pluType + " parsedKeyCode:" + barCode);

        if (!StringUtils.isEmpty(barCode)) {
          wares.clear();
          for (int i = 0; i < wareList.size(); i++) {
            Ware tempWare = wareList.get(i);
            if (tempWare.getBarCode().equalsIgnoreCase(barCode) && tempWare.getOrderWareId() > 0) {
              wares.add(tempWare);
            }
          }
        } else {
          wares = null;
        }
      } else if (pluType == EnumPLUType.MATNR_CODE.getKey()
          || pluType == EnumPLUType.MATNR_CODE_9.getKey()
          || pluType == EnumPLUType.SCALE_COMMODITY_13.getKey()
          || pluType == EnumPLUType.SCALE_COMMODITY_18.getKey()
          || pluType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey()
          || pluType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {
        String matnr = pluParseResultInfo.getMatnr();
        Logger2.info(TAG, "isWareExists MATNR_CODE type:" + pluType + " parsedKeyCode:" + matnr);

        // Material-number types compare matnr the same way; an empty parsed value gives null
        // instead of an empty list.
        if (!StringUtils.isEmpty(matnr)) {
          wares.clear();
          for (int i = 0; i < wareList.size(); i++) {
            Ware tempWare = wareList.get(i);
            if (tempWare.getMatnr().equalsIgnoreCase(matnr) && tempWare.getOrderWareId() > 0) {
              wares.add(tempWare);
            }
          }
        } else {
          wares = null;
        }
      } else {
        wares = null;
      }
    }
    return wares;
  }

  private boolean canScan(Ware ware, PLUParseResult pluParseResult, boolean hasSupportSan) {
    boolean canScan = false;

    if (ware != null) {
      EnumPLUType enumPLUType = EnumPLUType.getEnumsByKey(pluParseResult.getPluType());
      // Material, national and 2_8 scale codes are rejected for san-shou wares; discount code 16
      // has no check here.
      switch (enumPLUType) {
        case MATNR_CODE:
        case MATNR_CODE_9:
          if (ware.isSanShou()) {
            DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title, R.string
                .qp_unsupport_6_san, 0, R.string.qp_confirm);
            return false;
          }
          break;
        case NATIONAL_STANDARD_CODE:
          if (ware.isSanShou()) {
            DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title, R.string
                .qp_unsupport_6_san, 0, R.string.qp_confirm);
            return false;
          }
          break;
        case SCALE_COMMODITY_13:
          if (!ware.isSanShou()) {
            // Integer division in thousandths: "1999" gives 1 and passes, "2000" gives 2 and is
            // rejected as more than one unit.
            if (StringUtils.toInt(pluParseResult.getWeightOrNum()) / 1000 > 1) {
              SoundPlayer.getInstance(context).play(12);
              DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title, R.string
                  .qp_cheng_biao_count_not_1, 0, R.string.qp_confirm);
              return false;
            }
          }
          break;
        case SCALE_COMMODITY_18:
          if (!ware.isSanShou()) {
            if (StringUtils.toInt(pluParseResult.getWeightOrNum()) / 1000 > 1) {
              SoundPlayer.getInstance(context).play(12);
              DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title, R.string
                  .qp_cheng_biao_count_not_1, 0, R.string.qp_confirm);
              return false;
            }
          }
          break;
        case SCALE_COMMODITY_2_8:

          if (ware.isSanShou()) {
            DialogUtils.showDialog(ScanOrderWareDetailActivity.this, R.string.qp_common_title, R.string
                .qp_unsupport_6_san, 0, R.string.qp_confirm);
            return false;
          }
          break;
        default:
          break;
      }

      //需要检测6散商品
      if (hasSupportSan) {
        List<Ware> sameWares = DaoManager.getWareDao().querySameWares(ware.getOrderId(), ware.getOrderWareId(), ware.getSku());
        // The lookup is skipped while a san-shou dialog is already showing.
        if ((sameWares != null && sameWares.size() > 0) && (sanDialog == null || !sanDialog.isShowing())) {
          Ware supportWare = sameWares.get(0);
          List<WareCode> codeList = DaoManager.getWareCodeDao().queryCodes(ware);
          if (codeList.size() > 0) {
            showSanShouDialog(supportWare, pluParseResult);
          } else {
            canScan = true;
          }
        } else {
          canScan = true;
        }
      } else {
        canScan = true;
      }
    }
    return canScan;
  }

  private void bindWareItem(final Ware ware) {
    //绑定最新一个拣货的商品
    scannedDetailView.setTag(ware);
    if (itemHolder == null) {
      itemHolder = new ItemHolder();
      itemHolder.nameView = (ImageTextView) stdWareDetailView.findViewById(R.id.pro_name_view);
      itemHolder.codeText = (TextView) stdWareDetailView.findViewById(R.id.pro_code_txt);
      itemHolder.idText = (TextView) stdWareDetailView.findViewById(R.id.pro_id_txt);
      itemHolder.noCheckText = (TextView) stdWareDetailView.findViewById(R.id.pro_nocheck_txt);
      itemHolder.totalCountText = (TextView) stdWareDetailView.findViewById(R.id.pro_totalcount_txt);
      itemHolder.singlePriceText = (TextView) stdWareDetailView.findViewById(R.id.pro_singleprice_txt);
      itemHolder.modifyText = (TextView) stdWareDetailView.findViewById(R.id.pick_modify_txt);
      itemHolder.pickCountLayout = (LinearLayout) stdWareDetailView.findViewById(R.id.pro_pickcount_layout);
      itemHolder.pickCountText = (TextView) stdWareDetailView.findViewById(R.id.pro_pickcount_or_codecount_txt);
      itemHolder.modifiedCountText = (TextView) stdWareDetailView.findViewById(R.id.pro_modified_count_txt);
      itemHolder.sortNameText = (TextView) stdWareDetailView.findViewById(R.id.order_cate_name_txt);

      stdWareDetailView.setTag(itemHolder);
    } else {
      itemHolder = (ItemHolder) stdWareDetailView.getTag();
    }
    // Picked wares are gray, changed wares light blue, others white.
    if (!StringUtils.isEmpty(ware.getPickEndTime())) {
      stdWareDetailView.setBackgroundResource(R.color.bg_gray_2);
    } else if (ware.getWareChangeState() != 0) {
      stdWareDetailView.setBackgroundResource(R.color.common_light_blue);
    } else {
      stdWareDetailView.setBackgroundResource(R.color.white);
    }

    if (!modifiable) { //不可以修改商品
      itemHolder.modifyText.setTextColor(getColor(R.color.text_gray));
      itemHolder.modifyText.setEnabled(false);
    } else {
      itemHolder.modifyText.setTextColor(getColor(R.color.common_blue));
      itemHolder.modifyText.setEnabled(true);
    }

    if (ware.getRefOrderWareId() == 0) { //普通商品
      itemHolder.nameView.setImageTxt(ware.getWareName(),
          getPromotionIcons(false, ware.getPromotionWare(), 0, 0));
    } else if (ware.getPresentType() == 1) { //有促销赠品
      itemHolder.nameView.setImageTxt(ware.getWareName(),
          getPromotionIcons(false, ware.getPromotionWare(), 1, 0));
    }
    if (ware.getWareStatus() == 1) {
      itemHolder.noCheckText.setVisibility(View.VISIBLE);
    } else {
      itemHolder.noCheckText.setVisibility(View.INVISIBLE);
    }

    if (!TextUtils.isEmpty(ware.getSortName())) {
      itemHolder.sortNameText.setText(ware.getSortName());
    } else {
      itemHolder.sortNameText.setText("");
    }
    String barcodeTemp = ware.getBarCode();
    SpannableString spannableString = new SpannableString(barcodeTemp);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R
        .color.common_red));
    // The last four characters are red, e.g. "6901234567892" highlights "7892"; shorter codes are
    // wholly red.
    spannableString.setSpan(colorSpan, barcodeTemp.length() >= 4 ? barcodeTemp.length() - 4 : 0,
        barcodeTemp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    itemHolder.codeText.setText(spannableString);
    itemHolder.idText.setText(ware.getMatnr());
    int totalCount = 0;
    totalCount = StringUtils.toInt(ware.getWareCount());
    int modifiedCount = StringUtils.toInt(ware.getModifiedWareCount());

    // A ware count of 0 shows the modified count instead.
    if (totalCount != 0) {
      itemHolder.totalCountText.setText(totalCount + "");
    } else {
      itemHolder.totalCountText.setText(modifiedCount + "");
    }

    String priceString = StringUtils.formatPrice((long) ware.getWarePrice());
    Logger2.debug(TAG, "warePrice:>>>> " + priceString);
    if (!StringUtils.isEmpty(priceString)) {
      itemHolder.singlePriceText.setText(getString(R.string.pick_detail_pro_single_price, priceString));
    } else {
      itemHolder.singlePriceText.setText(getString(R.string.pick_detail_pro_single_price, "0"));
    }
    if (ware.isSanShou()) {
      Drawable d = getResources().getDrawable(R.drawable.san);
      d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
      itemHolder.codeText.setCompoundDrawables(d, null, null, null);
    } else {
      itemHolder.codeText.setCompoundDrawables(null, null, null, null);
    }
    int pickCount = 0;
    // San-shou wares count their stored codes; other wares use the pick count.
    if (ware.isSanShou()) {
      List<WareCode> codes = DaoManager.getWareCodeDao().queryCodes(ware);
      if (codes != null) {
        pickCount = codes.size();
      }
    } else {
      pickCount = ware.getPickWareCount();
    }
    modifiedCount = StringUtils.toInt(ware.getModifiedWareCount());

    // The count row shows when anything was picked or the modified count differs from the total.
    if (pickCount != 0 || modifiedCount != totalCount) {
      itemHolder.pickCountLayout.setVisibility(View.VISIBLE);
      if (ware.isSanShou()) {
        itemHolder.modifiedCountText.setText(modifiedCount + "");
      } else {
        itemHolder.modifiedCountText.setText(pickCount + "");
      }
      itemHolder.pickCountText.setText(pickCount + "");
    } else {
      itemHolder.pickCountLayout.setVisibility(View.INVISIBLE);
    }
    // A long press on the total opens the manual count dialog for this ware.
    itemHolder.totalCountText.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        showModifyCountDialog(ware);
        return true;
      }
    });

    itemHolder.modifyText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!NetworkUtils.isConnected()) {
          showToastMessage("网络异常，不能修改商品");
        } else {
          // Wares with a present promotion cannot be edited and only show a toast.
          if (0 < ware.getPresentPromotionId()) {
            showToastMessage("买赠商品暂不支持订单修改");
            return;
          }

          Logger2.debug(TAG, "当前已拣数量: " + ware.getModifiedWareCount());
          // The panel is hidden before opening the change-ware screen.
          scannedDetailView.setVisibility(View.GONE);
          ScanChangeWareActivity.start(ScanOrderWareDetailActivity.this,
              ware, order.getErpStoreId() + "", order.getVenderId() + "");
        }
      }
    });

    switch (getWareType(ware)) {
      default:
        break;
    }
  }

  /**
   * 手动输入商品数量
   *
   * @param ware
   */
  private void showModifyCountDialog(final Ware ware) {
    View contentView = View.inflate(context, R.layout.std_ware_modify_count_direct_layout, null);
    TextView nameText = (TextView) contentView.findViewById(R.id.pro_name_view);
    TextView countText = (TextView) contentView.findViewById(R.id.pro_totalcount_txt);
    TextView countTextTag = (TextView) contentView.findViewById(R.id.pro_totalcount_sign);

    final SelectCountView countView = (SelectCountView) contentView.findViewById(R.id.change_choose_count);
    nameText.setText(ware.getWareName());

    if (TextUtils.isEmpty(ware.getWareCount())) {
      countTextTag.setVisibility(View.INVISIBLE);
      countText.setVisibility(View.INVISIBLE);
    } else {
      countText.setText(ware.getWareCount());
      countTextTag.setVisibility(View.VISIBLE);
      countText.setVisibility(View.VISIBLE);
    }

    // The counter runs from 1 to the ware count and starts at the current pick count.
    countView.setmMinNumber(1);
    countView.setmMaxNumber(StringUtils.toInt(ware.getWareCount() + ""));
    countView.setIsCanInput(true);
    countView.setCountValue(ware.getPickWareCount());
    countView.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
      @Override
      public int adjustCount(int oldCount, int newCount) {
        return newCount;
      }
    });

    final CommonDialog dialog = CommonDialog.newInstanceWithButtons(0,
        R.string.dialog_default_left_title, R.string.dialog_default_right_title);
    dialog.setCustomView(contentView);
    dialog.show(this);
    dialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        dialog.close();
      }

      @Override
      public void onRightClick() {
        dialog.close();
        // The chosen count is stored before the range check, so a value above the total is kept
        // without the follow-up below.
        ware.setPickWareCount(countView.getCurrentNum());

        int totalCount;
        totalCount = StringUtils.toInt(ware.getWareCount());
        int currentCount = ware.getPickWareCount();

        if (currentCount <= totalCount) {
          //数量值小于  n-1  时,才播放《第N个》商品
          if (currentCount < (StringUtils.toInt(ware.getWareCount()) - 1)) {
            SoundPlayer.getInstance(context).play(6);
          }
          scannedDetailView.setVisibility(View.VISIBLE);
          if (currentCount > StringUtils.toInt(ware.getModifiedWareCount())) {
            ware.setModifiedWareCount(currentCount + "");
          }
          bindWareItem(ware);
          Ware tempScanWare = null;
          for (Ware scannedWare : wareList) {
            if (scannedWare.getOrderId() == ware.getOrderId()
                && scannedWare.getSku() == ware.getSku()
                && scannedWare.getOrderWareId() == ware.getOrderWareId()
                && scannedWare.getRefOrderWareId() == ware.getRefOrderWareId()) {
              tempScanWare = scannedWare;
            }
          }
          if (tempScanWare != null) {
            wareList.remove(tempScanWare);
            wareList.add(ware);
          }
          // Same end-time, status and save rules as addScannedCount.
          if (StringUtils.toInt(ware.getModifiedWareCount()) == currentCount) {
            String endTime = System.currentTimeMillis() + "";
            ware.setPickEndTime(endTime);
          }
          if (currentCount == totalCount) {
            String endTime = System.currentTimeMillis() + "";
            ware.setPickEndTime(endTime);
            ware.setWareStatus(0);
            SoundPlayer.getInstance(context).play(7);
            new AsyncTask<Void, Void, Void>() {
              @Override
              protected Void doInBackground(Void... params) {
                try {
                  Thread.sleep(1000);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                return null;
              }

              @Override
              protected void onPostExecute(Void aVoid) {
                scannedDetailView.setVisibility(View.GONE);
              }
            }.execute();
          }
          TaskManager2.saveWare(ware);
          refreshButtons(wareList);
          presenter.sortWares(wareList, true);
        }
      }
    });
  }

  private List<Integer> getPromotionIcons(boolean isReplace, PromotionWare promotionWare,
                                          int presentType, int change) {
    // Returns null when the ware has no promotion list, which leaves the name without icons.
    List<Integer> promotionIconIds = null;
    if (promotionWare != null && promotionWare.getPromotionList() != null) {
      List<PromotionItem> promotionList = promotionWare.getPromotionList();
      promotionIconIds = new ArrayList<>();
      // Icon order: "new" for replacements or change 1 or 2, the original icon for change 0, then
      // one per matching promotion; e.g. change 0, present type 1 and a type 2 item give the
      // original icon and the present icon.
      if (isReplace || change == 1 || change == 2) { //如果是替换商品, 则显示 新
        promotionIconIds.add(R.drawable.promotion_xin);
      }
      if (change == 0) {
        promotionIconIds.add(R.drawable.icon_yuan);
      }
      for (int i = 0; i < promotionList.size(); i++) {
        PromotionItem promotionItem = promotionList.get(i);
        if (promotionItem.getType() == 2) {   //买赠
          if (presentType == 2 || presentType == 1) { //显示赠品
            promotionIconIds.add(R.drawable.mz_zp);
          } else {
            promotionIconIds.add(R.drawable.mz);
          }
        }
        if (promotionItem.getType() == 1 && promotionItem.getSubType() == 12) { //特价
          promotionIconIds.add(R.drawable.promotion_te);
        }
        if (promotionItem.getType() == 4) { //满减
          promotionIconIds.add(R.drawable.promotion_jian);
        }
        if (promotionItem.getType() == 1 && promotionItem.getSubType() == 11) {//每满减
          promotionIconIds.add(R.drawable.promotion_jiang);
        }
        if (promotionItem.getType() == 7) {  //折扣
          promotionIconIds.add(R.drawable.promotion_zhe);
        }
      }
    }
    return promotionIconIds;
  }

  //0 原品, 2 presentType为1的商品, 其余为 1
  public int getWareType(Ware ware) {
    int type = 1;
    if (ware.getRefOrderWareId() == 0) {  //原品
      type = 0;
    } else if (ware.getPresentType() == 1) {
      type = 2;
    }
    return type;
  }

  private void addPromotionViews(List<PromotionItem> list, LinearLayout layout) {
    // A null layout or empty list adds nothing.
    if (layout == null) {
      return;
    }
    if (list == null || list.size() == 0) {
      return;
    }
    for (int i = 0; i < list.size(); i++) {
      PromotionItem taskPromotionItem = list.get(i);
      // Types 1/12, 4, 1/11 and 7 each add a row; type 2 items get no row here.
      if (taskPromotionItem.getType() == 1 && taskPromotionItem.getSubType() == 12) { //特价
        layout.addView(createPromotionView(taskPromotionItem, R.drawable.promotion_te));
      }
      if (taskPromotionItem.getType() == 4) { //满减
        layout.addView(createPromotionView(taskPromotionItem, R.drawable.promotion_jian));
      }
      if (taskPromotionItem.getType() == 1 && taskPromotionItem.getSubType() == 11) {//每满减
        layout.addView(createPromotionView(taskPromotionItem, R.drawable.promotion_jiang));
      }
      if (taskPromotionItem.getType() == 7) {  //折扣
        layout.addView(createPromotionView(taskPromotionItem, R.drawable.promotion_zhe));
      }
    }
  }

  private TextView createPromotionView(PromotionItem taskPromotionItem, int icon) {
    TextView promotionText = null;
    // A null item gives null, which addView would not accept.
    if (taskPromotionItem != null) {
      promotionText = new TextView(this);
      promotionText.setText(taskPromotionItem.getPromotionName());
      // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it unscaled.
      promotionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen
          .normal_text));
      promotionText.setTextColor(getResources().getColor(R.color.text_black));
      promotionText.setCompoundDrawablesWithIntrinsicBounds(
          getResources().getDrawable(icon), null, null, null);
      promotionText.setGravity(Gravity.CENTER_VERTICAL);
      promotionText.setPadding(3, 3, 3, 3);
      promotionText.setCompoundDrawablePadding(3);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.topMargin = 5;
      layoutParams.bottomMargin = 5;
      promotionText.setLayoutParams(layoutParams);
    }
    return promotionText;
  }

  private boolean checkSanShouWeight(Ware ware, PLUParseResult pluParseResult, boolean scanTogether) {
    // Returns true when an alert was shown and the scan must stop, false when the code may be
    // used.
    if (ware.isSanShou() && !ware.isUnion() && ware.getWareWeight() == 0
        && pluParseResult.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
      DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
    } else {
      // Weighed wares reject scale-13 codes; otherwise weight is checked while not fully picked,
      // or always when scanTogether is false.
      if (WareUtils.isWeighWare(ware)) {
        if (pluParseResult.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
          DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
        } else if (ware.getPickWareCount() != StringUtils.toInt(ware.getWareCount()) || !scanTogether) {
          // Overweight ratio: weight 500 and count 2 give a total of 1000; a scanned 1150 gives
          // 0.15, rejected when the threshold is 0.15 or less.
          float totolWeight = ware.getWareWeight() * Float.parseFloat(ware.getWareCount());
          float scannedWeight = WareUtils.getScannedWeight(ware, pluParseResult.getWeightOrNum());
          if (((scannedWeight - totolWeight) / totolWeight) >= ware.getThreshold()) {
            DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string.qp_common_title
                , getString(R.string.dialog_pick_detail_sansou_more_content, totolWeight
                    , scannedWeight));
          } else {
            //校验是否符合价格范围
            if (WareUtils.hasPriceRange(ware)) {
              boolean isExceedNormRange = WareUtils.isPriceExceeded(ware, pluParseResult);
              if (isExceedNormRange) {
                DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string.qp_common_title
                    , getString(R.string.dialog_pick_code_price_isover_content));
              } else {
                return false;
              }
            } else {
              return false;
            }

          }
        } else {
          // A fully picked ware scanned from the list path gets the count-mismatch alert.
          DialogUtils.showAlert(ScanOrderWareDetailActivity.this, R.string.qp_common_title, getString(R.string.qp_count_not_match));
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private void showSanShouDialog(final Ware ware, PLUParseResult pluParseResult) {

    // The dialog opens only when checkSanShouWeight accepts the code; the triggering code is saved
    // right away.
    if (ware != null && !checkSanShouWeight(ware, pluParseResult, true)) {
      currentWare = ware;
      //保存散货条码
      TaskManager2.saveWareCode(new WareCode(ware.getSku(), ware.getOrderWareId(), ware.getOrderId(), ware.getRefOrderWareId(), ware.getPresentPromotionId(), ware.getHostWareId(), pluParseResult.getInPlu(), pluParseResult.toJson(), inputSource));
      refreshButtons(wareList);
      presenter.sortWares(wareList, true);

      if (scannedDetailView.getVisibility() == View.VISIBLE) {
        scannedDetailView.setVisibility(View.GONE);
      }
      List<WareCode> wareCodeList = DaoManager.getWareCodeDao().queryCodes(ware);
      if (wareCodeList != null) {
        // The first stored code announces the ware count with sound 8; later codes play sound 6.
        if (wareCodeList.size() <= 1) {
          SoundPlayer.getInstance(context).playCount(8, StringUtils.toInt(ware.getWareCount()));
        } else {
          SoundPlayer.getInstance(context).play(6);
        }
      }

      // The cursor adapter lists this ware's stored codes and is attached once the dialog's view
      // exists.
      sanCursor = DaoManager.getWareCodeDao().queryCodeCursor(ware);
      if (sanCursor != null) {
        sanAdapter = new WareCodeAdapter(this, sanCursor);
      }
      View root = View.inflate(context, R.layout.san_ware_detail_dialog_layout, null);

      TextView nameText = (TextView) root.findViewById(R.id.order_id_txt);
      ImageView logoImg = (ImageView) root.findViewById(R.id.pro_detail_img);

      TextView wareNameText = (TextView) root.findViewById(R.id.pro_name_view);
      TextView wareCountText = (TextView) root.findViewById(R.id.pro_totalcount_txt);
      TextView wareCountTitleText = (TextView) root.findViewById(R.id.pro_totalcount_sign);
      TextView codeText = (TextView) root.findViewById(R.id.pro_code_txt);
      Drawable d = getResources().getDrawable(R.drawable.san);
      d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
      codeText.setCompoundDrawables(d, null, null, null);

      TextView proIdText = (TextView) root.findViewById(R.id.pro_id_txt);
      TextView priceText = (TextView) root.findViewById(R.id.ware_detail_price);
      LinearLayout promotionLayout = (LinearLayout) root.findViewById(R.id.promotion_list_layout);

      final ListView listView = (ListView) root.findViewById(R.id.ware_code_listview);

      final SelectCountView selectCountView = (SelectCountView) root.findViewById(R.id.change_choose_count);
      sanInputEdit = (EditText) root.findViewById(R.id.input_san_edt);

      // Manual typing follows the same configuration as the main input box.
      if (!ConfigManager.getInstance().isInputAllowed(frontOrder)) {
        sanInputEdit.setInputType(InputType.TYPE_NULL);
      }
      sanInputEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ConfigManager.getInstance().isInputAllowed(frontOrder)) {
            ActivityUtils.showKeyboard(context, sanInputEdit);
          }
        }
      });

      // The dialog has its own helper and scan callback, stored below so releaseSanInput can
      // remove them.
      final ScanInputHelper helper = new ScanInputHelper(sanInputEdit, new ScanInputHelper.ScanInputListener() {
        @Override
        public void onInput(String warecode) {
          inputSource = 0;
          handleSanShouInput(warecode, ware);
        }
      });

      final ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String text) {
          inputSource = 0;
          sanInputEdit.setText(text);
          handleSanShouInput(text, ware);
          postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
              sanInputEdit.setText("");
            }
          }, 200);
        }

        @Override
        public boolean isActive() {
          return sanInputEdit.isFocused();
        }
      };

      ScanManager.getInstance().register(scanCallback);
      sanHelper = helper;
      sanScanCallback = scanCallback;

      View confirmInput = root.findViewById(R.id.input_san_confirm);
      //促销信息
      addPromotionViews(ware.getPromotionWare() == null ? null : ware.getPromotionWare().getPromotionList(), promotionLayout);
      if (promotionLayout.getChildCount() == 0) {
        promotionLayout.setVisibility(View.GONE);
      } else {
        promotionLayout.setVisibility(View.VISIBLE);
      }
      wareNameText.setText(ware.getWareName());
      //商品数量
      if (TextUtils.isEmpty(ware.getWareCount())) {
        wareCountTitleText.setVisibility(View.INVISIBLE);
        wareCountText.setVisibility(View.INVISIBLE);
      } else {
        wareCountText.setText(ware.getWareCount());
        wareCountTitleText.setVisibility(View.VISIBLE);
        wareCountTitleText.setVisibility(View.VISIBLE);
      }

      String temp2 = String.valueOf(Math.abs(ware.getOrderId()));

      String orderIdTmep = context.getResources().getString(R.string.batch_order_id_label,
          String.valueOf(temp2));
      // Ids longer than four digits get a space before the last four characters, e.g. "123456789"
      // ends in "…1234 56789"→ the label's last four characters "6789" are split off and styled
      // large.
      if (!TextUtils.isEmpty(temp2) && temp2.length() > 4) {
        orderIdTmep = orderIdTmep.substring(0, orderIdTmep.length() - 4) + " " + orderIdTmep.substring(orderIdTmep.length() - 4);
      }
      SpannableString spannableString = new SpannableString(orderIdTmep);
      TextAppearanceSpan span = new TextAppearanceSpan(context,
          R.style.text_white_large_text);
      spannableString.setSpan(span, orderIdTmep.length() - 4,
          orderIdTmep.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      nameText.setText(spannableString);
      //colorTag
      int bgColorTag = order.getBatchColorTag();
      nameText.setBackgroundResource(WareUtils.getBatchColorBg(bgColorTag));
      // Color tag 9 uses black text; other tags use white.
      if (bgColorTag == 9) {
        nameText.setTextColor(context.getResources().getColor(R.color.text_black));
      } else {
        nameText.setTextColor(context.getResources().getColor(R.color.text_white));
      }

      codeText.setText(ware.getBarCode());
      proIdText.setText(ware.getMatnr());
      ImageLoader.loadUrl(logoImg, ware.getWareImg());
      priceText.setText(getString(R.string.pick_detail_pro_single_price, StringUtils.formatPrice((long) ware.getWarePrice())));

      // Count taken at opening; the confirm label is updated as codes are added or deleted.
      int sanCount = wareCodeList != null ? wareCodeList.size() : 0;

      sanDialog = CommonDialog.newInstanceWithButtons(0, 0, 0);
      final int finalCount = sanCount;
      sanDialog.setViewCreatedListener(new CommonDialog.ViewCreatedListener() {
        @Override
        public void onViewCreated() {
          String sanContent = StringUtils.getString(context, R.string.qp_confirm_san, finalCount + "");
          sanDialog.setRightText(sanContent);
          listView.setAdapter(sanAdapter);
        }
      });
      sanDialog.setCustomView(root);
      sanDialog.show(this);
      sanDialog.setActionListener(new CommonDialog.ActionListener() {
        @Override
        public void onLeftClick() {
          // Closing also closes the cursor, clears sanDialog so scans go back to the main path,
          // and removes the dialog's input sources.
          if (sanAdapter != null && sanAdapter.getCursor() != null) {
            sanAdapter.getCursor().close();
          }
          sanDialog.close();
          sanDialog = null;
          helper.release();
          ScanManager.getInstance().unregister(scanCallback);
        }

        @Override
        public void onRightClick() {
          // Submitting with no stored codes only shows a toast.
          if (sanCursor.getCount() == 0) {
            showToastResId(R.string.qp_san_dialog_zero_should_not_submit);
          } else {
            Logger2.info(TAG, "更新拣货完成时间!: " + ware.getSku());
            ware.setPickEndTime(System.currentTimeMillis() + "");
            // The counter value becomes both the pick and modified count, and the ware is saved
            // before list and buttons are refreshed.
            int currentNum = selectCountView.getCurrentNum();
            ware.setPickWareCount(currentNum);
            ware.setModifiedWareCount(String.valueOf(currentNum));
            TaskManager2.saveWare(ware);
            Ware tempScanWare = null;
            for (Ware scannedWare : wareList) {
              if (scannedWare.getOrderId() == ware.getOrderId()
                  && scannedWare.getSku() == ware.getSku()
                  && scannedWare.getOrderWareId() == ware.getOrderWareId()
                  && scannedWare.getRefOrderWareId() == ware.getRefOrderWareId()) {
                tempScanWare = scannedWare;
              }
            }
            // Status 0 is set only when the count equals the ware count.
            if (ware.getPickWareCount() == StringUtils.toInt(ware.getWareCount())) {
              ware.setWareStatus(0);
            }
            if (tempScanWare != null) {
              wareList.remove(tempScanWare);
              wareList.add(ware);
            }
            refreshButtons(wareList);
            presenter.sortWares(wareList, true);
            // For weighed wares a scanned weight below weight times count opens the
            // weight-shortage dialog; otherwise fewer picks than ordered opens the count-shortage
            // dialog.
            if (WareUtils.isWeighWare(ware)) {
              float totolWeight = ware.getWareWeight() * Float.parseFloat(ware.getWareCount());
              float scannedWeight = WareUtils.getScannedWeight(ware, "0");
              if (scannedWeight < totolWeight) {
                showWeightShortageDialog(ware);
              } else {
                if (ware.getPickWareCount() < StringUtils.toInt(ware.getWareCount())) {
                  showCountShortageDialog(ware);
                } else {
                  if (sanAdapter != null && sanAdapter.getCursor() != null) {
                    sanAdapter.getCursor().close();
                  }
                  sanDialog.close();
                  sanDialog = null;
                  helper.release();
                  ScanManager.getInstance().unregister(scanCallback);
                }
              }
            } else {
              if (sanAdapter != null && sanAdapter.getCursor() != null) {
                sanAdapter.getCursor().close();
              }
              sanDialog.close();
              sanDialog = null;
              helper.release();
              ScanManager.getInstance().unregister(scanCallback);
            }
          }
        }
      });
      // Not cancelable, so the dialog ends only through its buttons or a shortage dialog, which
      // release its input sources.
      sanDialog.setCancelable(false);

      confirmInput.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          inputSource = 2;
          final String text = sanInputEdit.getText().toString();
          String warecode;
          // Typed text is normalized; empty text goes to handleSanShouInput, which shows a toast.
          if (!StringUtils.isEmpty(text)) {
            warecode = ScanStateCalculator.normalizeCode(text);
          } else {
            warecode = text;
          }
          handleSanShouInput(warecode, ware);
        }
      });

      //加减号
      selectCountView.setmMaxNumber(StringUtils.toInt(ware.getWareCount()));
      selectCountView.setmMinNumber(0);
      selectCountView.setCountValue(ware.getPickWareCount(), true);
      selectCountView.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
        @Override
        public int adjustCount(int oldcount, int count) {
          //通过加减号修改已拣数量
          ware.setPickWareCount(count);
          ware.setModifiedWareCount(String.valueOf(count));
          TaskManager2.saveWare(ware);
          if (count <= 1) {
            selectCountView.setMinusEnabled(false);
          } else {
            selectCountView.setMinusEnabled(true);
          }
          return count;
        }
      });
    }
  }

  private void releaseSanInput() {
    // Clears both fields so a second call does nothing.
    if (sanHelper != null) {
      sanHelper.release();
      sanHelper = null;
    }
    if (sanScanCallback != null) {
      ScanManager.getInstance().unregister(sanScanCallback);
      sanScanCallback = null;
    }
  }

  private void showCountShortageDialog(final Ware ware) {
    // The end time is set before the user chooses, so the ware counts as picked either way.
    ware.setPickEndTime(System.currentTimeMillis() + "");

    View root = View.inflate(context, R.layout.san_ware_weight_shortage_dialog_layout, null);
    TextView line1TextView = (TextView) root.findViewById(R.id.text_line_1);
    TextView line2TextView = (TextView) root.findViewById(R.id.text_line_2);
    TextView line3TextView = (TextView) root.findViewById(R.id.text_line_3);
    line1TextView.setText(R.string.dialog_sansou_count_shortage_content);
    line2TextView.setText(R.string.dialog_sansou_count_shortage_modify_content);
    line3TextView.setText(getString(R.string.dialog_sansou_count_shortage_back_content, ware.getWareCount()));

    countShortageDialog = CommonDialog.newInstanceWithButtons(R.string.qp_common_title, R
            .string.qp_common_back,
        R.string.qp_common_modify);
    countShortageDialog.setCustomView(root);
    countShortageDialog.show(this);
    countShortageDialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        countShortageDialog.close();
        if (sanDialog != null) {
        }
      }

      @Override
      public void onRightClick() {
        // Modify closes the san-shou dialog and its inputs, then opens the change-ware screen for
        // this ware.
        countShortageDialog.close();
        if (sanDialog != null) {
          releaseSanInput();
          if (sanAdapter != null && sanAdapter.getCursor() != null) {
            sanAdapter.getCursor().close();
          }
          sanDialog.close();
          sanDialog = null;
        }
        ScanChangeWareActivity.start(ScanOrderWareDetailActivity.this, ware, order.getErpStoreId() + "", order.getVenderId() + "");
      }
    });
  }

  private void showWeightShortageDialog(final Ware ware) {
    // Same flow as the count-shortage dialog with the weight texts.
    ware.setPickEndTime(System.currentTimeMillis() + "");

    View root = View.inflate(context, R.layout.san_ware_weight_shortage_dialog_layout, null);
    TextView line1TextView = (TextView) root.findViewById(R.id.text_line_1);
    TextView line2TextView = (TextView) root.findViewById(R.id.text_line_2);
    TextView line3TextView = (TextView) root.findViewById(R.id.text_line_3);
    line1TextView.setText(R.string.dialog_sansou_weight_shortage_content);
    line2TextView.setText(R.string.dialog_sansou_weight_shortage_back_content);
    line3TextView.setText(R.string.dialog_sansou_weight_shortage_modify_content);

    weightShortageDialog = CommonDialog.newInstanceWithButtons(R.string.qp_common_title, R
            .string.qp_common_back,
        R.string.qp_common_modify);
    weightShortageDialog.setCustomView(root);
    weightShortageDialog.show(this);
    weightShortageDialog.setActionListener(new CommonDialog.ActionListener() {
      @Override
      public void onLeftClick() {
        weightShortageDialog.close();
      }

      @Override
      public void onRightClick() {
        weightShortageDialog.close();
        if (sanDialog != null) {
          releaseSanInput();
          if (sanAdapter != null && sanAdapter.getCursor() != null) {
            sanAdapter.getCursor().close();
          }
          sanDialog.close();
          sanDialog = null;
        }
        ScanChangeWareActivity.start(ScanOrderWareDetailActivity.this, ware, order.getErpStoreId() + "", order.getVenderId() + "");
      }
    });
  }


  /**
   * 处理6散商品弹框中输入或扫描的条码
   *
   * @param warecode 条码
   * @param ware     当前6散商品
   */
  private void handleSanShouInput(String warecode, Ware ware) {
    // Empty input only shows a toast asking for a code.
    if (!TextUtils.isEmpty(warecode)) {
      PLUParseResult pluParseResult = PLUParser.parse(warecode);
      if (frontOrder) {
        int pluType = pluParseResult.getPluType();
        boolean inputNationBarcode = ConfigManager.getInstance().isInputAllowed(frontOrder);
        // 在前置模式下, 检测到输入的是普通国标码, 但是配置里面不允许输入的情况下
        if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !inputNationBarcode) {
          Logger2.debug(TAG, "front order cant input national code!!!!!!!");
          SoundPlayer.getInstance(context).play(27);
          DialogUtils.showAlert(this, R.string.qp_common_title, R.string.dialog_front_order_cant_input);
          return;
        }
      }
      pluParseResult.setSource(inputSource);

      // The weight check runs first; canScan is called without the san-shou lookup, so only type
      // rules apply.
      if (!checkSanShouWeight(ware, pluParseResult, false) && canScan(ware, pluParseResult, false)) {
        // The code must match this dialog's ware, not any ware in the order.
        if (isCodeMatchWare(ware, pluParseResult)) {
          //保存商品条码
          TaskManager2.saveWareCode(new WareCode(ware.getSku(), ware.getOrderWareId(), ware.getOrderId(), ware.getRefOrderWareId(), ware.getPresentPromotionId(), ware.getHostWareId(), pluParseResult.getInPlu(), pluParseResult.toJson(), inputSource));

          List<WareCode> wareCodeList = DaoManager.getWareCodeDao().queryCodes(ware);
          if (wareCodeList != null) {
            if (wareCodeList.size() <= 1) {
              SoundPlayer.getInstance(context).playCount(8, StringUtils.toInt(ware.getWareCount()));
            } else {
              SoundPlayer.getInstance(context).play(6);
            }
          }
          refreshButtons(wareList);
          presenter.sortWares(wareList, true);

          // The label adds one to the cursor count to include the code just saved.
          String sanContent = StringUtils.getString(context, R.string.qp_confirm_san, sanCursor.getCount() + 1 + "");
          sanDialog.setRightText(sanContent);
        } else {
          SoundPlayer.getInstance(context).play(2);
          DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_wrong_scan, 0, R.string.qp_confirm);
        }
      }
    } else {
      showToastResId(R.string.qp_input_or_scan_first);
    }
  }


  /**
   * 判断该编码是否与传进来商品匹配
   * @param ware
   * @param pluParseResultInfo
   * @return
   */
  private boolean isCodeMatchWare(Ware ware, PLUParseResult pluParseResultInfo) {
    // Same type rules as findMatchingWares for a single ware, without the order ware id check.
    boolean isMatch = false;
    int pluType = pluParseResultInfo.getPluType();
    if (ware != null) {
      if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {
        String barCode = pluParseResultInfo.getBarCode();

        Logger2.info(TAG, "isCodeMatchWare NATIONAL_STANDARD_CODE type:"
            + pluType + " parsedKeyCode:" + barCode);

        if (!StringUtils.isEmpty(barCode)) {
          if (ware.getBarCode().equalsIgnoreCase(barCode)) {
            isMatch = true;
          }
        }
      } else if (pluType == EnumPLUType.MATNR_CODE.getKey() ||
          pluType == EnumPLUType.MATNR_CODE_9.getKey() ||
          pluType == EnumPLUType.SCALE_COMMODITY_13.getKey() ||
          pluType == EnumPLUType.SCALE_COMMODITY_18.getKey() ||
          pluType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey() ||
          pluType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {
        String matnr = pluParseResultInfo.getMatnr();
        Logger2.info(TAG, "isCodeMatchWare MATNR_CODE type:"
            + pluType + " parsedKeyCode:" + matnr);

        if (!StringUtils.isEmpty(matnr)) {
          if (ware.getMatnr().equalsIgnoreCase(matnr)) {
            isMatch = true;
          }
        }
      }
    }
    return isMatch;
  }

  class WareCodeAdapter extends CursorAdapter {

    public WareCodeAdapter(Context context, Cursor c) {
      // autoRequery true lets the cursor reload when the ware code table changes, so deletions and
      // new codes show in the list.
      super(context, c, true);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup viewGroup) {
      View root = View.inflate(context, R.layout.ware_code_item, null);
      WareCodeHolder holder = new WareCodeHolder();
      holder.codeText = (TextView) root.findViewById(R.id.ware_code_tv);
      holder.weightText = (TextView) root.findViewById(R.id.ware_code_weight_tv);
      holder.deleteImg = (ImageView) root.findViewById(R.id.ware_code_delete_img);
      root.setTag(holder);
      return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      final WareCodeHolder holder = (WareCodeHolder) view.getTag();
      // Columns read: ware_code, parsed_code_json, _id, sku, order_id and order_ware_id.
      final String warecode = cursor.getString(cursor.getColumnIndex("ware_code"));
      String parsedKeyCodeInfo = cursor.getString(cursor.getColumnIndex("parsed_code_json"));
      final int wareCodeId = cursor.getInt(cursor.getColumnIndex("_id"));
      final long sku = cursor.getLong(cursor.getColumnIndex("sku"));
      final long orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
      final long orderWareId = cursor.getLong(cursor.getColumnIndex("order_ware_id"));
      PLUParseResult pluParseResultInfo = null;
      try {
        pluParseResultInfo = JSON.parseObject(parsedKeyCodeInfo, PLUParseResult.class);
      } catch (Exception e) {
        Logger2.info(TAG, "parse PLUParseResult error" + e.getMessage());
      }

      holder.codeText.setText(warecode);
      if (pluParseResultInfo != null) {
        // Weight 0 shows "1", other values show grams, e.g. "250" shows "250g".
        int keyDataInt = StringUtils.toInt(pluParseResultInfo.getWeightOrNum());
        if (keyDataInt == 0) {
          holder.weightText.setText("1");
        } else {
          holder.weightText.setText(keyDataInt + "g");
        }
      }
      holder.deleteImg.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          final CommonDialog deleteConfirmDailog = CommonDialog.newInstanceWithTitleIds(
              R.string.qp_delete_ware_code, R.string.qp_delete_ware_code_confirm,
              R.string.dialog_default_left_title, R.string.dialog_default_right_title);
          deleteConfirmDailog.show(ScanOrderWareDetailActivity.this);
          deleteConfirmDailog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
              deleteConfirmDailog.close();
            }

            @Override
            public void onRightClick() {
              deleteConfirmDailog.close();
              WareCodeDao wareCodeDao = (WareCodeDao) DaoManager.getWareCodeDao();
              // The code row is deleted and the label shows the cursor count minus one.
              wareCodeDao.deleteById(wareCodeId);
              String sanContent = StringUtils.getString(ScanOrderWareDetailActivity.this.context,
                  R.string.qp_confirm_san, sanCursor.getCount() - 1 + "");
              sanDialog.setRightText(sanContent);
              refreshButtons(wareList);
              presenter.sortWares(wareList, true);
              Logger2.info(TAG, "111111111 count" + sanCursor.getCount());
              // When the cursor still reports one row, the ware is reloaded and its end time
              // cleared so it shows unpicked again.
              if (sanCursor.getCount() == 1) {
                Ware deleteWareInfo = DaoManager.getWareDao().queryWare(orderId, orderWareId, sku);
                deleteWareInfo.setPickEndTime("");
                TaskManager2.saveWare(deleteWareInfo);
              }
            }
          });

        }
      });

    }

    class WareCodeHolder {
      TextView codeText;
      TextView weightText;
      ImageView deleteImg;
    }
  }

  /**
   * Holds a filtered copy of the wares; deletions edit both this copy and the activity's wareList,
   * and refreshWares rebuilds the copy.
   */
  class WareListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Ware> wares;
    private LayoutInflater inflater;

    public WareListAdapter(Context context, ArrayList<Ware> list) {
      this.context = context;
      wares = filterWares(list);
      inflater = LayoutInflater.from(this.context);
    }

    /**
     * 过滤掉商品数量和修改数量都为0的商品
     */
    private ArrayList<Ware> filterWares(ArrayList<Ware> list) {
      // null gives null; e.g. count "0" and modified "0" is dropped, count "0" and modified "2" is
      // kept.
      ArrayList<Ware> result = null;
      if (list != null) {
        result = new ArrayList<>();
        for (Ware ware : list) {
          if (StringUtils.toInt(ware.getWareCount()) == 0 && StringUtils.toInt(ware.getModifiedWareCount()) == 0) {
            Logger2.debug(TAG, "wareCount,modifyCount: " + ware.getWareName());
            continue;
          }
          result.add(ware);
        }
      }
      return result;
    }

    private void refreshWares(ArrayList<Ware> list) {
      // Reuses the existing list so getCount and getItem read the new content after notify.
      if (wares != null) {
        wares.clear();
      } else {
        wares = new ArrayList<>();
      }
      wares.addAll(filterWares(list));
      notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getCount() {
      return wares.size();
    }

    @Override
    public Object getItem(int position) {
      return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final Ware ware = (Ware) getItem(position);
      String barCode = ware.getBarCode();
      SpannableString spannableString = new SpannableString(barCode);
      spannableString.setSpan(new ForegroundColorSpan(ScanOrderWareDetailActivity.this.getResources()
              .getColor(R.color.common_red)),
          barCode.length() >= 4 ? barCode.length() - 4 : 0, barCode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      WareHolder holder;
      if (convertView == null) {
        holder = new WareHolder();
        convertView = inflater.inflate(R.layout.single_order_detail_item_layout, null);
        holder.nameView = (ImageTextView) convertView.findViewById(R.id.pro_name_view);
        holder.codeText = (TextView) convertView.findViewById(R.id.pro_code_txt);
        holder.idText = (TextView) convertView.findViewById(R.id.pro_id_txt);
        holder.warehouseIconImg = (ImageView) convertView.findViewById(R.id.ware_house_icon_img);
        holder.noCheckText = (TextView) convertView.findViewById(R.id.pro_nocheck_txt);
        holder.totalCountText = (TextView) convertView.findViewById(R.id.pro_totalcount_txt);
        holder.singlePriceText = (TextView) convertView.findViewById(R.id.pro_singleprice_txt);
        holder.pickCountText = (TextView) convertView.findViewById(R.id.pro_pickcount_or_codecount_txt);
        holder.modifiedCountText = (TextView) convertView.findViewById(R.id.pro_modified_count_txt);
        holder.modifyText = (TextView) convertView.findViewById(R.id.pick_modify_txt);
        holder.pickCountLayout = (LinearLayout) convertView.findViewById(R.id.pro_pickcount_layout);
        holder.sortNameText = (TextView) convertView.findViewById(R.id.order_cate_name_txt);
        convertView.setTag(holder);
      } else {
        holder = (WareHolder) convertView.getTag();
      }
      holder.boundWare = ware;
      // Ware state 3 is gray, 2 light blue, 1 white; other states keep the recycled row's
      // background.
      if (ScanStateCalculator.calcWareState(ware) == 3) {
        convertView.setBackgroundResource(R.color.bg_gray_2);
      } else if (ScanStateCalculator.calcWareState(ware) == 2) {
        convertView.setBackgroundResource(R.color.common_light_blue);
      } else if (ScanStateCalculator.calcWareState(ware) == 1) {
        convertView.setBackgroundResource(R.color.white);
      }
      // Added wares that are not type-1 presents get a delete icon instead of the modify text.
      if (ware.getRefOrderWareId() != 0L && wares.get(position).getPresentType() != 1) {
        holder.nameView.setImageTxt(ware.getWareName(),
            getPromotionIcons(ware.getRefOrderWareId() != 0L, ware.getPromotionWare(), ware.getPresentType(), 2));
        holder.modifyText.setText(null);
        holder.modifyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_pro_delete, 0, 0, 0);
        final long presentPromotionId = ware.getPresentPromotionId();
        holder.modifyText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final CommonDialog dialog = CommonDialog.newInstanceWithTitleIds(R.string.order_detail_delete_pro,
                R.string.order_detail_delete_pro_confirm,
                R.string.dialog_default_left_title,
                R.string.dialog_default_right_title);
            dialog.show(ScanOrderWareDetailActivity.this);
            dialog.setActionListener(new CommonDialog.ActionListener() {
              @Override
              public void onLeftClick() {
                dialog.close();
              }

              @Override
              public void onRightClick() {
                dialog.close();
                // No present promotion deletes one ware and its codes; host id "0" deletes the
                // linked presents; otherwise only the single present.
                if (presentPromotionId == 0L) {
                  Logger2.debug(TAG, "删除普通商品");
                  DaoManager.getWareDao()
                      .deleteWare(ware.getOrderId(), ware.getSku(), ware.getOrderWareId(), ware.getRefOrderWareId());
                  wares.remove(ware);
                  WareListAdapter.this.deleteNormalWare(ware, false);
                  DaoManager.getWareCodeDao().deleteCodes(ware);
                } else {
                  if ("0".equals(ware.getHostWareId())) {
                    Logger2.debug(TAG, "删除关联商品和赠品");
                    DaoManager.getWareDao()
                        .deletePresentWares(ware.getOrderId(), ware.getPresentPromotionId(), ware.getRefOrderWareId());
                    WareListAdapter.this.deletePresentWares(ware, false);
                  } else {
                    Logger2.debug(TAG, "单独删除赠品");
                    DaoManager.getWareDao()
                        .deletePresent(ware.getOrderId(), ware.getSku(), ware.getRefOrderWareId(), presentPromotionId,
                            ware.getHostWareId());
                    WareListAdapter.this.deleteSinglePresent(ware, false);
                  }
                  DaoManager.getWareCodeDao().deleteCodes(ware);
                }
                // After deleting, buttons and sort are refreshed from wareList.
                refreshButtons(wareList);
                presenter.sortWares(wareList, true);
              }
            });
          }
        });
      } else {
        if (ware.getRefOrderWareId() == 0L) {
          holder.nameView.setImageTxt(ware.getWareName(), getPromotionIcons(false, ware.getPromotionWare(), 0, 0));
        } else if (wares.get(position).getPresentType() == 1) {
          holder.nameView.setImageTxt(ware.getWareName(), getPromotionIcons(false, ware.getPromotionWare(), 1, 0));
        }
        holder.modifyText.setText("修改");
        holder.modifyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!modifiable) {
          holder.modifyText.setTextColor(ScanOrderWareDetailActivity.this.getColor(R.color.text_gray));
          holder.modifyText.setEnabled(false);
        } else {
          holder.modifyText.setTextColor(ScanOrderWareDetailActivity.this.getColor(R.color.common_blue));
          holder.modifyText.setEnabled(true);
        }
        holder.modifyText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Modify works only while the scanned panel is hidden and the network is up, and
            // passes through the block check.
            if (scannedDetailView.getVisibility() != View.VISIBLE) {
              if (!NetworkUtils.isConnected()) {
                ScanOrderWareDetailActivity.this.showToastText("网络异常，不能修改商品", Toast.LENGTH_LONG);
              } else {
                Logger2.debug(TAG, "当前已拣数量: " + ware.getModifiedWareCount());
                checkBlockThen(order, new Runnable() {
                  @Override
                  public void run() {
                    ScanChangeWareActivity.start(ScanOrderWareDetailActivity.this, ware,
                        order.getErpStoreId() + "", order.getVenderId() + "");
                  }
                });
              }
            }
          }
        });
      }
      if (ware.getWareStatus() == 1) {
        holder.noCheckText.setVisibility(View.VISIBLE);
      } else {
        holder.noCheckText.setVisibility(View.INVISIBLE);
      }
      if (!TextUtils.isEmpty(ware.getSortName())) {
        holder.sortNameText.setText(ware.getSortName());
      } else {
        holder.sortNameText.setText("");
      }
      holder.codeText.setText(spannableString);
      holder.idText.setText(ware.getMatnr());
      if (!TextUtils.isEmpty(ware.getWarehouseIcon())) {
        holder.warehouseIconImg.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(holder.warehouseIconImg, ware.getWarehouseIcon());
      } else {
        holder.warehouseIconImg.setVisibility(View.GONE);
      }
      final int totalCount = StringUtils.toInt(ware.getWareCount());
      int modifiedCount = StringUtils.toInt(ware.getModifiedWareCount());
      if (totalCount != 0) {
        holder.totalCountText.setText(totalCount + "");
      } else {
        holder.totalCountText.setText(modifiedCount + "");
      }
      String priceString = StringUtils.formatPrice((long) ware.getWarePrice());
      Logger2.debug(TAG, "warePrice:>>>> " + priceString);
      if (!StringUtils.isEmpty(priceString)) {
        holder.singlePriceText.setText(ScanOrderWareDetailActivity.this.getString(R.string.pick_detail_pro_single_price,
            priceString));
      } else {
        holder.singlePriceText.setText(ScanOrderWareDetailActivity.this.getString(R.string.pick_detail_pro_single_price,
            "0"));
      }
      if (ware.isSanShou()) {
        Drawable drawable = ScanOrderWareDetailActivity.this.getResources().getDrawable(R.drawable.san);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.codeText.setCompoundDrawables(drawable, null, null, null);
      } else {
        holder.codeText.setCompoundDrawables(null, null, null, null);
      }
      if (ware.isSanShou()) {
        final WareHolder finalHolder = holder;
        // Code counts come from a background query; the boundWare test drops the result when the
        // row now shows another ware.
        new AsyncTask<Void, Void, Integer>() {
          @Override
          protected Integer doInBackground(Void... params) {
            List<WareCode> codes = DaoManager.getWareCodeDao().queryCodes(ware);
            return codes == null ? 0 : codes.size();
          }

          @Override
          protected void onPostExecute(Integer count) {
            if (finalHolder.boundWare != ware) {
              return;
            }
            int codeCount = count;
            int modified = StringUtils.toInt(ware.getModifiedWareCount());
            // The row hides when no codes exist and the modified count equals the total.
            if (codeCount == 0 && modified == totalCount) {
              finalHolder.pickCountLayout.setVisibility(View.INVISIBLE);
            } else {
              finalHolder.pickCountLayout.setVisibility(View.VISIBLE);
              finalHolder.modifiedCountText.setText(modified + "");
              finalHolder.pickCountText.setText(codeCount + "");
            }
          }
        }.execute();
      } else {
        int pickWareCount = ware.getPickWareCount();
        int modified = StringUtils.toInt(ware.getModifiedWareCount());
        // Non-san-shou rows hide the count row when nothing is picked and the modified count
        // equals the total.
        if (pickWareCount == 0 && modified == totalCount) {
          holder.pickCountLayout.setVisibility(View.INVISIBLE);
        } else {
          holder.pickCountLayout.setVisibility(View.VISIBLE);
          holder.modifiedCountText.setText(pickWareCount + "");
          holder.pickCountText.setText(pickWareCount + "");
        }
      }
      return convertView;
    }

    /**
     * 删除关联商品的所有赠品
     */
    private void deletePresentWares(Ware ware, boolean notify) {
      if (ware != null && wareList != null) {
        boolean removed = false;
        // Runs backwards so removing an entry does not skip the next one.
        for (int i = wareList.size() - 1; i >= 0; i--) {
          Ware item = wareList.get(i);
          // Matches presents of the same promotion and reference with no order ware id, excluding
          // present type 1.
          if (item.getPresentPromotionId() == ware.getPresentPromotionId()
              && item.getRefOrderWareId() == ware.getRefOrderWareId()
              && item.getRefOrderWareId() != 0L
              && item.getPresentPromotionId() != 0L
              && item.getOrderWareId() == 0L
              && item.getPresentType() != 1) {
            Logger2.debug(TAG, "deleteHavePresentWareInfo有商品，删除该商品!");
            wareList.remove(i);
            removed = true;
          }
        }
        if (removed) {
          updateDeletedWare(2, ware.getRefOrderWareId(), notify);
        }
      }
    }

    private synchronized void deleteNormalWare(Ware ware, boolean notify) {
      if (ware != null) {
        // Removes the first matching entry, then updates the host only when the reference id is
        // non-zero.
        for (int i = 0; i < wareList.size(); i++) {
          Ware item = wareList.get(i);
          if (item.getPresentPromotionId() == 0L
              && item.getSku() == ware.getSku()
              && item.getOrderWareId() == ware.getOrderWareId()
              && item.getRefOrderWareId() == ware.getRefOrderWareId()) {
            wareList.remove(i);
            Logger2.debug(TAG, "deleteNormalWareInfo有商品，删除该商品: " + ware.getWareName());
            break;
          }
        }
        updateDeletedWare(0, ware.getRefOrderWareId(), notify);
      }
    }

    /**
     * 单独删除某个主商品下的赠品
     */
    private void deleteSinglePresent(Ware ware, boolean notify) {
      if (ware != null && wareList != null) {
        boolean removed = false;
        for (int i = wareList.size() - 1; i >= 0; i--) {
          Ware item = wareList.get(i);
          if (item.getPresentPromotionId() == ware.getPresentPromotionId()
              && item.getRefOrderWareId() == ware.getRefOrderWareId()
              && item.getRefOrderWareId() != 0L
              && item.getPresentPromotionId() != 0L
              && item.getOrderWareId() == 0L
              && item.getPresentType() != 1
              && item.getHostWareId().equals(ware.getHostWareId())) {
            Logger2.debug(TAG, "deleteHostWareId = " + ware.getHostWareId() + ", mWareList.get(" + i
                + ") HostWareId = " + item.getHostWareId());
            Logger2.debug(TAG, "deleteHavePresentWareInfo有商品，删除该商品!");
            wareList.remove(i);
            removed = true;
          }
        }
        if (removed) {
          updateDeletedWare(2, ware.getRefOrderWareId(), notify);
        }
      }
    }

    /**
     * 删除商品后更新原单商品的修改状态
     */
    private void updateDeletedWare(int type, long refOrderWareId, boolean notify) {
      // Reference 0 means no host, so nothing changes.
      if (refOrderWareId != 0L) {
        int hostIndex = 0;
        boolean hasRefWare = false;
        for (int i = 0; i < wareList.size(); i++) {
          if (wareList.get(i).getRefOrderWareId() == refOrderWareId
              && wareList.get(i).getPresentType() != 1) {
            hasRefWare = true;
          }
          // The host is the entry whose order ware id equals the reference; without one, index 0
          // is used.
          if (wareList.get(i).getOrderWareId() == refOrderWareId) {
            hostIndex = i;
          }
        }
        // Remaining linked wares give state 2; a host with count equal to modified and status not
        // 1 gives state 0 (e.g. "3" and "3", status 0); else state 1.
        if (hasRefWare) {
          Logger2.debug(TAG, "updateDeleteWare:存在关联商品!");
          wareList.get(hostIndex).setWareChangeState(2);
          wareList.get(hostIndex).setIsWareHandle(1);
          ContentValues values = new ContentValues();
          values.put("ware_change_state", Integer.valueOf(2));
          values.put("ware_handler", Integer.valueOf(1));
          updateWareInDb(wareList.get(hostIndex), values, type);
        } else if (StringUtils.toInt(wareList.get(hostIndex).getWareCount())
            == StringUtils.toInt(wareList.get(hostIndex).getModifiedWareCount())
            && wareList.get(hostIndex).getWareStatus() != 1) {
          Logger2.debug(TAG, "updateDeleteWare:本身没有更新");
          wareList.get(hostIndex).setWareChangeState(0);
          ContentValues values = new ContentValues();
          values.put("ware_change_state", Integer.valueOf(0));
          updateWareInDb(wareList.get(hostIndex), values, type);
        } else {
          Logger2.debug(TAG, "updateDeleteWare:原单商品本身还存在更新");
          wareList.get(hostIndex).setWareChangeState(1);
          wareList.get(hostIndex).setIsWareHandle(1);
          ContentValues values = new ContentValues();
          values.put("ware_change_state", Integer.valueOf(1));
          values.put("ware_handler", Integer.valueOf(1));
          updateWareInDb(wareList.get(hostIndex), values, type);
        }
        // Refreshes the adapter only when asked; the delete handler passes false and refreshes
        // through sortWares.
        if (notify && wareListAdapter != null) {
          wareListAdapter.refreshWares(wareList);
        }
      }
    }

    private void updateWareInDb(Ware ware, ContentValues values, int type) {
      if (ware != null && values != null) {
        // Type 0 updates a normal ware, type 2 a present ware keyed also by promotion and host id;
        // other types write nothing.
        if (type == 0) {
          DaoManager.getWareDao()
              .updateWare(values, ware.getOrderId(), ware.getSku(), ware.getOrderWareId(),
                  ware.getRefOrderWareId());
        } else if (type == 2) {
          DaoManager.getWareDao()
              .updatePresentWare(values, ware.getOrderId(), ware.getSku(), ware.getOrderWareId(),
                  ware.getRefOrderWareId(), ware.getPresentPromotionId(), ware.getHostWareId());
        }
      }
    }

    private List<Integer> getPromotionIcons(boolean isReplace, PromotionWare promotionWare,
                                            int presentType, int change) {
      List<Integer> promotionIconIds = null;
      if (promotionWare != null && promotionWare.getPromotionList() != null) {
        List<PromotionItem> promotionList = promotionWare.getPromotionList();
        promotionIconIds = new ArrayList<>();
        if (isReplace || change == 1 || change == 2) {
          promotionIconIds.add(R.drawable.promotion_xin);
        }
        if (change == 0) {
          promotionIconIds.add(R.drawable.icon_yuan);
        }
        for (int i = 0; i < promotionList.size(); i++) {
          PromotionItem promotionItem = promotionList.get(i);
          if (promotionItem.getType() == 2) {   //买赠
            if (presentType == 2 || presentType == 1) {
              promotionIconIds.add(R.drawable.mz_zp);
            } else {
              promotionIconIds.add(R.drawable.mz);
            }
          }
          // Unlike the activity's version, every price promotion adds the same promotion_cu icon,
          // e.g. types 4 and 7 add two.
          if (promotionItem.getType() == 1 && promotionItem.getSubType() == 12 || promotionItem.getType() == 4
              || promotionItem.getType() == 1 && promotionItem.getSubType() == 11 || promotionItem.getType() == 7) {
            promotionIconIds.add(R.drawable.promotion_cu);
          }
        }
      }
      return promotionIconIds;
    }

    class WareHolder {
      ImageTextView nameView;
      TextView sortNameText;
      TextView codeText;
      TextView idText;
      ImageView warehouseIconImg;
      TextView noCheckText;
      TextView totalCountText;
      TextView singlePriceText;
      TextView pickCountText;
      TextView modifiedCountText;
      TextView modifyText;
      LinearLayout pickCountLayout;
      /**
       * Ware this row currently shows; the background count query compares against it.
       */
      Ware boundWare;
    }
  }

  /**
   * Single-choice list: a click marks one bean, stores it in selectedCancelReason and calls the
   * dialog's listener.
   */
  class CancelReasonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CancelOrderReasonBean> fullCancelReasons;
    private View.OnClickListener clickListener;

    public CancelReasonAdapter(Context context, List<CancelOrderReasonBean> cancelReasons) {
      this.context = context;
      this.fullCancelReasons = cancelReasons;
      if (context != null) {
        layoutInflater = LayoutInflater.from(this.context);
      }
    }

    public void setItemClickListener(View.OnClickListener listener) {
      clickListener = listener;
    }

    @Override
    public int getCount() {
      // A null list shows no rows.
      return fullCancelReasons == null ? 0 : fullCancelReasons.size();
    }

    @Override
    public Object getItem(int position) {
      return fullCancelReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      CancelReasonHolder holder = null;
      if (convertView == null) {
        holder = new CancelReasonHolder();
        convertView = layoutInflater.inflate(R.layout.cancel_reason_item_layout, null);
        holder.chooseImg = (ImageView) convertView.findViewById(R.id.reason_choose_img);
        holder.valueText = (TextView) convertView.findViewById(R.id.reason_value_txt);
        convertView.setTag(holder);
      } else {
        holder = (CancelReasonHolder) convertView.getTag();
      }
      CancelOrderReasonBean orderReasonBean = (CancelOrderReasonBean) getItem(position);
      if (orderReasonBean.isChoosed()) {
        holder.chooseImg.setBackgroundResource(R.drawable.choose_checked_img);
      } else {
        holder.chooseImg.setBackgroundResource(R.drawable.choose_check_normal_img);
      }
      holder.valueText.setText(orderReasonBean.getName());
      convertView.setClickable(true);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Unmarks every other reason so one remains chosen.
          for (int i = 0; i < fullCancelReasons.size(); i++) {
            if (i == position) {
              fullCancelReasons.get(i).setIsChoosed(true);
              selectedCancelReason = fullCancelReasons.get(i);
            } else {
              fullCancelReasons.get(i).setIsChoosed(false);
            }
          }
          notifyDataSetChanged();
          if (clickListener != null) {
            clickListener.onClick(v);
          }
        }
      });
      return convertView;
    }

    class CancelReasonHolder {
      ImageView chooseImg;
      TextView valueText;
    }
  }

  /**
   * View references for the scanned-ware panel, cached as the tag of stdWareDetailView.
   */
  class ItemHolder {
    ImageTextView nameView;
    TextView sortNameText;
    TextView codeText;
    TextView idText;
    TextView noCheckText;
    TextView totalCountText;
    TextView singlePriceText;
    TextView pickCountText;
    TextView modifiedCountText;
    TextView modifyText;
    LinearLayout pickCountLayout;
  }
}
