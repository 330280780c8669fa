/*
 * Shows one picking order's wares and carries out the picker's actions on it: marking wares
 * picked, cancelling the whole order, changing it through the server, returning the task and
 * running a price trial. The in-memory list wares is the working copy of the order. sortWares
 * regroups it, WareListAdapter shows a filtered copy of it, and DaoManager rows are updated
 * alongside each change. Changes made on other screens arrive as broadcasts. updateReceiver
 * applies each one to wares, then re-sorts the list, recomputes the button states and saves the
 * order row. Network calls go through RequestManager, and their callbacks dismiss the progress
 * dialog and then update local rows, the order object and the screen.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.CancelOrderReasonBean;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.ChangeOrderbean;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PromotionItem;
import com.priberix.wms.picker.model.PromotionWare;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BackTaskParams;
import com.priberix.wms.picker.network.params.CancelOrderParams;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams1;
import com.priberix.wms.picker.network.params.ChangeOrderParams2;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.network.params.MoneyTrialParams2;
import com.priberix.wms.picker.share.ShareChannel;
import com.priberix.wms.picker.share.ShareFactory;
import com.priberix.wms.picker.share.ShareHandler;
import com.priberix.wms.picker.share.ShareMessage;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.BatchCreateHelper;
import com.priberix.wms.picker.util.CryptoUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RippleButton;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 订单详情
 */
