/*
 * Looks up an abnormal order by the numeric id the picker enters, by keyboard, hardware scanner or
 * camera scan, and opens the matching ware-scanning screen. Every input path trims the text,
 * rejects blank input with a toast and then calls searchOrder. searchOrder checks the network,
 * parses the id and asks the server for the order. On success the order and its wares are stored
 * locally under the negated order id, replacing any earlier copy, then read back and handed to a
 * detail screen chosen by production type.
 */
package com.priberix.wms.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.KeyEventCallback;
import com.priberix.wms.picker.base.PDAScanHelper;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.orderconfirm.globalselect.GlobalSelectScanOrderWareDetailActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.SystemUiUtil;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.List;

/**
 * 异常单查询
 */
public class OrderSearchActivity extends BaseActivity
        implements PDAScanHelper.ScanResultListener, KeyEventCallback {
    private static final String TAG = "OrderSearchActivity";

    private EditText searchEditText;

    private ImageView scanButton;

    /**
     * Read from scan settings in initData: 0 routes hardware key events to onKeyEvent, 1 routes
     * scanner results to onScanResult, and any other value registers neither.
     */
    private int scanMode;

    /**
     * Last value of the "order_display_orderId" extra read in onResume; it is null when the extra
     * is absent.
     */
    private String orderIdText = "";

    @Override
    protected void initViews() {

    }

    /**
     * 保存订单详情信息
     */
    private void saveOrderWares(List<Ware> wareList, long orderId) {

        // An empty or missing ware list stores nothing, and an order id of 0 is rejected with an
        // error log, so no ware is saved without an owning order.
        if (wareList == null || wareList.size() == 0) {
            return;
        }
        if (orderId == 0) {
            LogUtil.e(TAG, "没有订单id!!!!");
            return;
        }
        for (int i = 0; i < wareList.size(); i++) {
            // Each ware is tagged with the local (already negated) order id, and its modified
            // count starts equal to the server's pick count.
            wareList.get(i).setOrderId(orderId);
            //用于计算商品共拣多少件的方法
            wareList.get(i).setModifiedWareCount(wareList.get(i).getPickNum());

            // A non-positive original quantity is replaced by the pick count; for example wareNum
            // 0 with pickNum 3 is stored as 3.
            if (wareList.get(i).getWareNum() <= 0) {
                LogUtil.e(TAG, "异常，商品的原始数量为0！,原商品名称: " + wareList.get(i).getWareName());
                wareList.get(i).setWareNum(wareList.get(i).getPickNum());
            }

            // For a gift (ware type 2) the host ware id is split on underscores and the second
            // part becomes refOrderWareId, so "abc_456" gives 456, and presentType is set to 1. A
            // gift whose id yields fewer than two parts only logs an error. When the split returns
            // null or the ware is not a gift, the host ware id is overwritten with "0".
            String[] inParts = CommonUtils.splitUnderscore(wareList.get(i).getHostWareId());
            if (inParts != null && wareList.get(i).getWareType() == 2) { // 赠品
                LogUtil.i(TAG, "赠品： " + wareList.get(i).getWareName());
                if (inParts.length < 2) {
                    LogUtil.e(TAG, "为赠品添加refOrderWareId时出错!!!");
                } else {
                    wareList.get(i).setRefOrderWareId(CommonUtils.parseLongSafe(inParts[1]));
                    wareList.get(i).setPresentType(1);
                }
            } else {
                wareList.get(i).setHostWareId("0");  //非赠品置0
            }
        }

        DaoManager.getWareDao().saveAll(wareList);

        LogUtil.i(TAG, "保存订单详情信息成功");
    }

    private void searchOrder(String editTextString) {
        // The network check comes first, so without a connection nothing is parsed and no dialog
        // is shown.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showShortToastRes(R.string.no_network);
            return;
        }

        long abnormalId = 0;
        // Long.valueOf throws for non-digits or values outside the long range. The field is then
        // cleared and the search stops before the loading dialog appears, so no dialog is left
        // open; once shown, both callbacks dismiss it.
        try {
            abnormalId = Long.valueOf(editTextString);
        } catch (Exception e) {
            searchEditText.setText("");
            ToastUtil.showShortToastRes(R.string.order_id_invalid);
            return;
        }
        showLoadingDialog();

        OrderApi.getAbnormalOrder(this, new OrderSearchParams(abnormalId, UserSession.getUserIdValue()), new ResultCallback<Order>() {
            @Override
            public void onResult(Order result) {
                dismissProgressDialog();
                LogUtil.e(TAG, "获取成功");
                // A null result only closes the dialog and opens nothing.
                if (result != null) {

                    // The order is kept locally under the negated server id, so server order 123
                    // becomes key -123. The existence check, deletes, ware save, order save and
                    // read-back below all use this same key.
                    long orderId = -result.getOrderId();
                    result.setOrderId(orderId);

                    // Deleting an earlier copy and its wares first keeps a repeated search for the
                    // same id from piling extra wares onto one order.
                    if (DaoManager.getOrderDao().getById(orderId) != null) {
                        LogUtil.i(TAG, "清除本地脏数据");
                        DaoManager.getOrderDao().deleteById(orderId);
                        DaoManager.getWareDao().deleteByOrderId(orderId);
                    }

                    saveOrderWares(result.getWares(), orderId);
                    LogUtil.i(TAG, "保存异常订单数据");
                    DaoManager.getOrderDao().save(result);

                    // The wares are reloaded from storage so the order passed on carries the saved
                    // versions rather than the objects the server returned.
                    List<Ware> wares = DaoManager.getWareDao().findByOrderId(orderId);
                    result.setWares(wares);


                    // Types 10 and 12 to 16, and every unlisted type, go to
                    // ScanOrderWareDetailActivity. Only 21, 22 and 23 go to the global-select
                    // screen, which also receives the type.
                    switch (result.getProductionType()) {
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            ScanOrderWareDetailActivity.startWithDisplayOrder(context, result);
                            break;

                        // 全球购
                        case 21:
                        case 22:
                        case 23:
                            GlobalSelectScanOrderWareDetailActivity.
                                    startWithOrder(context, result, result.getProductionType());
                            break;
                        default:
                            ScanOrderWareDetailActivity.startWithDisplayOrder(context, result);
                            break;
                    }

                }
            }

            @Override
            public void onResultError(String msg, int code) {
                // The server message is shown as a toast and the dialog closed; nothing is written
                // locally on error.
                LogUtil.i(TAG, "msg: " + msg + " code: " + code);
                showToastText(msg, 2000);
                dismissProgressDialog();
            }
        });

    }

    // 由外部扫描枪扫描输入订单id
    @Override
    public void onScanResult(String userInputCode) {
        LogUtil.i(TAG, "onScanResult>>>>:  " + userInputCode);
        // The scanned code is put into the field first, so the picker sees it and the trimmed
        // field text is what gets searched.
        searchEditText.setText(userInputCode);
        String editTextString = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(editTextString)) {
            showToastText(getResources().getString(R.string.input_order_id), 2000);
            return;
        }
        searchOrder(editTextString);
    }

    @Override
    protected void initData() {
        findViewById(R.id.titlebar_idle_base_back).setOnClickListener(this);
        findViewById(R.id.order_search_button).setOnClickListener(this);
        // scanButton is assigned in initListeners, so this relies on initListeners having run
        // before initData.
        scanButton.setOnClickListener(this);

        scanMode = ConfigRegistry.getScanSettings().getScanMode();
        if (scanMode == 0) {
            addEventListener(this);
        } else if (scanMode == 1) {
            addResultHandler(this);
        }
    }

    @Override
    protected void initListeners() {
        scanButton = (ImageView) findViewById(R.id.order_search_scan_button);
        // 订单输入框
        searchEditText = (EditText) findViewById(R.id.edittext_order_search);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a lookup and is consumed; other actions
                // return false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        showToastText(getResources().getString(R.string.input_order_id), 2000);
                        return true;
                    }
                    searchOrder(s);
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new PDAScanTextWatcher(searchEditText));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_idle_base_back:
                finish();
                break;
            case R.id.order_search_scan_button:
                // Request code 3 is the value onActivityResult checks before reading the scanned
                // code.
                ZBarScanActivity.startForResult(this, 3);
                break;
            case R.id.order_search_button:
                String editTextString = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(editTextString)) {
                    showToastText(getResources().getString(R.string.input_order_id), 2000);
                    return;
                }
                searchOrder(editTextString);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(1, R.id.titlebar_idle_station);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");

        // Hides the soft keyboard when leaving; onResume shows it again.
        SystemUiUtil.toggleKeyboardDelayed(context, searchEditText, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is read on every resume. When it is present the field is refilled with the
        // cursor after its last character; otherwise the field is cleared, so text typed before
        // pausing does not survive a resume.
        orderIdText = getIntent().getStringExtra("order_display_orderId");
        if (!TextUtils.isEmpty(orderIdText)) {
            searchEditText.setText(orderIdText);
            int length = orderIdText.length();
            searchEditText.setSelection(length);
        } else {
            searchEditText.setText("");
        }

        SystemUiUtil.toggleKeyboardDelayed(context, searchEditText, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the camera scan started in onClick; the code comes back under "6".
        if (resultCode == RESULT_OK && requestCode == 3) {
            // Camera results go through onScanResult, so they get the same blank check and search
            // as a hardware scan.
            onScanResult(data.getStringExtra(String.valueOf(6)));
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // The key event itself is not inspected; any event delivered here searches whatever the
        // field currently holds.
        String editTextString = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(editTextString)) {
            showToastText(getResources().getString(R.string.input_order_id), 2000);
            return;
        }
        searchOrder(editTextString);

    }

}
