/*
 * Last step of a transfer to another store: shows the package and box counts from the intent with
 * the current store and user, looks up a delivery person by code, then submits the transfer. A
 * code typed and confirmed with the sure view, or passed in through BaseActivity's input callback,
 * goes through queryDelivery, which keeps the returned DeliverInfo. Submitting needs a loaded
 * DeliverInfo. A successful transfer posts a type 9 BaseEvent on the default EventBus and closes
 * the screen. initViews calls loadIntentData before anything else, so store is set before its name
 * is shown.
 */
package com.priberix.wms.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.DeliverInfo;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.StoreTransferData;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.GetDeliveryInfoParams;
import com.priberix.wms.picker.network.params.StoreTransferParams;
import com.priberix.wms.picker.util.PickerDialogs;
import com.material.widget.PaperButton;

import java.util.List;

public class ShopTransportDetailActivity extends BaseActivity {

    /**
     * Barcodes from the "data" extra; their count is shown, and the list is sent unchanged with
     * the transfer.
     */
    private List<String> packageCodes;
    /**
     * Box count from the "boxnum" extra, used only for display.
     */
    private int boxNum;
    private Store store;
    private TextView boxNumView;
    private TextView pkgNumView;
    private TextView sendAddrView;
    private TextView sendPersonView;
    private PaperButton submitButton;
    private AutoCompleteTextView codeInput;
    private TextView sureView;
    private TextView disNameView;
    private TextView disPhoneView;
    /**
     * Set only by a delivery lookup with a non-null result, and kept until a later lookup replaces
     * it; while null, submit shows a toast instead of sending.
     */
    private DeliverInfo deliverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_transport_detail;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        store = getCurrentStore();
        // Input delivered through BaseActivity's callback is put into the field, the cursor is
        // moved to its end, and the field text is looked up; empty input does nothing.
        setInputCallback(new BaseActivity.InputCallback() {
            @Override
            public void onInput(String code) {
                if (!TextUtils.isEmpty(code)) {
                    codeInput.setText(code);
                    codeInput.setSelection(codeInput.getText().length());
                    String codeStr = codeInput.getText().toString();
                    queryDelivery(codeStr);
                }
            }
        });
    }

    private Store getCurrentStore() {
        return SessionManager.getInstance().getCurrentStore();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();
        bindSlashLayout(0, R.id.relShopTransportDetail);
        // Reads the package barcodes and box count passed by the launching screen.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            packageCodes = bundle.getStringArrayList("data");
            boxNum = bundle.getInt("boxnum");
        }

        boxNumView = (TextView) findViewById(R.id.tv_task_box_num);
        pkgNumView = (TextView) findViewById(R.id.tv_task_pkg_num);
        sendAddrView = (TextView) findViewById(R.id.tv_send_addr_det);
        sendPersonView = (TextView) findViewById(R.id.tv_send_person_det);

        // Counts are joined to an empty string, so setText gets text and not an int, which
        // TextView would take as a resource id.
        pkgNumView.setText(packageCodes.size() + "");
        boxNumView.setText(boxNum + "");
        sendAddrView.setText(store.getStoreName());
        sendPersonView.setText(UserSession.getUserName());

        submitButton = (PaperButton) findViewById(R.id.btnSummit);
        codeInput = (AutoCompleteTextView) findViewById(R.id.code_input);
        disNameView = (TextView) findViewById(R.id.tv_dis_name);
        disPhoneView = (TextView) findViewById(R.id.tv_dis_phone);
        sureView = (TextView) findViewById(R.id.sure);
    }

    /**
     * Sends DC_StoreTransfer with the barcodes and the delivery id, phone and target store id; the
     * progress dialog is dismissed on both success and error.
     */
    private void transferStore(List<String> barcodes, long deliveryId, String deliveryPhone, long targetStoreId) {
        showProgressDialog();
        ApiData.RequestSender.send(this,
                new StoreTransferParams(barcodes, deliveryId, deliveryPhone, targetStoreId),
                "DC_StoreTransfer", StoreTransferData.class, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        onTransferSucceeded((StoreTransferData) result);
                    }

                    @Override
                    public void onResultError(String msg, int errCode) {
                        dismissProgressDialog();
                        showToastText(msg, Toast.LENGTH_LONG);
                    }

                    public void onTransferSucceeded(StoreTransferData transferOrder) {
                        dismissProgressDialog();
                        showToastByDuration(R.string.tv_order_trans_succ, Toast.LENGTH_LONG);
                        // Event type 9: store transfer finished
                        BaseEvent event = new BaseEvent(9);
                        de.greenrobot.event.EventBus.getDefault().post(event);
                        // The screen closes only after the event is posted.
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        sureView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                String codeStr = codeInput.getText().toString();
                if (TextUtils.isEmpty(codeStr)) {
                    showToastByDuration(R.string.tv_info_empty, Toast.LENGTH_LONG);
                }else {
                    queryDelivery(codeStr);
                }
                break;

            case R.id.btnSummit:
                if (deliverInfo != null) {
                    // The current store's id goes in as the target store.
                    transferStore(packageCodes, deliverInfo.getDeliveryId(),
                            deliverInfo.getDeliveryPhone(), store.getStoreId());
                }else {
                    showToastByDuration(R.string.tv_delivery_info_empty, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a delivery person by code with DC_GetDelivery. Any error clears the input. Error
     * code 12010 shows the message in a dialog; any other code shows it in a long toast.
     */
    private void queryDelivery(String code) {
        showProgressDialog();
        ApiData.RequestSender.send(this, new GetDeliveryInfoParams(code),
                "DC_GetDelivery", DeliverInfo.class, new ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        onDeliveryLoaded((DeliverInfo) response);
                    }

                    @Override
                    public void onResultError(String msg, int errCode) {
                        codeInput.setText("");
                        dismissProgressDialog();
                        switch (errCode) {
                            case 12010:
                                PickerDialogs.showTextDialog(ShopTransportDetailActivity.this, R.string.tv_system_tips, msg);
                                break;
                            default:
                                showToastText(msg, Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    public void onDeliveryLoaded(DeliverInfo deliverInfo) {
                        dismissProgressDialog();
                        // A null result only dismisses the dialog, and any earlier DeliverInfo
                        // stays in place.
                        if (deliverInfo != null) {
                            // The field is cleared so the next code starts empty.
                            codeInput.setText("");
                            // Written through the outer-class reference, because the parameter has
                            // the same name as the field.
                            ShopTransportDetailActivity.this.deliverInfo = deliverInfo;
                            showDeliveryInfo(deliverInfo.getDeliveryName(), deliverInfo.getDeliveryPhone());
                            showToastByDuration(R.string.tv_delivery_info_get_succ, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void showDeliveryInfo(String names, String phones) {
        disNameView.setText(names);
        disPhoneView.setText(phones);
    }
}