public class PicOrderDetailActivity
        extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        RefreshLayout.OnLoadListener,
        RefreshLayout.OnBottomTopListener,
        RefreshLayout.OnOrientationListener {

    /**
     * Starts this screen for the given order. The order is put under the ORDER_ALL_INFO_BEAN
     * extra, so loadIntentData takes its database branch: it reloads the wares by order id instead
     * of using the order's own ware list.
     */
    public static void launch(Context ctx, Order order) {
        Intent intent = new Intent(ctx, PicOrderDetailActivity.class);
        intent.putExtra("ORDER_ALL_INFO_BEAN", order);
        ctx.startActivity(intent);
    }

    private final static String TAG = "PicOrderDetailActivity";
    /**
     * displayMode value for the abnormal-return view. In this mode the pick-complete action, the
     * right-hand menus and each row's complete marker are hidden. Cancel and change send picking
     * status "12" instead of "11". After a successful cancel or change, the local order and its
     * wares are deleted instead of being marked complete.
     */
    private final static int UNUSUAL_RETURN_DISPLAY = 1;

    /**
     * Read from the order_display_mode extra. When the extra is absent it is 0, which gives the
     * normal picking view; only 1 (UNUSUAL_RETURN_DISPLAY) changes behaviour anywhere in this
     * class.
     */
    private int displayMode = 0;
    /**
     * Cleared in loadIntentData when the order's exception status is 13 and its order status is
     * below 32. When false, every original row's modify link is drawn grey and disabled in
     * WareListAdapter.getView.
     */
    private boolean modifiable = true;
    /**
     * Order id as text. returnPickTask and the local delete calls parse it back with
     * StringUtils.toLong, so it has to hold a plain number; it is filled from either the intent
     * string extra or the order's id.
     */
    private String orderIdText = "";
    private boolean pickFlag = false;
    private int pendingCount = 0;
    private boolean isRegistered = true;
    private CommonTitleBar titleBar;
    private RelativeLayout topLayout;
    private RelativeLayout middleRootLayout;
    private LinearLayout pickCompleteLayout;
    private LinearLayout calculateLayout;
    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private TextView orderNumberText;
    private TextView phoneText;
    private ImageView calculateArrowImg;
    private TextView callOrderOffText;
    private TextView modifyOrderText;
    private TextView pickingCompleteText;
    private View lastDivideLine;
    private TextView totalPriceText;
    private TextView peopleText;
    private TextView invoiceCouponText;
    private ImageView topDividerImg;
    private TextView timeText;
    private TextView waitPayText;
    private TextView promotionPriceText;
    private TextView couponText;
    private TextView couponAmountText;
    private TextView invoiceText;
    private TextView paidText;
    private ImageView upTopImg;
    private RippleButton continueOrderButton;
    private WareListAdapter wareAdapter;
    private PopupWindow calculatePopup;
    /**
     * Marker drawn on an original row that is neither picked nor changed, and the row stays
     * clickable. successDrawable below is drawn instead on a changed row that has no pick end
     * time, and that row's marker is disabled.
     */
    private Drawable unsuccessDrawable;
    private Drawable successDrawable;
    /**
     * Working list of every ware in the order, shared by the receiver, the click handlers and the
     * request callbacks. sortWares clears and refills this same list object rather than replacing
     * it. The adapter holds its own filtered copy, which changes only through refreshWares.
     */
    private ArrayList<Ware> wares;
    private View rightMenu1;
    private View rightMenu2;
    private TextView newOrderText;
    private TextView oldOrderText;
    /**
     * Current order. After a successful change, changeOrder swaps in the new order id and task id
     * the server returns. From then on the receiver's block-info check and any later requests use
     * the new values.
     */
    private Order order;
    /**
     * Cached cancel reasons. It stays null until loadCancelReasons receives a non-null reason
     * list; after that, later cancels show the dialog straight from this list without another
     * request.
     */
    private List<CancelOrderReasonBean> cancelReasons;
    private CancelReasonAdapter cancelReasonAdapter;
    /**
     * Set by CancelReasonAdapter when a reason row is tapped. Because it is a field, a choice made
     * in an earlier reason dialog still counts the next time the dialog opens, and it enables the
     * confirm button from the start.
     */
    private CancelOrderReasonBean selectedReason;
    /**
     * Applies ware and order changes sent by other screens. Each action changes wares in its own
     * way. After any action, including ones that change nothing, the tail of onReceive re-sorts
     * wares and refreshes the adapter. It then sets isModifying from hasChangedWares, sets the
     * button states to match and writes the order row. loadIntentData registers it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Adds a related ware directly under the ware it references. addPickedWare also
                // marks that anchor as changed when the anchor is an original.
                if (intent.getAction().equals("com.priberix.wms.picker.PICK_ADD_PRO_ACTION")) {
                    //订单新增商品
                    Ware ware = (Ware) intent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
                    if (ware != null) {
                        Logger2.d(TAG, "新增商品: " + ware.getWareId() + " : " + ware.getOrderWareId() + " : " + ware.getRefOrderWareId());
                        addPickedWare(ware);
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION")) {
                    //订单更新商品
                    Ware ware = (Ware) intent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
                    // A SCALE_PRO_COMPLETE_TAG of 1 lets updateWareInfo stamp a pick end time on
                    // an original whose counts end up equal and non-zero. Any other value, or a
                    // missing extra (default 0), only resets the change state.
                    int completeFlag = intent.getIntExtra("SCALE_PRO_COMPLETE_TAG", 0);
                    if (ware != null) {
                        Logger2.d(TAG, "更新商品:  " + ware.getModifiedWareCount());
                        updateWareInfo(ware, completeFlag);
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.priberix.wms.picker.PICK_DELETE_PRO_ACTION")) {
                    //订单删除商品
                    Ware ware = (Ware) intent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
                    if (ware != null) {
                        Logger2.d(TAG, "删除商品:  " + ware.getSku() + "  :  " + ware.getOrderWareId() + " : " + ware.getRefOrderWareId());
                        deleteNormalWare(ware, true);
                    }
                } else if (intent.getAction().equals("com.priberix.wms.picker.PICK_ADD_AND_UPDATE_PRO_ACTION")) {
                    Logger2.d(TAG, "广播 即有商品更新，又有商品新增");
                    Ware updatSeWare = (Ware) intent.getSerializableExtra("SINGLE_UPDATE_INFO_WARE_BEAN");
                    Ware updatUSeWare = (Ware) intent.getSerializableExtra("SINGLE_UPDATE_INFO_WARE_BEAN");
                    Ware addWare = (Ware) intent.getSerializableExtra("SINGLE_ADD_INFO_WARE_BEAN");
                    // The updates run before the add. updateWareInfo first sets the original's
                    // change state from its counts, then addPickedWare moves it to state 2 and
                    // clears its pick time if the added ware hangs under it.
                    if (updatSeWare != null) {
                        Logger2.d(TAG, "更新数量updatSeWare： " + updatSeWare.getModifiedWareCount());
                        updateWareInfo(updatSeWare, 0);
                    }
                    if (updatUSeWare != null) {
                        Logger2.d(TAG, "更新数量updatUSeWare： " + updatUSeWare.getModifiedWareCount());
                        updateWareInfo(updatUSeWare, 0);
                    }
                    if (addWare != null) {
                        Logger2.d(TAG, "新增数量addWare： " + addWare.getModifiedWareCount());
                        addPickedWare(addWare);
                    }
                } else if (intent.getAction().equals("com.priberix.wms.picker.UPDATE_HAVE_PRESENT_WARES_INFO")) {
                    Logger2.d(TAG, "广播更新有买赠关系的关联商品主品和赠品");
                    Ware presentMainWare = (Ware) intent.getSerializableExtra("PRESENT_SOURCE_WARE");
                    // The main ware plus its gifts. updatePresentWares updates those already found
                    // in wares. If the main ware itself is missing, it appends the main ware and
                    // all gifts and marks their original as changed.
                    List<Ware> presentWares = (List<Ware>) intent.getSerializableExtra("PRESENT_REF_WARES");
                    int scaleFlag = intent.getIntExtra("SCALE_PRO_COMPLETE_TAG", 0);
                    // Together with a scale flag of 1, this lets updatePresentWares stamp a pick
                    // end time on the wares it updates in place.
                    boolean isUpdateMainWare = intent.getBooleanExtra("IS_SOURCE_WARE_UPDATE", false);
                    if (presentWares != null) {
                        for (Ware ware : presentWares) {
                            Logger2.d(TAG, "presentWares.赠品商品名称: " + ware.getWareName() + " orderWareId: " + ware.getOrderWareId() + " wareCount: " + ware.getWareCount() + " wareModifyCount: " + ware.getModifiedWareCount());
                        }
                    }
                    if (presentMainWare != null) {
                        Logger2.d(TAG, "presentMainWare.主品商品名称: " + presentMainWare.getWareName() + " orderWareId:" + presentMainWare.getOrderWareId() + " wareCount: " + presentMainWare.getWareCount() + " wareModifyCount: " + presentMainWare.getModifiedWareCount());
                    }
                    updatePresentWares(scaleFlag, isUpdateMainWare, presentMainWare, presentWares);
                } else if (intent.getAction().equals("com.priberix.wms.picker.UPDATE_SINGLE_PRESENT_WARE_INFO")) {
                    Logger2.d(TAG, "广播单独更新某个买赠商品的赠品信息");
                    //更新单个赠品的买赠信息
                    Ware mWare = (Ware) intent.getSerializableExtra("SINGLE_HAVE_PRESENT_WARE_BEAN");
                    if (mWare != null) {
                        // Changes only the matching ware in memory. The receiver tail re-sorts and
                        // refreshes the list, but no ware row is written for this action.
                        updatePresentWare(mWare);
                    }
                } else if (intent.getAction().equals("com.priberix.wms.picker.UPDATE_SINGLE_RESENT_MAIN_WARE_INFO")) {
                    Logger2.d(TAG, "广播单独更新某个买赠商品的主品信息");
                    //更新单个主品的买赠信息
                    Ware mWare = (Ware) intent.getSerializableExtra("SINGLE_HAVE_PRESENT_MAIN_WARE_BEAN");
                    if (mWare != null) {
                        // Matched by orderWareId, so only an original can be updated this way.
                        // updateMainWare writes the new counts, status and change state to that
                        // ware's row.
                        updateMainWare(mWare);
                    }
                } else if (intent.getAction().equals("com.priberix.wms.picker.DELETE_HAVE_PRESENT_WARES_INFO_ACTION")) {
                    Logger2.d(TAG, "广播删除具有买赠关系的关联商品");
                    Ware deleteWare = (Ware) intent.getSerializableExtra("DELETE_HAVE_PRESENT_REF_MAIN_WARE_BEAN");
                    if (deleteWare != null) {
                        Logger2.d(TAG, "广播接收，删除的具有买赠关联关系的买赠促销id:" + deleteWare.getPresentPromotionId());
                        // Passes false for notification because the receiver tail re-sorts and
                        // refreshes the adapter for every action anyway.
                        deleteHavePresentWare(deleteWare, false);
                    }
                } else if (intent.getAction().equals("com.priberix.wms.picker.DELETE_AND_ADD_REF_HAVE_PRESENT_WARES_ACTION")) {
                    Logger2.d(TAG, "广播接收，删除和新增商品");
                    List<Ware> deleteWares = (List<Ware>) intent.getSerializableExtra("DA_DELETE_WARES");
                    List<Ware> addWares = (List<Ware>) intent.getSerializableExtra("DA_ADD_WARES");
                    if (deleteWares != null) {
                        for (Ware ware : deleteWares) {
                            Logger2.d(TAG, "删除商品的名称: " + ware.getWareName() + " promotionId: " + ware.getPresentPromotionId());
                        }
                    }
                    if (addWares != null) {
                        for (Ware ware : addWares) {
                            Logger2.d(TAG, "新增商品商品的名称: " + ware.getWareName() + " promotionId: " + ware.getPresentPromotionId());
                        }
                    }
                    int scaleFlag = intent.getIntExtra("SCALE_PRO_COMPLETE_TAG", 0);
                    // Identifies the original whose change state replaceWares recomputes after the
                    // swap. A missing extra gives 0, which would match only wares whose
                    // orderWareId and refOrderWareId are both 0.
                    long uniqueId = intent.getLongExtra("SOURCE_WARE_ORDER_WARE_ID", 0);
                    replaceWares(scaleFlag, uniqueId, deleteWares, addWares);
                } else if (intent.getAction().equals("com.priberix.wms.picker.DELETE_AND_UPDATE_HAVE_PRESENT_WARES_ACTION")) {
                    Logger2.d(TAG, "广播接收，删除和更新商品");
                    List<Ware> deleteWares = (List<Ware>) intent.getSerializableExtra("DA_DELETE_WARES");
                    List<Ware> updateWares = (List<Ware>) intent.getSerializableExtra("PRESENT_REF_WARES");
                    Ware sourceWare = (Ware) intent.getSerializableExtra("PRESENT_SOURCE_WARE");
                    long uniqueId = intent.getLongExtra("SOURCE_WARE_ORDER_WARE_ID", 0);
                    // Deletes first without adding anything. updatePresentWares then runs with
                    // scale flag 0 and main-ware update on, so this action never stamps a pick end
                    // time.
                    replaceWares(0, uniqueId, deleteWares, null);
                    updatePresentWares(0, true, sourceWare, updateWares);
                } else if (intent.getAction().equals("com.priberix.mws.picker.RESET_SOURCE_WARE_ACTION")) {
                    long orderWareId = intent.getLongExtra("SOURCE_WARE_ORDER_WARE_ID", 0);
                    Logger2.d(TAG, "广播接收,原单商品重置: " + orderWareId);
                    // A zero id names no original, so nothing is removed or reset; only the common
                    // re-sort at the end runs.
                    if (orderWareId != 0) {
                        // Non-gift related wares are dropped before the original and its own gifts
                        // get their ordered counts back. Both steps change memory only; no ware
                        // row is updated here.
                        removePresentWares(orderWareId);
                        resetWareStatus(orderWareId);
                    }
                } else if (intent.getAction().equals("com.priberix.wws.picker.UPDATE_BLOCK_INFO")) {
                    // Defaults to 0 when missing. Block info for any other order id is ignored,
                    // and only the common re-sort and order save follow.
                    long updateOrderId = intent.getLongExtra("UPDATE_ORDER_ID", 0);

                    //只处理当前订单
                    if (updateOrderId == order.getOrderId()) {
                        int blockCode = intent.getIntExtra("UPDATE_ORDER_BLOCK_CODE", 0);
                        String blockReason = intent.getStringExtra("UPDATE_ORDER_BLOCK_REASON");
                        int orderStatus = intent.getIntExtra("UPDATE_ORDER_STATUS", 0);
                        String allotStatus = intent.getStringExtra("UPADTE_ALLOT_STATUS");
                        // A missing reason is stored as an empty string, so the order never
                        // carries a null block reason.
                        if (blockReason == null) {
                            blockReason = "";
                        }
                        order.setBlockCode(blockCode);
                        order.setBlockReason(blockReason);
                        order.setOrderStatus(orderStatus);
                        // The allot status arrives as a string and is parsed with
                        // StringUtils.toInt before becoming the picking status.
                        order.setPickingStatus(StringUtils.toInt(allotStatus));
                    }
                }
                //更新商品信息后，重新排序并刷新按钮状态
                sortWares(wares, true);
                // Any change found by hasChangedWares marks the order as modifying, enables modify
                // and disables complete. Otherwise modifying is cleared, modify is disabled and
                // complete is enabled. Cancel stays enabled in both cases.
                if (order != null) {
                    if (hasChangedWares(wares)) {
                        order.setIsModifying(1);
                        updateButtonStates(true, true, false);
                    } else {
                        order.setIsModifying(0);
                        updateButtonStates(true, false, true);
                    }
                    // Writes the whole order row. This also persists block code, reason and status
                    // set by the block-info action just above.
                    DaoManager.getOrderDao().updateOrder(order);
                }
            }
        }
    };
    // 未发生改变的商品
    private ArrayList<Ware> unchangedWares = null;
    //发生改变的商品
    private ArrayList<Ware> changedWares = null;
    //拣货完成的商品
    private ArrayList<Ware> pickedWares = null;
    //关联的买赠主品
    private ArrayList<Ware> mainWaresWithPresent = null;
    //关联的有买赠关系的赠品
    private ArrayList<Ware> presentRelatedWares = null;

    @Override
    protected int getLayoutId() {
        return R.layout.pick_detail_layout;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        // Sets displayMode, order, orderIdText, modifiable and wares, builds wareAdapter and
        // registers the receiver. The order_display_order extra gives an order whose own ware list
        // is used. Otherwise the id comes from order_display_orderId, replaced by the id of an
        // ORDER_ALL_INFO_BEAN order when present, and drives a database query. initViews
        // dereferences order, so one of the two order extras must carry an Order.
        unsuccessDrawable = getResources().getDrawable(R.drawable.pick_unsucess_state);
        successDrawable = getResources().getDrawable(R.drawable.pick_sucess_state);
        cancelReasons = null;
        // The adapter starts with a null list; its getCount returns 0 for null.
        // showCancelReasonDialog builds a fresh adapter with the loaded reasons each time it
        // opens.
        cancelReasonAdapter = new CancelReasonAdapter(this, cancelReasons);
        displayMode = getIntent().getIntExtra("order_display_mode", 0);
        wares = new ArrayList<Ware>();
        order = (Order) getIntent().getSerializableExtra("order_display_order");
        if (order == null) {
            orderIdText = getIntent().getStringExtra("order_display_orderId");
            order = (Order) getIntent().getSerializableExtra("ORDER_ALL_INFO_BEAN");
            if (order != null) {
                orderIdText = order.getOrderId() + "";
            }
            Logger2.d(TAG, "订单id: " + orderIdText);
            // sortWares writes its result into wares, which is still empty here, so wares ends up
            // holding exactly the sorted query result. Passing false skips the adapter refresh,
            // because wareAdapter does not exist until below.
            sortWares(DaoManager.getWareDao().queryWares(StringUtils.toLong(orderIdText)), false);
        } else {
            orderIdText = order.getOrderId() + "";
            int exptionStatus = order.getExptionStatus();
            int orderStatus = order.getOrderStatus();
            // Example: exception status 13 with order status 20 makes per-ware modification
            // unavailable. Status 13 with order status 32 or more, or any other exception status,
            // leaves it available.
            if (13 == exptionStatus && orderStatus < 32) {
                modifiable = false;
            }
            // Copying into wares here makes no difference to the result: sortWares on the same
            // source list clears wares and refills it with the grouped result.
            wares.addAll(order.getWareList());
            sortWares(order.getWareList(), false);
        }
        if (wares != null) {
            Logger2.d(TAG, ">>>>>>>: " + wares.size());
            // Collections.sort is stable, so wares with equal sort serial numbers keep the grouped
            // order sortWares produced, while distinct numbers override it. Example: serial
            // numbers 3, 1, 2 come out as 1, 2, 3, whatever group each belongs to.
            Collections.sort(wares, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareWares((Ware) o1, (Ware) o2);
                }

                public int compareWares(Ware ware1, Ware ware2) {
                    return ware1.getSortSerialNum() - ware2.getSortSerialNum();
                }
            });
            // Built only after wares is final for startup; the adapter keeps its own filtered copy
            // rather than reading wares directly.
            wareAdapter = new WareListAdapter(this, wares);
        }
        // Registered before any view is looked up, so broadcasts can arrive as soon as startup
        // finishes. onDestroy removes the registration.
        registerUpdateReceiver();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must run before the lookups below: the id text, phone, button states and adapter all
        // read order and wares, which it sets.
        loadIntentData();
        middleRootLayout = (RelativeLayout) findViewById(R.id.middle_root_layout);
        pickCompleteLayout = (LinearLayout) findViewById(R.id.pick_complete_layout);
        newOrderText = (TextView) findViewById(R.id.pick_new_order);
        oldOrderText = (TextView) findViewById(R.id.pick_old_order);
        continueOrderButton = (RippleButton) findViewById(R.id.pick_continue_order);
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
        // Pull-to-refresh and load-more have no work to do on this screen. Both indicators start
        // off, and onRefresh and onLoadMore switch them off again at once.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        callOrderOffText = (TextView) findViewById(R.id.tv_call_order_off);
        modifyOrderText = (TextView) findViewById(R.id.tv_modify_order);
        pickingCompleteText = (TextView) findViewById(R.id.tv_picking_complete);
        lastDivideLine = findViewById(R.id.last_divide_line);
        rightMenu1 = findViewById(R.id.right_men1);
        rightMenu2 = findViewById(R.id.right_men2);
        if (UNUSUAL_RETURN_DISPLAY == displayMode) {
            titleBar.setLeftTitleName(getResources().getString(R.string.unusual_title));
            pickingCompleteText.setVisibility(View.GONE);
            lastDivideLine.setVisibility(View.GONE);
        }
        long orderId = order.getOrderId();
        // Negative order ids are shown as their absolute value, so -1024 displays as 1024. The
        // same absolute value is used for the price trial, cancel and change requests.
        orderId = orderId < 0 ? -orderId : orderId;
        orderNumberText.setText(getString(R.string.pick_detail_order_number_txt, orderId));
        // getConsignee must be non-null here. An empty or missing phone shows a placeholder text,
        // and tapping it still calls ActivityUtils.callPhone with the raw phone.
        String phone = order.getConsignee().getPhone();
        if (!StringUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("无 ");
        }
        WareUtils.logWares(TAG, "WARELIST: ", wares);
        // Initial button state follows the same rule as the receiver. A changed ware enables
        // modify and disables complete; otherwise modify is disabled and complete is enabled.
        if (hasChangedWares(wares)) {
            updateButtonStates(true, true, false);
        } else {
            updateButtonStates(true, false, true);
        }
        listView.setAdapter(wareAdapter);
        // The popup's text views are created here, and updatePriceDisplay writes into them on the
        // next call. Swapping these two calls would write into null views.
        initCalculatePopup();
        //初始化金额信息
        updatePriceDisplay((MoneyTrialBean) null);
        // Each call sets an absolute translationY target with a 500 ms animation. The later call
        // takes over the same property, so the up-to-top button ends at 300 pixels down, which
        // onOrientationChanged later toggles.
        hideTopImage();
        showTopImage();
        if (UNUSUAL_RETURN_DISPLAY == displayMode) {
            setRightMenuVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initListeners() {
        // Only long press is listened to on the list; it opens the ware detail dialog. Taps inside
        // a row go to that row's own clickable views set up in getView.
        listView.setOnItemLongClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        phoneText.setOnClickListener(this);
        calculateLayout.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        upTopImg.setOnClickListener(this);
        refreshLayout.setOnOrientationListener(this);
        refreshLayout.setOnBottomTopListener(this);
        continueOrderButton.setOnClickListener(this);
        callOrderOffText.setOnClickListener(this);
        modifyOrderText.setOnClickListener(this);
        pickingCompleteText.setOnClickListener(this);

    }


    /**
     * Each action string must match the sender's string character for character, including the
     * differing prefixes used here. A mismatch means that action is never delivered to
     * updateReceiver.
     */
    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.PICK_ADD_PRO_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.PICK_DELETE_PRO_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.PICK_ADD_AND_UPDATE_PRO_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_HAVE_PRESENT_WARES_INFO");
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_SINGLE_PRESENT_WARE_INFO");
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_SINGLE_RESENT_MAIN_WARE_INFO");
        intentFilter.addAction("com.priberix.wms.picker.DELETE_HAVE_PRESENT_WARES_INFO_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.DELETE_AND_ADD_REF_HAVE_PRESENT_WARES_ACTION");
        intentFilter.addAction("com.priberix.mws.picker.RESET_SOURCE_WARE_ACTION");
        intentFilter.addAction("com.priberix.wws.picker.UPDATE_BLOCK_INFO");
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs before the cases below for every click this activity
        // receives.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.detail_phone_txt:
                Logger2.d(TAG, "PHONE: " + order.getConsignee().phone);
                // Calls the consignee phone field directly, even when the phone text shows the
                // placeholder.
                ActivityUtils.callPhone(this, order.getConsignee().phone);
                break;
            case R.id.detail_caculate_layout:
                //展示下拉view
                if (calculatePopup != null) {
                    // The popup is anchored under topLayout. The arrow turns to 180 degrees only
                    // if the popup is now showing, and the popup's dismiss listener turns it back
                    // to 0.
                    calculatePopup.showAsDropDown(topLayout, 0, 0);
                    //显示的话，把image切换成上拉
                    if (calculatePopup.isShowing()) {
                        calculateArrowImg.animate().setDuration(500).rotation(180).setInterpolator(new DecelerateInterpolator()).start();
                    }
                }
                break;
            case R.id.up_top_img:
                Logger2.d(TAG, "up_top_img ONCLICK!");
                listView.smoothScrollToPosition(0);//滚动到顶部
                break;
            case R.id.tv_call_order_off:
                //整单取消
                if (!NetworkUtils.isConnected()) {
                    // The toast is shown and no request is made while there is no network.
                    showToastText("网络异常，不能整单取消", Toast.LENGTH_LONG);
                    return;
                }
                Logger2.d(TAG, "setp1111111");
                // If any ware has status 1, the cancel is sent at once with a null reason id and
                // text. Otherwise BatchCreateHelper checks the order first. On the normal path the
                // picker must choose a reason; a selected result closes this screen.
                if (hasLackWare(wares)) {
                    Logger2.d(TAG, "setp3333333333");
                    // "12" in abnormal-return display, "11" otherwise; it is passed on as the
                    // picking status.
                    String displayStatus = UNUSUAL_RETURN_DISPLAY == displayMode ? "12" : "11";
                    cancelOrder(StringUtils.toLong(UserSession.getUserId()), UserSession.getUserName(), order.getTaskId(), null, null, displayStatus, buildCancelParams(wares));
                } else {
                    Logger2.d(TAG, "setp2222222222");
                    BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {
                        @Override
                        public void onNormal() {
                            loadCancelReasons();
                        }

                        @Override
                        public void onResult(boolean selected) {
                            if (selected) {
                                finish();
                            }
                        }
                    });
                }
                break;
            case R.id.tv_modify_order:
                if (!NetworkUtils.isConnected()) {
                    // The toast is shown and no request is made while there is no network.
                    showToastText("网络异常，不能修改订单", Toast.LENGTH_LONG);
                    return;
                }
                //先判断是否有修改过的原单商品
                if (hasModifiedWares(wares)) {
                    // The raw order id goes into the message, so a negative id appears with its
                    // minus sign.
                    String content = "订单" + order.getOrderId() + "需退回任务后，在【异常处理】模块中进行修改。是否确认退回任务？";
                    // An original whose count differs from its origin count cannot be changed
                    // here. The picker is asked to return the task, and confirming runs
                    // fetchOrderBatch, which then calls returnPickTask.
                    showBackOrderNotice(content);
                } else {
                    BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {
                        @Override
                        public void onNormal() {

                            // After the batch check passes, the change goes through one more
                            // confirm dialog before the request is sent.
                            showChangeOrderDialog(R.string.dialog_pro_picked_change_order_content_2);
                        }

                        @Override
                        public void onResult(boolean selected) {
                            if (selected) {
                                finish();
                            }
                        }
                    });
                }
                break;
            case R.id.tv_picking_complete:
                BatchCreateHelper.checkOrders(this, Arrays.asList(order), new BatchCreateHelper.ConfirmCallback() {
                    @Override
                    public void onNormal() {
                        // Every ware needs a pick end time to complete without asking; otherwise a
                        // confirm dialog asks first. Both paths call completeOrder with type 2,
                        // which shows a toast and closes the screen.
                        if (!isAllPicked(wares)) {
                            showPickCompleteDialog();
                        } else {
                            completeOrder(2, wares);
                        }
                    }

                    @Override
                    public void onResult(boolean selected) {
                        if (selected) {
                            finish();
                        }
                    }
                });
                break;
            case R.id.pick_continue_order:
                // Tells the picking-task screen to move on, then closes this one; no order state
                // changes here.
                Intent intent = new Intent("com.priberix.mws.picker.PICKING_TASK_JUMP_TO_ACTION");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.right_men1:
                shareOrder(order);
                break;
            case R.id.right_men2:
                //二维码扫描
                MipcaActivityCapture.startWithOrder(this, order.getOrderId(), order.getErpStoreId() + "", order.getVenderId() + "", 2);
                break;
            default:
                break;
        }
    }

    /**
     * Confirming sends the change request. If the order id is below zero it is negated for the
     * request. Negative ware order ids are negated with setOrderId on the same Ware objects that
     * wares holds, so those objects carry the positive id from then on.
     */
    private void showChangeOrderDialog(int contentResId) {
        final CommonDialog dialog = CommonDialog.newInstanceWithTitleIds(contentResId, 0, R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        dialog.show(this);
        dialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                dialog.close();
            }


            @Override
            public void onRightClick() {
                dialog.close();
                //修改订单
                String displayStatus = "11";
                if (UNUSUAL_RETURN_DISPLAY == displayMode) {
                    displayStatus = "12";
                }
                // When the order id is not negative, the list passed on is wares itself.
                List<Ware> params = wares;
                // orderId为负数时取其绝对值，商品的orderId同样处理
                List<Ware> changeSubmitParams = null;
                long orderId = order.getOrderId();
                if (orderId < 0) {
                    orderId = -orderId;
                    // A new list holding the same Ware objects as wares.
                    changeSubmitParams = new ArrayList<>();
                    if (wares != null) {
                        changeSubmitParams.addAll(wares);
                        for (Ware eachWare : changeSubmitParams) {
                            long warOrderId = eachWare.getOrderId();
                            if (warOrderId < 0) {
                                eachWare.setOrderId(-warOrderId);
                            }
                        }
                    } else {
                        changeSubmitParams = params;
                    }
                } else {
                    changeSubmitParams = params;
                }
                // The user id is passed in the venderId slot and the user name in the userToken
                // slot of changeOrder; displayStatus becomes the picking status.
                changeOrder(order.getErpStoreId(), buildChangeParams(changeSubmitParams), orderId, StringUtils.toLong(UserSession.getUserId()), UserSession.getUserName(), order.getTaskId(), displayStatus);
            }

        });
    }

    /**
     * 是否有修改过的商品: orderWareId不为0, 并且商品数量和原始数量不一致
     */
    private boolean hasModifiedWares(List<Ware> wares) {
        // Only originals count (orderWareId non-zero). Example: a wareCount of "5" with
        // originWareNum 4 returns true. Related wares with orderWareId 0 are skipped whatever
        // their counts.
        boolean flag = false;//假设没有改变过商品
        for (Ware ware : wares) {
            int newWareCount = StringUtils.toInt(ware.getWareCount());
            int oldWareCount = ware.getOriginWareNum();
            if (ware.getOrderWareId() != 0 && (newWareCount != oldWareCount)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    private void showBackOrderNotice(String messgae) {
        // Confirming starts the return; the left button only closes the dialog.
        final CommonDialog localDialog = CommonDialog.newInstanceWithTitle(getString(R.string.dialog_pro_change_server_notice_title), messgae, R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        localDialog.show(this);
        localDialog.setActionListener(new CommonDialog.ActionListener() {
            public void onLeftClick() {
                localDialog.close();
            }

            public void onRightClick() {
                localDialog.close();
                fetchOrderBatch(order);
            }
        });
    }

    private void fetchOrderBatch(final Order localOrder) {
        // This progress dialog is dismissed on this method's failure paths or in returnPickTask's
        // callbacks, which end the return sequence.
        showProgressMessage("正在回退.....");
        List<String> params = new ArrayList<String>();
        // One task id in the removal list; the batch code is the request's second argument.
        params.add(String.valueOf(localOrder.getTaskId()));
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.RemoveOrderFromBatchApi.url, Batch.class,
                ApiData.RemoveOrderFromBatchApi.newRequest(params, String.valueOf(localOrder.getTaskBatchCode())), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onBatchLoaded((Batch) result);
            }

            /**
             * 获取批次成功刷新批次信息
             */
            public void onBatchLoaded(Batch batch) {
                // A null batch is treated like a server error: the dialog closes and a failure
                // toast is shown.
                if (batch != null) {
                    // Steps in order: save the returned batch, detach the order locally (batch_id
                    // 0), delete the batch row by its code, and update the task. Then the
                    // wait-pick list is told to refresh, and the server is asked to cancel the
                    // allot task.
                    DaoManager.getBatchDao().saveBatch(batch);
                    ContentValues orderCV = new ContentValues();
                    orderCV.put("batch_id", 0);
                    orderCV.put("batch_status", batch.getBatchStatus());
                    DaoManager.getOrderDao().updateOrderValues(orderCV, localOrder.getOrderId());
                    DaoManager.getBatchDao().deleteBatch(batch.getBatchCode());
                    DaoManager.getTaskDao().updateTask(localOrder);
                    Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    returnPickTask(localOrder);
                } else {
                    dismissProgressDialog();
                    showToastText("回退失败", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onResultError(String msg, int status) {
                showToastText("回退失败", Toast.LENGTH_LONG);
                dismissProgressDialog();
            }
        }));
    }

    private void returnPickTask(final Order localOrder) {
        // Second step of the return. On success it deletes this user's order row and all ware rows
        // of the order, tells the wait-pick list to refresh and closes the screen. On error only a
        // toast is shown, and the local rows stay as they are.
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.CancelAllotTaskApi.url, BaseDto.class,
                ApiData.CancelAllotTaskApi.newRequest(new BackTaskParams(orderIdText,
                        String.valueOf(localOrder.getTaskId())), String.valueOf(localOrder.getErpStoreId()),
                        String.valueOf(localOrder.getVenderId())), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onBackTaskResult((BaseDto) result);
            }

            public void onBackTaskResult(BaseDto baseDto) {
                dismissProgressDialog();
                //删除表记录
                DaoManager.getOrderDao().deleteUserOrder(StringUtils.toLong(UserSession.getUserId()), StringUtils.toLong(orderIdText));
                DaoManager.getWareDao().deleteWares(StringUtils.toLong(orderIdText));
                Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                sendBroadcast(intent);
                showToastText(getString(R.string.pick_product_back_success_notice), 2000);
                finish();
            }

            @Override
            public void onResultError(String msg, int status) {
                dismissProgressDialog();
                showToastText("回退失败", Toast.LENGTH_LONG);
            }
        }));
    }

    /**
     * 判断是否所有商品都已拣完
     */
    private boolean isAllPicked(List<Ware> wares) {
        // A null or empty list counts as fully picked. A ware counts as picked when its pick end
        // time string is non-empty. Example: three wares with one empty pick end time return
        // false.
        boolean flag = true;//假设已经拣完
        if (wares != null && wares.size() != 0) {
            for (int i = 0; i < wares.size(); i++) {
                Ware ware = wares.get(i);
                if (StringUtils.isEmpty(ware.getPickEndTime())) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 判断是否有缺货的商品
     */
    private boolean hasLackWare(List<Ware> listWares) {
        // Returns true at the first ware whose status is 1, the value marked as out of stock in
        // updateMainWare. Null and empty lists give false.
        boolean flag = false;
        if (listWares != null && listWares.size() != 0) {
            for (int i = 0; i < listWares.size(); i++) {
                Ware ware = listWares.get(i);
                if (ware.getWareStatus() == 1) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    private void showPickCompleteDialog() {
        // Confirming completes the order without each ware picked; the left button leaves
        // everything unchanged.
        final CommonDialog hintDialog = CommonDialog.newInstanceWithTitleIds(R.string.dialog_pro_picked_compltete_title, R.string.dialog_pro_picked_compltete_content, R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        hintDialog.show(this);
        hintDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                hintDialog.close();
            }

            @Override
            public void onRightClick() {
                hintDialog.close();
                completeOrder(2, wares);
            }
        });
    }

    /**
     * 商品信息dialog
     */
    private void showWareDetailDialog(Ware ware) {
        // A null ware shows nothing. Otherwise a custom view with name, bar code, matnr, image,
        // unit price and recognised promotions is put in a one-button dialog.
        if (ware != null) {
            View promotionView = View.inflate(context, R.layout.pro_detail_dialog_layout, null);
            ImageView proImg = (ImageView) promotionView.findViewById(R.id.pro_detail_img);
            TextView proName = (TextView) promotionView.findViewById(R.id.pro_name_view);
            TextView procode = (TextView) promotionView.findViewById(R.id.pro_code_txt);
            TextView prosku = (TextView) promotionView.findViewById(R.id.pro_id_txt);
            TextView proPrice = (TextView) promotionView.findViewById(R.id.ware_detail_price);
            LinearLayout promotionlayout = (LinearLayout) promotionView.findViewById(R.id.promotion_list_layout);
            // A ware without promotion data passes null, which addPromotionViews ignores. The
            // container is then hidden because it has no child views.
            addPromotionViews(ware.getPromotionWare() == null ? null : ware.getPromotionWare().getPromotionList(), promotionlayout);
            if (promotionlayout.getChildCount() == 0) {
                promotionlayout.setVisibility(View.GONE);
            } else {
                promotionlayout.setVisibility(View.VISIBLE);
            }
            proName.setText(ware.getWareName());
            String barCode = ware.getBarCode();
            final SpannableString ss = new SpannableString(barCode);
            //条码后四位标红
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), barCode.length() >= 4 ? barCode.length() - 4 : 0, barCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            procode.setText(ss);
            prosku.setText(ware.getMatnr());
            ImageLoader.loadUrl(proImg, ware.getWareImg());
            proPrice.setText(getString(R.string.pick_detail_pro_single_price,
                    StringUtils.formatPrice((long) ware.getWarePrice())));
            // Only the right-hand button is given a title; both buttons just close the dialog.
            final CommonDialog dialog = CommonDialog.newInstanceWithButtons(0, 0, R.string.dialog_default_right_title);
            dialog.setCustomView(promotionView);
            dialog.show(this);
            dialog.setActionListener(new CommonDialog.ActionListener() {
                @Override
                public void onLeftClick() {
                    dialog.close();
                }


                @Override
                public void onRightClick() {
                    dialog.close();
                }
            });
        }
    }

    /**
     * Adds one labelled icon row for each recognised promotion. Each item is tested against all
     * four rules: type 1 needs subType 12 or 11, while types 4 and 7 match on type alone. An item
     * matching none adds nothing. A null container or empty list returns at once.
     */
    private void addPromotionViews(List<PromotionItem> promotions, LinearLayout container) {
        if (container == null || promotions == null || promotions.size() == 0) {
            return;
        }
        for (PromotionItem promotionItem : promotions) {
            if (promotionItem.getType() == 1 && promotionItem.getSubType() == 12) {
                container.addView(createPromotionView(promotionItem, R.drawable.promotion_te));
            }
            if (promotionItem.getType() == 4) {
                container.addView(createPromotionView(promotionItem, R.drawable.promotion_jian));
            }
            if (promotionItem.getType() == 1 && promotionItem.getSubType() == 11) {
                container.addView(createPromotionView(promotionItem, R.drawable.promotion_jiang));
            }
            if (promotionItem.getType() == 7) {
                container.addView(createPromotionView(promotionItem, R.drawable.promotion_zhe));
            }
        }
    }

    /**
     * Returns null for a null item. The text size comes from the normal_text dimension in pixels,
     * and padding, drawable padding and margins are raw pixel values.
     */
    private TextView createPromotionView(PromotionItem promotionItem, int resId) {
        TextView textView = null;
        if (promotionItem != null) {
            textView = new TextView(this);
            textView.setText(promotionItem.getPromotionName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text));
            textView.setTextColor(getResources().getColor(R.color.text_black));
            Drawable drawable = getResources().getDrawable(resId);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(3, 3, 3, 3);
            textView.setCompoundDrawablePadding(3);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 5;
            layoutParams.bottomMargin = 5;
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }

    /**
     * 整单拣货完成
     */
    private void completeOrder(int addType, List<Ware> wares) {
        //更新上传标志
        order.setPickEndTime(System.currentTimeMillis() + "");
        // Marks the order complete locally and hands it to TaskManager2 for upload: the pick end
        // time becomes now, modifying is cleared, picking status becomes 13 and sync becomes 1.
        // The row is written before the ware list is attached, and the upload gets that list.
        order.setIsModifying(0);
        order.setPickingStatus(13);
        order.setSync(1);
        DaoManager.getOrderDao().updateOrder(order);
        order.setWareList(wares);
        TaskManager2.uploadOrder(order, true);
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);
        // Only type 2 closes the screen. changeOrder passes 1 so the screen stays on its
        // completion layout.
        if (addType == 2) {
            showToastText(getString(R.string.pick_detail_order_compelete), Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Returning true consumes the long press, so no item click follows it. Null items are
        // ignored.
        Ware item = (Ware) arg0.getItemAtPosition(arg2);
        if (item != null) {
            showWareDetailDialog(item);
        }
        return true;
    }

    @Override
    public void onLoadMore() {
        // Load-more has nothing to fetch here; the indicator is switched off at once.
        refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // Refresh has nothing to fetch here; the indicator is switched off at once.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 更新按钮功能状态
     */
    private void updateButtonStates(boolean callOffEnable, boolean modifyEnable, boolean pickCompletEnable) {
        // Modify and complete are never enabled together: modifyEnable true disables complete
        // whatever pickCompletEnable says. Example: (true, true, true) leaves complete grey, and
        // (true, false, false) greys both modify and complete.
        if (callOffEnable) {
            callOrderOffText.setTextColor(getColorCompat(R.color.common_blue));
            callOrderOffText.setEnabled(true);
        } else {
            callOrderOffText.setTextColor(getColorCompat(R.color.text_gray));
            callOrderOffText.setEnabled(false);
        }
        if (modifyEnable) {
            modifyOrderText.setTextColor(getColorCompat(R.color.common_blue));
            modifyOrderText.setEnabled(true);
            pickingCompleteText.setTextColor(getColorCompat(R.color.text_gray));
            pickingCompleteText.setEnabled(false);
        } else {
            modifyOrderText.setTextColor(getColorCompat(R.color.text_gray));
            modifyOrderText.setEnabled(false);
            if (pickCompletEnable) {
                pickingCompleteText.setTextColor(getColorCompat(R.color.common_blue));
                pickingCompleteText.setEnabled(true);
            } else {
                pickingCompleteText.setTextColor(getColorCompat(R.color.text_gray));
                pickingCompleteText.setEnabled(false);
            }

        }
    }

    private List<ChangeOrderParams1> buildChangeParams(List<Ware> wares) {
        // Expects a non-empty list, because mergeWares returns null for null or empty input. Each
        // merged ware becomes one change entry carrying its picked count, not its ordered count.
        List<Ware> mergeParams = mergeWares(wares);
        List<ChangeOrderParams1> changeParamList = new ArrayList<ChangeOrderParams1>();
        for (int i = 0; i < mergeParams.size(); i++) {
            Ware tempWare = mergeParams.get(i);
            changeParamList.add(new ChangeOrderParams1(tempWare.getSku(), tempWare.getPickWareCount(), tempWare.getOrderWareId(), tempWare.getWareStatus(), tempWare.getWareType(), tempWare.getHostWareId()));
        }
        return changeParamList;
    }

    private List<Ware> mergeWares(List<Ware> wares) {
        // Output order is all originals unmerged, then merged normal related wares, merged
        // buy-gift main wares, and merged gifts of those main wares. Related wares that fit none
        // of rules 1 to 3 do not appear in the result.
        List<Ware> result = null;
        if (wares != null && wares.size() != 0) {
            Logger2.d(TAG, "当前订单id: " + orderIdText);
            Logger2.d(TAG, "<<<<<<<<<<<<<<<<<<<<----MERGE START--->>>>>>>>>>>>>>>>>>>>>>>>>>> ");
            WareUtils.logWares(TAG, "before merge warelist : ", wares);

            //原单商品
            List<Ware> allSourceWares = filterWaresByType(wares, 14);
            //订单中普通关联商品
            List<Ware> rawRefNormalWares = filterWaresByType(wares, 1);
            List<Ware> refNormalMergeWares = mergeSameWares(rawRefNormalWares);
            //订单中买赠关联主品
            List<Ware> rawRefPresentMainWares = filterWaresByType(wares, 2);
            List<Ware> refPresentMainWares = mergeSameWares(rawRefPresentMainWares);
            //订单中具有买赠主品关系的赠品
            List<Ware> rawRefPresentWares = filterWaresByType(wares, 3);
            List<Ware> refPresentWares = mergeSameWares(rawRefPresentWares);

            WareUtils.logWares(TAG, "allSWares : ", allSourceWares);
            WareUtils.logWares(TAG, "refNorMegres : ", refNormalMergeWares);
            WareUtils.logWares(TAG, "refMainWares : ", refPresentMainWares);
            WareUtils.logWares(TAG, "refPreWares : ", refPresentWares);

            Logger2.d(TAG, "------------fill source after result-------------------- ");
            result = new ArrayList<>();
            result.addAll(allSourceWares);
            result.addAll(refNormalMergeWares);
            result.addAll(refPresentMainWares);
            result.addAll(refPresentWares);
            WareUtils.logWares(TAG, "final merge warlist result : ", result);
            Logger2.d(TAG, "<<<<<<<<<<<<<<<<<<<<----MERGE END--->>>>>>>>>>>>>>>>>>>>>>>>>>> ");


        }
        return result;
    }

    //合并sku和买赠促销id相同的商品
    private List<Ware> mergeSameWares(List<Ware> wares) {
        // Groups by sku plus present promotion id. The first ware of a group is kept and later
        // wares' counts are added to it. Example: (sku 100, promo 0, count "2") then (sku 100,
        // promo 0, count "3") give one entry with "5", while (sku 100, promo 7) stays separate.
        // The sums are stored on that first Ware object itself.
        List<Ware> result = new ArrayList<>();
        for (Ware wareBase : wares) {
            if (result.size() == 0) {
                result.add(wareBase);
            } else {
                int size = result.size();
                // Scans the merged entries. A match adds ordered, modified and picked counts and
                // stops. Reaching the last entry without a match appends the ware, and the break
                // keeps the loop from visiting the entry it just added.
                for (int i = 0; i < size; i++) {
                    Ware wareNew = result.get(i);

                    long skuTo = wareBase.getSku();
                    long skuFrom = wareNew.getSku();
                    long promotionIdTo = wareBase.getPresentPromotionId();
                    long promotionIdFrom = wareNew.getPresentPromotionId();
                    if (skuTo == skuFrom && promotionIdTo == promotionIdFrom) {
                        // Counts are parsed with StringUtils.toInt; merged ordered and modified
                        // counts are stored back as strings.
                        int wareCountInt = StringUtils.toInt(wareBase.getWareCount());
                        int modifiedWareCountInt = StringUtils.toInt(wareBase.getModifiedWareCount());
                        int pickedWareCountInt = wareBase.getPickWareCount();

                        int refCountInt = StringUtils.toInt(wareNew.getWareCount());
                        int refModifiedCountInt = StringUtils.toInt(wareNew.getModifiedWareCount());
                        int refPickCountInt = wareNew.getPickWareCount();

                        wareNew.setWareCount(String.valueOf(wareCountInt + refCountInt));
                        wareNew.setModifiedWareCount(String.valueOf(modifiedWareCountInt + refModifiedCountInt));
                        wareNew.setPickWareCount(pickedWareCountInt + refPickCountInt);
                        break;
                    } else {
                        // 已经比较到最后一个仍没有相同的商品，直接加入新的集合
                        if (i == (result.size() - 1)) {
                            result.add(wareBase);
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns null only for a null list; otherwise a new list of the wares that meet the rule.
     * mergeWares uses rules 14, 1, 2 and 3. An unlisted rule such as 6 logs an error for every
     * ware and returns an empty list.
     */
    private List<Ware> filterWaresByType(List<Ware> originList, int mergeRule) {
        List<Ware> result = null;
        if (originList == null) {
            return result;
        } else {
            result = new ArrayList<>();
        }
        // refOrderWareId 关联的原单商品id, orderWareId 当前商品订单id, presentPromotionId 买赠促销id, hostWareId 买赠主品标识
        for (Ware tempWare : originList) {
            switch (mergeRule) {
                // Each rule tests whether refOrderWareId and orderWareId are zero, whether a
                // present promotion is set, and whether host ware id is the string "0". Example:
                // ref 55, orderWareId 0, promotion 0, host "0" fits rule 1.
                case 1:
                    //普通关联商品
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() == 0
                            && "0".equals(tempWare.getHostWareId())
                            && tempWare.getPresentPromotionId() == 0) {
                        result.add(tempWare);
                    }
                    break;
                case 2:
                    // 具有买赠关系的关联主品
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && tempWare.getOrderWareId() == 0
                            && "0".equals(tempWare.getHostWareId())) {
                        result.add(tempWare);
                    }
                    break;
                case 3:
                    // 买赠关联赠品
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() == 0
                            && tempWare.getPresentPromotionId() != 0
                            && !"0".equals(tempWare.getHostWareId())
                            && tempWare.getPresentType() == 2) {
                        result.add(tempWare);
                    }
                    break;
                // Rules 4 to 13 combine the same fields. Rules 7 to 12 also test whether the
                // parsed ware count is zero, and rules 3 and 5 require present type 2 and 1
                // respectively.
                case 4:
                    if (tempWare.getRefOrderWareId() == 0
                            && tempWare.getOrderWareId() != 0) {
                        result.add(tempWare);
                    }
                    break;
                case 5:
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && !"0".equals(tempWare.getHostWareId())
                            && tempWare.getPresentType() == 1) {
                        result.add(tempWare);
                    }
                    break;
                case 7:
                    if (tempWare.getRefOrderWareId() == 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() == 0
                            && StringUtils.toInt(tempWare.getWareCount()) == 0) {
                        result.add(tempWare);
                    }
                    break;
                case 8:
                    if (tempWare.getRefOrderWareId() == 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && StringUtils.toInt(tempWare.getWareCount()) == 0) {
                        result.add(tempWare);
                    }
                    break;
                case 9:
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && StringUtils.toInt(tempWare.getWareCount()) == 0) {
                        result.add(tempWare);
                    }
                    break;
                case 10:
                    if (tempWare.getRefOrderWareId() == 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() == 0
                            && StringUtils.toInt(tempWare.getWareCount()) != 0) {
                        result.add(tempWare);
                    }
                    break;
                case 11:
                    if (tempWare.getRefOrderWareId() == 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && StringUtils.toInt(tempWare.getWareCount()) != 0) {
                        result.add(tempWare);
                    }
                    break;
                case 12:
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() != 0
                            && tempWare.getPresentPromotionId() != 0
                            && StringUtils.toInt(tempWare.getWareCount()) != 0) {
                        result.add(tempWare);
                    }
                    break;
                case 13:
                    if (tempWare.getRefOrderWareId() != 0
                            && tempWare.getOrderWareId() == 0
                            && tempWare.getPresentPromotionId() != 0) {
                        result.add(tempWare);
                    }
                    break;
                case 14:
                    //原单商品, 只需看orderWareId即可
                    if (tempWare.getOrderWareId() != 0) {
                        result.add(tempWare);
                    }
                    break;
                default:
                    Logger2.e(TAG, "错误的商品信息!!!!: " + tempWare.getWareName() + " sku: " + tempWare.getSku());
                    break;
            }
        }
        return result;
    }

    //整单取消的商品参数
    private List<CancelOrderWareParams> buildCancelParams(List<Ware> wares) {
        // Returns null for null or empty input. Otherwise it builds one (sku, status) entry per
        // ware, in list order and unmerged, so related wares and gifts are sent too.
        List<CancelOrderWareParams> cancelParams = null;
        if (wares == null || wares.size() == 0) {
            return cancelParams;
        } else {
            cancelParams = new ArrayList<>();
        }
        for (int i = 0; i < wares.size(); i++) {
            Logger2.d(TAG, "getCancelOrderWareParasm: " + wares.get(i).getOrderId());
            Ware tempWare = wares.get(i);
            CancelOrderWareParams params = new CancelOrderWareParams(tempWare.getSku(), tempWare.getWareStatus());
            Logger2.e(TAG, "整单取消商品参数： " + params.toString());
            cancelParams.add(params);
        }
        return cancelParams;
    }

    /**
     * 金额试算的商品参数, 商品需先合并
     */
    private List<MoneyTrialParams1> buildMoneyTrialParams(List<Ware> wares) {
        // Needs a non-empty wares list for the same reason as buildChangeParams. Each entry
        // carries the sku, the picked count as text, the orderWareId, the ware type and the host
        // ware id.
        List<Ware> moneyTrialWares = mergeWares(wares);
        if (moneyTrialWares != null) {
            for (Ware items : moneyTrialWares) {
                Logger2.d(TAG, "金额试算合并后的商品名称: " + items.getWareName() + "  promotionId: " + items.getPresentPromotionId());
            }
        }

        List<MoneyTrialParams1> parmas = new ArrayList<>();
        for (int i = 0; i < moneyTrialWares.size(); i++) {
            Ware wareBean = moneyTrialWares.get(i);
            int count = wareBean.getPickWareCount();
            String modifyNumber = count + "";
            MoneyTrialParams1 params1 = new MoneyTrialParams1(wareBean.getSku() + "", modifyNumber, wareBean.getOrderWareId() + "", wareBean.getWareType(), wareBean.getHostWareId());
            Logger2.e(TAG, "试算价格商品参数： " + "商品名称: " + wareBean.getWareName() + " " + params1.toJson());
            parmas.add(params1);
        }
        return parmas;
    }


    /**
     * 删除关联商品并新增商品, 然后更新原单商品状态
     */
    private void replaceWares(int scaleFlag, long wareUniqueId, List<Ware> deleteWares, List<Ware> addWares) {
        // Handles delete-and-add broadcasts. Each delete ware removes at most one match, searched
        // from the end with isSameWare. Added wares go to the end, and the receiver's later
        // sortWares moves them under their originals. Then the original whose orderWareId equals
        // wareUniqueId gets its change state recomputed, and its row is written with host id "0".
        if (wares != null) {
            //删除关联商品
            if (deleteWares != null && deleteWares.size() != 0) {
                for (Ware deleteWare : deleteWares) {
                    for (int i = wares.size() - 1; i >= 0; i--) {
                        Ware bWare = wares.get(i);
                        if (isSameWare(deleteWare, bWare)) {
                            wares.remove(i);
                            break;
                        }
                    }
                }
            }
            //新增商品
            if (addWares != null && addWares.size() != 0) {
                wares.addAll(addWares);
            } else {
                Logger2.d(TAG, "没有新增批量商品");
            }
            // Walks the list only to log each name.
            Iterator<Ware> aa = wares.iterator();
            while (aa.hasNext()) {
                Ware bb = aa.next();
                Logger2.d(TAG, "____Name: " + bb.getWareName());
            }
            Logger2.d(TAG, "查看原单商品的更新状态");
            for (Ware ware : wares) {
                // Originals only (ref 0). Example traces: counts "4"/"3" give state 1 with the
                // pick time cleared. Counts "4"/"4" with no non-gift related ware give state 0,
                // with the time stamped only when scaleFlag is 1. Equal counts with such a related
                // ware still present give state 2 with the time cleared.
                if (ware.getOrderWareId() == wareUniqueId && ware.getRefOrderWareId() == 0) {
                    Logger2.d(TAG, "查找到关联商品: " + ware.getWareCount() + " : " + ware.getModifiedWareCount());
                    //原单商品被处理了
                    ware.setIsWareHandle(1);
                    ContentValues values = new ContentValues();
                    if (StringUtils.toInt(ware.getWareCount()) != StringUtils.toInt(ware.getModifiedWareCount())) {
                        Logger2.e(TAG, "更新的商品存在数量改变和缺货状态！");
                        ware.setPickEndTime("");
                        ware.setWareChangeState(1);
                        values.put("ware_change_state", 1);
                        values.put("pick_end_time", "");
                        // Status is written only when it is already 1; a status of 0 is left out
                        // of the row update.
                        if (ware.getWareStatus() == 1) {
                            values.put("ware_status", 1);
                            ware.setWareStatus(1);
                        }
                    } else if (!hasPresentOf(wares, ware.getOrderWareId())) {
                        //没有新增的关联商品才需要处理
                        int wareCount = StringUtils.toInt(ware.getWareCount());
                        int modifiedCount = StringUtils.toInt(ware.getModifiedWareCount());
                        if (wareCount == modifiedCount && modifiedCount != 0
                                && scaleFlag == 1) {
                            String currentTime = System.currentTimeMillis() + "";
                            ware.setPickEndTime(currentTime);
                            values.put("pick_end_time", currentTime);
                        }
                        ware.setWareChangeState(0);
                        values.put("ware_change_state", 0);
                    } else {
                        //有关联商品时拣货时间清空, 变更状态改变
                        ware.setPickEndTime("");
                        ware.setWareChangeState(2);
                        values.put("pick_end_time", "");
                        values.put("ware_change_state", 2);
                    }
                    // Marks the row as handled, matching setIsWareHandle(1) on the in-memory ware.
                    values.put("ware_handler", 1);
                    DaoManager.getWareDao().updateWareByHost(values, ware.getOrderId(), ware.getSku(),
                            ware.getOrderWareId(), ware.getRefOrderWareId(),
                            ware.getPresentPromotionId(), "0");
                }
            }
        }
    }

    /**
     * 更新买赠主品和赠品, 找不到时作为新增商品加入
     */
    private void updatePresentWares(int scaleFlag, boolean isUpdateMainWare, Ware presentMainWare, List<Ware> updateWares) {
        // Updates a main ware and its gifts in place when the main ware is already in wares;
        // otherwise it appends them all. referPosition becomes 0 only if the first element, the
        // main ware, is found; if not, the loop stops at once and the add branch runs. Once the
        // main ware is found, later items with no match are neither updated nor added.
        if (wares != null && presentMainWare != null) {
            ArrayList<Ware> mWares = new ArrayList<>();
            int referPosition = -1;
            mWares.add(presentMainWare);
            if (updateWares != null && updateWares.size() != 0) {
                mWares.addAll(updateWares);
            }
            Logger2.d(TAG, "原单商品的orderWareId:  " + presentMainWare.getOrderWareId());
            Logger2.d(TAG, "allWares.size: " + mWares.size());
            Logger2.d(TAG, "开始商品的个数: " + wares.size());
            for (int i = 0; i < mWares.size(); i++) {
                Ware mWare = mWares.get(i);
                for (int j = 0; j < wares.size(); j++) {
                    Ware bWare = wares.get(j);
                    // isSameWare compares every key field, so a change in host id or present type
                    // makes a ware count as missing.
                    if (isSameWare(bWare, mWare)) {
                        if (i == 0) {
                            Logger2.d(TAG, "找到相同的原单商品位置!: " + i);
                            referPosition = i;
                        }
                        ContentValues values = new ContentValues();
                        if (referPosition != -1) {
                            wares.get(j).setWareCount(mWare.getWareCount());
                            wares.get(j).setModifiedWareCount(mWare.getModifiedWareCount());
                            wares.get(j).setPickWareCount(mWare.getPickWareCount());
                            wares.get(j).setWareStatus(mWare.getWareStatus());
                            // referPosition stays 0 for every item after the main ware. With
                            // isUpdateMainWare and a scale flag of 1, each matched item, gifts
                            // included, gets the same pick end time stamped.
                            if (referPosition == 0 && isUpdateMainWare
                                    && scaleFlag == 1) {
                                Logger2.d(TAG, "扫码拣货，更新原单商品拣货完成时间");
                                String currentTime = System.currentTimeMillis() + "";
                                wares.get(j).setPickEndTime(currentTime);
                                values.put("pick_end_time", currentTime);
                            }
                            values.put("ware_count", StringUtils.toInt(mWare.getWareCount()));
                            values.put("modified_ware_count", StringUtils.toInt(mWare.getModifiedWareCount()));
                            values.put("pick_warecount", mWare.getPickWareCount());
                            values.put("ware_status", mWare.getWareStatus());
                            // Row keyed with promotion id and host ware id, so a main ware and its
                            // gifts of the same sku update separate rows.
                            DaoManager.getWareDao().updateWareByHost(values, wares.get(j).getOrderId(), wares.get(j).getSku(), wares.get(j).getOrderWareId(), wares.get(j).getRefOrderWareId(), wares.get(j).getPresentPromotionId(), wares.get(j).getHostWareId());
                        }
                        break;
                    }
                }
                if (referPosition == -1) {
                    break;
                }
            }
            // Add branch: the original named by the main ware's refOrderWareId is marked changed
            // (state 2) with its pick time cleared, in memory and in its row. Then the main ware
            // and gifts are appended, and the receiver's re-sort places them.
            if (referPosition == -1) {
                //买赠商品不存在, 直接添加, 并更新对应的原单商品
                long referOrderWareId = presentMainWare.getRefOrderWareId();
                Logger2.d(TAG, "买赠的商品不存在，为新增,原商品的orderwareId为: " + referOrderWareId);
                for (int j = 0; j < wares.size(); j++) {
                    Ware bWare = wares.get(j);
                    if (referOrderWareId != 0 && referOrderWareId == bWare.getOrderWareId()) {
                        wares.get(j).setWareChangeState(2);
                        wares.get(j).setPickEndTime("");
                        ContentValues values = new ContentValues();
                        values.put("ware_change_state", 2);
                        values.put("pick_end_time", "");
                        DaoManager.getWareDao().updateWareByHost(values, wares.get(j).getOrderId(), wares.get(j).getSku(), wares.get(j).getOrderWareId(), wares.get(j).getRefOrderWareId(), wares.get(j).getPresentPromotionId(), wares.get(j).getHostWareId());
                        break;
                    }
                }
                wares.addAll(mWares);
            }
        }
    }

    /**
     * 单独更新某个买赠商品的赠品信息
     */
    private void updatePresentWare(Ware pWare) {
        // Updates one gift by sku, present promotion id and host ware id, with non-zero ref,
        // promotion and host values required. It copies modified count, picked count and status
        // into the first match, in memory only; no row is written.
        if (pWare == null) {
            Logger2.e(TAG, "出错!!!!，单独更新赠品信息出错");
            return;
        }
        if (wares != null) {
            for (Ware aWare : wares) {
                if (aWare.getSku() == pWare.getSku()
                        && aWare.getRefOrderWareId() == aWare.getRefOrderWareId()
                        && aWare.getRefOrderWareId() != 0
                        && aWare.getPresentPromotionId() == pWare.getPresentPromotionId()
                        && aWare.getPresentPromotionId() != 0
                        && !"0".equals(aWare.getHostWareId())
                        && !"0".equals(pWare.getHostWareId())
                        && aWare.getHostWareId().equals(pWare.getHostWareId())) {
                    aWare.setModifiedWareCount(pWare.getModifiedWareCount());
                    aWare.setPickWareCount(pWare.getPickWareCount());
                    aWare.setWareStatus(pWare.getWareStatus());
                    break;
                }
            }
        } else {
            Logger2.e(TAG, "出错!!!!，单独更新赠品信息mWareList出错");
        }
    }

    /**
     * 单独更新某个买赠商品的主品信息
     */
    private void updateMainWare(Ware pWare) {
        // Matches a non-zero orderWareId, so only originals are touched. The picked count follows
        // the parsed modified count ("3" gives 3). The change state follows the same three-way
        // rule as replaceWares, without stamping a pick time. Status is written in both directions
        // and the ware is marked handled.
        if (pWare == null) {
            Logger2.e(TAG, "出错!!!!，单独更新主品信息出错");
            return;
        }
        if (wares != null) {
            for (Ware aWare : wares) {
                if (pWare.getOrderWareId() == aWare.getOrderWareId() && pWare.getOrderWareId() != 0) {
                    aWare.setModifiedWareCount(pWare.getModifiedWareCount());
                    aWare.setPickWareCount(StringUtils.toInt(pWare.getModifiedWareCount()));
                    aWare.setWareStatus(pWare.getWareStatus());
                    ContentValues values = new ContentValues();
                    if (StringUtils.toInt(aWare.getWareCount()) != StringUtils.toInt(aWare.getModifiedWareCount())) {
                        //主品数量改变, 标记为未拣货
                        Logger2.e(TAG, "更新的商品存在数量改变和缺货状态！");
                        aWare.setPickEndTime("");
                        aWare.setWareChangeState(1);
                        values.put("ware_change_state", 1);
                        values.put("pick_end_time", "");
                    } else if (!hasPresentOf(wares, aWare.getOrderWareId())) {
                        //没有新增的关联商品才需要处理
                        aWare.setWareChangeState(0);
                        values.put("ware_change_state", 0);
                    } else {
                        aWare.setPickEndTime("");
                        aWare.setWareChangeState(2);
                        values.put("pick_end_time", "");
                        values.put("ware_change_state", 2);
                    }
                    if (pWare.getWareStatus() == 1) {
                        //缺货
                        values.put("ware_status", 1);
                        aWare.setWareStatus(1);
                        Logger2.d(TAG, "更新缺货标志> ");
                    } else {
                        values.put("ware_status", 0);
                        aWare.setWareStatus(0);
                        Logger2.d(TAG, "更新有货标志> ");
                    }
                    //被处理了
                    values.put("ware_handler", 1);
                    aWare.setIsWareHandle(1);
                    DaoManager.getWareDao().updateWareByHost(values, aWare.getOrderId(), aWare.getSku(),
                            aWare.getOrderWareId(), aWare.getRefOrderWareId(), aWare.getPresentPromotionId(), aWare.getHostWareId());
                    break;
                }
            }
        } else {
            Logger2.e(TAG, "出错!!!!，单独更新赠品信息mWareList出错");
        }
    }


    /**
     * Two wares are the same only when order id, sku, orderWareId, refOrderWareId, ware type,
     * promotion id, present type, bar code, matnr and host ware id all agree. A null on either
     * side is never the same. Both sides are logged for tracing.
     */
    private boolean isSameWare(Ware bWare, Ware mWare) {
        boolean isEqual = false;
        if (bWare == null || mWare == null) {
            return isEqual;
        }
        Logger2.d(TAG, " " + bWare.getOrderId()
                + " " + bWare.getSku() + " " + bWare.getOrderWareId()
                + " " + bWare.getRefOrderWareId() + " " + bWare.getWareType()
                + " " + bWare.getPresentPromotionId() + " " + bWare.getPresentType()
                + " " + bWare.getBarCode() + " " + bWare.getMatnr() + " " + bWare.getHostWareId());
        Logger2.d(TAG, " " + mWare.getOrderId()
                + " " + mWare.getSku() + " " + mWare.getOrderWareId()
                + " " + mWare.getRefOrderWareId() + " " + mWare.getWareType()
                + " " + mWare.getPresentPromotionId() + " " + mWare.getPresentType()
                + " " + mWare.getBarCode() + " " + mWare.getMatnr() + " " + mWare.getHostWareId());
        if (bWare.getOrderId() == mWare.getOrderId() &&
                bWare.getSku() == mWare.getSku() && bWare.getOrderWareId() == mWare.getOrderWareId()
                && bWare.getRefOrderWareId() == mWare.getRefOrderWareId()
                && bWare.getWareType() == mWare.getWareType()
                && bWare.getPresentPromotionId() == mWare.getPresentPromotionId()
                && bWare.getPresentType() == mWare.getPresentType()
                && StringUtils.isEqual(bWare.getBarCode(), mWare.getBarCode())
                && StringUtils.isEqual(bWare.getMatnr(), mWare.getMatnr())
                && StringUtils.isSameValue(bWare.getHostWareId(), mWare.getHostWareId())) {
            isEqual = true;
        }
        Logger2.d(TAG, "--------------------------------------------------------------isEqual: " + isEqual);
        return isEqual;
    }

    /**
     * 添加普通的关联商品, 放在原单商品之后
     */
    private void addPickedWare(Ware mWare) {
        // Inserts the new ware after the first ware whose orderWareId equals the new ware's ref.
        // If that anchor is an original, it is marked changed (state 2) and its pick time is
        // cleared in memory and in its row. With no anchor the ware is not added. The break stops
        // the loop before it reaches the inserted ware.
        if (mWare != null) {
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).getOrderWareId() == mWare.getRefOrderWareId()) {
                    Logger2.e(TAG, "addPickProWare商品信息!!!!: " + i);
                    Logger2.e(TAG, "addPickProWare商品信息!!!!: " + mWare.getModifiedWareCount());
                    Logger2.e(TAG, "addPickProWare商品信息!!!!: " + mWare.getSku());
                    Logger2.e(TAG, "addPickProWare商品信息!!!!: " + mWare.getOrderWareId());
                    Logger2.e(TAG, "addPickProWare商品信息!!!!: " + mWare.getRefOrderWareId());
                    //原单商品
                    if (wares.get(i).getRefOrderWareId() == 0) {
                        wares.get(i).setWareChangeState(2);
                        wares.get(i).setPickEndTime("");
                        ContentValues values = new ContentValues();
                        values.put("ware_change_state", 2);
                        values.put("pick_end_time", "");
                        DaoManager.getWareDao().updateWare(values, wares.get(i).getOrderId(), wares.get(i).getSku(),
                                wares.get(i).getOrderWareId(), wares.get(i).getRefOrderWareId());
                    }
                    wares.add(i + 1, mWare);
                    Logger2.e(TAG, "商品个数: " + wares.size());
                    for (Ware ware : wares) {
                        Logger2.e(TAG, "商品名称: " + ware.getWareName() + " 商品sku："
                                + ware.getSku() + " orderwareId:" + ware.getOrderWareId() + " refOrderWareId: " + ware.getRefOrderWareId());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 普通商品的更新广播
     */
    private void updateWareInfo(Ware mWare, int scaleFlag) {
        // Finds the ware by orderWareId, refOrderWareId, sku and promotion id. It copies the
        // modified count, the picked count (parsed from modified) and the status. Only an original
        // gets its change state recomputed and its row written; a related match changes in memory
        // only.
        if (mWare != null) {
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).getOrderWareId() == mWare.getOrderWareId()
                        && wares.get(i).getRefOrderWareId() == mWare.getRefOrderWareId()
                        && wares.get(i).getSku() == mWare.getSku()
                        && wares.get(i).getPresentPromotionId() == mWare.getPresentPromotionId()) {
                    Logger2.e(TAG, "updateWareInfo商品信息: " + i);
                    Logger2.e(TAG, "updateWareInfo商品更新数量: " + mWare.getModifiedWareCount());
                    Logger2.e(TAG, "updateWareInfo商品sku: " + mWare.getSku());
                    Logger2.e(TAG, "updateWareInfoe商品orderWareId: " + mWare.getOrderWareId());
                    Logger2.e(TAG, "updateWareInfo商品refOrderWareId: " + mWare.getRefOrderWareId());
                    Logger2.e(TAG, "updateWareInfo商品缺货状态: " + mWare.getWareStatus());
                    //先更新
                    wares.get(i).setModifiedWareCount(mWare.getModifiedWareCount());
                    wares.get(i).setPickWareCount(StringUtils.toInt(mWare.getModifiedWareCount()));
                    wares.get(i).setWareStatus(mWare.getWareStatus());
                    if (wares.get(i).getRefOrderWareId() == 0) {
                        Logger2.d(TAG, "更新的是原单商品: 商品名: " + mWare.getWareName() + " sku: " + mWare.getSku() + " refskuId: " + mWare.getRefOrderWareId());
                        //已被处理
                        wares.get(i).setIsWareHandle(1);
                        ContentValues values = new ContentValues();
                        // The comparison uses the incoming ware's counts. Example: "5"/"5" with no
                        // non-gift related ware and scaleFlag 1 stamps now and sets state 0;
                        // "5"/"4" clears the time and sets state 1.
                        if (StringUtils.toInt(mWare.getWareCount()) != StringUtils.toInt(mWare.getModifiedWareCount())) {
                            Logger2.e(TAG, "更新的商品存在数量改变和缺货状态！");
                            wares.get(i).setPickEndTime("");
                            wares.get(i).setWareChangeState(1);
                            values.put("pick_end_time", "");
                            values.put("ware_change_state", 1);
                            if (mWare.getWareStatus() == 1) {
                                values.put("ware_status", 1);
                                wares.get(i).setWareStatus(1);
                            }
                        } else if (!hasPresentOf(wares, wares.get(i).getOrderWareId())) {
                            //没有新增的关联商品才需要处理
                            int wareCount = StringUtils.toInt(mWare.getWareCount());
                            int modifiedCount = StringUtils.toInt(mWare.getModifiedWareCount());
                            if (wareCount == modifiedCount && modifiedCount != 0
                                    && scaleFlag == 1) {
                                String currentTime = System.currentTimeMillis() + "";
                                wares.get(i).setPickEndTime(currentTime);
                                values.put("pick_end_time", currentTime);
                            }
                            wares.get(i).setWareChangeState(0);
                            values.put("ware_change_state", 0);
                        } else {
                            wares.get(i).setPickEndTime("");
                            wares.get(i).setWareChangeState(2);
                            values.put("pick_end_time", "");
                            values.put("ware_change_state", 2);
                        }
                        values.put("ware_handler", 1);
                        DaoManager.getWareDao().updateWare(values, wares.get(i).getOrderId(), wares.get(i).getSku(),
                                wares.get(i).getOrderWareId(), wares.get(i).getRefOrderWareId());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 删除原单商品的非赠品关联商品
     */
    private void removePresentWares(long orderWareId) {
        // Loops backwards so each removal leaves the indexes still to be visited unchanged. Gifts
        // of the original (present type 1) stay. Memory only.
        if (wares != null) {
            for (int i = wares.size() - 1; i >= 0; i--) {
                Ware ware = wares.get(i);
                if (ware.getRefOrderWareId() == orderWareId && ware.getPresentType() != 1) {
                    Logger2.d(TAG, "删除商品名字: " + ware.getWareName());
                    wares.remove(i);
                }
            }
        }
    }

    /**
     * 恢复原单商品及其赠品的数量和状态
     */
    private void resetWareStatus(long orderWareId) {
        // Memory only, and pick end times are left as they are. Example: an original ordered as
        // "6" gets modified "6", picked 0, status 0 and state 0. Its gifts get the same counts
        // back and status 0.
        if (wares != null) {
            for (Ware ware : wares) {
                if (ware.getOrderWareId() == orderWareId) {
                    Logger2.d(TAG, "更新原单商品状态: " + ware.getWareName());
                    ware.setModifiedWareCount(ware.getWareCount());
                    ware.setPickWareCount(0);
                    ware.setWareStatus(0);
                    ware.setWareChangeState(0);
                }
                if (ware.getPresentType() == 1 && ware.getRefOrderWareId() == orderWareId) {
                    Logger2.d(TAG, "更新原单商品的赠品状态: " + ware.getWareName());
                    ware.setWareStatus(0);
                    ware.setModifiedWareCount(ware.getWareCount());
                    ware.setPickWareCount(0);
                }
            }
        }
    }

    /**
     * 是否有商品修改过
     */
    private boolean hasChangedWares(List<Ware> wares) {
        // Returns true at the first sign of change: a non-gift related ware, an ordered count of 0
        // with a non-zero modified count, ordered and modified counts that differ, or a non-zero
        // picked count that differs from modified. Example: "3"/"3" with picked 0 is unchanged,
        // and picked 2 makes it changed.
        boolean flag = false;//假设没有该状态的商品
        if (wares != null && wares.size() != 0) {
            for (int i = 0; i < wares.size(); i++) {
                Ware ware = wares.get(i);
                //存在非赠品的关联商品
                if (ware.getRefOrderWareId() != 0 && ware.getPresentType() != 1) {
                    flag = true;
                    Logger2.d(TAG, "存在关联商品");
                    break;
                }
                int wareCount = StringUtils.toInt(ware.getWareCount());
                int modifiedCount = StringUtils.toInt(ware.getModifiedWareCount());
                int pickedCount = ware.getPickWareCount();
                if (wareCount == 0 && modifiedCount != 0) {
                    flag = true;
                    break;
                }
                //数量修改
                if (wareCount != modifiedCount) {
                    Logger2.d(TAG, "拣货数量存在数量改变");
                    flag = true;
                    break;
                }
                if (pickedCount != 0 && pickedCount != modifiedCount) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    //原单商品是否含有非赠品的关联商品
    private boolean hasPresentOf(List<Ware> allWares, long orderWareId) {
        // Gifts of the original (present type 1) do not count. A null list gives false.
        if (allWares != null) {
            for (Ware ware : allWares) {
                if (ware.getRefOrderWareId() == orderWareId && ware.getPresentType() != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除关联商品后更新原单商品
     */
    private void updateDeleteWare(int settingType, long mWareRefId, boolean isShouldNotified) {
        // A zero ref, as when an original is deleted, does nothing. If non-gift related wares
        // remain, the original gets state 2, a cleared time and the handled flag. If none remain
        // and its counts are equal, it gets state 0 only. Otherwise it gets state 1, a cleared
        // time and the handled flag. settingType picks the row key in saveWareValues.
        if (mWareRefId != 0) {
            int originalPosition = 0;
            boolean isContainsPresent = false;
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).getRefOrderWareId() == mWareRefId && wares.get(i).getPresentType() != 1) {
                    isContainsPresent = true;
                }
                if (wares.get(i).getOrderWareId() == mWareRefId) {
                    originalPosition = i;
                }
            }
            if (isContainsPresent) {
                Logger2.d(TAG, "updateDeleteWare:存在关联商品!");
                wares.get(originalPosition).setWareChangeState(2);
                wares.get(originalPosition).setPickEndTime("");
                //设置商品已经被处理
                wares.get(originalPosition).setIsWareHandle(1);
                ContentValues originalValue = new ContentValues();
                originalValue.put("ware_change_state", 2);
                originalValue.put("pick_end_time", "");
                originalValue.put("ware_handler", 1);
                saveWareValues(wares.get(originalPosition), originalValue, settingType);
            } else {
                if (StringUtils.toInt(wares.get(originalPosition).getWareCount()) == StringUtils.toInt(wares.get(originalPosition).getModifiedWareCount())) {
                    Logger2.d(TAG, "updateDeleteWare:本身没有更新");
                    wares.get(originalPosition).setWareChangeState(0);
                    ContentValues originalValue = new ContentValues();
                    originalValue.put("ware_change_state", 0);
                    saveWareValues(wares.get(originalPosition), originalValue, settingType);
                } else {
                    Logger2.d(TAG, "updateDeleteWare:原单商品本身还存在更新");
                    wares.get(originalPosition).setWareChangeState(1);
                    wares.get(originalPosition).setPickEndTime("");
                    //设置商品已经被处理
                    wares.get(originalPosition).setIsWareHandle(1);
                    ContentValues originalValue = new ContentValues();
                    originalValue.put("ware_change_state", 1);
                    originalValue.put("pick_end_time", "");
                    originalValue.put("ware_handler", 1);
                    saveWareValues(wares.get(originalPosition), originalValue, settingType);
                }
            }
            // Refreshes the adapter without re-sorting; the callers shown here pass false and
            // re-sort afterwards.
            if (isShouldNotified && wareAdapter != null) {
                wareAdapter.refreshWares(wares);
            }
        }
    }

    /**
     * 保存当前的商品状态
     */
    private void saveWareValues(Ware ware, ContentValues values, int mode) {
        // Mode 0 keys the row by order id, sku, orderWareId and ref. Mode 2 adds the present
        // promotion id and host ware id. Any other mode writes nothing.
        if (ware == null || values == null) {
            return;
        }
        if (mode == 0) {
            DaoManager.getWareDao().updateWare(values, ware.getOrderId(), ware.getSku(), ware.getOrderWareId(), ware.getRefOrderWareId());
        } else if (mode == 2) {
            DaoManager.getWareDao().updateWareByHost(values, ware.getOrderId(), ware.getSku(), ware.getOrderWareId(),
                    ware.getRefOrderWareId(), ware.getPresentPromotionId(), ware.getHostWareId());
        }
    }

    /**
     * 删除普通商品
     */
    private synchronized void deleteNormalWare(Ware mWare, boolean isShouldNotified) {
        // Removes the first normal ware (promotion 0) matching sku, orderWareId and ref, then
        // updates its original through updateDeleteWare with the simple row key. If the caller
        // already removed the ware, nothing matches and only the original's update runs.
        if (mWare != null) {
            for (int i = 0; i < wares.size(); i++) {
                if (wares.get(i).getPresentPromotionId() == 0 &&
                        wares.get(i).getSku() == mWare.getSku()
                        && wares.get(i).getOrderWareId() == mWare.getOrderWareId()
                        && wares.get(i).getRefOrderWareId() == mWare.getRefOrderWareId()) {
                    wares.remove(i);
                    Logger2.d(TAG, "deleteNormalWareInfo有商品，删除该商品!");
                    break;
                }
            }
            updateDeleteWare(0, mWare.getRefOrderWareId(), isShouldNotified);
        }
    }

    /**
     * 删除具有买赠关系的关联商品
     */
    private void deleteHavePresentWare(Ware ware, boolean isShouldNotified) {
        // Removes every non-gift related ware that shares the promotion id and ref and has
        // orderWareId 0, so a buy-gift main ware and its gifts go together. Loops backwards so
        // removal is safe. The original is updated only if something was removed, using the host
        // row key (mode 2).
        if (ware != null && wares != null) {
            boolean hasUpdate = false;
            for (int i = wares.size() - 1; i >= 0; i--) {
                if (wares.get(i).getPresentPromotionId() == ware.getPresentPromotionId() && wares.get(i).getRefOrderWareId() == ware.getRefOrderWareId()
                        && wares.get(i).getRefOrderWareId() != 0
                        && wares.get(i).getPresentPromotionId() != 0
                        && wares.get(i).getOrderWareId() == 0
                        && wares.get(i).getPresentType() != 1) {
                    Logger2.d(TAG, "deleteHavePresentWareInfo有商品，删除该商品!");
                    wares.remove(i);
                    hasUpdate = true;
                }
            }
            if (hasUpdate) {
                updateDeleteWare(2, ware.getRefOrderWareId(), isShouldNotified);
            }
        }
    }

    /**
     * 更新原单商品的赠品拣货完成时间
     */
    private void updatePresentPickTime(long mWareRefId, List<Ware> wares, boolean isUpdatePickTime) {
        // Applies to the original's own gifts: present type 1 with non-zero orderWareId and
        // promotion id. When marking picked, each in-stock gift whose counts agree gets the time
        // and a reminder toast, one toast per such gift. Gifts that are out of stock or changed
        // get a cleared time. When unmarking, all of them are cleared.
        if (wares == null || mWareRefId == 0) {
            return;
        }
        String currentTime = String.valueOf(System.currentTimeMillis());
        for (Ware aWare : wares) {
            if (aWare.getPresentPromotionId() != 0
                    && aWare.getOrderWareId() != 0
                    && aWare.getRefOrderWareId() == mWareRefId
                    && aWare.getPresentType() == 1) {
                ContentValues values = new ContentValues();
                if (isUpdatePickTime) {
                    //赠品有货且数量未改变时设置拣货完成时间并提示
                    if (aWare.getWareStatus() == 0 && StringUtils.toInt(aWare.getWareCount()) == StringUtils.toInt(aWare.getModifiedWareCount())) {
                        aWare.setPickEndTime(currentTime);
                        values.put("pick_end_time", currentTime);
                        showToastText(getString(R.string.pick_product_remind_notice), Toast.LENGTH_LONG);
                    } else {
                        aWare.setPickEndTime("");
                        values.put("pick_end_time", "");
                    }
                } else {
                    aWare.setPickEndTime("");
                    values.put("pick_end_time", "");
                }
                DaoManager.getWareDao().updateWareByHost(values, aWare.getOrderId(), aWare.getSku(), aWare.getOrderWareId(), mWareRefId, aWare.getPresentPromotionId(), aWare.getHostWareId());
            }
        }
    }

    /**
     * 商品排序: 未改变的原单商品、已改变的原单商品、已拣的原单商品依次排列,
     * 关联商品和赠品挂在对应的原单商品之后
     */
    private void sortWares(List<Ware> orginList, boolean isNotified) {
        // Rebuilds wares as unchanged originals, changed originals, then picked originals, each
        // followed by the wares hung under it. Normal related wares and buy-gift main wares and
        // their gifts hang only under changed or picked originals, while an original's own gifts
        // hang under any. A ware with a non-zero ref that finds no anchor is not in the result.
        // isNotified true needs wareAdapter to exist.
        if (orginList == null || orginList.size() == 0) {
            Logger2.e(TAG, "排序原始数据为空!");
            return;
        }
        // The five group lists are fields reused on every call; each is cleared here before
        // refilling.
        if (unchangedWares == null) {
            unchangedWares = new ArrayList<>();
        } else {
            unchangedWares.clear();
        }
        if (changedWares == null) {
            changedWares = new ArrayList<>();
        } else {
            changedWares.clear();
        }

        if (pickedWares == null) {
            pickedWares = new ArrayList<>();
        } else {
            pickedWares.clear();
        }

        if (mainWaresWithPresent == null) {
            mainWaresWithPresent = new ArrayList<>();
        } else {
            mainWaresWithPresent.clear();
        }

        if (presentRelatedWares == null) {
            presentRelatedWares = new ArrayList<>();
        } else {
            presentRelatedWares.clear();
        }

        for (Ware ware : orginList) {
            Logger2.e(TAG, "最初是商品名称： " + ware.getWareName() + " 商品orderWareId ："
                    + ware.getOrderWareId() + " 商品的refOrderWareId: " + ware.getRefOrderWareId());
        }
        Logger2.d(TAG, "-------------开始排序-----------------");
        Logger2.e(TAG, "开始排序商品个数: " + orginList.size());
        Logger2.d(TAG, "///////////////过滤出所有原单商品////////////////////");
        //1.获取所有原单商品: 已拣的商品, 变更商品, 未变更商品
        for (Ware tempWare : orginList) {
            // Originals only: a pick end time puts a ware in picked; otherwise change state 0 puts
            // it in unchanged and any other state in changed.
            if (tempWare.getRefOrderWareId() == 0) {
                if (!StringUtils.isEmpty(tempWare.getPickEndTime())) {
                    //已拣商品
                    pickedWares.add(tempWare);
                } else {
                    if (tempWare.getWareChangeState() == 0) {
                        unchangedWares.add(tempWare);
                    } else {
                        changedWares.add(tempWare);
                    }
                }
            }
        }
        Logger2.d(TAG, "///////////////添加普通关联商品（没有赠品）//////////////////////////");
        for (Ware tempWare : orginList) {
            if (tempWare.getRefOrderWareId() != 0) {
                // The size is read before the loop, so a ware inserted during this pass is never
                // compared. Only wares with no type-2 promotion and host "0" are placed, and only
                // after the first matching original.
                int waresSize = changedWares.size();
                //变更商品中的关联商品
                for (int i = 0; i < waresSize; i++) {
                    Ware changedWare = changedWares.get(i);
                    if (tempWare.getRefOrderWareId() == changedWare.getOrderWareId() && changedWare.getRefOrderWareId() == 0) {
                        if (!hasGiftPromotion(tempWare.getPromotionWare()) && "0".equals(tempWare.getHostWareId())) {
                            changedWares.add(i + 1, tempWare);
                            break;
                        }
                    }
                }
                waresSize = pickedWares.size();
                //已拣商品中的关联商品
                for (int i = 0; i < waresSize; i++) {
                    Ware pickedWare = pickedWares.get(i);
                    if (tempWare.getRefOrderWareId() == pickedWare.getOrderWareId() && pickedWare.getRefOrderWareId() == 0) {
                        if (!hasGiftPromotion(tempWare.getPromotionWare()) && "0".equals(tempWare.getHostWareId())) {
                            pickedWares.add(i + 1, tempWare);
                            break;
                        }
                    }
                }
            }
        }
        Logger2.d(TAG, "//////////////添加带有买赠商品的关联商品////////////////");
        //选择出含有买赠的关联主品
        for (Ware tempWare : orginList) {
            int presentType = tempWare.getPresentType();
            // Buy-gift main wares: related, with a type-2 promotion, host "0", present type 0 and
            // orderWareId 0.
            if (tempWare.getRefOrderWareId() != 0 && hasGiftPromotion(tempWare.getPromotionWare())
                    && "0".equals(tempWare.getHostWareId()) && presentType == 0 && tempWare.getOrderWareId() == 0) {
                mainWaresWithPresent.add(tempWare);
            }
        }
        for (Ware tempWare : mainWaresWithPresent) {
            Logger2.d(TAG, "关联主品名称: " + tempWare.getWareName() + " orderWareId: " + tempWare.getOrderWareId()
                    + " refOrderWareId: " + tempWare.getRefOrderWareId() + " hostWareId: " + tempWare.getHostWareId() + " warePromotionId: " + tempWare.getPresentPromotionId()
                    + " warePromoType: " + tempWare.getWarePrePromotionType());
        }
        //选择出具有买赠主品关系的关联赠品
        for (Ware tempWare : orginList) {
            String[] hostPair = StringUtils.splitPair(tempWare.getHostWareId());
            // Gifts of a buy-gift main ware: related, with a type-2 promotion, present type 2,
            // orderWareId 0 and a host id whose StringUtils.splitPair result has a non-empty
            // second part.
            if (tempWare.getRefOrderWareId() != 0 && hasGiftPromotion(tempWare.getPromotionWare())
                    && hostPair != null && !StringUtils.isEmpty(hostPair[1]) && tempWare.getPresentType() == 2
                    && tempWare.getOrderWareId() == 0) {
                presentRelatedWares.add(tempWare);
            }
        }

        for (Ware tempWare : presentRelatedWares) {
            Logger2.d(TAG, "关联赠品名称: " + tempWare.getWareName() + " orderWareId: " + tempWare.getOrderWareId()
                    + " refOrderWareId: " + tempWare.getRefOrderWareId() + " hostWareId: " + tempWare.getHostWareId() + " warePromotionId: " + tempWare.getPresentPromotionId()
                    + " warePromoType: " + tempWare.getWarePrePromotionType());
        }

        Logger2.d(TAG, "haveChangeList.size(): " + changedWares.size());
        Logger2.d(TAG, "havePickedList.size(): " + changedWares.size());
        Logger2.d(TAG, "unChangeList.size(): " + unchangedWares.size());
        //添加关联主品
        int waresSize = changedWares.size();
        // Each match is inserted at i+1, so several main wares under one original come out in
        // reverse: main wares A then B under original O give O, B, A. The loop reads the live
        // size, so inserted wares are visited as anchors too.
        for (int i = 0; i < changedWares.size(); i++) {
            for (Ware refWare : mainWaresWithPresent) {
                Ware changedWare = changedWares.get(i);
                if (refWare.getRefOrderWareId() == changedWare.getOrderWareId()) {
                    if (changedWare.getRefOrderWareId() == 0) {
                        changedWares.add(i + 1, refWare);
                    }
                }
            }
        }
        waresSize = pickedWares.size();
        for (int i = 0; i < pickedWares.size(); i++) {
            for (Ware refWare : mainWaresWithPresent) {
                Ware pickedWare = pickedWares.get(i);
                if (refWare.getRefOrderWareId() == pickedWare.getOrderWareId()) {
                    if (pickedWare.getRefOrderWareId() == 0) {
                        pickedWares.add(i + 1, refWare);
                    }
                }
            }
        }

        //添加关联赠品
        waresSize = changedWares.size();
        for (int i = 0; i < changedWares.size(); i++) {
            for (Ware pairWare : presentRelatedWares) {
                String[] refPair = StringUtils.splitPair(pairWare.getHostWareId());
                Ware changedWare = changedWares.get(i);
                int presentType = pairWare.getPresentType();
                // A gift is anchored where the first part of its host pair equals the row's sku
                // and the second part equals its orderWareId. It is inserted directly after the
                // original, ahead of the main wares placed in the previous pass.
                if (pairWare.getRefOrderWareId() != 0 && (refPair != null
                        && StringUtils.toLong(refPair[0]) == changedWare.getSku()
                        && StringUtils.toLong(refPair[1]) == changedWare.getOrderWareId())) {
                    if (presentType != 1) {
                        changedWares.add(i + 1, pairWare);
                    }
                }
            }
        }

        waresSize = pickedWares.size();
        for (int i = 0; i < pickedWares.size(); i++) {
            for (Ware pairWare : presentRelatedWares) {
                String[] refPair = StringUtils.splitPair(pairWare.getHostWareId());
                Ware pickedWare = pickedWares.get(i);
                int presentType = pairWare.getPresentType();
                if (pairWare.getRefOrderWareId() != 0 && (refPair != null
                        && StringUtils.toLong(refPair[0]) == pickedWare.getSku()
                        && StringUtils.toLong(refPair[1]) == pickedWare.getOrderWareId())) {
                    if (presentType != 1) {
                        pickedWares.add(i + 1, pairWare);
                    }
                }
            }
        }

        Logger2.d(TAG, "////////////////////添加原单商品的赠品//////////////////////////////////");
        // An original's own gifts (present type 1) are anchored by ref and by the host pair
        // matching the original's sku and orderWareId. They can hang in any of the three groups,
        // and only at the first matching original of each group.
        for (Ware tempWare : orginList) {
            if (tempWare.getRefOrderWareId() != 0) {
                String[] normalRefPair = StringUtils.splitPair(tempWare.getHostWareId());
                waresSize = unchangedWares.size();
                //未发生改变的商品查找挂靠点
                for (int i = 0; i < waresSize; i++) {
                    Ware unChangedWare = unchangedWares.get(i);
                    if (normalRefPair != null && normalRefPair.length >= 2
                            && unChangedWare.getRefOrderWareId() == 0
                            && tempWare.getRefOrderWareId() == unChangedWare.getOrderWareId()
                            && StringUtils.toLong(normalRefPair[0]) == unChangedWare.getSku()
                            && StringUtils.toLong(normalRefPair[1]) == unChangedWare.getOrderWareId()
                            && tempWare.getPresentType() == 1) {
                        unchangedWares.add(i + 1, tempWare);
                        break;
                    }
                }
                waresSize = changedWares.size();
                //发生改变的商品查找挂靠点
                for (int i = 0; i < waresSize; i++) {
                    Ware haveChangedWare = changedWares.get(i);
                    if (normalRefPair != null && normalRefPair.length >= 2
                            && haveChangedWare.getRefOrderWareId() == 0
                            && tempWare.getRefOrderWareId() == haveChangedWare.getOrderWareId()
                            && StringUtils.toLong(normalRefPair[0]) == haveChangedWare.getSku()
                            && StringUtils.toLong(normalRefPair[1]) == haveChangedWare.getOrderWareId()
                            && tempWare.getPresentType() == 1) {
                        changedWares.add(i + 1, tempWare);
                        break;
                    }
                }
                waresSize = pickedWares.size();
                //已拣商品查找挂靠点
                for (int i = 0; i < waresSize; i++) {
                    Ware haveHavePickedWare = pickedWares.get(i);
                    if (normalRefPair != null && normalRefPair.length >= 2
                            && haveHavePickedWare.getRefOrderWareId() == 0
                            && tempWare.getRefOrderWareId() == haveHavePickedWare.getOrderWareId()
                            && StringUtils.toLong(normalRefPair[0]) == haveHavePickedWare.getSku()
                            && StringUtils.toLong(normalRefPair[1]) == haveHavePickedWare.getOrderWareId()
                            && tempWare.getPresentType() == 1) {
                        pickedWares.add(i + 1, tempWare);
                        break;
                    }
                }
            }
        }

        //添加完成后打印
        Logger2.d(TAG, "--------------------结束排序----------------------");
        Logger2.d(TAG, "----------未发生改变---------------");
        for (Ware ware : unchangedWares) {
            Logger2.e(TAG, "未发生改变商品名称： " + ware.getWareName());
        }

        Logger2.d(TAG, "------------已发生改变--------------");
        for (Ware ware : changedWares) {
            Logger2.e(TAG, "已发生改变商品名称： " + ware.getWareName());
        }
        Logger2.d(TAG, "-------------已拣货完成-------------");
        for (Ware ware : pickedWares) {
            Logger2.e(TAG, "已拣货完成商品名称： " + ware.getWareName());
        }
        Logger2.d(TAG, "--------------------------");
        // Clearing and refilling keeps the same list object that the rest of the class holds.
        wares.clear();
        wares.addAll(unchangedWares);
        wares.addAll(changedWares);
        wares.addAll(pickedWares);
        Logger2.e(TAG, "排序结束商品个数: " + wares.size());
        if (isNotified) {
            wareAdapter.refreshWares(wares);
        }
    }

    /**
     * Returns true when any promotion item has type 2. A null wrapper or an empty list gives
     * false. sortWares uses this to tell buy-gift wares from normal related ones.
     */
    private boolean hasGiftPromotion(PromotionWare promotionWare) {
        if (promotionWare == null) {
            return false;
        }
        List<PromotionItem> promotions = promotionWare.getPromotionList();
        if (promotions == null || promotions.size() == 0) {
            return false;
        }
        for (PromotionItem item : promotions) {
            if (item.getType() == 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * 构建促销相关icon
     */
    private List<Integer> buildPromotionIcons(boolean isNewWare, PromotionWare promotionWare, int presentType, int isMainWare) {
        // Returns null when there is no promotion list, so the row shows only the name. Original
        // rows call it with (false, 0, 0) and get icon_yuan. Related rows use isMainWare 2 and get
        // promotion_xin. Gift rows use present type 1 and get icon_yuan, plus mz_zp for type-2
        // items. Example: a related ware with one type-4 item gets [promotion_xin,
        // promotion_jian].
        List<Integer> icons = null;
        if (promotionWare == null || promotionWare.getPromotionList() == null) {
            return icons;
        }
        List<PromotionItem> promotions = promotionWare.getPromotionList();
        icons = new ArrayList<>();
        if (isNewWare || isMainWare == 1 || isMainWare == 2) {
            icons.add(R.drawable.promotion_xin);
        }
        if (isMainWare == 0) {
            icons.add(R.drawable.icon_yuan);
        }
        for (int i = 0; i < promotions.size(); i++) {
            PromotionItem item = promotions.get(i);
            if (item.getType() == 2) {
                if (presentType != 2 && presentType != 1) {
                    icons.add(R.drawable.mz);
                } else {
                    icons.add(R.drawable.mz_zp);
                }
            }
            if (item.getType() == 1 && item.getSubType() == 12) {
                icons.add(R.drawable.promotion_te);
            }
            if (item.getType() == 4) {
                icons.add(R.drawable.promotion_jian);
            }
            if (item.getType() == 1 && item.getSubType() == 11) {
                icons.add(R.drawable.promotion_jiang);
            }
            if (item.getType() == 7) {
                icons.add(R.drawable.promotion_zhe);
            }
        }
        return icons;
    }

    private void hideTopImage() {
        // Absolute target of -300 pixels, taking over any running translation of the button.
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-300).start();
    }

    private void showTopImage() {
        // Absolute target of 300 pixels, taking over any running translation of the button.
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(300).start();
    }

    @Override
    public void onOrientationChanged(int direction) {
        // Direction 1 shows the button and 2 hides it; any other value is ignored.
        switch (direction) {
            case 1:
                showTopImage();
                break;
            case 2:
                hideTopImage();
                break;
            default:
                break;
        }

    }


    @Override
    public void onBottomTopChanged(boolean isBottom) {
        // At the bottom the top divider is hidden and the button is shown. Leaving the bottom only
        // brings the divider back and leaves the button where it is.
        if (isBottom) {
            topDividerImg.setVisibility(View.GONE);
            showTopImage();
        } else {
            topDividerImg.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 初始化金额试算弹窗
     */
    private void initCalculatePopup() {
        // Inflates the price popup once, keeps its text views in fields for updatePriceDisplay,
        // and wires the trial button. The popup is focusable and closes on outside touch;
        // dismissing it turns the arrow back to 0 degrees.
        View priceRoot = View.inflate(this, R.layout.order_detail_caculate_layout, null);
        totalPriceText = (TextView) priceRoot.findViewById(R.id.pro_totalprice_txt);
        peopleText = (TextView) priceRoot.findViewById(R.id.caculate_people_txt);
        timeText = (TextView) priceRoot.findViewById(R.id.caculate_time_txt);
        waitPayText = (TextView) priceRoot.findViewById(R.id.caculate_rprice_txt);
        promotionPriceText = (TextView) priceRoot.findViewById(R.id.caculate_pprice_txt);
        couponText = (TextView) priceRoot.findViewById(R.id.caculate_coupon_txt);
        couponAmountText = (TextView) priceRoot.findViewById(R.id.coupon_amount_txt);
        invoiceText = (TextView) priceRoot.findViewById(R.id.caculate_invoice_txt);
        invoiceCouponText = (TextView) priceRoot.findViewById(R.id.caculate_invoice_coupon_txt);
        paidText = (TextView) priceRoot.findViewById(R.id.paid_rprice_txt);
        PaperButton priceCuclateBtn = (PaperButton) priceRoot.findViewById(R.id.price_cuclate_btn);
        priceCuclateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //金额试算
                Logger2.d(TAG, "金额试算");
                long orderId = order.getOrderId();
                Logger2.d(TAG, "cancelOrder orderId = " + orderId);
                // Absolute order id, as elsewhere. The trial parameters are built from the merged
                // wares at the moment of the tap, so they follow the current counts.
                orderId = orderId < 0 ? -orderId : orderId;
                requestMoneyTrial(orderId + "", String.valueOf(UserSession.getUserId()), UserSession.getUserName(), buildMoneyTrialParams(wares));
            }
        });
        calculatePopup = new PopupWindow(priceRoot, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        calculatePopup.setAnimationStyle(R.style.PopupWindowAnimation);
        calculatePopup.setFocusable(true);
        calculatePopup.setOutsideTouchable(true);
        //设置背景后点击外部才能关闭
        calculatePopup.setBackgroundDrawable(new ColorDrawable(0));
        calculatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (calculateArrowImg != null) {
                    // Runs on every dismiss, whether from an outside touch or from back.
                    calculateArrowImg.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                }
            }
        });
    }

    private void requestMoneyTrial(String orderId, String userPin, String userToken, List<MoneyTrialParams1> params1) {
        // Returns with a toast before any progress dialog is shown. The caller passes the user id
        // as userPin and the user name as userToken; the store id goes as the request's second
        // argument.
        if (!NetworkUtils.isConnected()) {
            showToastText("网络异常，不能进行金额试算", Toast.LENGTH_LONG);
            return;
        }
        showProgressMessage("正在进行金额试算....");
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.PriceInfoApi.url, MoneyTrialBean.class,
                ApiData.PriceInfoApi.newRequest(new MoneyTrialParams2(orderId, userPin, userToken, params1), order.getErpStoreId() + "", null), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onMoneyTrialResult((MoneyTrialBean) result);
            }

            public void onMoneyTrialResult(MoneyTrialBean bean) {
                dismissProgressDialog();
                // A success with a null bean only closes the progress dialog and leaves the
                // amounts as they were.
                if (order != null && bean != null) {
                    updatePriceDisplay(bean);
                }
            }

            @Override
            public void onResultError(String msg, int status) {
                dismissProgressDialog();
                showToastText(msg, Toast.LENGTH_LONG);
            }
        }));
    }


    /**
     * 更新金额展示, 有试算结果时显示为 试算值/原值
     */
    private boolean updatePriceDisplay(MoneyTrialBean bean) {
        // Sets consignee name and shipment time when a consignee is present. With a null bean it
        // shows the order's own amounts with their signs. With a bean, each field shows the trial
        // value in grey first, then the order's value, through buildPriceHtml. Returns whether
        // trial values were shown.
        if (order.getConsignee() != null) {
            peopleText.setText(order.getConsignee().name);
            timeText.setText(order.getShipmentDate() + " " + order.getShipmentTime());
        }
        StringUtils.formatPrice(order.getOrderPrice());
        String promotionPriceStr = StringUtils.formatPrice(order.getPromotionPriceDisplay());
        String couponPriceStr = StringUtils.formatPrice(order.getUseCoupon());
        String freightFeeStr = StringUtils.formatPrice(order.getFreightFee());
        // The freight difference is the freight fee minus the freight fee display: 500 and 300
        // give the formatted value of 200.
        String invoiceCouponStr = StringUtils.formatPrice(order.getFreightFee() - order.getFreightFeeDisplay());
        String couponAmountStr = StringUtils.formatPrice(order.getCouponCodeAmount());
        String totalCountStr = StringUtils.formatPrice(order.getWareTotalPriceDisplay());
        String paidStr = StringUtils.formatPay(order.getAlreadyPay());
        String waitPayStr = StringUtils.formatPay(order.getWaitPay());
        boolean result;
        if (bean == null) {
            //没有试算结果时直接展示原始数值
            totalPriceText.setText(totalCountStr);
            promotionPriceText.setText("-" + promotionPriceStr);
            couponText.setText("-" + couponPriceStr);
            couponAmountText.setText("-" + couponAmountStr);
            invoiceText.setText("+" + freightFeeStr);
            invoiceCouponText.setText("-" + invoiceCouponStr);
            paidText.setText(paidStr);
            waitPayText.setText(waitPayStr);
            result = false;
        } else {
            StringUtils.formatPrice(bean.getOrderPrice());
            String promotionPriceStrAll = StringUtils.formatPrice(bean.getPromotionPriceDisplay());
            String couponPriceStrAll = StringUtils.formatPrice(bean.getUseCoupon());
            String freightFeeStrAll = StringUtils.formatPrice(bean.getFreightFee());
            String invoiceCouponStrAll = StringUtils.formatPrice(bean.getFreightFee() - bean.getFreightFeeDisplay());
            String couponAmountStrAll = StringUtils.formatPrice(bean.getCouponCodeAmount());
            String totalCountStrAll = StringUtils.formatPrice(bean.getWareTotalPriceDisplay());
            String paidStrAll = StringUtils.formatPay(bean.getAlreadyPay());
            String waitPayStrAll = StringUtils.formatPay(bean.getWaitPay());
            totalPriceText.setText(buildPriceHtml(totalCountStr, totalCountStrAll));
            promotionPriceText.setText(buildPriceHtml(promotionPriceStr, "-" + promotionPriceStrAll));
            couponText.setText(buildPriceHtml(couponPriceStr, "-" + couponPriceStrAll));
            invoiceText.setText(buildPriceHtml(freightFeeStr, "+" + freightFeeStrAll));
            invoiceCouponText.setText(buildPriceHtml(invoiceCouponStr, "-" + invoiceCouponStrAll));
            couponAmountText.setText(buildPriceHtml(couponAmountStr, "-" + couponAmountStrAll));
            paidText.setText(buildPriceHtml(paidStr, paidStrAll));
            waitPayText.setText(buildPriceHtml(waitPayStr, waitPayStrAll));
            result = true;
        }
        return result;
    }

    private void setRightMenuVisibility(int visibility) {
        // Each menu is changed only if its view was found in the layout.
        if (rightMenu1 != null) {
            rightMenu1.setVisibility(visibility);
        }
        if (rightMenu2 != null) {
            rightMenu2.setVisibility(visibility);
        }


    }

    /**
     * Change order.
     */
    public void changeOrder(long storeId, List<ChangeOrderParams1> tempParams, long orderId,
                            long venderId, String userToken, long taskId, String  pickingStatus) {
        // The progress dialog cannot be cancelled by the user. On success in abnormal-return mode,
        // the local order and wares are deleted on TaskManager2's handler and a next-step dialog
        // opens. In normal mode with a returned task, the order row is moved to the new id and its
        // wares replaced, the screen switches to its completion layout and completeOrder(1)
        // uploads. Any other success only logs.
        showProgressMessageCancelable("正在修改订单....", false);
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.CreateOrderApi.url, ChangeOrderbean.class, ApiData.CreateOrderApi.newRequest(new ChangeOrderParams2(storeId, tempParams, orderId, venderId, userToken, taskId, pickingStatus), String.valueOf(order.getErpStoreId()),
                String.valueOf(order.getVenderId())), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onChangeOrderResult((ChangeOrderbean) result);
            }

            public void onChangeOrderResult(final ChangeOrderbean bean) {
                dismissProgressDialog();
                if (bean != null && UNUSUAL_RETURN_DISPLAY == displayMode) {
                    // The deletes are posted to TaskManager2's handler and run after this callback
                    // returns, still keyed by the current order id.
                    TaskManager2.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.d(TAG, "changeOrder success! delete order and wares.orderId = " + order.getOrderId());
                            DaoManager.getWareDao().deleteWares(order.getOrderId());
                            DaoManager.getOrderDao().deleteOrder(order.getOrderId());
                        }
                    });
                    if (bean.getAllotTask() == null) {
                        //任务不存在
                        showNextStepDialog();
                    } else {
                        long orderId = order.getOrderId();
                        orderId = orderId < 0 ? -orderId : orderId;
                        showNextStepDialogWithInfo(bean.getAllotTask().getOrderId(), orderId);
                    }
                    Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
                    AppContext.getInstance().sendBroadcast(intent);
                } else if (bean != null && bean.getAllotTask() != null) {
                    Logger2.d(TAG, "新订单ordreid>>>>>>>>>>>>:  " + bean.getAllotTask().getOrderId());
                    Logger2.d(TAG, "新订单taskid>>>>>>>>>>>>:  " + bean.getAllotTask().getTaskId());
                    ContentValues values = new ContentValues();
                    values.put("order_id", bean.getAllotTask().getOrderId());
                    values.put("task_id", bean.getAllotTask().getTaskId());
                    // Keeps the old order id on the row before the id changes.
                    values.put("source_order_id", order.getOrderId());//先保留原单号
                    values.put("is_order_modifying", 0);
                    values.put("freight_fee", bean.getAllotTask().getFreightFee());
                    values.put("promotion_price", bean.getAllotTask().getPromotionPrice());
                    values.put("user_coupon", bean.getAllotTask().getUseCoupon());
                    values.put("order_price", bean.getAllotTask().getOrderPrice());

                    values.put("waretotal_price_display", bean.getAllotTask().getWareTotalPriceDisplay());
                    values.put("warepromotion_price_display", bean.getAllotTask().getPromotionPriceDisplay());
                    values.put("coupon_code_amount", bean.getAllotTask().getCouponCodeAmount());
                    values.put("total_count", bean.getAllotTask().getTotalCount());
                    values.put("reconCode", bean.getAllotTask().getReconCode());
                    values.put("block_code", bean.getAllotTask().getBlockCode());
                    values.put("block_reason", bean.getAllotTask().getBlockReason());
                    values.put("order_status", bean.getAllotTask().getOrderStatus());
                    // Keyed by the old id, because order has not been updated yet.
                    DaoManager.getOrderDao().updateOrderValues(values, order.getOrderId());
                    //删除原来的拣货记录
                    DaoManager.getWareDao().deleteWares(order.getOrderId());

                    order.setIsModifying(0);
                    order.setSourceOrderId(order.getOrderId());//保存原单ID
                    order.setOrderId(bean.getAllotTask().getOrderId());
                    order.setTaskId(bean.getAllotTask().getTaskId());
                    order.setFreightFee(bean.getAllotTask().getFreightFee());
                    order.setPromotionPrice(bean.getAllotTask().getPromotionPrice());
                    order.setUseCoupon(bean.getAllotTask().getUseCoupon());
                    order.setCouponCodeAmount(bean.getAllotTask().getCouponCodeAmount());
                    order.setOrderPrice(bean.getAllotTask().getOrderPrice());
                    order.setWareTotalPriceDisplay(bean.getAllotTask().getWareTotalPriceDisplay());
                    order.setPromotionPriceDisplay(bean.getAllotTask().getPromotionPriceDisplay());
                    order.setTotalCount(bean.getAllotTask().getTotalCount());
                    order.setReconCode(bean.getAllotTask().getReconCode());
                    order.setBlockCode(bean.getAllotTask().getBlockCode());
                    order.setBlockReason(bean.getAllotTask().getBlockReason());
                    order.setOrderStatus(bean.getAllotTask().getOrderStatus());
                    order.setDifferenceAmount(bean.getAllotTask().getDifferenceAmount());
                    order.setAlreadyPay(bean.getAllotTask().getAlreadyPay());
                    order.setWaitPay(bean.getAllotTask().getWaitPay());
                    updateButtonStates(true, false, true);
                    List<Ware> tempWares = bean.getAllotTask().getWareList();
                    if (tempWares != null) {
                        Logger2.d(TAG, "最新插入的商品个数： " + bean.getAllotTask().getWareList().size());
                        // Pick time carry-over, traced: with old wares A(sku 1, time "") and B(sku
                        // 2, time "t"), new sku 2 first gets now from the miss on A, then "t" from
                        // B. New sku 1 gets "" from A and stays empty.
                        for (Ware ware : tempWares) {
                            ware.setOrderId(bean.getAllotTask().getOrderId());
                            //设置拣货完成时间
                            for (Ware aWare : wares) {
                                if (aWare.getSku() == ware.getSku()) {
                                    ware.setPickEndTime(aWare.getPickEndTime());
                                    Logger2.d(TAG, "设置修改订单后的拣货完成时间： " + ware.getPickEndTime());
                                    break;
                                } else if (StringUtils.isEmpty(ware.getPickEndTime())) {
                                    ware.setPickEndTime(System.currentTimeMillis() + "");
                                }
                            }
                        }
                        DaoManager.getWareDao().insertWares(tempWares);
                    }
                    // The old-order line shows only when the saved source id is non-zero; the
                    // new-order text is the same either way.
                    if (order.getSourceOrderId() == 0) {
                        newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
                        oldOrderText.setVisibility(View.GONE);
                    } else {
                        newOrderText.setText(getString(R.string.pick_detail_order_modify_done, order.getOrderId() + ""));
                        oldOrderText.setVisibility(View.VISIBLE);
                    }
                    middleRootLayout.setVisibility(View.GONE);
                    pickCompleteLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(PicOrderDetailActivity.this, R.string.pick_detail_change_order_notice_2, Toast.LENGTH_LONG).show();
                    setRightMenuVisibility(View.INVISIBLE);
                    TaskManager2.saveOrderTask(order);
                    // Uploads with the server's ware list. Type 1 keeps the screen open on the
                    // completion layout.
                    completeOrder(1, bean.getAllotTask().getWareList());
                    Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    context.sendBroadcast(intent);
                } else {
                    Logger2.e(TAG, context.getResources().getString(R.string.pick_detail_change_order_notice));
                }
            }

            @Override
            public void onResultError(String msg, int status) {
                dismissProgressDialog();
                showToastText(msg, Toast.LENGTH_LONG);
            }
        }));
    }

    /**
     * Cancel order.
     */
    private void cancelOrder(long venderId, String userId, long taskId, String unsubriteTypeId,
                             String unsubriteTypeText, String pickingStatus, List<CancelOrderWareParams> params) {
        // Sends the whole-order cancel with the absolute order id, a non-cancellable progress
        // dialog and one entry per ware. On success in abnormal mode it deletes the local order
        // and opens the next-step dialog. Otherwise it marks the order cancelled locally, uploads
        // it and closes.
        showProgressMessageCancelable("正在取消订单....", false);
        long orderId = order.getOrderId();
        Logger2.d(TAG, "cancelOrder orderId = " + orderId);
        orderId = orderId < 0 ? -orderId : orderId;
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.CancelOrderApi.url, BaseDto.class,
                ApiData.CancelOrderApi.newRequest(new CancelOrderParams(venderId, orderId, order.getErpStoreId(), userId, taskId, unsubriteTypeId, unsubriteTypeText, pickingStatus, params), String.valueOf(order.getErpStoreId()),
                        String.valueOf(order.getVenderId())), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onCancelOrderResult((BaseDto) result);
            }

            public void onCancelOrderResult(BaseDto cancelOrderBean) {
                showToastText(context.getString(R.string.pick_detail_cancel_order_success), Toast.LENGTH_LONG);
                dismissProgressDialog();
                // The literal 1 is the same value as UNUSUAL_RETURN_DISPLAY.
                if (1 == displayMode) {
                    TaskManager2.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.d(TAG, "cancelOrder success! orderId = " + order.getOrderId());
                            DaoManager.getWareDao().deleteWares(order.getOrderId());
                            DaoManager.getOrderDao().deleteOrder(order.getOrderId());
                        }
                    });
                    showNextStepDialog();
                    Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
                    AppContext.getInstance().sendBroadcast(intent);
                } else {
                    // Picking status 14 with sync 1 and a pick end time of now; the row is written
                    // before the wares are reset.
                    order.setPickingStatus(14);
                    order.setIsModifying(0);
                    order.setSync(1);
                    order.setPickEndTime(System.currentTimeMillis() + "");
                    DaoManager.getOrderDao().updateOrder(order);
                    DaoManager.getWareDao().resetOrderWares(order.getOrderId());
                    String currentTime = System.currentTimeMillis() + "";
                    // Originals still lacking a pick time get the same timestamp in their rows.
                    // The in-memory wares are not changed, since the screen closes right after.
                    for (Ware aWare : wares) {
                        if (StringUtils.isEmpty(aWare.getPickEndTime())
                                && aWare.getRefOrderWareId() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("pick_end_time", currentTime);
                            DaoManager.getWareDao().updateWare(values, aWare.getOrderId(), aWare.getSku(),
                                    aWare.getOrderWareId(), aWare.getRefOrderWareId());
                        }
                    }
                    TaskManager2.saveOrderTask(order);
                    TaskManager2.uploadOrder(order, true);
                    Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    context.sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onResultError(String msg, int status) {
                dismissProgressDialog();
                showToastText(msg, Toast.LENGTH_LONG);
            }
        }));
    }


    private void loadCancelReasons() {
        // Cached reasons skip the request. The list is filled only after a successful load, so a
        // failed load is tried again next time.
        if (cancelReasons != null) {
            showCancelReasonDialog(cancelReasons);
        } else {
            showProgressMessage("正在获取数据...");
            RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.CancelReasonApi.url, CancelOrderReasonBean2.class, new ResultCallback() {

                @Override
                public void onResult(Object result) {
                    onCancelReasonsResult((CancelOrderReasonBean2) result);
                }

                public void onCancelReasonsResult(CancelOrderReasonBean2 bodyDto) {
                    dismissProgressDialog();
                    if (bodyDto != null && bodyDto.getReason() != null) {
                        // Copies the server list so the cached list and the adapter's choosed
                        // flags belong to this activity.
                        cancelReasons = new ArrayList<>(bodyDto.getReason());
                        showCancelReasonDialog(cancelReasons);
                    } else {
                        showToastText(getString(R.string.order_detail_get_cancel_reasons_failed), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onResultError(String msg, int status) {
                    dismissProgressDialog();
                    showToastText(msg, Toast.LENGTH_LONG);
                }
            }));
        }
    }

    private void showCancelReasonDialog(final List<CancelOrderReasonBean> reasons) {
        // The confirm button starts enabled only when there are reasons and a reason is already
        // selected, which can be left over from an earlier opening.
        boolean enable = false;
        if (reasons != null && reasons.size() > 0) {
            enable = true;
        }
        View reasonRoot = View.inflate(context, R.layout.cancel_order_reason_choose_layout, null);
        JazzyListView listView = (JazzyListView) reasonRoot.findViewById(R.id.cancel_reason_listview);
        // A fresh adapter each time, sharing the cached reason beans, so their choosed flags carry
        // over between openings.
        cancelReasonAdapter = new CancelReasonAdapter(this, reasons);
        listView.setAdapter(cancelReasonAdapter);
        final CommonDialog reasonChooseDialog = CommonDialog.newInstanceWithButtons(R.string.dialog_pro_picked_cancel_order_title,
                R.string.dialog_back_left_title, R.string.dialog_default_right_title);
        reasonChooseDialog.setCustomView(reasonRoot);
        reasonChooseDialog.show(this);
        reasonChooseDialog.setRightEnabled(enable && selectedReason != null);
        // Called after each row tap, once selectedReason has been set, to enable the confirm
        // button.
        cancelReasonAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonChooseDialog.setRightEnabled(selectedReason != null);
            }
        });
        reasonChooseDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                reasonChooseDialog.close();
            }

            @Override
            public void onRightClick() {
                // The dialog closes after confirm in both branches; with no reason chosen, only a
                // toast is shown and nothing is sent.
                if (selectedReason != null) {
                    //整单取消
                    String  displayStatus = UNUSUAL_RETURN_DISPLAY == displayMode ? "12" : "11";
                    cancelOrder(StringUtils.toLong(UserSession.getUserId()), UserSession.getUserName(), order.getTaskId(), selectedReason.getId() + "", selectedReason.getName(), displayStatus, buildCancelParams(wares));
                } else {
                    showToastText(getString(R.string.order_detail_choose_cance_reason_notice), Toast.LENGTH_LONG);
                }
                reasonChooseDialog.close();

            }
        });
    }

    // 构造html格式字符串: 灰色的新值 + "/" + 原值
    private Spanned buildPriceHtml(String total, String count) {
        // Example: total "10.00" and count "8.00" show a grey 8.00 followed by /10.00. Callers
        // pass the order's value as total and the trial value as count.
        String content = "<font color=#999999>" + count + "</font>" + "/" + total;
        return Html.fromHtml(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in loadIntentData; TaskManager2 is released after it.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        TaskManager2.release();
    }

    private void shareOrder(Order order) {
        // A null handler from ShareFactory shows an error toast instead of sharing.
        ShareHandler handler = ShareFactory.create(ShareChannel.class, this, buildShareMessage(order));
        if (handler != null) {
            handler.share();
        } else {
            Toast.makeText(this, getString(R.string.share_init_error), Toast.LENGTH_SHORT).show();
        }
    }

    private ShareMessage buildShareMessage(Order order) {
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setTitle(getResources().getString(R.string.share_title));

        String shareContent = StringUtils.formatResString(context, R.string.share_body, order.getStoreName(),
                order.getOrderId() + "", order.getTotalCount() + "",
                order.getShipmentDate() + " " + order.getShipmentTime());
        shareMessage.setShareContent(shareContent);
        shareMessage.setImagePaths(null);

        // The link parameter is the task id and store id joined by "_", encrypted with CryptoUtil,
        // then formatted into ApiData.shareUrl.
        String param = CryptoUtil.encrypt(order.getTaskId() + "_" + order.getErpStoreId(), "YOUR_SHARE_KEY16");
        shareMessage.setShareUrl(StringUtils.format(ApiData.shareUrl, new Object[]{param}));
        return shareMessage;
    }

    /**
     * Shows a filtered copy of wares with three row layouts: original wares, related wares and
     * originals' gifts. Row actions call back into the activity to change wares, the database and
     * the buttons, then re-sort, which refreshes this adapter.
     */
    class WareListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Ware> wareItems;
        private LayoutInflater inflater;

        public WareListAdapter(Context context, ArrayList<Ware> wares) {
            this.context = context;
            // Expects a non-null list: filterVisibleWares returns null for null, and getCount
            // reads its size.
            this.wareItems = filterVisibleWares(wares);
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Example: ref 0 gives 0 whatever the present type. Ref 55 with present type 1 gives 2,
         * and ref 55 with present type 2 gives 1. The values must stay within 0 to 2 to match
         * getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            //原单商品
            if (wareItems.get(position).getRefOrderWareId() == 0) {
                return 0;
            } else if (wareItems.get(position).getPresentType() == 1) {
                //原单商品的赠品
                return 2;
            }
            return 1;//关联商品
        }

        /**
         * 过滤掉wareCount和modifyCount都是0的商品
         */
        private ArrayList<Ware> filterVisibleWares(ArrayList<Ware> wares) {
            // Example: ordered "0" with modified "0" is hidden. Ordered "0" with modified "2", as
            // for a newly added ware, is shown.
            ArrayList<Ware> result = null;
            if (wares != null) {
                result = new ArrayList<>();
                for (Ware ware : wares) {
                    if (StringUtils.toInt(ware.getWareCount()) == 0 && StringUtils.toInt(ware.getModifiedWareCount()) == 0) {
                        Logger2.d(TAG, "wareCount,modifyCount: " + ware.getWareName());
                        continue;
                    }
                    result.add(ware);
                }
            }
            return result;
        }

        /**
         * 更新wares内容
         */
        private void refreshWares(ArrayList<Ware> wares) {
            // Keeps the same list object, refills it through the filter and redraws.
            if (wareItems != null) {
                wareItems.clear();
            } else {
                wareItems = new ArrayList<>();
            }
            wareItems.addAll(filterVisibleWares(wares));
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Three recycled layouts, so a recycled view's tag always holds the holder type for
            // its row type.
            return 3;
        }

        @Override
        public int getCount() {
            return wareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return wareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ware baseInfo = (Ware) getItem(position);
            int mode = getItemViewType(position);
            switch (mode) {
                case 0: {
                    final OriginalWareHolder holder;
                    if (convertView == null) {
                        holder = new OriginalWareHolder();
                        convertView = inflater.inflate(R.layout.order_detail_item_1_layout, null);
                        holder.nameView = (ImageTextView) convertView.findViewById(R.id.pro_name_view);
                        holder.codeText = (TextView) convertView.findViewById(R.id.pro_code_txt);
                        holder.idText = (TextView) convertView.findViewById(R.id.pro_id_txt);
                        holder.categoryText = (TextView) convertView.findViewById(R.id.order_cate_name_txt);
                        holder.noCheckText = (TextView) convertView.findViewById(R.id.pro_nocheck_txt);
                        holder.totalCountText = (TextView) convertView.findViewById(R.id.pro_totalcount_txt);
                        holder.singlePriceText = (TextView) convertView.findViewById(R.id.pro_singleprice_txt);
                        holder.pickCountText = (TextView) convertView.findViewById(R.id.pro_pickcount_txt);
                        holder.modifyText = (TextView) convertView.findViewById(R.id.pick_modify_txt);
                        holder.successText = (TextView) convertView.findViewById(R.id.pick_success_txt);
                        holder.splitLine = convertView.findViewById(R.id.split_line_iv);
                        holder.pickCountLayout = (LinearLayout) convertView.findViewById(R.id.pro_pickcount_layout);
                        holder.warehouseIcon = (ImageView) convertView.findViewById(R.id.ware_house_icon_img);
                        convertView.setTag(holder);
                    } else {
                        holder = (OriginalWareHolder) convertView.getTag();
                    }
                    // Warehouse icon shown only when the ware has an icon address.
                    if (StringUtils.isEmpty(baseInfo.getWarehouseIcon())) {
                        holder.warehouseIcon.setVisibility(View.GONE);
                    } else {
                        holder.warehouseIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrl(holder.warehouseIcon, baseInfo.getWarehouseIcon());
                    }
                    // The complete marker and its split line are hidden in abnormal-return
                    // display.
                    if (UNUSUAL_RETURN_DISPLAY == displayMode) {
                        holder.successText.setVisibility(View.GONE);
                        holder.splitLine.setVisibility(View.GONE);
                    } else {
                        holder.successText.setVisibility(View.VISIBLE);
                        holder.splitLine.setVisibility(View.VISIBLE);
                    }
                    // A pick end time gives a grey row with a clickable "已拣" text. Otherwise a
                    // non-zero change state gives a light blue row with a disabled marker, and
                    // state 0 gives a white row with a clickable marker.
                    if (!StringUtils.isEmpty(baseInfo.getPickEndTime())) {
                        convertView.setBackgroundResource(R.color.bg_gray_2);
                        holder.successText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.successText.setText("已拣");
                        holder.successText.setEnabled(true);
                        holder.successText.setClickable(true);
                    } else if (baseInfo.getWareChangeState() != 0) {
                        //商品被改变, 但是没有拣货完成
                        convertView.setBackgroundResource(R.color.common_light_blue);
                        holder.successText.setCompoundDrawablesWithIntrinsicBounds(successDrawable, null, null, null);
                        holder.successText.setText("");
                        holder.successText.setEnabled(false);
                        holder.successText.setClickable(false);
                    } else {
                        //未改变的商品
                        convertView.setBackgroundResource(R.color.white);
                        holder.successText.setCompoundDrawablesWithIntrinsicBounds(unsuccessDrawable, null, null, null);
                        holder.successText.setText("");
                        holder.successText.setEnabled(true);
                        holder.successText.setClickable(true);
                    }
                    String categoryName = baseInfo.getSortName();
                    if (!StringUtils.isEmpty(categoryName)) {
                        holder.categoryText.setVisibility(View.VISIBLE);
                        holder.categoryText.setText(categoryName);
                    } else {
                        holder.categoryText.setVisibility(View.GONE);
                    }
                    if (!modifiable) {
                        holder.modifyText.setTextColor(getColorCompat(R.color.text_gray));
                        holder.modifyText.setEnabled(false);
                    } else {
                        holder.modifyText.setTextColor(getColorCompat(R.color.common_blue));
                        holder.modifyText.setEnabled(true);
                    }
                    // Always true for this row type, since type 0 means ref 0.
                    if (baseInfo.getRefOrderWareId() == 0) {
                        holder.nameView.setImageTxt(baseInfo.getWareName(), buildPromotionIcons(false, baseInfo.getPromotionWare(),
                                0, 0));
                    }
                    if (baseInfo.getWareStatus() == 1) {
                        holder.noCheckText.setVisibility(View.VISIBLE);
                    } else {
                        holder.noCheckText.setVisibility(View.INVISIBLE);
                    }
                    String codeText = baseInfo.getBarCode();
                    final SpannableString ss = new SpannableString(codeText);
                    //条码后四位标红
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), codeText.length() >= 4 ? codeText.length() - 4 : 0, codeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(ss);
                    holder.idText.setText(baseInfo.getMatnr());
                    int warecount = StringUtils.toInt(baseInfo.getWareCount());
                    int modifiedWareCount = StringUtils.toInt(baseInfo.getModifiedWareCount());
                    // Shows the ordered count, or the modified count when the ordered count is 0.
                    if (warecount != 0) {
                        holder.totalCountText.setText(warecount + "");
                    } else {
                        holder.totalCountText.setText(modifiedWareCount + "");
                    }
                    String warePrice = StringUtils.formatPrice((long) baseInfo.getWarePrice());
                    Logger2.d(TAG, "warePrice:>>>> " + warePrice);
                    if (!StringUtils.isEmpty(warePrice)) {
                        holder.singlePriceText.setText(getString(R.string.pick_detail_pro_single_price,
                                warePrice));
                    } else {
                        holder.singlePriceText.setText(getString(R.string.pick_detail_pro_single_price,
                                "0"));
                    }
                    String modifyCount = String.valueOf(baseInfo.getModifiedWareCount());
                    if (!StringUtils.isEmpty(modifyCount)) {
                        holder.pickCountText.setText(modifyCount);
                    } else {
                        holder.pickCountText.setText("0");
                    }
                    //已处理的商品显示拣货数量
                    if (baseInfo.getIsWareHandle() == 1) {
                        holder.pickCountLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.pickCountLayout.setVisibility(View.GONE);
                    }
                    // Listeners are set again on every bind because rows are recycled; each one
                    // captures the ware shown at this position.
                    holder.modifyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进行商品修改操作
                            if (!NetworkUtils.isConnected()) {
                                showToastText("网络异常，不能修改商品", Toast.LENGTH_LONG);
                                return;
                            }
                            Logger2.d(TAG, "当前已拣数量: " + baseInfo.getModifiedWareCount());
                            //设置订单信息和商品修改类型
                            BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                            attachWareInfo.setOrderColorTag(order.getBatchColorTag());
                            attachWareInfo.setBatchChangeType(2);
                            baseInfo.setAttchInfo(attachWareInfo);
                            // The ware is passed with a batch change type of 2 and the order's
                            // batch colour tag attached.
                            ChangeWareActivity.start(PicOrderDetailActivity.this, baseInfo, order.getErpStoreId() + "", order.getVenderId() + "");
                        }
                    });
                    holder.successText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping toggles the picked state. Marking sets picked and modified
                            // counts to the ordered count: ordered "4" gives picked 4 and modified
                            // "4". Unmarking clears only the pick time. Both paths update gifts
                            // and buttons and then re-sort.
                            if (StringUtils.isEmpty(baseInfo.getPickEndTime())) {
                                Logger2.e(TAG, "更新拣货完成!: " + baseInfo.getSku());
                                String currentTime = System.currentTimeMillis() + "";
                                ContentValues values = new ContentValues();
                                values.put("pick_end_time", currentTime);
                                values.put("pick_warecount", StringUtils.toInt(baseInfo.getWareCount()));
                                values.put("modified_ware_count", StringUtils.toInt(baseInfo.getWareCount()));
                                // Wares without a promotion id use the simple row key; others add
                                // promotion id and host ware id.
                                if (baseInfo.getPresentPromotionId() == 0) {
                                    DaoManager.getWareDao().updateWare(values, baseInfo.getOrderId(), baseInfo.getSku(),
                                            baseInfo.getOrderWareId(), baseInfo.getRefOrderWareId());
                                } else {
                                    DaoManager.getWareDao().updateWareByHost(values, baseInfo.getOrderId(), baseInfo.getSku(),
                                            baseInfo.getOrderWareId(), baseInfo.getRefOrderWareId(), baseInfo.getPresentPromotionId(), baseInfo.getHostWareId());
                                }
                                // The original's own gifts follow it, each getting or losing a
                                // pick time.
                                updatePresentPickTime(baseInfo.getOrderWareId(), wares, true);
                                baseInfo.setPickEndTime(currentTime);
                                baseInfo.setModifiedWareCount(baseInfo.getWareCount());
                                baseInfo.setPickWareCount(StringUtils.toInt(baseInfo.getWareCount()));
                                //更新button状态
                                updateButtonStates(true, hasChangedWares(wares), true);
                                //重新排序并刷新
                                sortWares(wares, true);
                            } else {
                                Logger2.e(TAG, "取消拣货完成!: " + baseInfo.getSku());
                                ContentValues values = new ContentValues();
                                values.put("pick_end_time", "");
                                if (baseInfo.getPresentPromotionId() == 0) {
                                    DaoManager.getWareDao().updateWare(values, baseInfo.getOrderId(), baseInfo.getSku(),
                                            baseInfo.getOrderWareId(), baseInfo.getRefOrderWareId());
                                } else {
                                    DaoManager.getWareDao().updateWareByHost(values, baseInfo.getOrderId(), baseInfo.getSku(),
                                            baseInfo.getOrderWareId(), baseInfo.getRefOrderWareId(), baseInfo.getPresentPromotionId(), baseInfo.getHostWareId());
                                }
                                // Unmarking clears every gift's pick time.
                                updatePresentPickTime(baseInfo.getOrderWareId(), wares, false);
                                baseInfo.setPickEndTime("");
                                //更新button状态
                                updateButtonStates(true, hasChangedWares(wares), true);
                                //重新排序并刷新
                                sortWares(wares, true);
                            }
                        }
                    });
                    break;
                }
                case 1: {
                    final RelatedWareHolder holder1;
                    if (convertView == null) {
                        holder1 = new RelatedWareHolder();
                        convertView = inflater.inflate(R.layout.order_detail_item_2_layout, null);
                        holder1.nameView = (ImageTextView) convertView.findViewById(R.id.pro_name_view);
                        holder1.codeText = (TextView) convertView.findViewById(R.id.pro_code_txt);
                        holder1.idText = (TextView) convertView.findViewById(R.id.pro_id_txt);
                        holder1.categoryText = (TextView) convertView.findViewById(R.id.order_cate_name_txt);
                        holder1.countText = (TextView) convertView.findViewById(R.id.pro_count_txt);
                        holder1.priceText = (TextView) convertView.findViewById(R.id.pro_price_txt);
                        holder1.deleteImg = (ImageView) convertView.findViewById(R.id.pro_delete_img);
                        holder1.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.pro_delete_layout);
                        holder1.warehouseIcon = (ImageView) convertView.findViewById(R.id.ware_house_icon_img);
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (RelatedWareHolder) convertView.getTag();
                    }
                    // Related rows always get promotion_xin through isMainWare 2, plus gift or
                    // promotion icons from their items.
                    holder1.nameView.setImageTxt(baseInfo.getWareName(), buildPromotionIcons(
                            baseInfo.getRefOrderWareId() != 0, baseInfo.getPromotionWare(),
                            baseInfo.getPresentType(), 2));
                    holder1.codeText.setText(baseInfo.getBarCode());
                    holder1.idText.setText(baseInfo.getMatnr());
                    holder1.countText.setText(baseInfo.getModifiedWareCount() + "");
                    holder1.priceText.setText(getString(R.string.pick_detail_pro_single_price,
                            StringUtils.formatPrice((long) baseInfo.getWarePrice())));

                    if (StringUtils.isEmpty(baseInfo.getWarehouseIcon())) {
                        holder1.warehouseIcon.setVisibility(View.GONE);
                    } else {
                        holder1.warehouseIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrl(holder1.warehouseIcon, baseInfo.getWarehouseIcon());
                    }
                    final long presentPromotionId = baseInfo.getPresentPromotionId();
                    String hostPairId = baseInfo.getHostWareId();
                    // Delete is shown for normal related wares and for buy-gift main wares (host
                    // "0" or empty). It is hidden for gifts that name a host ware, which are
                    // removed together with their main ware.
                    if (presentPromotionId != 0) {
                        if ("0".equals(hostPairId) || StringUtils.isEmpty(hostPairId)) {
                            holder1.deleteLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder1.deleteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        //普通关联商品
                        holder1.deleteLayout.setVisibility(View.VISIBLE);
                    }
                    String proCategoryName = baseInfo.getSortName();
                    if (!StringUtils.isEmpty(proCategoryName)) {
                        holder1.categoryText.setVisibility(View.VISIBLE);
                        holder1.categoryText.setText(proCategoryName);
                    } else {
                        holder1.categoryText.setVisibility(View.GONE);
                    }
                    holder1.deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除关联商品
                            final CommonDialog deleteWareDialog = CommonDialog.newInstanceWithTitleIds(R.string.order_detail_delete_pro, R.string.order_detail_delete_pro_confirm,
                                    R.string.dialog_default_left_title, R.string.dialog_default_right_title);
                            deleteWareDialog.show(PicOrderDetailActivity.this);
                            deleteWareDialog.setActionListener(new CommonDialog.ActionListener() {
                                @Override
                                public void onLeftClick() {
                                    deleteWareDialog.close();
                                }

                                @Override
                                public void onRightClick() {
                                    deleteWareDialog.close();
                                    // A normal ware is deleted from its row and from wares first.
                                    // deleteNormalWare then finds nothing to remove and only
                                    // updates the original.
                                    if (presentPromotionId == 0) {
                                        //普通的关联商品, 直接删除数据
                                        Logger2.d(TAG, "删除普通商品");
                                        DaoManager.getWareDao().deleteWare(baseInfo.getOrderId(), baseInfo.getSku(),
                                                baseInfo.getOrderWareId(), baseInfo.getRefOrderWareId()
                                        );
                                        wares.remove(baseInfo);
                                        deleteNormalWare(baseInfo, false);
                                    } else {
                                        //买赠的关联商品
                                        Logger2.d(TAG, "删除买赠商品");
                                        // Every row of that promotion under the original is
                                        // deleted. deleteHavePresentWare then removes the matching
                                        // wares in memory and updates the original.
                                        DaoManager.getWareDao().deletePresentWares(baseInfo.getOrderId(), baseInfo.getPresentPromotionId(),
                                                baseInfo.getRefOrderWareId()
                                        );
                                        deleteHavePresentWare(baseInfo, false);
                                    }
                                    // Both deletes pass false for notification because the re-sort
                                    // below refreshes the adapter.
                                    if (hasChangedWares(wares)) {
                                        order.setIsModifying(1);
                                        updateButtonStates(true, true, false);
                                    } else {
                                        order.setIsModifying(0);
                                        updateButtonStates(true, false, true);
                                    }
                                    //删除之后更新数据
                                    sortWares(wares, true);
                                }
                            });
                        }
                    });
                    break;
                }
                case 2: {
                    PresentWareHolder holder2;
                    if (convertView == null) {
                        holder2 = new PresentWareHolder();
                        convertView = inflater.inflate(R.layout.order_detail_item_3_layout, null);
                        holder2.nameView = (ImageTextView) convertView.findViewById(R.id.pro_name_view);
                        holder2.codeText = (TextView) convertView.findViewById(R.id.pro_code_txt);
                        holder2.categoryText = (TextView) convertView.findViewById(R.id.order_cate_name_txt);
                        holder2.idText = (TextView) convertView.findViewById(R.id.pro_id_txt);
                        holder2.presentCountText = (TextView) convertView.findViewById(R.id.present_totalcount_txt);
                        holder2.presentPriceText = (TextView) convertView.findViewById(R.id.present_singleprice_txt);
                        holder2.noCheckText = (TextView) convertView.findViewById(R.id.present_nohceck_text);
                        holder2.warehouseIcon = (ImageView) convertView.findViewById(R.id.ware_house_icon_img);
                        convertView.setTag(holder2);
                    } else {
                        holder2 = (PresentWareHolder) convertView.getTag();
                    }
                    String proCategoryName = baseInfo.getSortName();
                    if (!StringUtils.isEmpty(proCategoryName)) {
                        holder2.categoryText.setVisibility(View.VISIBLE);
                        holder2.categoryText.setText(proCategoryName);
                    } else {
                        holder2.categoryText.setVisibility(View.GONE);
                    }
                    if (StringUtils.isEmpty(baseInfo.getWarehouseIcon())) {
                        holder2.warehouseIcon.setVisibility(View.GONE);
                    } else {
                        holder2.warehouseIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrl(holder2.warehouseIcon, baseInfo.getWarehouseIcon());
                    }
                    int warecount = StringUtils.toInt(baseInfo.getWareCount());
                    int modifiedWareCount = StringUtils.toInt(baseInfo.getModifiedWareCount());
                    int pickWareCount = baseInfo.getPickWareCount();
                    // A pick end time makes the row grey. Equal ordered, modified and picked
                    // counts make it white. Any difference makes it light blue.
                    if (!StringUtils.isEmpty(baseInfo.getPickEndTime())) {
                        convertView.setBackgroundResource(R.color.bg_gray_2);
                    } else if (warecount == modifiedWareCount && modifiedWareCount == pickWareCount) {
                        convertView.setBackgroundResource(R.color.white);
                    } else {
                        convertView.setBackgroundResource(R.color.common_light_blue);
                    }
                    // Gift rows pass present type 1 and isMainWare 0, giving icon_yuan and the
                    // gift version of the buy-gift icon.
                    holder2.nameView.setImageTxt(baseInfo.getWareName(), buildPromotionIcons(false, baseInfo.getPromotionWare(),
                            1, 0));
                    holder2.codeText.setText(baseInfo.getBarCode());
                    holder2.idText.setText(baseInfo.getMatnr());
                    holder2.presentCountText.setText(String.valueOf(baseInfo.getModifiedWareCount()));
                    String presentPrice = StringUtils.formatPrice((long) baseInfo.getWarePrice());
                    Logger2.d(TAG, "presentPrice:>>>> " + presentPrice);
                    if (!StringUtils.isEmpty(presentPrice)) {
                        holder2.presentPriceText.setText(getString(R.string.pick_detail_pro_single_price,
                                presentPrice));
                    } else {
                        holder2.presentPriceText.setText(getString(R.string.pick_detail_pro_single_price,
                                "0"));
                    }
                    if (baseInfo.getWareStatus() == 1) {
                        holder2.noCheckText.setVisibility(View.VISIBLE);
                    } else {
                        holder2.noCheckText.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }

            return convertView;
        }

        class OriginalWareHolder {
            ImageTextView nameView;
            TextView categoryText;
            TextView codeText;
            TextView idText;
            TextView totalCountText;
            TextView singlePriceText;
            TextView pickCountText;
            TextView modifyText;
            TextView successText;
            View splitLine;
            LinearLayout pickCountLayout;
            TextView noCheckText;
            ImageView warehouseIcon;
        }

        class RelatedWareHolder {
            ImageTextView nameView;
            TextView categoryText;
            TextView codeText;
            TextView idText;
            TextView countText;
            TextView priceText;
            ImageView deleteImg;
            ImageView warehouseIcon;
            RelativeLayout deleteLayout;
        }

        class PresentWareHolder {
            ImageTextView nameView;
            TextView categoryText;
            TextView codeText;
            TextView idText;
            TextView presentCountText;
            TextView presentPriceText;
            TextView noCheckText;
            ImageView warehouseIcon;
        }
    }

    /**
     * Single-choice list over cancel reasons. A tap records the reason in the activity's
     * selectedReason, redraws and calls the listener set by showCancelReasonDialog.
     */
    class CancelReasonAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<CancelOrderReasonBean> reasons;
        private View.OnClickListener itemClickListener;

        /**
         * 外部设置监听器, 选中原因后回调
         */
        public void setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
        }

        public CancelReasonAdapter(Context context, List<CancelOrderReasonBean> reasons) {
            this.context = context;
            this.reasons = reasons;
            // A null context leaves the inflater null.
            if (this.context != null) {
                this.inflater = LayoutInflater.from(this.context);
            }

        }

        @Override
        public int getCount() {
            return reasons == null ? 0 : reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReasonHolder holder;
            if (convertView == null) {
                holder = new ReasonHolder();
                convertView = inflater.inflate(R.layout.cancel_reason_item_layout,
                        null);
                holder.reasonIcon = (ImageView) convertView.findViewById(R.id.reason_choose_img);
                holder.reasonText = (TextView) convertView.findViewById(R.id.reason_value_txt);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            CancelOrderReasonBean bean = (CancelOrderReasonBean) getItem(position);
            // The checked icon follows each bean's choosed flag, which the click handler below
            // keeps single-choice.
            if (bean.isChoosed()) {
                holder.reasonIcon.setBackgroundResource(R.drawable.choose_checked_img);
            } else {
                holder.reasonIcon.setBackgroundResource(R.drawable.choose_check_normal_img);
            }
            holder.reasonText.setText(bean.getName());
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单选, 记录选中的原因
                    for (int i = 0; i < reasons.size(); i++) {
                        if (i == position) {
                            reasons.get(i).setIsChoosed(true);
                            selectedReason = reasons.get(i);
                        } else {
                            reasons.get(i).setIsChoosed(false);
                        }
                    }
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            return convertView;
        }

        class ReasonHolder {
            ImageView reasonIcon;
            TextView reasonText;
        }
    }

    /**
     * Shown after an abnormal-mode cancel, or after a change with no new task.
     * setCancelable(false) keeps back from dismissing it. Left closes this screen. Right opens
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the refresh flag, which closes any activities
     * above an existing MainActivity in the task.
     */
    private void showNextStepDialog() {
        final CommonDialog cancelSuccessDialog = CommonDialog.newInstanceWithTitleAndColor(
                R.string.dialog_dealed_ab_order_next_step_title,
                R.string.dialog_dealed_ab_order_next_step_msg,
                R.color.common_blue,
                R.string.dialog_dealed_ab_order_next_step_left_btn,
                R.string.dialog_dealed_ab_order_next_step_right_btn
        );
        cancelSuccessDialog.show(this);
        cancelSuccessDialog.setCancelable(false);
        cancelSuccessDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                cancelSuccessDialog.close();
                finish();
            }

            @Override
            public void onRightClick() {
                cancelSuccessDialog.close();
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("refresh_wait_pick", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same choices as showNextStepDialog, with a message naming the new order id that the change
     * produced.
     */
    private void showNextStepDialogWithInfo(long newOrderId, long orderId) {
        final CommonDialog cancelSuccessDialog = CommonDialog.newInstanceWithDescription(
                R.string.dialog_dealed_ab_order_next_step_title,
                StringUtils.formatResString(
                        context,
                        R.string.dialog_dealed_ab_order_next_step_msg_with_info,
                        String.valueOf(newOrderId)
                ),
                R.color.common_blue,
                R.string.dialog_dealed_ab_order_next_step_left_btn,
                R.string.dialog_dealed_ab_order_next_step_right_btn
        );
        cancelSuccessDialog.show(this);
        cancelSuccessDialog.setCancelable(false);
        cancelSuccessDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                cancelSuccessDialog.close();
                finish();
            }

            @Override
            public void onRightClick() {
                cancelSuccessDialog.close();
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("refresh_wait_pick", true);
                context.startActivity(intent);
            }
        });
    }
}
