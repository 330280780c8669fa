/*
 * Runs the pack screen: it lists the user's unpacked orders plus those packed in this session, and
 * packs an order when its code is scanned or typed. A main-field code is checked by
 * validateOrderCode and looked up with queryOrderByPackCode. handleOrderResult then packs the
 * order at once, or opens a shelf-code or box-code dialog and keeps the code in pendingPackCode
 * until that second code arrives. Scanner results, keypad Enter, dialog keys and EventBus camera
 * events funnel into onScanResult or submitInput, which try pendingDialog first, then
 * shelfCodeDialog, then the main field. Each successful pack adds the returned order to
 * packedOrders and reloads the list, which sortOrders splits into unpacked and packed groups.
 */
package com.priberix.wms.picker.pickup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.TurnoverBoxSelectedEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderDetailActivity;
import com.priberix.wms.picker.activity.ScanCallbacks;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseUserParam;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.KeyEventCallback;
import com.priberix.wms.picker.base.PDAScanHelper;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.AssetsTypeVO;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.packbox.CommunityGroupPackLauncher;
import com.priberix.wms.picker.util.CodeChecker;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickUpListAct extends BaseActivity implements ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, PDAScanHelper.ScanResultListener, KeyEventCallback, DialogKeyListener, PickUpOrderAdapter.OnOrderLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shows loading, empty and error states over the swipe layout for non-refresh loads; pull
     * refreshes use the swipe spinner instead.
     */
    private StatusLayoutManager loadingView;
    private RecyclerView recyclerView;
    private PickUpOrderAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private List<PickUpOrderInfo> orderList;
    private ScanInputLayout scanInputLayout;
    private CommonTitleBar titleBar;
    /**
     * Scan mode from the global config, read in initData; 0 and 1 choose how this activity
     * registers for scanner input.
     */
    private int mode;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Orders returned by successful pack calls while this activity lives; they are appended on
     * every reload so they stay listed beside the server's unpacked orders.
     */
    private List<PickUpOrderInfo> packedOrders;
    /**
     * Last box chosen through a TurnoverBoxSelectedEvent.
     */
    private AssetsTypeVO selectedBox;
    /**
     * Non-null only while the shelf-code dialog is open; the input routing checks it to send codes
     * there.
     */
    private BaseDialog shelfCodeDialog;
    /**
     * Pack code of the order waiting for its shelf or box code; set by handleOrderResult and read
     * when that second code is submitted.
     */
    private String pendingPackCode;
    /**
     * Box-code dialog; while non-null it takes priority over the shelf dialog and the main field
     * for scans and Enter.
     */
    private BaseDialog pendingDialog;

    /**
     * Handles Enter from the keypad or a dialog. An open box dialog wins: its text goes to
     * loadBoxType, which validates it. Next an open shelf dialog: a valid shelf code closes it and
     * packs the pending order. Otherwise the trimmed main-field text is validated and looked up,
     * or an empty-data toast is shown.
     */
    private void submitInput() {
        if (pendingDialog != null) {
            try {
                EditText editText = pendingDialog.customView.findViewById(R.id.edt_confluence_code);
                String data = editText.getText().toString();
                loadBoxType(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (shelfCodeDialog != null) {
            String result = "";
            try {
                EditText editText = shelfCodeDialog.customView.findViewById(R.id.edt_shelf_code);
                result = editText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An invalid shelf code leaves the dialog open so the user can scan or type again.
            if (validateShelfCode(result)) {
                shelfCodeDialog.dismiss();
                shelfCodeDialog = null;
                packWithShelf(pendingPackCode, result);
            }
        } else {
            String result = "";
            try {
                result = scanInputLayout.getInputEdit().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("PickUpListAct", "result: " + result);
            if (!CommonUtils.isBlank(result)) {
                handleScannedCode(result.trim());
            } else {
                showToastText(this.getString(R.string.tip_data_empty), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_up_list;
    }

    @Override
    protected void initViews() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PickUpListAct.class);
        context.startActivity(intent);
    }

    /**
     * Records an order returned by a pack call, creating the list on first use; a null order is
     * only logged.
     */
    private void addPackedOrder(PickUpOrderInfo data) {
        if (data == null) {
            LogUtil.e("PickUpListAct", "retrun data error!!!");
        } else {
            if (packedOrders == null) {
                packedOrders = new ArrayList<PickUpOrderInfo>();
            }
            packedOrders.add(data);
        }
    }

    /**
     * Checks a box code with the server and, when the reply carries a box type, closes the box
     * dialog and packs the pending order with the box code, type and type name.
     */
    private void loadBoxType(final String boxCode) {
        //CHECK format
        if (!validateBoxCode(boxCode)) {
            return;
        }
        showProgressMessage(getString(R.string.progress_checking_box));
        GetBoxTypeParams params = new GetBoxTypeParams(boxCode);
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-getBoxType", AppProxyParamWrapper.wrap(params, "request"), new ResultCallback<GetBoxTypeResult>() {
            @Override
            public void onResult(GetBoxTypeResult result) {
                LogUtil.d("PickUpListAct", "response = " + result);
                dismissProgressDialog();
                // A reply with no box type counts as not found, and the dialog stays open for
                // another try.
                if (result != null && !CommonUtils.isBlank(result.boxType)) {
                    //ok dismiss dialog
                    dismissPendingDialog();
                    packWithBox(pendingPackCode, boxCode, result.boxType, result.boxTypeName);
                } else {
                    showToastByDuration(R.string.tip_box_type_not_found, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResultError(String errorCode, int errorStatus) {
                dismissProgressDialog();
                // Error status 1 gets a fixed not-exist message, other non-blank codes are shown
                // as they are, and a blank code is treated as a connection problem.
                if (!CommonUtils.isBlank(errorCode)) {
                    if (errorStatus == 1) {
                        showToastByDuration(R.string.tip_box_code_not_exist, Toast.LENGTH_SHORT);
                    } else {
                        showToastText(errorCode, Toast.LENGTH_SHORT);
                    }
                } else {
                    PickerDialogs.showMessageById(PickUpListAct.this, R.string.pack, R.string.check_internet);
                }
            }
        });
    }

    private void dismissPendingDialog() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }

    }

    private void queryOrderByPackCode(final String packCode) {

        // Any reply, null included, goes to handleOrderResult; errors open a message dialog, with
        // the connection message when the code is blank.
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-getOrderInfoByPackCode", AppProxyParamWrapper.wrap(new GetOderInfoParams(packCode), "request"), new ResultCallback<OrderVo>() {
            @Override
            public void onResult(OrderVo result) {

                handleOrderResult(result, packCode);

            }

            @Override
            public void onResultError(String errorCode, int errorStatus) {
                if (!CommonUtils.isBlank(errorCode)) {
                    PickerDialogs.showMessage(PickUpListAct.this, R.string.pack, errorCode);
                } else {
                    PickerDialogs.showMessageById(PickUpListAct.this, R.string.pack, R.string.check_internet);
                }
            }
        });
    }

    /**
     * Returns the ERP name of the user's first store, or an empty string when there is no user or
     * no store; shown on the title bar.
     */
    private String getStoreName() {
        String storeName = "";
        if (UserSession.getUserInfo() != null && CommonUtils.isListNotEmpty(UserSession.getUserInfo().stores)) {
            storeName = UserSession.getUserInfo().stores.get(0).getErpStoreName();
        }
        return storeName;
    }

    /**
     * Chooses how to pack a looked-up order. Special production types offer a switch to community
     * pack, orders needing a shelf code open the shelf dialog, orders needing a box the box dialog,
     * and the rest are packed at once.
     */
    private void handleOrderResult(final OrderVo order, final String packCode) {
        if (order == null) {
            showToastText(this.getString(R.string.order_info_null), Toast.LENGTH_LONG);
        } else {
            // Stored before any dialog opens so the shelf and box paths can pack the right order
            // later.
            pendingPackCode = packCode;
            if (OrderHelperKt.isSpecialStatus(order.productionType)) {
                PickerDialogs.showStyledDialog(this, this.getString(R.string.community_pack_check), R.string.switch_community_pack, R.string.no_need_switch_community_pack, new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {
                        // 跳转社区团拣货
                        CommunityGroupPackLauncher.startCommunityGroupPack(PickUpListAct.this);
                        PickUpListAct.this.finish();
                    }
                });
            } else {
                if (order.needShelfCode) {
                    //show dialog with shelf tip content

                    shelfCodeDialog = PickerDialogs.createCodeInputDialog(this, order.orderId, new ScanCallbacks.InputResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            // Clearing the field before packing sends later scans back to the main
                            // field.
                            shelfCodeDialog = null;
                            packWithShelf(pendingPackCode, result);
                        }
                    }, new PickerDialogs.ActionCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            // Cancel clears the field so routing falls back to the main field;
                            // pendingPackCode is left as it is.
                            shelfCodeDialog = null;
                        }

                    });
                    shelfCodeDialog.setCancelable(true);
                } else if (order.needBox) {
                    // the box code scanned or typed (Enter) goes to loadBoxType, see onScanResult and submitInput
                    pendingDialog = BaseDialog.newTitleDialog(R.string.pack_scan_box_title, 0, R.string.cancel);
                    pendingDialog.setCustomView(View.inflate(this, R.layout.dialog_box_code, null));
                    pendingDialog.setKeyEnabled(true);
                    pendingDialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                            // Clearing pendingDialog on cancel lets scans and Enter reach the
                            // shelf dialog or main field again.
                            dismissPendingDialog();
                        }
                    });
                    pendingDialog.showDialog(this);
                } else {
                    //no dialog required
                    packWithoutShelf(packCode);
                }
            }

        }
    }

    /**
     * Rejects a code that fails CodeChecker.isBPrefixed with an audio prompt and a scroll dialog;
     * callers stop on false.
     */
    private boolean validateOrderCode(String orderCode) {
        if (!CodeChecker.isBPrefixed(orderCode)) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            PickerDialogs.showScrollDialog(this);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for shelf codes with CodeChecker.isCPrefixed, showing a long toast instead of a
     * dialog.
     */
    private boolean validateShelfCode(String shelfCode) {
        if (!CodeChecker.isCPrefixed(shelfCode)) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastByDuration(R.string.tip_shelf_code_invalid, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for box codes with CodeChecker.isValidXCode and a short toast.
     */
    private boolean validateBoxCode(String boxCode) {
        if (!CodeChecker.isValidXCode(boxCode)) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastByDuration(R.string.tip_box_code_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    /**
     * The three pack variants build PackRequestParams from the order code and the session user's
     * name and id, adding a shelf code or a box code, type and name as needed, then send it
     * through packOrder.
     */
    private void packWithoutShelf(String orderCode) {
        PackRequestParams params = new PackRequestParams(orderCode, UserSession.getUserName(), UserSession.getUserIdValue());
        packOrder(params);
    }

    private void packWithShelf(String orderCode, String shelfCode) {
        PackRequestParams params = new PackRequestParams(orderCode, UserSession.getUserName(), UserSession.getUserIdValue(), shelfCode);
        packOrder(params);
    }

    private void packWithBox(String orderCode, String boxCode, String boxCodeType, String boxCodeName) {
        PackRequestParams params = new PackRequestParams(orderCode, UserSession.getUserName(), UserSession.getUserIdValue(), boxCode, boxCodeType, boxCodeName);
        packOrder(params);
    }

    /**
     * Shared path for main-field codes from scanner, keypad and submit: validate first, look up
     * only a valid code.
     */
    private void handleScannedCode(String result) {
        LogUtil.d("PickUpListAct", "preCheckModule: " + result);
        boolean isValid = validateOrderCode(result);
        if (isValid) {
            queryOrderByPackCode(result);
        }
    }


    /**
     * Reorders the list in place: statuses of 16 or more form the packed group, placed after the
     * rest. Both groups are filled before the list is cleared, since the loop reads that same
     * list.
     */
    private void sortOrders(List<PickUpOrderInfo> orderList) {
        List<PickUpOrderInfo> orders = null;
        List<PickUpOrderInfo> packedOrders = null;
        for (PickUpOrderInfo order : orderList) {
            if (order.getOrderStatus() >= 16) {
                if (packedOrders == null) {
                    packedOrders = new ArrayList<PickUpOrderInfo>();
                }
                packedOrders.add(order);
            } else {
                if (orders == null) {
                    orders = new ArrayList<PickUpOrderInfo>();
                }
                orders.add(order);
            }
        }
        orderList.clear();

        if (CommonUtils.isListNotEmpty(orders)) {
            // unpacked orders: earliest end time first
            Collections.sort(orders, new Comparator<PickUpOrderInfo>() {
                @Override
                public int compare(PickUpOrderInfo o1, PickUpOrderInfo o2) {
                    // Ascending end time: end times 100 and 250 give 100 - 250 = -150, so -1 and
                    // the order ending at 100 comes first.
                    long obj = 0;
                    obj = CommonUtils.parseLongSafe(o1.getEndTime()) - CommonUtils.parseLongSafe(o2.getEndTime());
                    if (obj > 0) {
                        return 1;
                    } else if (obj == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            orderList.addAll(orders);
        }
        if (CommonUtils.isListNotEmpty(packedOrders)) {
            // packed orders: latest pack time first
            Collections.sort(packedOrders, new Comparator<PickUpOrderInfo>() {
                @Override
                public int compare(PickUpOrderInfo o1, PickUpOrderInfo o2) {
                    // Descending pack time: o1 at 300 and o2 at 500 give 500 - 300 = 200, so 1 and
                    // the order packed at 500 comes first.
                    long obj = 0;
                    obj = CommonUtils.parseLongSafe(o2.getPackTime()) - CommonUtils.parseLongSafe(o1.getPackTime());
                    if (obj > 0) {
                        return 1;
                    } else if (obj == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            orderList.addAll(packedOrders);
        }
    }

    /**
     * Both spinner helpers skip a missing layout and only print an exception, so a UI failure does
     * not stop the caller.
     */
    private void showRefreshing() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideRefreshing() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        loadUnpackOrders(true);
    }

    @Override
    public void onRightSelected(int keyPosition) {

    }

    @Override
    public void onInputClick(int keypostion) {

    }


    @Override
    public void onScanResult(final String scanData) {
        LogUtil.d("PickUpListAct", "scanData: " + scanData);
        if (pendingDialog != null) {
            ((EditText) pendingDialog.customView.findViewById(R.id.edt_confluence_code)).setText(scanData);
            loadBoxType(scanData);
        } else if (shelfCodeDialog != null) {

            ((EditText) shelfCodeDialog.customView.findViewById(R.id.edt_shelf_code)).setText(scanData);

            boolean isValid = validateShelfCode(scanData);
            if (isValid) {
                shelfCodeDialog.dismiss();
                shelfCodeDialog = null;
                packWithShelf(pendingPackCode, scanData);
            }
        } else {
            scanInputLayout.getInputEdit().setText(scanData);
            handleScannedCode(scanData);
        }
    }

    @Override
    public void onLeftConfirm(int keypostion) {
        finish();
    }

    @Override
    public void onOrderLongClick(long orderId) {
        OrderDetailActivity.startWithOrderId(this, orderId);
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        mode = ConfigRegistry.getGlobalConfig().getScanMode();
        if (mode == 0) {
            this.addEventListener(this);
        } else if (mode == 1) {
            this.addResultHandler(this);
        }
        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnOrderLongClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.title_bar);
        titleBar.setRightMenu1Name(getStoreName());
        recyclerView = (RecyclerView) DeviceUtil.findActivityView(this, R.id.rv_list);
        scanInputLayout = (ScanInputLayout) DeviceUtil.findActivityView(this, R.id.scan_layout);
        scanInputLayout.getInputEdit().setHint(R.string.hint_pickup_order);
        swipeRefreshLayout = (SwipeRefreshLayout) DeviceUtil.findActivityView(this, R.id.swip_refresh_layout);
    }

    @Override
    protected void afterInit() {

        scanInputLayout.setLeftBtnText(getString(R.string.btn_confirm));
        scanInputLayout.getInputEdit().setHint(R.string.hint_pack_input_code);
        scanInputLayout.getInputEdit()
                .addTextChangedListener(new PDAScanTextWatcher(scanInputLayout.getInputEdit()));

        orderList = new ArrayList<PickUpOrderInfo>();
        adapter = new PickUpOrderAdapter(orderList, this);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setAdapter(adapter);

        loadingView = new StatusLayoutManager(swipeRefreshLayout);
        //request api
        loadUnpackOrders(false);
    }

    @Override
    public void onTextSubmit(String txt, int keypostion) {
        handleScannedCode(txt);
    }


    /**
     * Fetches the unpacked orders for the current user; isPullRefresh picks the progress UI. On a
     * non-empty reply the list becomes the server orders plus packedOrders, sorted; on an empty
     * reply only packedOrders remain, unsorted.
     */
    public void loadUnpackOrders(boolean isPullRefresh) {
        BaseUserParam params = new BaseUserParam();
        if (!isPullRefresh) {
            loadingView.showHint(this.getString(R.string.loading));
        } else {
            showRefreshing();
        }
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-getUnPackOrders", AppProxyParamWrapper.wrap(params, "request"), new ResultCallback<List<PickUpOrderInfo>>() {
            @Override
            public void onResult(List<PickUpOrderInfo> result) {
                if (CommonUtils.isListNotEmpty(result)) {
                    orderList.clear();
                    orderList.addAll(result);

                    if (CommonUtils.isListNotEmpty(packedOrders)) {
                        orderList.addAll(packedOrders);
                    }
                    if (isPullRefresh) {
                        LogUtil.d("PickUpListAct", "hanlde refresh,add packed data");
                        hideRefreshing();
                    } else {
                        loadingView.showContent(PickUpListAct.this);
                    }

                    sortOrders(orderList);
                    adapter.refresh();
                } else {
                    orderList.clear();
                    if (CommonUtils.isListNotEmpty(packedOrders)) {
                        orderList.addAll(packedOrders);
                    }
                    adapter.refresh();

                    // An empty refresh shows the empty message only when no packed orders remain
                    // either; a normal load shows content or that message.
                    if (isPullRefresh) {
                        hideRefreshing();
                        if (!CommonUtils.isListNotEmpty(orderList)) {
                            loadingView.showMessageOnUi(PickUpListAct.this, PickUpListAct.this.getString(R.string.empty_data));
                        }
                    } else {
                        if (CommonUtils.isListNotEmpty(orderList)) {
                            loadingView.showContent(PickUpListAct.this);
                        } else {
                            loadingView.showMessageOnUi(PickUpListAct.this, PickUpListAct.this.getString(R.string.empty_data));
                        }
                    }
                }
            }

            @Override
            public void onResultError(String errorCode, int errorStatus) {
                // A failed refresh only stops the spinner and toasts a non-blank code; a failed
                // normal load shows an error view whose click retries, with the connection message
                // for a blank code.
                if (isPullRefresh) {
                    hideRefreshing();
                    if (!CommonUtils.isBlank(errorCode)) {
                        showToastText(errorCode, Toast.LENGTH_SHORT);
                    }
                } else {
                    String message = CommonUtils.isBlank(errorCode) ? PickUpListAct.this.getString(R.string.frame_error_server_connection) : errorCode;
                    loadingView.showErrorOnUi(PickUpListAct.this, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUnpackOrders(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a pack request. On success it plays a prompt, toasts the server msg or the success
     * text with the confluence code, records the order in packedOrders and reloads with the full
     * loading view. A null reply or an error plays another prompt and opens a message dialog.
     */
    public void packOrder(PackRequestParams params) {
        showProgressMessage(getString(R.string.progress_pack_order));
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-pack", AppProxyParamWrapper.wrap(params, "request"), new ResultCallback<PickUpOrderInfo>() {
            @Override
            public void onResult(PickUpOrderInfo result) {

                dismissProgressDialog();
                if (result != null) {
                    LogUtil.d("PickUpListAct", "response = " + result);
                    PlayAudioManager.getInstance(PickUpListAct.this.context).playPrompt(54);
                    String msg = result.getMsg();
                    if (CommonUtils.isBlank(msg)) {
                        showToastText(context.getString(R.string.pack_success, result.getConfluenceCode()), Toast.LENGTH_LONG);
                    } else {
                        showToastText(msg, Toast.LENGTH_LONG);
                    }
                    addPackedOrder(result);

                    loadUnpackOrders(false);
                } else {
                    PlayAudioManager.getInstance(PickUpListAct.this.context).playPrompt(55);
                    PickerDialogs.showMessageById(PickUpListAct.this, R.string.pack, R.string.check_internet);
                }
            }

            @Override
            public void onResultError(String errorCode, int errorStatus) {
                dismissProgressDialog();
                PlayAudioManager.getInstance(PickUpListAct.this.context).playPrompt(55);
                if (!CommonUtils.isBlank(errorCode)) {
                    PickerDialogs.showMessage(PickUpListAct.this, R.string.pack, errorCode);
                } else {
                    PickerDialogs.showMessageById(PickUpListAct.this, R.string.pack, R.string.check_internet);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_common_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //EventBus注册view
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. Type 25 carrying a PackOrderEvent is handled like a scan; type 29
     * carrying a TurnoverBoxSelectedEvent records the chosen box. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.eventType) {
            case 25:
                if (event instanceof PackOrderEvent) {
                    PackOrderEvent scanEvent = (PackOrderEvent) event;
                    this.onScanResult(scanEvent.data);

                    LogUtil.d("PickUpListAct", "camrea scan: " + scanEvent.data);
                }
                break;

            case 29:
                if (event instanceof TurnoverBoxSelectedEvent) {
                    TurnoverBoxSelectedEvent selectedEvent = (TurnoverBoxSelectedEvent) event;
                    selectedBox = selectedEvent.getSelectedBox();
                    LogUtil.d("PickUpListAct", "selected boxType: " + selectedBox.typeId);

                }
                break;
        }
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        LogUtil.d("PickUpListAct", "onScanKeyCallBack");
        //keypad event
        submitInput();
    }

    @Override
    public void onKey(int keyType, KeyEvent event) {
        LogUtil.d("PickUpListAct", "dialogEvent: " + keyType);
        submitInput();
    }


}
