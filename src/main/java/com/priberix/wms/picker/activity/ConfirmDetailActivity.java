/*
 * Shows the receipt details of one store order and registers a shelf number for it. The
 * StoreReceive and a read-only flag come from the Intent extras "data" and "state", and initViews
 * fills in the package counts and the lists of related orders. A shelf number can be typed and
 * confirmed with the "sure" view, or it can arrive from the scanner callback, the scan input
 * helper or the base input callback, all of which call submitShelfNum. That method gathers the
 * order ids and sends a DC_ShelvesInput request; on success it posts ShelfInputSuccEvent and
 * switches the screen to read-only. The scanner hooks added in initViews are released in
 * onDestroy.
 */
package com.priberix.wms.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.ShelfInputSuccEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.model.RelationOrderBean;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.StoreReceive;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ShelfNumInputParams;
import com.material.widget.PaperButton;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDetailActivity extends BaseActivity {
    private TextView allChildOrderView;
    private ScrollView childOrderScroll;
    private TextView packageIdsView;
    private TextView receivedOrdersView;
    private TextView unreceivedOrdersView;
    private TextView currentOrderView;
    private TextView childPackageNumView;
    private TextView waitPackageNumView;
    private TextView sendPackageNumView;
    private TextView receivedPackageNumView;
    private TextView shelfNumView;
    private TextView sureView;
    private LinearLayout inputLayout;
    private ImageView deleteImage;
    private PaperButton submitButton;
    private AutoCompleteTextView codeInput;
    private StoreReceive storeReceive;
    /**
     * Comes from the intent's "state" extra and becomes true after a successful submission. When
     * true, back is allowed with no shelf number and the submit button just finishes.
     */
    private boolean readOnly = false;

    /**
     * Holds a number confirmed through saveShelfNum and is cleared by the delete icon. Only the
     * submit button reads it; submitShelfNum uses its own local value instead.
     */
    private String shelfNum;

    private ScanInputHelper mScanHelper;

    /**
     * Registered with the singleton ScanManager. Because shouldHandle requires input focus, scans
     * that arrive while the field is unfocused are not handled by this callback.
     */
    private ScanManager.ScanCallback scanListener = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String content) {
            Logger2.debug("ConfirmDetailActivity", "scanWatcher_scan content: " + content);
            if (!StringUtils.isEmpty(content)) {
                codeInput.setText(content);
                // The cursor moves to the end of the scanned text before it is submitted, the same
                // as the other two input paths.
                codeInput.setSelection(codeInput.getText().length());
                submitShelfNum();
            }
        }

        @Override
        public boolean shouldHandle() {
            //仅在输入框获得焦点时处理扫描结果
            boolean isMustFocus = codeInput.isFocused();
            return isMustFocus;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanHelper != null) {
            mScanHelper.release();
        }
        // The callback must be removed from the singleton ScanManager, or the manager would keep
        // calling into this destroyed activity.
        ScanManager.getInstance().removeCallback(scanListener);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            storeReceive = (StoreReceive) bundle.getSerializable("data");
            readOnly = bundle.getBoolean("state");
        }
        inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
        deleteImage = (ImageView) findViewById(R.id.imgDelete);
        submitButton = (PaperButton) findViewById(R.id.btnSummit);
        codeInput = (AutoCompleteTextView) findViewById(R.id.code_input);
        allChildOrderView = (TextView) findViewById(R.id.tv_child_order_all);
        childOrderScroll = (ScrollView) findViewById(R.id.scroll_child_order);
        if (storeReceive.getParentOrderId() == 0) {
            // 说明这个订单只有一个订单，不需要展示下面的子订单信息
            allChildOrderView.setVisibility(View.GONE);
            childOrderScroll.setVisibility(View.GONE);
        }
        packageIdsView = (TextView) findViewById(R.id.tv_scroll_child_rec);
        receivedOrdersView = (TextView) findViewById(R.id.tv_rec_child_order);
        unreceivedOrdersView = (TextView) findViewById(R.id.tv_not_rec_child_order);
        currentOrderView = (TextView) findViewById(R.id.tv_current_order);
        childPackageNumView = (TextView) findViewById(R.id.tv_child_pcg_num);
        waitPackageNumView = (TextView) findViewById(R.id.tv_wait_pcg_num);
        sendPackageNumView = (TextView) findViewById(R.id.tv_send_pcg_num);
        receivedPackageNumView = (TextView) findViewById(R.id.tv_rec_pcg_num);
        shelfNumView = (TextView) findViewById(R.id.shelfNum);
        sureView = (TextView) findViewById(R.id.sure);
        if (storeReceive != null) {
            childPackageNumView.setText(storeReceive.getTotalPackageNum() + "");
            // The waiting count is the total minus the received package ids. For example, a total
            // of 5 with 2 ids shows 3.
            waitPackageNumView.setText((storeReceive.getTotalPackageNum() - storeReceive.getPackageIds().size()) + "");
            sendPackageNumView.setText(storeReceive.getDeliverPackageNum() + "");
            receivedPackageNumView.setText(storeReceive.getPackageIds().size() + "");
            currentOrderView.setText(storeReceive.getOrderId() + "");
            // A flag of 1 shows the stored number. Otherwise a prompt toast is shown, but only
            // when the screen is editable.
            if (storeReceive.getHasStorageNo() == 1) {
                // 说明有货架号了
                shelfNumView.setText(storeReceive.getStorageNo());
            } else {
                // 显示输入
                if (readOnly == false) {
                    showToastByDuration(R.string.tv_input_shelf, 1);
                }
            }
            String temp = "";
            // Each id is placed on its own line, and the text keeps a trailing newline.
            for (String packageId : storeReceive.getPackageIds()) {
                temp += packageId + "\n";
            }
            packageIdsView.setText(temp);
            temp = "";
            String temp2 = "";
            List<RelationOrderBean> relationOrders = storeReceive.getRelationOrders();
            int fullReceiveCount = 0, someReceiveCount = 0;
            if (relationOrders != null) {
                for (RelationOrderBean bean : relationOrders) {
                    // A fully received order, with receipt equal to total, goes to the first list.
                    // One that is not full but has delivered packages goes to the second, and the
                    // rest go to neither. For example, 3/3 goes to the first list, receipt 1 of 3
                    // with 2 delivered goes to the second, and 0 of 3 with none delivered is
                    // omitted.
                    if (bean.getReceiptPackageNum() == bean.getTotalPackageNum()) { // 这个单子已经全部到货
                        temp += bean.getOrderId() + "\n";
                        fullReceiveCount++;
                    } else if (bean.getDeliverPackageNum() > 0) {
                        temp2 += bean.getOrderId() + "\n";
                        someReceiveCount++;
                    }
                }
                receivedOrdersView.setText(temp);
                unreceivedOrdersView.setText(temp2);
                receivedOrdersView.setVisibility(fullReceiveCount != 0 ? View.VISIBLE : View.GONE);
                unreceivedOrdersView.setVisibility(someReceiveCount != 0 ? View.VISIBLE : View.GONE);
                // The partly delivered list is blue when the whole receipt is complete and red
                // otherwise.
                unreceivedOrdersView.setTextColor(storeReceive.isAllComplete() ? getResources().getColor(R.color.common_blue) : getResources().getColor(R.color.red));
            }
        }
        if (readOnly) {
            sureView.setVisibility(View.GONE);
            // 首先应该隐藏掉输入框还有确定按钮
            codeInput.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.dialog_back_left_title));
            deleteImage.setVisibility(View.GONE);
        } else {
            // The delete icon is offered only when a shelf number is already displayed.
            deleteImage.setVisibility(!TextUtils.isEmpty(shelfNumView.getText().toString()) ? View.VISIBLE : View.GONE);
        }
        // Input from the base class takes the same path as a scan: fill the field, move the
        // cursor, submit.
        setInputCallback(new InputCallback() {
            @Override
            public void onInput(String inputStr) {
                if (!TextUtils.isEmpty(inputStr)) {
                    codeInput.setText(inputStr);
                    codeInput.setSelection(codeInput.getText().length());
                    submitShelfNum();
                }
            }
        });
        initScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    /**
     * 初始化扫描设备，添加监听器
     */
    private void initScanner() {
        mScanHelper = new ScanInputHelper(codeInput,
                new ScanInputHelper.ScanInputListener() {
                    @Override
                    public void onInput(String inputValue) {
                        if (!StringUtils.isEmpty(inputValue)) {
                            codeInput.setText(inputValue);
                            codeInput.setSelection(codeInput.getText().length());
                            submitShelfNum();
                        }
                    }
                });
        // This is removed again in onDestroy; the helper is released there too.
        ScanManager.getInstance().addCallback(scanListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                ClickUtils.handleClick(v);
                saveShelfNum();
                break;
            case R.id.imgDelete:
                ClickUtils.handleClick(v);
                // Clearing the number re-enables the field and clears both the shown number and
                // the confirmed value, so the next submit must get a new one.
                shelfNumView.setText("");
                codeInput.setEnabled(true);
                submitButton.setText(getString(R.string.tv_summit));
                deleteImage.setVisibility(View.GONE);
                shelfNum = "";
                break;
            case R.id.btnSummit:
                ClickUtils.handleClick(v);
                if (readOnly) {
                    finish();
                } else {
                    // When both the shown number and the field are empty, a prompt is shown. With
                    // no confirmed number, an empty field finishes the screen, because a number is
                    // already shown, while typed but unconfirmed text gets a prompt. A confirmed
                    // number is submitted.
                    if (TextUtils.isEmpty(shelfNumView.getText().toString()) && TextUtils.isEmpty(codeInput.getText().toString())) {
                        showToastByDuration(R.string.tv_shelf_num_empty, 1);
                    } else if (TextUtils.isEmpty(shelfNum)) {
                        if (TextUtils.isEmpty(codeInput.getText().toString())) {
                            finish();
                        } else {
                            showToastByDuration(R.string.tv_shelf_num_empty, 1);
                        }
                    } else {
                        submitShelfNum();
                    }
                }
                break;
        }
    }

    private void saveShelfNum() {
        String tempCodeInput = codeInput.getText().toString();
        if (!TextUtils.isEmpty(tempCodeInput)) {
            if (TextUtils.isEmpty(shelfNumView.getText().toString())) {
                // Only 1 to 4 characters are accepted. For example, "A12" is shown and confirmed,
                // while "A1234" is rejected.
                if (tempCodeInput.length() > 4 || tempCodeInput.length() == 0) {
                    showToastByDuration(R.string.shelf_num_wrong, 1);
                    return;
                }
                shelfNumView.setText(tempCodeInput);
                deleteImage.setVisibility(!TextUtils.isEmpty(shelfNumView.getText().toString()) ? View.VISIBLE : View.GONE);
                shelfNum = tempCodeInput;
                codeInput.setText("");
                submitButton.setText(getString(R.string.tv_summit));
                ActivityUtils.hideSoftInput(this);
            } else {
                // A displayed number must be deleted before a new one can be confirmed.
                showToastByDuration(R.string.tv_dele_shelf, 1);
            }
        }
    }

    private void submitShelfNum() {
        List<String> orderList = new ArrayList<String>();
        // For a split order, every related order id is sent, followed by this order's own id. With
        // a parent id of 0, only the own id is sent.
        if (storeReceive.getParentOrderId() != 0) {
            for (RelationOrderBean bean : storeReceive.getRelationOrders()) {
                orderList.add(bean.getOrderId() + "");
            }
        }
        orderList.add(storeReceive.getOrderId() + "");
        // The value comes from the displayed shelf number, or from the input box when none is
        // displayed.
        String shelfNum = shelfNumView.getText().toString();
        if (TextUtils.isEmpty(shelfNum)) {
            shelfNum = codeInput.getText().toString();
        }
        if (TextUtils.isEmpty(shelfNum)) {
            // 请登记货架号
            showToastByDuration(R.string.tv_shelf_num_empty, 1);
            return;
        } else if (shelfNum.length() > 4 || shelfNum.length() == 0) {
            showToastByDuration(R.string.shelf_num_wrong, 1);
            return;
        }
        Store store = getStore();
        // A store id of 0 is sent when the session has no store.
        submitShelf(orderList, shelfNum, store != null ? store.getStoreId() : 0L);
    }

    private Store getStore() {
        return SessionManager.getInstance().getStore();
    }

    @Override
    public void onBackPressed() {
        // Leaving without a displayed shelf number is blocked unless the screen is read-only.
        if (shelfNumView.getText().length() == 0) {
            if (readOnly) {
                super.onBackPressed();
            } else {
                showToastByDuration(R.string.tv_shelf_num_empty, 1);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void submitShelf(List<String> orderIds, final String shelfNum, long storeId) {
        showProgressDialog();
        ShelfNumInputParams params = new ShelfNumInputParams(orderIds, shelfNum, storeId);
        ApiData.RequestSender.send(this,
                params, "DC_ShelvesInput",
                StoreReceive.class, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((StoreReceive) result);
                    }

                    public void handleResult(StoreReceive result) {
                        dismissProgressDialog();
                        showToastByDuration(R.string.tv_shelf_input_succ, 1);
                        // Shows the shelf number that was submitted.
                        shelfNumView.setText(shelfNum);
                        codeInput.setText("");
                        // The local StoreReceive is updated to hold the new number before it is
                        // posted, so subscribers receive the updated object.
                        storeReceive.setHasStorageNo(1);
                        storeReceive.setStorageNo(shelfNum);
                        ShelfInputSuccEvent shelfInputSuccEvent = new ShelfInputSuccEvent(storeReceive, 8);
                        EventBus.getDefault().post(shelfInputSuccEvent);
                        codeInput.setEnabled(false);
                        submitButton.setText(getString(R.string.dialog_back_left_title));
                        // Hiding the input and setting readOnly makes both the submit button and
                        // back simply leave the screen.
                        inputLayout.setVisibility(View.GONE);
                        deleteImage.setVisibility(TextUtils.isEmpty(shelfNumView.getText().toString()) ? View.VISIBLE : View.GONE);
                        readOnly = true;
                    }

                    @Override
                    public void onResultError(String message, int resultCode) {
                        // On failure the screen stays editable and shows the server's message, so
                        // the user can retry.
                        dismissProgressDialog();
                        showToastText(message, 1);
                    }
                });
    }
}
