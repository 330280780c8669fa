/*
 * Drives a delivery review screen where a scanned order number first identifies a delivery person,
 * and later scans check off that person's orders in a list. The PDA scan listener, the key
 * callback, the search button and the bus event all feed handleScanCode. It sends each code either
 * to queryDeliveryInfo, whose result opens ChangeDmserDialog, or to findLocalOrder and
 * fetchOrderDetail, which mark or add rows in DmsReviewOrderAdapter. Confirming the dialog loads
 * the person's delivering orders through fetchDeliveringOrders, and cancelling it adds the scanned
 * order as an exception row. Rows carry a local state (0 not yet scanned, 1 exception, 2 checked),
 * and uploadAll sends the rows from getPendingOrders with one request each. Failed uploads are
 * kept in reissueOrderList and stored through ConfigRegistry's reissue config, which onResume
 * reads back.
 */
package com.priberix.wms.picker.dmscheck;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.DmsCheckResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.KeyEventCallback;
import com.priberix.wms.picker.base.PDAScanHelper;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, long-click, refresh, load and dialog listener; initData registers the
 * view listeners and showPersonDialog registers the dialog listener.
 */
public class DmscheckMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, ChangeDmserDialog.ChangeDmserListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "DmscheckMainActivity";
    private static final String BUNDLE_DETAIL_INFO = "detailInfo";
    private AutoCompleteTextView codeInput;
    private TextView searchButton;
    private RelativeLayout clearLayout, reissueLayout;
    private DmsReviewOrderAdapter adapter;
    private CommonTitleBar titleBar;
    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private TextView exceptionPersonView, countView;
    private PaperButton submitButton;
    private TextView emptyView;
    private ImageView blackListIcon, scanButton;

    /**
     * scanCode holds the code handleScanCode is working on. exceptionPerson mirrors the name shown
     * in exceptionPersonView, and while it is blank the next scan is treated as a person lookup
     * rather than an order check.
     */
    private String scanCode, exceptionPerson = "";
    /**
     * deliveringOrderList keeps the last non-empty response of fetchDeliveringOrders.
     * reissueOrderList holds orders whose upload failed, and loadReissueOrders replaces it with
     * the stored list.
     */
    private List<DmsReviewOrderInfo> deliveringOrderList, reissueOrderList;
    /**
     * Set as a side effect of findLocalOrder to the matching row and cleared after error
     * responses, so code reading it right after a findLocalOrder call sees the row that was found.
     */
    private DmsReviewOrderInfo currentOrder;
    /**
     * Non-null only while the person dialog is open. showPersonDialog and the queryDeliveryInfo
     * callback both check it, so a second lookup cannot open another dialog; onConfirm and
     * onCancel set it back to null.
     */
    private ChangeDmserDialog personSelectDialog;
    /**
     * Copied from scanCode when a person lookup succeeds, so the order that led to the person can
     * still be fetched after the dialog closes, even if newer scans have changed scanCode.
     */
    private String personScanCode;

    /**
     * 0 means no person is chosen. Any non-zero value is copied into new and checked rows, and a
     * negative value also makes rows take the phone and carrier name from deliveryPerson.
     */
    private long deliveryPersonId = 0;
    /**
     * Read once in initData from the global config. 0 listens for PDA scan results and 1 reacts to
     * key events by reading the input field; any other value wires neither, leaving the search
     * button and the bus event.
     */
    private int inputMode;
    /**
     * Person returned by the last successful queryDeliveryInfo; onConfirm applies it, and
     * fetchOrderDetail, addErrorRecord and findLocalOrder read its phone and carrier name.
     */
    private DmsPersonInfo deliveryPerson;

    /**
     * 获取订单详情
     */
    private void fetchOrderDetail(final String code, final boolean newAdd) {
        // With newAdd true, the returned order is appended as a state 1 exception row with
        // exception code 2014, stamped with server time. With newAdd false, it only refreshes a
        // row already in the list, and only when the waybill status code is 33.
        showProgressMessage(getString(2131690168));
        DmsGetOrderDetailParams params = new DmsGetOrderDetailParams();
        params.setOrderId(String.valueOf(code));

        ApiRequests.requestDubbo(this, "fulfillment-waybill-DeliverReviewService-queryReviewOrderDetail", params,
                new ResultCallback<DmsReviewOrderInfo>() {
                    @Override
                    public void onResult(final DmsReviewOrderInfo entry) {
                        dismissProgressDialog();
                        codeInput.setText("");
                        if (entry != null) {
                            if (newAdd) {
                                // State 1 rows are exceptions; buildReviewRecordReq later sends
                                // them with review status 0 and the exception person's id and
                                // name.
                                entry.setLocalOrderStatue(1);
                                if (deliveryPersonId != 0) {
                                    entry.setExceptionPersonId(deliveryPersonId);
                                }
                                // A negative person id also copies the phone and carrier name and
                                // sets deliveryId, since buildReviewRecordReq sends the carrier
                                // name only when deliveryId is negative.
                                if (deliveryPersonId < 0 && deliveryPerson != null) {
                                    entry.setDeliveryPhone(deliveryPerson.deliveryPhone);
                                    entry.setCarrierName(deliveryPerson.carrierName);
                                    entry.setDeliveryId(deliveryPersonId);
                                }
                                // The name is reread from the view, so a person confirmed through
                                // the dialog is recorded; after onCancel the view is still blank
                                // and the row gets no person name.
                                exceptionPerson = exceptionPersonView.getText().toString();
                                if (!CommonUtils.isBlank(exceptionPerson)) {
                                    entry.setExceptionPerson(exceptionPerson);
                                }
                                entry.setExceptionCode(2014);
                                entry.setCheckTime(new Date(DPApplication.getServerTime()));
                                adapter.addOrder(entry);
                                updateEmptyView();
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                showToastText(getString(2131689735), Toast.LENGTH_LONG);
                                codeInput.setText("");
                                currentOrder = null;
                            } else {
                                // Only status code 33 refreshes the row. replaceOrderInList swaps
                                // the old row for the fresh data, then findLocalOrder marks it as
                                // checked if it was state 0 and sets currentOrder, which the
                                // intercept and freeze checks below read.
                                if (entry.getWaybillStatusCode() != null && entry.getWaybillStatusCode() == 33) {
                                    replaceOrderInList(code, entry);
                                    if(findLocalOrder(entry.getOrderId()) != -1){
                                        // An intercept flag of 1 only adds a toast; the detail
                                        // screen still opens.
                                        if(currentOrder.getInterceptYn()==1){//拦截处理提示
                                            showToastText(getResources().getString(2131689992), Toast.LENGTH_LONG);
                                        }
                                        if (currentOrder.hasFreeze()) {
                                            // A frozen order asks for confirmation before its
                                            // detail screen opens; declining leaves the row as
                                            // findLocalOrder marked it but opens nothing.
                                            PickerDialogs.showActionDialog(DmscheckMainActivity.this, 2131690365,
                                                    DmscheckMainActivity.this.getResources().getString(2131689991),
                                                    2131099693, 0, 2131689699, new PickerDialogs.ActionCallback() {
                                                        @Override
                                                        public void onPositive() {
                                                            adapter.sortOrders();
                                                            openOrderDetail(entry);
                                                            updateEmptyView();
                                                            codeInput.setText("");
                                                        }

                                                        @Override
                                                        public void onNegative() {
                                                        }
                                                    });
                                        } else {
                                            adapter.sortOrders();
                                            openOrderDetail(entry);
                                            updateEmptyView();
                                            codeInput.setText("");
                                        }
                                    }

                                }
                                updateEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        dismissProgressDialog();
                        // Codes 2007 to 2009 only report and clear, 2010 also plays prompt 52, and
                        // the 2011 group also records an error row. Any other code reports and
                        // clears the input but leaves currentOrder as it was.
                        switch (errorCode) {
                            case 2007:
                            case 2008:
                            case 2009:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                currentOrder = null;
                                break;
                            case 2010:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                codeInput.setText("");
                                currentOrder = null;
                                break;
                            case 2011:
                            case 2012:
                            case 2013:
                            case 2015:
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                currentOrder = null;
                                // Codes 2011, 2012, 2013 and 2015 also leave a state 1 row in the
                                // list, so the failure is kept with the other rows. A non-numeric
                                // code leaves no row.
                                try {
                                    addErrorRecord(Long.valueOf(code), errorCode, 3);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                break;
                        }
                    }
                });
    }

    /**
     * 获取在配送订单
     */
    private void fetchDeliveringOrders(final String code) {
        // Called from onConfirm with the order number that identified the person. A non-empty list
        // is appended to the adapter and the scanned order is then looked up; an empty or null
        // list ends with only the progress dialog dismissed.
        showProgressMessage(getString(2131690168));
        DmsGetOrderDetailParams params = new DmsGetOrderDetailParams();
        params.setOrderId(String.valueOf(code));

        ApiRequests.requestDubbo(this, "fulfillment-waybill-DeliverReviewService-queryDeliveringOrderList", params,
                new ResultCallback<List<DmsReviewOrderInfo>>() {
                    @Override
                    public void onResult(List<DmsReviewOrderInfo> response) {
                        dismissProgressDialog();
                        if (CommonUtils.isListNotEmpty(response)) {
                            deliveringOrderList = response;
                            adapter.addOrders(deliveringOrderList);
                            // findLocalOrder marks the scanned order as checked when it is among
                            // the rows with status code 33. If it is absent, fetchOrderDetail runs
                            // with newAdd false, which can only refresh a row that already exists.
                            if (findLocalOrder(String.valueOf(code)) != -1) {
                                if (currentOrder.hasFreeze()) {
                                    PickerDialogs.showActionDialog(DmscheckMainActivity.this, 2131690365,
                                            DmscheckMainActivity.this.getResources().getString(2131689991),
                                            2131099693, 0, 2131689699, new PickerDialogs.ActionCallback() {
                                                @Override
                                                public void onPositive() {
                                                    adapter.sortOrders();
                                                    openOrderDetail(currentOrder);
                                                    updateEmptyView();
                                                    codeInput.setText("");
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            });
                                } else {
                                    adapter.sortOrders();
                                    updateEmptyView();
                                    openOrderDetail(currentOrder);
                                    codeInput.setText("");
                                }
                            } else {
                                fetchOrderDetail(code, false);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        dismissProgressDialog();
                        // Same code groups as in fetchOrderDetail, except that 2010 here toasts
                        // after the prompt and any other code shows nothing and keeps the input.
                        switch (errorCode) {
                            case 2007:
                            case 2008:
                            case 2009:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                currentOrder = null;
                                break;
                            case 2010:
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                codeInput.setText("");
                                currentOrder = null;
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                break;
                            case 2011:
                            case 2012:
                            case 2013:
                            case 2015:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                codeInput.setText("");
                                currentOrder = null;
                                addErrorRecord(Long.valueOf(code), errorCode, 2);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Shows the empty label only when the adapter holds no rows; does nothing while the adapter or
     * its list is null.
     */
    private void updateEmptyView() {
        if (adapter != null && adapter.getOrders() != null) {
            emptyView.setVisibility(adapter.getOrders().size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 显示配送员信息对话框
     */
    private void showPersonDialog(DmsPersonInfo personInfo) {
        // Opens at most one dialog. While one is showing, calls are ignored and the new personInfo
        // is not applied.
        if (personSelectDialog == null) {
            personSelectDialog = ChangeDmserDialog.newInstance();
            personSelectDialog.setPersonInfo(personInfo);
            personSelectDialog.showDialog(this);
            personSelectDialog.setCancelable(true);
            personSelectDialog.setListener(this);
        }
    }

    /**
     * 用新数据替换列表中对应的订单
     */
    private void replaceOrderInList(String id, DmsReviewOrderInfo orderInfo) {
        // Replaces only the first row whose order id equals id. The fresh data goes in through
        // addOrder, so its position follows the adapter, and callers re-sort with sortOrders
        // before showing it. An empty list or no match leaves the list unchanged and adds nothing.
        List<DmsReviewOrderInfo> orderList = adapter.getOrders();
        if (CommonUtils.isListNotEmpty(orderList)) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).getOrderId().equals(id)) {
                    adapter.removeOrder(i);
                    adapter.addOrder(orderInfo);
                    break;
                }
            }
        }
    }

    private void updateReissueView() {
        // The count is formatted into a string resource, and the layout is hidden when no failed
        // uploads are waiting; for example, 3 stored orders show the layout with 3 as the
        // argument.
        int count = reissueOrderList.size();
        reissueLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countView.setText(getString(2131689726, count + ""));
    }

    /**
     * 插入错误记录
     */
    private void addErrorRecord(long orderId, int errorCode, int addType) {
        // Builds a state 1 row for an order a request rejected, with the rejecting errorCode as
        // its exception code. The person fields are filled the same way fetchOrderDetail fills a
        // newly added order.
        DmsReviewOrderInfo entry = new DmsReviewOrderInfo();
        entry.setLocalOrderStatue(1);
        if (deliveryPersonId != 0) {
            entry.setExceptionPersonId(deliveryPersonId);
        }
        if (deliveryPersonId < 0) {
            if (deliveryPerson != null) {
                entry.setDeliveryPhone(deliveryPerson.deliveryPhone);
                entry.setCarrierName(deliveryPerson.carrierName);
                entry.setDeliveryId(deliveryPersonId);
            }
        }
        exceptionPerson = exceptionPersonView.getText().toString();
        if (!CommonUtils.isBlank(exceptionPerson)) {
            entry.setExceptionPerson(exceptionPerson);
        }
        entry.setExceptionCode(errorCode);
        entry.setOrderId(orderId + "");
        entry.setCheckTime(new Date(DPApplication.getServerTime()));
        adapter.addOrder(entry);
        updateEmptyView();
    }

    /**
     * Maps a row to the upload request. State 2 gives review status 1, and any other state gives
     * 0. State 1 takes exceptionPersonId and exceptionPerson, while other states take deliveryId
     * and deliveryName. For example, a checked row with deliveryId 7 sends status 1 and id 7, and
     * an exception row with exceptionPersonId 7 sends status 0 and id 7.
     */
    private ReviewRecordReq buildReviewRecordReq(DmsReviewOrderInfo order) {
        Store store = getStore();
        UserInfo user = getCurrentUser();

        ReviewRecordReq req = new ReviewRecordReq();
        req.setReviewStatus(order.getLocalOrderStatue() == 2 ? 1 : 0);
        req.setReviewCode(order.getExceptionCode());
        req.setOrderId(String.valueOf(order.getOrderId()));
        req.setDeliveryId(order.getLocalOrderStatue() == 1 ? order.getExceptionPersonId() : order.getDeliveryId());
        req.setDeliveryName(order.getLocalOrderStatue() == 1 ? order.getExceptionPerson() : order.getDeliveryName());
        // The store from the stock config must be present, because its ERP store id is read
        // without a check.
        req.setErpStoreId((long) store.getErpStoreId());
        // Without a logged-in user, the reviewer fields are left unset.
        if (user != null) {
            req.setReviewerId(user.userId);
            req.setReviewerName(user.userName);
        }
        req.setReviewTime(order.getCheckTime());
        // The carrier name is sent only for negative delivery ids, while the phone is sent in
        // every case.
        if (order.getDeliveryId() != null && order.getDeliveryId() < 0) {
            req.setCarrierName(order.getCarrierName());
        }
        req.setDeliveryPhone(order.getDeliveryPhone());
        return req;
    }

    /**
     * Removes every row equal to item, by DmsReviewOrderInfo.equals, from the list the adapter
     * returns, then refreshes the list view.
     */
    private void removeOrder(DmsReviewOrderInfo item) {
        List<DmsReviewOrderInfo> list = adapter.getOrders();
        if (list != null && list.size() > 0) {
            Iterator<DmsReviewOrderInfo> it = list.iterator();
            while (it.hasNext()) {
                DmsReviewOrderInfo tempItem = it.next();
                if (item.equals(tempItem)) {
                    it.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops all state 0 rows, the ones never scanned. The submit, clear and back paths call it
     * right before uploadAll.
     */
    private void removeUnreviewedOrders() {
        List<DmsReviewOrderInfo> list = adapter.getOrders();
        if (list != null && list.size() > 0) {
            Iterator<DmsReviewOrderInfo> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getLocalOrderStatue() == 0) {
                    it.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 订单在列表中的位置，不存在返回-1
     */
    private int findLocalOrder(String orderId) {
        // Besides returning the index, this sets currentOrder to the first row with a matching id
        // and may change that row. With waybill status code 33, a state 0 row becomes state 2, and
        // a state 2 row plays prompt 40 with a toast. With any other or a null status code, the
        // detail is refetched with newAdd false. For example, order 123456789 at index 4 in state
        // 0 with code 33 returns 4 and is now state 2 stamped with server time.
        List<DmsReviewOrderInfo> list = adapter.getOrders();
        int localExist = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DmsReviewOrderInfo tempItem = list.get(i);
                if (orderId.equals(String.valueOf(tempItem.getOrderId()))) {
                    localExist = i;
                    currentOrder = tempItem;
                    if(tempItem.getWaybillStatusCode() != null && currentOrder.getWaybillStatusCode() == 33){
                        if (tempItem.getLocalOrderStatue() == 0) {
                            currentOrder.setCheckTime(new Date(DPApplication.getServerTime()));
                            currentOrder.setLocalOrderStatue(2);
                            // A non-zero person id becomes the row's delivery id, and a negative
                            // one also brings the phone and carrier name.
                            if (deliveryPersonId != 0) {
                                currentOrder.setDeliveryId(deliveryPersonId);
                            }
                            if (deliveryPersonId < 0) {
                                if (deliveryPerson != null) {
                                    currentOrder.setDeliveryPhone(deliveryPerson.deliveryPhone);
                                    currentOrder.setCarrierName(deliveryPerson.carrierName);
                                    currentOrder.setDeliveryId(deliveryPersonId);
                                }
                            }
                            // exceptionPerson holds the person name last read from the view, so
                            // the checked row records that name as its delivery name.
                            if (!CommonUtils.isBlank(exceptionPerson)) {
                                currentOrder.setDeliveryName(exceptionPerson);
                            }
                        } else if (tempItem.getLocalOrderStatue() == 2) {
                            PlayAudioManager.getInstance(getApplicationContext()).playPrompt(40);
                            ToastUtil.showLongToastRes(2131689990);
                        }
                    }else{
                        fetchOrderDetail(orderId, false);
                    }
                    break;
                }
            }
        }
        LogUtil.log(TAG, "localExist = " + localExist);
        return localExist;
    }

    /**
     * 重置
     */
    private void resetInputState() {
        // Runs after the last upload reply. It clears the person name, current order and input,
        // but leaves deliveryPersonId and deliveryPerson as they are.
        exceptionPerson = "";
        currentOrder = null;
        exceptionPersonView.setText("");
        // Callers follow with updateEmptyView, which sets the label's final visibility from the
        // row count.
        emptyView.setVisibility(adapter.getOrders().size() > 0 ? View.VISIBLE : View.GONE);
        codeInput.setText("");
        blackListIcon.setVisibility(View.GONE);
        // deliveringOrderList must already exist, which initViews ensures.
        deliveringOrderList.clear();
    }

    private Store getStore() {
        return ConfigRegistry.getStockConfig().getStore();
    }

    /**
     * Counts state 0 rows. Callers subtract this from adapter.getCount() to see whether anything
     * besides unscanned rows exists; for example, 5 rows minus 2 unscanned leaves 3, so an upload
     * starts.
     */
    private int countUnreviewed() {
        int count = 0;
        List<DmsReviewOrderInfo> list = adapter.getOrders();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLocalOrderStatue() == 0)
                count++;
        }
        return count;
    }

    private UserInfo getCurrentUser() {
        UserInfo user = UserSession.getUserInfo();
        return user;
    }

    @Override
    protected void initViews() {
        // Creates both lists before any callback can read them, since updateReissueView and
        // resetInputState call size and clear on them.
        deliveringOrderList = new ArrayList<>();
        reissueOrderList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Relies on initListeners having assigned these views first; onClick handles the title
        // bar, submit, clear, search, reissue and scan views.
        titleBar.setOnClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        submitButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
        reissueLayout.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        inputMode = ConfigRegistry.getGlobalConfig().getInputMode();
        if (inputMode == 0) {
            addEventListener(new PDAScanHelper.ScanResultListener() {
                @Override
                public void onScanResult(String code) {
                    // When slashState.isVisible() returns true, the scan is ignored entirely, including
                    // the input field.
                    if(slashState != null){
                        if(slashState.isVisible()) return;
                    }
                    // A null code from the scanner throws on trim and becomes an empty string,
                    // which handleScanCode reports as blank.
                    try {
                        code = code.trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = "";
                    }
                    codeInput.setText(code);
                    scanCode = code;
                    handleScanCode();
                }
            });

        } else if (inputMode == 1) {
            addResultHandler(new KeyEventCallback() {
                @Override
                public void onKeyEvent(KeyEvent event) {
                    if(slashState != null){
                        if(slashState.isVisible()) return;
                    }
                    String code;
                    try {
                        // In key mode, the code is whatever the input field holds when the key
                        // event arrives; the cursor is then moved to the end of the text.
                        code = codeInput.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = "";
                    }
                    codeInput.setSelection(codeInput.getText().length());
                    scanCode = code;
                    handleScanCode();
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // Finds the views and builds the adapter. initData registers listeners on these fields, so
        // this must run before it.
        codeInput = (AutoCompleteTextView) DeviceUtil.findActivityView(this, R.id.input_name);
        searchButton = (TextView) DeviceUtil.findActivityView(this, R.id.right);
        clearLayout = (RelativeLayout) DeviceUtil.findActivityView(this, R.id.left_ll);
        submitButton = (PaperButton) DeviceUtil.findActivityView(this, R.id.begin_button);
        reissueLayout = (RelativeLayout) DeviceUtil.findActivityView(this, R.id.rxmz_layout);
        countView = (TextView) DeviceUtil.findActivityView(this, R.id.count);
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.common_title);

        // The title's right menu shows the store name from the stock config, so a store must be
        // configured before this screen opens.
        titleBar.setRightMenu1Name((ConfigRegistry.getStockConfig()).getStore().getErpStoreName());
        refreshLayout = (RefreshLayout) DeviceUtil.findActivityView(this, R.id.refresh_lsv);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        listView = (JazzyListView) DeviceUtil.findActivityView(this, R.id.data_lsv);
        exceptionPersonView = (TextView) DeviceUtil.findActivityView(this, R.id.dmser_id);
        emptyView = (TextView) DeviceUtil.findActivityView(this, R.id.empty_text);
        scanButton = (ImageView) DeviceUtil.findActivityView(this, R.id.kb_voice);
        adapter = new DmsReviewOrderAdapter(this, false);
        listView.setAdapter(adapter);
        blackListIcon = (ImageView) DeviceUtil.findActivityView(this, R.id.icon_blacklist);
        codeInput.addTextChangedListener(new PDAScanTextWatcher(codeInput));
    }

    @Override
    protected int getLayoutId() {
        return 2131492989;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the default EventBus so onEventMainThread receives DmsCheckResult events;
        // onDestroy leaves it again.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared prompt player and unregisters from the bus, so no events reach a
        // destroyed activity.
        PlayAudioManager.getInstance(context).release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and load-more load nothing here; both indicators are simply switched
        // off.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setLoading(false);
    }

    /**
     * 提交
     */
    private void uploadAll(boolean reset) {
        // Starts one deliveryReview request per pending row without waiting for the previous one.
        // Each reply removes its row, and the reply that empties the list resets the screen; when
        // reset is true and that reply is a success, it also closes the screen.
        List<DmsReviewOrderInfo> list = adapter.getPendingOrders();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DmsReviewOrderInfo item = list.get(i);
                uploadOrder(item, reset);
            }
        }
    }

    /**
     * 上传订单
     */
    private void uploadOrder(final DmsReviewOrderInfo order, final boolean isExit) {
        showProgressMessage(getString(2131690168));
        ReviewRecordReq request = buildReviewRecordReq(order);
        LogUtil.log(TAG, "upload,id = " + order.getOrderId());
        ApiRequests.requestDubbo(this, "fulfillment-waybill-DeliverReviewService-deliveryReview", AppProxyParamWrapper.wrap(request, "request"),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto response) {
                        dismissProgressDialog();
                        // Rows leave the list on success and on failure alike, so the list empties
                        // only after every upload has answered.
                        removeOrder(order);
                        adapter.notifyDataSetChanged();
                        if (adapter.getOrders().size() == 0) {
                            showToastByDuration(2131689743, Toast.LENGTH_SHORT);
                            resetInputState();
                            updateEmptyView();
                            if (isExit) {
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        LogUtil.log(TAG, "error");
                        dismissProgressDialog();
                        showToastText(errorMessage, Toast.LENGTH_LONG);
                        removeOrder(order);
                        adapter.notifyDataSetChanged();
                        // Unless the code is 2010, a failed row moves to reissueOrderList, which
                        // is saved at once so it survives a restart. When the last reply is a
                        // failure, the screen is reset but not closed, even when isExit is true.
                        if (errorCode != 2010 && !reissueOrderList.contains(order)) {
                            reissueOrderList.add(order);
                            updateReissueView();
                            saveReissueOrders(reissueOrderList);
                        }
                        if (adapter.getOrders().size() == 0) {
                            resetInputState();
                            updateEmptyView();
                        }
                    }
                });
    }

    private void loadReissueOrders() {
        // Replaces reissueOrderList with the stored list when one exists. Stored info without a
        // list empties it, and no stored info leaves it unchanged. The stored list must be an
        // ArrayList for the cast to succeed.
        ReissueInfo reissueInfo = ConfigRegistry.getReissueConfig().getReissueInfo();
        if (reissueInfo != null) {
            ArrayList<DmsReviewOrderInfo> list = (ArrayList<DmsReviewOrderInfo>) reissueInfo.getReissueOrders();
            if (list != null) {
                reissueOrderList = list;
                updateReissueView();
            } else {
                reissueOrderList.clear();
            }
        }
    }

    private void saveReissueOrders(List<DmsReviewOrderInfo> orders) {
        // Without stored info, a new one wraps orders directly. Otherwise orders are appended to
        // the stored list and deduplicated before saving, so passing the whole reissueOrderList
        // again does not store equal rows twice.
        ReissueInfo reissueInfo = ConfigRegistry.getReissueConfig().getReissueInfo();
        if (reissueInfo == null) {
            reissueInfo = new ReissueInfo();
            reissueInfo.setReissueOrders(orders);
        } else {
            List<DmsReviewOrderInfo> psOrders = reissueInfo.getReissueOrders();
            psOrders.addAll(orders);
            deduplicateOrders(psOrders);
            reissueInfo.setReissueOrders(psOrders);
        }
        ConfigRegistry.getReissueConfig().saveReissueInfo(reissueInfo);
    }


    private void handleScanCode() {
        // Rejects a blank code or one shorter than 9 characters, such as 12345678. A code of 9 or
        // more characters goes to a person lookup while no person name is shown, and to the order
        // list otherwise.
        if (CommonUtils.isBlank(scanCode)) {
            showToastByDuration(2131690440, Toast.LENGTH_LONG);
        } else if (scanCode.length() < 9) {
            showToastByDuration(2131689738, Toast.LENGTH_LONG);
            return;
        } else {
            exceptionPerson = exceptionPersonView.getText().toString();
            if (CommonUtils.isBlank(exceptionPerson)) {//先扫配送员
                try {
                    // The person lookup needs a numeric code. A code such as AB1234567 fails
                    // Long.valueOf, which is caught, reported, and the input cleared.
                    queryDeliveryInfo(Long.valueOf(scanCode));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToastRes(2131689814);
                    codeInput.setText("");
                }
            } else {//先扫订单
                // An order not in the list is fetched and added as an exception row. A listed
                // order was already marked by findLocalOrder and is opened here only when its
                // waybill status code is 33, after the intercept and freeze checks.
                if (findLocalOrder(scanCode) == -1) {
                    fetchOrderDetail(scanCode, true);
                } else if(currentOrder.getWaybillStatusCode() != null && currentOrder.getWaybillStatusCode() == 33){
                    if(currentOrder.getInterceptYn()==1){//拦截处理提示
                        showToastText(getResources().getString(2131689992), Toast.LENGTH_LONG);
                    }
                    if (currentOrder.hasFreeze()) {
                        PickerDialogs.showActionDialog(DmscheckMainActivity.this, 2131690365,
                                DmscheckMainActivity.this.getResources().getString(2131689991),
                                2131099693, 0, 2131689699, new PickerDialogs.ActionCallback() {
                                    @Override
                                    public void onPositive() {
                                        adapter.sortOrders();
                                        openOrderDetail(currentOrder);
                                        updateEmptyView();
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    } else {
                        adapter.sortOrders();
                        updateEmptyView();
                        openOrderDetail(currentOrder);
                    }
                }
            }
        }
    }

    /**
     * 获取配送员信息
     */
    private void queryDeliveryInfo(long orderId) {
        // Checks connectivity before showing progress. scanCode is copied into a final local so
        // the success callback records the code that started this request.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showLongToastRes(2131690148);
            return;
        }
        showProgressMessage(getString(2131690168));
        final String code = scanCode;
        DmsGetOrderDetailParams params = new DmsGetOrderDetailParams();
        params.setOrderId(String.valueOf(orderId));

        ApiRequests.requestDubbo(this, "fulfillment-waybill-DeliverReviewService-queryDeliveryInfo", params,
                new ResultCallback<DmsPersonInfo>() {
                    @Override
                    public void onResult(final DmsPersonInfo entry) {
                        LogUtil.log(TAG, "response = " + entry);
                        dismissProgressDialog();
                        // A response arriving while the dialog is open is ignored, so the shown
                        // person is not overwritten. deliveryPersonId is set here already, before
                        // the operator confirms.
                        if (entry != null && personSelectDialog == null) {
                            personScanCode = code;
                            deliveryPerson = entry;
                            deliveryPersonId = entry.getDeliveryId();
                            exceptionPerson = exceptionPersonView.getText().toString();
                            if (CommonUtils.isBlank(exceptionPerson)) {
                                showPersonDialog(entry);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        dismissProgressDialog();
                        switch (errorCode) {
                            case 2007:
                            case 2008:
                            case 2009:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                currentOrder = null;
                                break;
                            case 2010:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                codeInput.setText("");
                                currentOrder = null;
                                break;
                            case 2011:
                            case 2012:
                            case 2013:
                            case 2015:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                PlayAudioManager.getInstance(getApplicationContext()).playPrompt(52);
                                codeInput.setText("");
                                currentOrder = null;
                                // orderId is already numeric here, so the error row is recorded
                                // without parsing.
                                addErrorRecord(orderId, errorCode, 1);
                                break;
                            default:
                                showToastText(errorMessage, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                break;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When online, unscanned rows are discarded without asking and the rest are uploaded,
        // closing when the last one succeeds; with no rows beyond unscanned ones, the screen
        // closes at once. When offline, the pending rows are stored for reissue and the screen
        // closes.
        if (DeviceUtil.isNetworkConnected(this)) {
            if (countUnreviewed() > 0) {
                removeUnreviewedOrders();
                uploadAll(true);
            } else {
                if ((adapter.getCount() - countUnreviewed()) > 0) {
                    uploadAll(true);
                } else {
                    finish();
                }
            }
        } else {
            List<DmsReviewOrderInfo> list = adapter.getPendingOrders();
            if (list != null && list.size() > 0) {
                saveReissueOrders(list);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right: {
                ViewClickUtil.disableViewTemporarily(v);
                scanCode = codeInput.getText().toString().trim();
                handleScanCode();
                break;
            }
            case R.id.rxmz_layout: {
                openReissueDetail();
                break;
            }
            case R.id.begin_button: {
                ViewClickUtil.disableViewTemporarily(v);
                // Submit requires a chosen person and a connection. After starting the uploads it
                // clears the person so the next scan looks up a new one, and the screen stays open
                // because uploadAll gets false.
                exceptionPerson = exceptionPersonView.getText().toString();
                if (CommonUtils.isBlank(exceptionPerson)) {
                    showToastByDuration(2131689724, Toast.LENGTH_LONG);
                } else {
                    if (DeviceUtil.isNetworkConnected(this)) {
                        if (countUnreviewed() > 0) {
                            PickerDialogs.showActionDialog(this, 2131690365,
                                    getResources().getString(2131689993),
                                    2131099693, 2131689697,
                                    2131689699, new PickerDialogs.ActionCallback() {
                                        @Override
                                        public void onPositive() {
                                            removeUnreviewedOrders();
                                            uploadAll(false);
                                            deliveryPersonId = 0;
                                            exceptionPerson = "";
                                            exceptionPersonView.setText("");
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                        } else {
                            if ((adapter.getCount() - countUnreviewed()) > 0) {
                                uploadAll(false);
                                deliveryPersonId = 0;
                                exceptionPerson = "";
                                exceptionPersonView.setText("");
                            } else {
                                finish();
                            }
                        }
                    } else {
                        showToastByDuration(2131689734, Toast.LENGTH_LONG);
                    }
                }
                break;
            }
            case R.id.kb_voice: {//扫码
                ZBarScanActivity.startWithType(context, 13);
                break;
            }
            // The clear area behaves like back but asks before discarding unscanned rows. Offline,
            // it stores every state 1 and state 2 row from the full list rather than from
            // getPendingOrders.
            case R.id.left_ll:
            case R.id.left:
                if (DeviceUtil.isNetworkConnected(this)) {
                    if (countUnreviewed() > 0) {

                        PickerDialogs.showActionDialog(this, 2131690365,
                                getResources().getString(2131689993),
                                2131099693, 2131689697,
                                2131689699, new PickerDialogs.ActionCallback() {
                                    @Override
                                    public void onPositive() {
                                        removeUnreviewedOrders();
                                        uploadAll(true);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });

                    } else {
                        if ((adapter.getCount() - countUnreviewed()) > 0) {
                            uploadAll(true);
                        } else {
                            finish();
                        }
                    }
                } else {
                    List<DmsReviewOrderInfo> pendingList = adapter.getOrders();
                    List<DmsReviewOrderInfo> showList = new ArrayList<>();
                    int count = pendingList.size();
                    for (int i = 0; i < count; i++) {
                        DmsReviewOrderInfo item = pendingList.get(i);
                        if (item.getLocalOrderStatue() == 2 || item.getLocalOrderStatue() == 1) {
                            showList.add(item);
                        }
                    }
                    saveReissueOrders(showList);
                    finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DmsCheckResult event) {

        // Only events of type 26 with non-blank data are handled, the same way as a scan.
        if (event.eventType == 26
                && !CommonUtils.isBlank(event.data)) {
            if(slashState != null){
                if(slashState.isVisible()) return;
            }
            String code = event.data.trim();
            codeInput.setText(code);
            scanCode = code;
            handleScanCode();
        }
    }

    @Override
    public void onConfirm() {
        // Applies the looked-up person: the name goes into the view and exceptionPerson, the id
        // into deliveryPersonId, and the black-list icon is shown only when the person is flagged.
        personSelectDialog.dismiss();
        personSelectDialog = null;
        if (deliveryPerson != null) {
            if(deliveryPerson.isInterceptYn()){
                showToastText(getResources().getString(2131689992), Toast.LENGTH_LONG);
            }
            exceptionPersonView.setText(deliveryPerson.getDeliveryName());
            exceptionPerson = deliveryPerson.getDeliveryName();
            deliveryPersonId = deliveryPerson.getDeliveryId();
            blackListIcon.setVisibility(deliveryPerson.isBlack() ? View.VISIBLE : View.GONE);
            // personScanCode holds the order number used to find the person. The person's
            // delivering orders are loaded, and that order is then marked in the list.
            fetchDeliveringOrders(personScanCode);
        }
    }

    @Override
    public void onCancel() {
        // Clears the person id so the next fetched order gets no exception person id or carrier
        // fields, then adds the scanned order as an exception row.
        personSelectDialog.dismiss();
        personSelectDialog = null;
        exceptionPerson = exceptionPersonView.getText().toString();
        deliveryPersonId = 0;
        exceptionPerson = "";
        //订单
        fetchOrderDetail(personScanCode, true);
    }

    private void openReissueDetail() {
        launchActivity(this, DmsReissueDetailActivity.class);
    }

    /**
     * Passes the whole row as a Serializable under detailInfo, so DmsReviewOrderInfo must be
     * serializable.
     */
    private void openOrderDetail(DmsReviewOrderInfo order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DETAIL_INFO, order);
        launchActivityWithBundle(this, DmscheckOrderDetailActivity.class, bundle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.log(TAG, "LongClick");
        DmsReviewOrderInfo item = adapter.getItem(position);
        if (item != null) {
            if (item.getWares() == null) {
                showToastByDuration(2131689731, Toast.LENGTH_LONG);
            } else {
                openOrderDetail(item);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns, so rows changed while another screen was on top are
        // re-sorted and the stored reissue list is reread.
        super.onResume();
        adapter.sortOrders();
        updateEmptyView();
        loadReissueOrders();
        updateReissueView();
    }

    /**
     * 去重
     */
    public List<DmsReviewOrderInfo> deduplicateOrders(List<DmsReviewOrderInfo> list){

        // The LinkedHashSet keeps the first occurrence of each equal row in its original order, so
        // A, B, A becomes A, B; the list is changed in place and returned.
        Set st = new LinkedHashSet();
        st.addAll(list);
        list.clear();
        list.addAll(st);
        return list;
    }
}
