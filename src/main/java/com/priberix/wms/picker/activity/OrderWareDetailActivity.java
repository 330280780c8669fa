/*
 * Android screen for one order in a picking task: it lists the order's wares and lets the operator
 * cancel the whole order, modify it, finish picking, run a price trial, share the order or open
 * the scanner. initViews reads the Order from the intent. The ware list is either copied from that
 * Order or requested from OrderPresenter, which reports back through the OrderDetailView callbacks
 * below. The order, wareList and WareAdapter2 are shared by the presenter calls, the adapter and
 * the EventBus handler. Ware actions reach the presenter, which edits wareList in place; the
 * screen then calls refreshWares and re-evaluates its action buttons.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.CancelReasonDialogAdapter;
import com.priberix.wms.picker.adapter.WareAdapter2;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.contract.OrderDetailView;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.presenter.OrderPresenter;
import com.priberix.wms.picker.share.ShareChannel;
import com.priberix.wms.picker.share.ShareFactory;
import com.priberix.wms.picker.share.ShareHandler;
import com.priberix.wms.picker.share.ShareMessage;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.BatchCreateHelper;
import com.priberix.wms.picker.util.CryptoUtil;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.ListUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RippleButton;
import com.material.widget.PaperButton;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderWareDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OrderDetailView, WareAdapter2.OnWareActionListener,
        RefreshLayout.OnLoadListener, RefreshLayout.OnOrientationListener,
        RefreshLayout.OnBottomTopListener {
    /**
     * Title bar; the displayMode 1 branch sets its left title to the unusual-order title.
     */
    private CommonTitleBar titleBar;

    /**
     * Right-hand menu entry that shares the order; hidden in displayMode 1 and after a successful
     * modify.
     */
    private View rightMenu1;

    /**
     * Right-hand menu entry that opens MipcaActivityCapture for this order; hidden under the same
     * conditions as rightMenu1.
     */
    private View rightMenu2;

    private RecyclerView wareRecyclerView;

    private TextView orderNumberText;

    private TextView phoneText;

    private LinearLayout calculateLayout;

    /**
     * Arrow image next to the price area; it turns to 180 degrees when the price popup opens and
     * back to 0 when the popup closes.
     */
    private ImageView calculateImage;

    /**
     * Anchor view below which the price popup drops down.
     */
    private RelativeLayout topLayout;

    /**
     * The price TextViews from here down sit in the popup layout inflated by initCalculateView,
     * not in the activity layout, so they are null until that method runs.
     */
    private TextView totalPriceText;

    private TextView consigneeText;

    private TextView shipmentTimeText;

    private TextView remainPriceText;

    private TextView promotionPriceText;

    private TextView couponText;

    private TextView couponAmountText;

    private TextView invoiceText;

    private TextView invoiceCouponText;

    private TextView paidPriceText;

    /**
     * Shown in place of middleRootLayout once a modify succeeds, holding the new and old order
     * texts and the continue button.
     */
    private LinearLayout pickCompleteLayout;

    private TextView oldOrderText;

    private TextView newOrderText;

    private RippleButton continueOrderButton;

    private ImageView upTopImage;

    private RefreshLayout refreshLayout;

    /**
     * Popup holding the price breakdown and the trial button; built once in initCalculateView and
     * reused on each tap.
     */
    private PopupWindow calculatePopup;

    private RelativeLayout middleRootLayout;

    private TextView callOrderOffText;

    private TextView modifyOrderText;

    private TextView pickingCompleteText;

    private ImageView topDividerImage;

    private View lastDivideLine;

    /**
     * Created lazily, either in initWareList for an Order passed in full or on the first non-empty
     * onWareListLoaded, so ware callbacks assume one of those has already run.
     */
    private WareAdapter2 wareAdapter;

    private OrderPresenter orderPresenter;

    /**
     * Single list instance handed to WareAdapter2 and to every presenter call; it is refilled in
     * place and never reassigned after creation.
     */
    private List<Ware> wareList;

    private CancelReasonDialogAdapter cancelReasonDialogAdapter;

    /**
     * Cache of cancel reasons from the first successful load; loadCancelReasons reuses it instead
     * of hitting the network again.
     */
    private List<CancelOrderReasonBean> cancelReasons;

    /**
     * Last reason picked in the cancel dialog. It outlives the dialog, so a later cancel tap
     * submits it straight away without asking again.
     */
    private CancelOrderReasonBean selectedCancelReason;

    /**
     * 0 by default. 1 switches to the unusual-order view: different title, no picking-complete
     * action, no right menu, and cancel or modify requests sent with type "12" instead of "11".
     */
    private int displayMode;

    /**
     * Cleared only when the Order passed in full has exception status 13 and order status below
     * 32; passed to WareAdapter2.
     */
    private boolean canEditWares = true;

    private String orderIdText = "";

    /**
     * Must be non-null after loadIntentData, because initViews dereferences it without a check.
     */
    private Order order;

    private boolean pendingRefresh;


    private int pendingPosition = 0;

    private boolean isLoadable = true;

    /**
     * True only when the Order came under "order_display_order"; then its own ware list is shown
     * directly instead of being loaded through the presenter.
     */
    private boolean fromOrderObject = false;

    public OrderWareDetailActivity() {
        displayMode = 0;
        pendingRefresh = false;
    }

    /**
     * Packs the Order under ORDER_ALL_INFO_BEAN. loadIntentData therefore takes its first branch,
     * fromOrderObject stays false, and the wares are fetched through orderPresenter.loadOrder.
     */
    public static void start3(Context context, Order order) {
        Intent intent = new Intent(context, OrderWareDetailActivity.class);
        intent.putExtra("ORDER_ALL_INFO_BEAN", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Registration lets EventBus deliver OrderWareDetailEvent to onEventMainThread on the main
        // thread; it must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep delivering events to a destroyed activity and its
        // detached views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_ware_detail_layout;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {

        // Two intent layouts are accepted. "order_display_order" carries a full Order and marks
        // fromOrderObject. Otherwise an id string and an optional Order under ORDER_ALL_INFO_BEAN
        // are read, with the Order's id taking precedence.
        displayMode = getIntent().getIntExtra("order_display_mode", 0);
        order = (Order) getIntent().getSerializableExtra("order_display_order");
        if (order == null) {
            orderIdText = getIntent().getStringExtra("order_display_orderId");
            order = (Order) getIntent().getSerializableExtra("ORDER_ALL_INFO_BEAN");
            if (order != null) {
                orderIdText = order.getOrderId() + "";
            }
        } else {
            fromOrderObject = true;
            orderIdText = order.getOrderId() + "";

            int exptionStatus = order.getExptionStatus();
            int orderStatus = order.getOrderStatus();
            // Worked cases: exception status 13 with order status 31 disables ware editing; status
            // 13 with order status 32, or any other exception status, leaves canEditWares true.
            if ((13 == exptionStatus) && (32 > orderStatus)) {
                canEditWares = false;
            }

            // Copies the wares into a new list so edits here go into this list rather than into
            // the list object the Order returned.
            wareList = new ArrayList<Ware>();
            wareList.addAll(order.getWareList());
        }

        // Created before initWareList and the click handlers, all of which call it.
        orderPresenter = new OrderPresenter(this);


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();

        wareRecyclerView = (RecyclerView) ActivityUtils.findView(this, R.id.ware_recycleview);
        middleRootLayout = (RelativeLayout) findViewById(R.id.middle_root_layout);
        pickCompleteLayout = (LinearLayout) findViewById(R.id.pick_complete_layout);
        newOrderText = (TextView) findViewById(R.id.pick_new_order);
        oldOrderText = (TextView) findViewById(R.id.pick_old_order);
        continueOrderButton = (RippleButton) findViewById(R.id.pick_continue_order);
        upTopImage = (ImageView) findViewById(R.id.up_top_img);
        topDividerImage = (ImageView) findViewById(R.id.pick_top_dividline);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        orderNumberText = (TextView) findViewById(R.id.detail_number_txt);
        phoneText = (TextView) findViewById(R.id.detail_phone_txt);
        calculateImage = (ImageView) findViewById(R.id.detail_caculate_img);
        calculateLayout = (LinearLayout) findViewById(R.id.detail_caculate_layout);
        topLayout = (RelativeLayout) findViewById(R.id.pick_detail_top);
        refreshLayout = (RefreshLayout) findViewById(R.id.detail_refresh_layout);
        // Both indicators are cleared at start; onRefresh and onLoadMore clear them again on each
        // gesture, since this screen has nothing to page in.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        callOrderOffText = (TextView) findViewById(R.id.tv_call_order_off);
        modifyOrderText = (TextView) findViewById(R.id.tv_modify_order);
        pickingCompleteText = (TextView) findViewById(R.id.tv_picking_complete);
        lastDivideLine = findViewById(R.id.last_divide_line);

        rightMenu1 = findViewById(R.id.right_men1);
        rightMenu2 = findViewById(R.id.right_men2);

        if (1 == displayMode) {
            titleBar.setLeftTitleName(getResources().getString(R.string.unusual_title));
            pickingCompleteText.setVisibility(View.GONE);
            lastDivideLine.setVisibility(View.GONE);
        }

        // Order ids may be negative; the absolute value is displayed, so -4021 is shown as 4021.
        long myorderid = order.getOrderId();
        if (myorderid < 0){
            myorderid = 0 - myorderid;
        }

        orderNumberText.setText(getString(R.string.pick_detail_order_number_txt, myorderid));
        String phone = order.getConsignee().getPhone();
        if (!StringUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            // No phone number on the consignee shows a fixed placeholder text instead of an empty
            // field.
            phoneText.setText("无 ");
        }

        // Must come before updateCalculateInfo, which writes into the popup TextViews this
        // creates.
        initCalculateView();
        updateCalculateInfo(null);

        // Both animations run on the same view property; show is started last, so its translationY
        // of 300 is the target the button settles on.
        hideUpTopButton();
        showUpTopButton();

        if (1 == displayMode) {
            setRightMenuVisibility(View.INVISIBLE);
        }

        // Runs last, because the button states it sets depend on the text views and display mode
        // handled above.
        initWareList();
    }

    /**
     * Two paths: an Order passed in full gets its adapter and button states right here, while any
     * other Order is loaded asynchronously and handled in onWareListLoaded.
     */
    private void initWareList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        wareRecyclerView.setLayoutManager(linearLayoutManager);
        if (!fromOrderObject) {
            orderPresenter.loadOrder(order);
        } else {
            wareAdapter = new WareAdapter2(wareList, this, order, displayMode, canEditWares);
            wareRecyclerView.setAdapter(wareAdapter);
            wareAdapter.setActionListener(this);
            updateActionButtons();
        }
    }

    /**
     * Empty list: cancel and modify are enabled and completion is disabled. Any wares: cancel and
     * completion are enabled and modify is disabled.
     */
    private void updateActionButtons() {
        if (ListUtils.isEmpty(wareList)) {
            setButtonStates(true, true, false);
        } else {
            setButtonStates(true, false, true);
        }
    }


    /**
     * Null trial: fills the popup from the order's own amounts. With a trial: each field shows the
     * order value joined with the trial value. Returns true only in the trial case. Consignee name
     * and shipment time are set only when a consignee exists.
     */
    private boolean updateCalculateInfo(MoneyTrialBean moneyTrial) {
        if (order.getConsignee() != null) {
            consigneeText.setText(order.getConsignee().name);
            shipmentTimeText.setText(order.getShipmentDate() + " " + order.getShipmentTime());
        }

        StringUtils.formatPrice(order.getOrderPrice());
        String promotionPrice = StringUtils.formatPrice(order.getPromotionPriceDisplay());
        String couponPrice = StringUtils.formatPrice(order.getUseCoupon());
        String invoicePrice = StringUtils.formatPrice(order.getFreightFee());
        // Shown as a freight discount: freight fee minus the displayed freight fee, e.g. 10 and 6
        // give 4, displayed with a leading "-".
        String invoicePromotionPrice = StringUtils.formatPrice(order.getFreightFee()
                - order.getFreightFeeDisplay());
        String couponAmountPrice = StringUtils.formatPrice(order.getCouponCodeAmount());
        String totalPrice = StringUtils.formatPrice(order.getWareTotalPriceDisplay());
        String paidPrice = StringUtils.formatAmount(order.getAlreadyPay());
        String remainPrice = StringUtils.formatAmount(order.getWaitPay());

        //定义计算金额是否更改
        boolean flag = false;
        if (moneyTrial == null) {

            totalPriceText.setText(totalPrice);
            promotionPriceText.setText("-" + promotionPrice);
            couponText.setText("-" + couponPrice);
            couponAmountText.setText("-" + couponAmountPrice);
            invoiceText.setText("+" + invoicePrice);
            invoiceCouponText.setText("-" + invoicePromotionPrice);
            paidPriceText.setText(paidPrice);
            remainPriceText.setText(remainPrice);
        } else {
            StringUtils.formatPrice(moneyTrial.getOrderPrice());
            String oldPromotionPrice = StringUtils.formatPrice(moneyTrial.getPromotionPriceDisplay());
            String oldCouponPrice = StringUtils.formatPrice(moneyTrial.getUseCoupon());
            String oldInvoicePrice = StringUtils.formatPrice(moneyTrial.getFreightFee());
            String oldInvoicePromotionPrice = StringUtils.formatPrice(moneyTrial.getFreightFee()
                    - moneyTrial.getFreightFeeDisplay());
            String oldCouponAmountPrice = StringUtils.formatPrice(moneyTrial.getCouponCodeAmount());
            String oldTotalPrice = StringUtils.formatPrice(moneyTrial.getWareTotalPriceDisplay());
            String oldPaidPrice = StringUtils.formatAmount(moneyTrial.getAlreadyPay());
            String oldRemainPrice = StringUtils.formatAmount(moneyTrial.getWaitPay());

            // The order value goes first and the trial value second. The sign prefix is added only
            // to the trial side, while the order side keeps the bare formatted value.
            totalPriceText.setText(StringUtils.joinPrices(totalPrice, oldTotalPrice));
            promotionPriceText.setText(StringUtils.joinPrices(promotionPrice, "-" + oldPromotionPrice));
            couponText.setText(StringUtils.joinPrices(couponPrice, "-" + oldCouponPrice));
            invoiceText.setText(StringUtils.joinPrices(invoicePrice, "+" + oldInvoicePrice));
            invoiceCouponText.setText(StringUtils.joinPrices(invoicePromotionPrice, "-" +
                    oldInvoicePromotionPrice));
            couponAmountText.setText(StringUtils.joinPrices(couponAmountPrice, "-" + oldCouponAmountPrice));
            paidPriceText.setText(StringUtils.joinPrices(paidPrice, oldPaidPrice));
            remainPriceText.setText(StringUtils.joinPrices(remainPrice, oldRemainPrice));
            flag = true;
        }
        return flag;
    }

    /**
     * A true modify flag always disables completion, whatever complete says; complete only counts
     * when modify is false. Enabled actions turn blue, disabled ones grey.
     */
    private void setButtonStates(boolean callOff, boolean modify, boolean complete) {
        if (callOff) {
            callOrderOffText.setTextColor(getColorCompat(R.color.common_blue));
            callOrderOffText.setEnabled(true);
        } else {
            callOrderOffText.setTextColor(getColorCompat(R.color.text_gray));
            callOrderOffText.setEnabled(false);
        }
        if (modify) {
            modifyOrderText.setTextColor(getColorCompat(R.color.common_blue));
            modifyOrderText.setEnabled(true);
            pickingCompleteText.setTextColor(getColorCompat(R.color.text_gray));
            pickingCompleteText.setEnabled(false);
        } else {
            modifyOrderText.setTextColor(getColorCompat(R.color.text_gray));
            modifyOrderText.setEnabled(false);
            if (complete) {
                pickingCompleteText.setTextColor(getColorCompat(R.color.common_blue));
                pickingCompleteText.setEnabled(true);
            } else {
                pickingCompleteText.setTextColor(getColorCompat(R.color.text_gray));
                pickingCompleteText.setEnabled(false);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The click cases in onClick work only for the views registered here with this activity as
        // listener; the right menus are not registered in this method.
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        phoneText.setOnClickListener(this);
        calculateLayout.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        upTopImage.setOnClickListener(this);
        refreshLayout.setOnOrientationListener(this);
        refreshLayout.setOnBottomTopListener(this);
        continueOrderButton.setOnClickListener(this);
        callOrderOffText.setOnClickListener(this);
        modifyOrderText.setOnClickListener(this);
        pickingCompleteText.setOnClickListener(this);
    }

    public void onEventMainThread(OrderWareDetailEvent event) {
        // Only event type 3 is handled, and the action string picks the branch. Any other type or
        // action is ignored.
        if ((event != null) && (event.eventType == 3)) {
            String updateAction = event.updateAction;
            if (updateAction.equals("com.priberix.mws.picker.MIP_SCALE_PICK_COMPLETE")) {
                Ware ware = (Ware) event.datas.get("WARE_SOURCE_INFO_BEAN");
                if (ware != null) {
                    WareUtils.logWare("OrderWareDetailActivity", "Complete ware: ", ware);
                    // Marks the scanned ware complete inside the shared wareList, then has the
                    // presenter re-check the list.
                    orderPresenter.completeWare(wareList, ware);
                    orderPresenter.refreshWares(wareList);
                }
            } else if (updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                // A merge or change reloads the whole order through the presenter, which answers
                // in onWareListLoaded.
                orderPresenter.loadOrder(order);
            } else if (updateAction.equals("com.priberix.wws.picker.UPDATE_BLOCK_INFO")) {
                Logger2.log("OrderWareDetailActivity", "订单拦截状态更新");
                // The id, both codes and the status are unboxed from the event map, so the sender
                // must supply all of them non-null. Updates meant for another order are dropped.
                long id = (Long) event.datas.get("UPDATE_ORDER_ID");
                if (id == order.getOrderId()) {
                    int blockCode = (Integer) event.datas.get("UPDATE_ORDER_BLOCK_CODE");
                    String blockReason = (String) event.datas.get("UPDATE_ORDER_BLOCK_REASON");
                    // Missing reasons are stored as empty strings, so the order never holds a null
                    // block reason.
                    if (blockReason == null) blockReason = "";
                    order.setBlockCode(blockCode);
                    order.setBlockReason(blockReason);

                    int interceptBlockCode = (Integer) event.datas.get("UPDATE_ORDER_INTERCEPT_BLOCK_CODE");
                    String interceptBlockReason = (String) event.datas.get("UPDATE_ORDER_INTERCEPT_BLOCK_REASON");
                    if (interceptBlockReason == null) interceptBlockReason = "";
                    order.setInterceptBlockCode(interceptBlockCode);
                    order.setInterceptBlockReason(interceptBlockReason);
                    int status = (Integer) event.datas.get("UPDATE_ORDER_STATUS");
                    // Status 0 means no change, so the current order status is kept.
                    if (status != 0) {
                        order.setOrderStatus(status);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.detail_phone_txt:
                ActivityUtils.dial(this, order.getConsignee().phone);
                break;
            case R.id.detail_caculate_layout:
                if (calculatePopup != null) {
                    calculatePopup.showAsDropDown(topLayout, 0, 0);
                    // The arrow turns only if the popup actually opened; the dismiss listener set
                    // in initCalculateView turns it back.
                    if (calculatePopup.isShowing()) {
                        calculateImage.animate().setDuration(500).rotation(180).setInterpolator(new DecelerateInterpolator()).start();
                    }
                }

                break;
            case R.id.up_top_img:
                wareRecyclerView.scrollToPosition(0);

                break;
            case R.id.tv_call_order_off:
                // Without a network the cancel is refused with a toast; return skips the switch
                // entirely.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToastText("网络异常，不能整单取消", Toast.LENGTH_LONG);
                    return;
                }

                boolean allUnpicked = WareUtils.isAllUnpicked(wareList);
                // If any ware is already picked, BatchCreateHelper checks the order first. A
                // normal result opens the reason dialog; a result with isEnableInput true closes
                // the screen.
                if (!allUnpicked) {
                    BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {
                        @Override
                        public void onNormal() {
                            loadCancelReasons();
                        }

                        @Override
                        public void onResult(boolean isEnableInput) {
                            if (isEnableInput) {
                                finish();
                            }
                        }
                    });
                } else {
                    // Type "11" for the normal view, "12" for the unusual-order view; the same
                    // choice is made in the reason dialog and in the modify dialog.
                    String callOffType = "11";
                    if (1 == displayMode) {
                        callOffType = "12";
                    }

                    // With no reason chosen yet, this opens the reason dialog instead; its confirm
                    // button submits the cancel.
                    if (selectedCancelReason == null) {
                        loadCancelReasons();
                        break;
                    }

                    // Uses the reason already stored from an earlier dialog, so a second tap
                    // cancels without asking again.
                    orderPresenter.callOrderOff(context, order.getOrderId(), StringUtils.encodeValue(UserSession.getUserId()),
                            UserSession.getUserToken(), order.getTaskId(), selectedCancelReason.getId() + "", selectedCancelReason.getName(),
                            order.getErpStoreId() + "", order.getVenderId() + "", callOffType, WareUtils.buildWareParams(wareList));
                }
                break;
            case R.id.tv_modify_order:
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToastText("网络异常，不能修改订单", Toast.LENGTH_LONG);
                    return;
                }

                //有已拣选的商品时，提示先退回任务
                if (WareUtils.hasPickedWare(wareList)) {
                    showRollbackDialog("订单" + order.getOrderId() + "需退回任务后，在【异常处理】模块中进行修改。是否确认退回任务？");
                    return;
                }

                BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {

                    @Override
                    public void onNormal() {
                        showModifyDialog(R.string.dialog_pro_picked_change_order_content_2);
                    }

                    @Override
                    public void onResult(boolean isEnableInput) {
                        if (isEnableInput) {
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_picking_complete:
                // After the order check, a list with no unpicked wares asks for confirmation
                // first; one that still has unpicked wares finishes picking at once.
                BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {

                    @Override
                    public void onNormal() {

                        if (!WareUtils.hasUnpickedWare(wareList)) {
                            showPickCompleteDialog();
                        } else {
                            finishPicking(2, wareList);
                        }
                    }

                    @Override
                    public void onResult(boolean isEnableInput) {
                        if (isEnableInput) {
                            finish();
                        }
                    }
                });

                break;
            case R.id.pick_continue_order:
                // The broadcast goes out before finish so the receiver can move on to the next
                // order while this screen closes.
                Intent intent = new Intent("com.priberix.mws.picker.PICKING_TASK_JUMP_TO_ACTION");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.right_men1:
                shareOrder(order);
                break;
            case R.id.right_men2:
                // Opens the scanner for this order; store and vendor ids are passed as strings,
                // with mode 2.
                MipcaActivityCapture.startWithOrder(this, order.getOrderId(), "" + order.getErpStoreId(), "" + order.getVenderId(), 2);
                break;
        }

    }

    private void shareOrder(Order order) {
        // A null handler from ShareFactory means sharing could not start, and only a toast is
        // shown.
        ShareHandler handler = ShareFactory.create(ShareChannel.class, this, buildShareMessage(order));
        if (null != handler) {
            handler.share();
        } else {
            Toast.makeText(this, getString(R.string.share_init_error), Toast.LENGTH_SHORT).show();
        }
    }

    private ShareMessage buildShareMessage(Order order) {
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setTitle(getResources().getString(R.string.share_title));
        // The text is filled from a format resource with the store name, order id, total count,
        // and shipment date and time.
        shareMessage.setShareContent(StringUtils.getFormattedString(context, R.string.share_body, order.getStoreName(), order.getOrderId() + "", order.getTotalCount() + "", order.getShipmentDate()
                + " " + order.getShipmentTime()));

        shareMessage.setImagePaths(null);
        //加密taskId + storeId
        String encryptStr = CryptoUtil.encrypt(order.getTaskId() + "_" + order.getErpStoreId(), "PLACEHOLDER_KEY_");
        shareMessage.setShareUrl(StringUtils.formatString(ApiData.shareUrl, encryptStr));
        return shareMessage;
    }

    @Override
    public void onBottomTopChanged(boolean visible) {
        // When visible, the divider is hidden and the up-top button animation runs; when not
        // visible, only the divider comes back.
        if (visible) {
            topDividerImage.setVisibility(View.GONE);
            showUpTopButton();
        } else {
            topDividerImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Returning true consumes the long press, so no ordinary item click follows it.
        Ware ware = (Ware) arg0.getItemAtPosition(position);
        if (ware != null) {
            DialogUtils.showWareDialog(this, ware);
        }
        return true;
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 1 runs the show animation and 2 runs the hide animation; any other value is ignored.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        switch (orientation) {
            case 1:
                showUpTopButton();
                break;
            case 2:
                hideUpTopButton();
                break;
        }
    }

    private void hideUpTopButton() {
        upTopImage.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-300).start();
    }

    private void showUpTopButton() {
        upTopImage.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(300).start();
    }

    private void showCancelReasonDialog(List<CancelOrderReasonBean> reasonList) {
        // A new adapter is built for each display. The current selectedCancelReason is passed so
        // the dialog can start from the earlier choice.
        cancelReasonDialogAdapter = new CancelReasonDialogAdapter(OrderWareDetailActivity.this, reasonList);
        DialogUtils.showCancelReasonDialog(this,
                cancelReasonDialogAdapter, reasonList, selectedCancelReason,

                new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Confirm without a selection only shows a toast and submits nothing.
                        if (selectedCancelReason != null) {

                            String callOffType = "11";
                            if (1 == displayMode) {
                                callOffType = "12";
                            }

                            orderPresenter.callOrderOff(context, order.getOrderId(), StringUtils.encodeValue(UserSession.getUserId()),
                                    UserSession.getUserToken(), order.getTaskId(), selectedCancelReason.getId() + "", selectedCancelReason.getName(),
                                    order.getErpStoreId() + "", order.getVenderId() + "", callOffType, WareUtils.buildWareParams(wareList));
                        } else {
                            showToastText(getString(R.string.order_detail_choose_cance_reason_notice), Toast.LENGTH_LONG);
                        }
                    }
                },

                new OnPrintInfoChosenListener<CancelOrderReasonBean>() {

                    @Override
                    public void onChosen(CancelOrderReasonBean data) {
                        Logger2.log("OrderWareDetailActivity", "cancle result: " + data.toJson());
                        // Stores the choice in the field, so it is used by this dialog's confirm
                        // and by later cancel taps.
                        selectedCancelReason = data;
                    }
                });
    }

    @Override
    public void onCancelReasonsLoaded(CancelOrderReasonBean2 result) {
        dismissProgressDialog();
        if ((result != null) && (result.getReason() != null)) {
            cancelReasons = new ArrayList<>(result.getReason());
            showCancelReasonDialog(cancelReasons);
        } else {
            showToastText(getString(R.string.order_detail_get_cancel_reasons_failed), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onWareListLoaded(List<Ware> wares) {
        // An empty or null result leaves the current list, adapter and buttons unchanged.
        if (StringUtils.isNotEmpty(wares)) {
            if (wareList == null) {
                wareList = new ArrayList<>();
            }

            // Refills the existing list instead of assigning a new one, so the object handed to
            // WareAdapter2 and the presenter stays the same.
            wareList.clear();
            wareList.addAll(wares);
            WareUtils.logWare("OrderWareDetailActivity", "final wares info: ", wareList);

            // The first load creates the adapter; later loads, such as after a merge event, only
            // notify it.
            if (wareAdapter == null) {
                wareAdapter = new WareAdapter2(wareList, this, order, displayMode, canEditWares);
                wareRecyclerView.setAdapter(wareAdapter);
                wareAdapter.setActionListener(this);
            } else {
                wareAdapter.notifyDataSetChanged();
            }
            updateActionButtons();

        }
    }

    @Override
    public void onWareUpdated(UpdateWareInfo update) {
        Logger2.log("OrderWareDetailActivity", "updateCompleteResult: " + update.toJson());
        // Only an update flagged isUpdate redraws the single row at updateSinglePos and re-checks
        // the list.
        if ((update != null) && update.isUpdate) {
            wareAdapter.notifyItemChanged(update.updateSinglePos);
            orderPresenter.refreshWares(wareList);
            updateActionButtons();
        }
    }

    @Override
    public void onWareDeleted(DeleteUpdateInfo deleteInfo) {
        if (deleteInfo != null) {
            Logger2.log("OrderWareDetailActivity", "deleteMultiWare: " + deleteInfo.toJson());

            // The presenter removes wares by the main ware's reference id. Without a main ware
            // nothing is removed, but the buttons are still re-evaluated.
            if (deleteInfo.mainWare != null) {
                WareUtils.logWare("OrderWareDetailActivity", "del manware info: ", deleteInfo.mainWare);
                orderPresenter.deleteWareById(wareList, deleteInfo.mainWare.getRefOrderWareId());
                orderPresenter.refreshWares(wareList);
            }
            updateActionButtons();
        }
    }

    @Override
    public void onMultiWareDeleted(DeleteUpdateInfo deleteInfo) {
        if (deleteInfo != null) {
            Logger2.log("OrderWareDetailActivity", "deleteMultiWare: " + deleteInfo.toJson());

            if (deleteInfo.mainWare != null) {
                WareUtils.logWare("OrderWareDetailActivity", "del manware info: ", deleteInfo.mainWare);
                orderPresenter.deleteWareById(wareList, deleteInfo.mainWare.getRefOrderWareId());
                orderPresenter.refreshWares(wareList);
            }

            updateActionButtons();
        }
    }

    @Override
    public void onSourceWareUpdated(int sourcePosition) {
        Logger2.log("OrderWareDetailActivity", "updateSourceWare: " + sourcePosition);
        if (sourcePosition >= 0) {
            wareAdapter.notifyItemChanged(sourcePosition);
            orderPresenter.refreshWares(wareList);
        }
    }

    @Override
    public void onSortResult(boolean result) {
        Logger2.log("OrderWareDetailActivity", "updateSortResult>>>: " + result);
        if (result) {
            wareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStatusUpdated() {
        showExitDialog();
        Intent taskIntent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        AppContext.getInstance().sendBroadcast(taskIntent);
    }

    @Override
    public void onCancelOrderSucceeded(BaseDto response) {
        showToastText(context.getString(R.string.pick_detail_cancel_order_success), Toast.LENGTH_LONG);
        dismissProgressDialog();
        // After the server accepts the cancel, local handling of the order and its wares is handed
        // to the presenter with the current display mode.
        orderPresenter.cancelOrder(this, displayMode, order, wareList);
    }

    @Override
    public void onBackToWaitPick() {
        Intent intent1 = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent1);
        // BaseEvent(5) is posted on the bus in addition to the broadcast, in the same way as
        // onBackSucceeded and finishPicking.
        EventBus.getDefault().post(new BaseEvent(5));
        finish();
    }

    @Override
    public void onBatchResult(Batch batch, Order order) {
        sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
        orderPresenter.handleBatch(context, order);
    }

    @Override
    public void onBackSucceeded(BaseDto response, Order newOrder) {
        dismissProgressDialog();
        sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
        showToastText(getString(R.string.pick_product_back_success_notice), 2000);
        EventBus.getDefault().post(new BaseEvent(5));
        finish();
    }

    @Override
    public void onOrderModified(Order modifiedOrder, List<Ware> wareList0) {
        dismissProgressDialog();
        // The new-order text is the same in both branches; only the old-order line differs,
        // visible when the order has a nonzero source order id.
        if (order.getSourceOrderId() == 0) {
            newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
            oldOrderText.setVisibility(View.GONE);
        } else {
            newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
            oldOrderText.setVisibility(View.VISIBLE);
        }
        // Swaps the ware area for the completion panel, whose continue button leads on to the next
        // order.
        middleRootLayout.setVisibility(View.GONE);
        pickCompleteLayout.setVisibility(View.VISIBLE);
        Toast.makeText(OrderWareDetailActivity.this, R.string.pick_detail_change_order_notice_2, Toast.LENGTH_LONG).show();

        setRightMenuVisibility(View.INVISIBLE);

        TaskManager2.saveTask(order);
        // Action 1 saves and broadcasts but neither finishes nor toasts, so the completion panel
        // stays on screen.
        finishPicking(1, wareList0);
        Intent intent1 = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent1);
    }

    @Override
    public void onOrderSplitResult(long orderId, long currentId) {
        dismissProgressDialog();

        Intent taskIntent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        AppContext.getInstance().sendBroadcast(taskIntent);

        // Both ids nonzero mean the order was split, and the split dialog shows old and new ids;
        // otherwise the ordinary exit dialog appears.
        if ((orderId != 0) && (currentId != 0)) {
            showSplitDialog(orderId, currentId);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onErrorMessage(String msg, int errorCode) {
        dismissProgressDialog();
        showToastText(msg, Toast.LENGTH_LONG);
    }

    @Override
    public void onMoneyTrialResult(MoneyTrialBean moneyTrial) {
        dismissProgressDialog();
        // Ignores a null trial; otherwise the popup fields switch to the order-versus-trial view.
        if (order != null && moneyTrial != null) {
            updateCalculateInfo(moneyTrial);
        }
    }

    @Override
    public void onWarePositionUpdated(int oldPosition) {
        if (oldPosition >= 0) {
            wareAdapter.notifyItemChanged(oldPosition);
            orderPresenter.refreshWares(wareList);
        }
    }

    @Override
    public void onWareReplaced(int oldPosition, Ware newWare) {
        // The presenter swaps the ware at oldPosition, and then the list is re-checked.
        orderPresenter.replaceWare(oldPosition, newWare);
        orderPresenter.refreshWares(wareList);
    }

    @Override
    public void onWareDeleteRequested(int position) {
        Logger2.log("OrderWareDetailActivity", "delete pos: " + position);

        // The position comes from the adapter and must index wareList.
        final Ware ware = wareList.get(position);
        WareUtils.logWare("OrderWareDetailActivity", "pos wareinfo: ", ware);

        long refWarePromotionId = ware.getPresentPromotionId();
        String[] warelist = StringUtils.splitIds(ware.getHostWareId());
        // Worked cases: promotion id 5 with a host id that splits into one part deletes as a
        // multi-ware group; a host id splitting into exactly two parts, or promotion id 0, deletes
        // the single row.
        if ((refWarePromotionId != 0) && ((warelist == null) || (warelist.length != 2))) {
            orderPresenter.deleteMultiWare(wareList, position);
        } else {
            orderPresenter.deleteWareAt(wareList, position);
        }
    }


    private void showRollbackDialog(String content) {
        DialogUtils.showRollbackDialog(this, content, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // A progress message is shown before the rollback request; rollback results close
                // the screen in onBackSucceeded.
                showProgressMessage("正在回退.....");
                orderPresenter.rollbackOrder(context, order);
            }
        });
    }

    private void showModifyDialog(int contentId) {
        DialogUtils.showModifyDialog(this, contentId, displayMode, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                String callOffType = "11";
                if (1 == displayMode) {
                    callOffType = "12";
                }
                // 负的订单号先转为正数再提交
                final long currentOrderId = order.getOrderId();
                // Changes the shared order and each ware in place before submitting, e.g. -4021
                // becomes 4021. The positive ids then stay in memory and are used by later saves.
                if (currentOrderId < 0) {
                    order.setOrderId(0 - currentOrderId);
                    for (Ware ware : wareList) {
                        long wareOrderId = ware.getOrderId();
                        if (wareOrderId < 0){
                            ware.setOrderId(0 - wareOrderId);
                        }
                    }
                }

                // Passing false makes the progress dialog non-cancelable until onOrderModified or
                // onErrorMessage closes it.
                showProgressMessageCancelable("正在修改订单...", false);
                orderPresenter.modifyOrder(context, order, wareList, WareUtils.buildModifyParams(wareList, SessionManager.getInstance().getUserId()),
                        StringUtils.encodeValue(UserSession.getUserId()), UserSession.getUserToken(), displayMode, callOffType);

            }
        });
    }

    private void showPickCompleteDialog() {
        DialogUtils.showPickCompleteDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Logger2.log("OrderWareDetailActivity", "onClickRight!!!!!!!!");
                // Action 2 saves the order as picked, shows the completion toast and closes the
                // screen.
                finishPicking(2, wareList);
            }
        });
    }

    private void showExitDialog() {
        DialogUtils.showExitDialog(this, new DialogUtils.DialogCallback() {
                    // Cancel closes only this screen; confirm returns to MainActivity with
                    // refresh_wait_pick set.
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // task, so the back stack returns to the main screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("refresh_wait_pick", true);
                        context.startActivity(intent);
                    }
                }

        );

    }

    private void showSplitDialog(long oldOrderId, long id) {
        DialogUtils.showSplitDialog(this, oldOrderId, id,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {
                        // Same choices as the exit dialog, shown with the original and the new
                        // order ids.
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("refresh_wait_pick", true);
                        context.startActivity(intent);
                    }
                });
    }

    private void initCalculateView() {
        // Inflated without a parent because the view lives only inside calculatePopup.
        View calculateView = View.inflate(this, R.layout.order_detail_caculate_layout, null);
        totalPriceText = (TextView) calculateView.findViewById(R.id.pro_totalprice_txt);
        consigneeText = (TextView) calculateView.findViewById(R.id.caculate_people_txt);
        shipmentTimeText = (TextView) calculateView.findViewById(R.id.caculate_time_txt);
        remainPriceText = (TextView) calculateView.findViewById(R.id.caculate_rprice_txt);
        promotionPriceText = (TextView) calculateView.findViewById(R.id.caculate_pprice_txt);
        couponText = (TextView) calculateView.findViewById(R.id.caculate_coupon_txt);
        couponAmountText = (TextView) calculateView.findViewById(R.id.coupon_amount_txt);
        invoiceText = (TextView) calculateView.findViewById(R.id.caculate_invoice_txt);
        invoiceCouponText = (TextView) calculateView.findViewById(R.id.caculate_invoice_coupon_txt);
        paidPriceText = (TextView) calculateView.findViewById(R.id.paid_rprice_txt);
        PaperButton priceCaculateButton = (PaperButton) calculateView.findViewById(R.id.price_cuclate_btn);
        priceCaculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("OrderWareDetailActivity", "金额试算");
                long orderId = order.getOrderId();
                Logger2.log("OrderWareDetailActivity", "cancelOrder orderId = " + orderId);
                // The trial sends the absolute order id but, unlike the modify dialog, leaves the
                // order's own id negative.
                if (orderId < 0L) {
                    orderId = 0L - orderId;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToastText("网络异常，不能进行金额试算", Toast.LENGTH_LONG);
                } else {
                    showProgressMessage("正在进行金额试算....");
                    // The reply arrives in onMoneyTrialResult or onErrorMessage, both of which
                    // close the progress dialog shown above.
                    orderPresenter.calculateMoney(context,
                            String.valueOf(orderId), UserSession.getUserId(),
                            UserSession.getUserToken(), String.valueOf(order.getErpStoreId()), WareUtils.buildPriceParams(wareList, SessionManager.getInstance().getUserId()));
                }

            }
        });


        calculatePopup = new PopupWindow(calculateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calculatePopup.setAnimationStyle(R.style.PopupWindowAnimation);
        // Focusable and outside-touchable, with a transparent ColorDrawable as background, so a
        // touch outside or the back key closes the popup and fires the dismiss listener.
        calculatePopup.setFocusable(true);
        calculatePopup.setOutsideTouchable(true);
        calculatePopup.setBackgroundDrawable(new ColorDrawable(0));
        calculatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (calculateImage != null) {
                    calculateImage.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                }
            }
        });
    }

    private void loadCancelReasons() {
        // The reasons are fetched from the server once; later calls reuse the cache, so a list
        // changed on the server is not seen until the screen is recreated.
        if (cancelReasons != null) {
            showCancelReasonDialog(cancelReasons);
        } else {
            showProgressMessage("正在获取数据...");
            orderPresenter.loadCancelReasons(context);
        }
    }

    /**
     * Marks the order as picked (picking status 13, sync flag 1, no longer modifying, end time in
     * epoch milliseconds as a string) and saves it through DaoManager. It then attaches the given
     * wares and saves the task with them.
     */
    private void finishPicking(int action, List<Ware> waresInfo) {
        order.setPickEndTime(System.currentTimeMillis() + "");
        order.setIsModifying(0);
        order.setPickingStatus(13);
        order.setSync(1);
        DaoManager.getInstance().saveOrder(order);
        order.setWareList(waresInfo);
        TaskManager2.saveTaskWithWares(order, true);
        Intent i = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(i);
        // Only action 2 toasts and finishes; onOrderModified passes 1 so its completion panel
        // stays visible. BaseEvent(5) is posted for both.
        if (action == 2) {
            showToastText(getString(R.string.pick_detail_order_compelete), Toast.LENGTH_LONG);
            finish();
        }
        EventBus.getDefault().post(new BaseEvent(5));
    }

    private void setRightMenuVisibility(int visibility) {
        // findViewById returns null when the layout has no such id, so each menu is checked before
        // use.
        if (rightMenu1 != null) {
            rightMenu1.setVisibility(visibility);
        }
        if (rightMenu2 != null) {
            rightMenu2.setVisibility(visibility);
        }
    }
}
