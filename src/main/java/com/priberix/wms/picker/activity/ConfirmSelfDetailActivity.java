/*
 * Shows one store-receive record handed in through the intent (package counts, received package
 * IDs, any stored shelf number) and lets the operator attach a shelf number of one to four
 * characters. Typed input, the keyboard input callback, the scan helper and the global ScanManager
 * each put their text in codeInput and call submitShelfInput. That method collects order IDs,
 * picks the shelf value, checks its length and uploads it as "DC_ShelvesInput". On success it
 * updates storeReceive, posts a ShelfInputSuccEvent on EventBus and switches the screen to
 * submitted mode. The submitted flag comes from the intent's "state" extra or is set after a
 * successful upload, and it changes what back and the submit button do.
 */
package com.priberix.wms.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.ShelfInputSuccEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.RelationOrderBean;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.StoreReceive;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ShelfNumInputParams;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 自配点上货详情页面
 */

public class ConfirmSelfDetailActivity extends BaseActivity {

    private TextView recPcgNumView; // already rec children pcg num.
    private TextView sendPcgNumView; // from dc send to store children pcg num.
    private TextView waitPcgNumView; // to rec children pcg num.
    private TextView childPcgNumView; // children pcg num.
    private TextView childRecView;
    private TextView shelfNumView;
    private TextView sureView;

    private PaperButton submitButton;

    private AutoCompleteTextView codeInput; //上货码

    /**
     * Read from the "data" extra in initViews and used to fill the counts; on a successful upload
     * its storage fields are overwritten before it is posted in the event.
     */
    private StoreReceive storeReceive;

    /**
     * Set only by confirmShelfNumber and cleared by the delete icon; btnSummit checks it to choose
     * between closing the page and uploading.
     */
    private String shelfNumber;     //  上货码

    private ImageView deleteImage;

    private LinearLayout inputLayout;

    private ScanInputHelper scanInputWatcher;

    /**
     * True when the shelf number is already uploaded: the input controls are hidden, back is
     * allowed, and the submit button closes the page.
     */
    private boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_self_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanInputWatcher != null) {
            scanInputWatcher.release();
        }
        // The scan callback is registered in initScanner, so it is removed here to stop
        // ScanManager delivering results to a destroyed screen.
        ScanManager.getInstance().unregister(scanCallback);
    }

    private Store currentStore() {
        return SessionManager.getInstance().getStore();
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked only when no shelf number is shown and nothing has been submitted; in
        // that case a toast is shown and the page stays open.
        if (shelfNumView.getText().length() == 0) {
            if (!submitted) {
                showToastByDuration(R.string.tv_shelf_num_empty, 1);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The extras bundle carries the record under "data" and the submitted flag under
            // "state".
            storeReceive = (StoreReceive) bundle.getSerializable("data");
            submitted = bundle.getBoolean("state");
        }

        inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
        deleteImage = (ImageView) findViewById(R.id.imgDelete);
        submitButton = (PaperButton) findViewById(R.id.btnSummit);
        codeInput = (AutoCompleteTextView) findViewById(R.id.code_input);

        childRecView = (TextView) findViewById(R.id.tv_scroll_child_rec);
        childPcgNumView = (TextView) findViewById(R.id.tv_child_pcg_num);
        waitPcgNumView = (TextView) findViewById(R.id.tv_wait_pcg_num);
        sendPcgNumView = (TextView) findViewById(R.id.tv_send_pcg_num);
        recPcgNumView = (TextView) findViewById(R.id.tv_rec_pcg_num);
        shelfNumView = (TextView) findViewById(R.id.shelfNum);
        sureView = (TextView) findViewById(R.id.sure);


        if (null != storeReceive) {
            childPcgNumView.setText("" + storeReceive.getTotalPackageNum());
            // Waiting count is the total minus the packages already received, e.g. 10 total with 3
            // IDs shows 7.
            waitPcgNumView.setText("" + (storeReceive.getTotalPackageNum() - storeReceive.getPackageIds().size()));
            sendPcgNumView.setText("" + storeReceive.getDeliverPackageNum());
            recPcgNumView.setText("" + storeReceive.getPackageIds().size());
            // A value of 1 prefills the shown shelf number from the record; any other value
            // prompts the operator to enter one.
            if (storeReceive.getHasStorageNo() == 1) {
                shelfNumView.setText(storeReceive.getStorageNo());
            } else {
                showToastByDuration(R.string.tv_input_shelf, 1);
            }
            // Each ID is followed by a newline, so IDs "A" and "B" give "A\nB\n" in the scrolling
            // list.
            String childRec = "";
            for (String s : storeReceive.getPackageIds()) {
                childRec = childRec + s + "\n";
            }
            childRecView.setText(childRec);
        }

        // 输入框设置监听
        BaseActivity.InputCallback inputCallback = new BaseActivity.InputCallback() {

            @Override
            public void onInput(String text) {
                // Empty input is ignored; otherwise the text goes into the field with the cursor
                // at its end, and the same submit path as scanning runs.
                if (!TextUtils.isEmpty(text)) {
                    codeInput.setText(text);
                    codeInput.setSelection(codeInput.getText().length());
                    submitShelfInput();
                }

            }
        };

        setInputCallback(inputCallback);

        initScanner();

        // In submitted mode the input, delete icon and confirm text are hidden, and the button is
        // relabelled as a back action.
        if (submitted) {
            codeInput.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.dialog_back_left_title));
            deleteImage.setVisibility(View.GONE);
            sureView.setVisibility(View.GONE);
        } else {
            // The delete icon appears only when a shelf number was prefilled from the record.
            deleteImage.setVisibility(TextUtils.isEmpty(shelfNumView.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 初始化并设置扫描回调监听
     */
    private void initScanner() {
        // The helper watches codeInput and reports finished scanner input, handled the same way as
        // the other two input paths.
        scanInputWatcher = new ScanInputHelper(codeInput, new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(String scanContent) {
                if (!StringUtils.isEmpty(scanContent)) {
                    codeInput.setText(scanContent);
                    codeInput.setSelection(codeInput.getText().length());
                    submitShelfInput();
                }
            }
        });
        ScanManager.getInstance().register(scanCallback);
    }

    private ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
        @Override
        public void onScanResult(String content) {
            Logger2.debug("ConfirmDetailActivity", "scanWatcher_scan content: " + content);
            if (!StringUtils.isEmpty(content)) {
                codeInput.setText(content);
                codeInput.setSelection(codeInput.getText().length());
                submitShelfInput();
            }
        }

        @Override
        public boolean isListening() {
            // Scan results are taken only while the code input has focus, so scans made elsewhere
            // on the page are not submitted.
            return codeInput.isFocused();
        }
    };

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:

                // Guards each button against rapid repeated taps before acting.
                ClickUtils.preventFastClick(v);
                confirmShelfNumber();
                break;
            case R.id.imgDelete:

                ClickUtils.preventFastClick(v);
                // Clears both the shown and the confirmed shelf number and reopens input, so a new
                // number can be confirmed.
                shelfNumView.setText("");
                codeInput.setEnabled(true);
                submitButton.setText(getString(R.string.tv_summit));
                deleteImage.setVisibility(View.GONE);
                shelfNumber = "";
                break;
            case R.id.btnSummit:

                ClickUtils.preventFastClick(v);
                // 如果已经提交过上货码，点击提交时关闭页面

                if (submitted) {
                    finish();
                    break;
                }

                // With nothing shown and nothing typed there is no shelf number to use at all.
                if (TextUtils.isEmpty(shelfNumView.getText().toString()) && TextUtils.isEmpty(codeInput.getText().toString())) {
                    showToastByDuration(R.string.tv_shelf_num_empty, 1);
                    break;
                }

                // Example: a number prefilled from the record with an empty input closes the page;
                // text typed but not yet confirmed gives a toast; a confirmed number is uploaded.
                if (TextUtils.isEmpty(shelfNumber)) {
                    if (TextUtils.isEmpty(codeInput.getText().toString())) {
                        finish();
                    } else {
                        showToastByDuration(R.string.tv_shelf_num_empty, 1);
                    }
                } else {
                    submitShelfInput();
                }
                break;
        }
    }

    /**
     * Moves typed text into the shown shelf number after checking it is one to four characters
     * long; if a number is already shown it must be deleted first.
     */
    private void confirmShelfNumber() {
        String input = codeInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (!TextUtils.isEmpty(shelfNumView.getText().toString())) {
            showToastByDuration(R.string.tv_dele_shelf, 1);
        } else {
            if (input.length() > 4 || input.length() == 0) {
                showToastByDuration(R.string.shelf_num_wrong, 1);
            } else {
                shelfNumView.setText(input);
                deleteImage.setVisibility(TextUtils.isEmpty(shelfNumView.getText().toString())
                        ? View.GONE : View.VISIBLE);
                shelfNumber = input;
                // The input is emptied once its text becomes the shown number, so submitShelfInput
                // later reads the shown value.
                codeInput.setText("");
                submitButton.setText(getString(R.string.tv_summit));
                ActivityUtils.hideSoftInput(ConfirmSelfDetailActivity.this);
            }
        }

    }

    /**
     * 往服务器上传货架信息
     */
    private void submitShelfInput() {
        List<String> packageIds = new ArrayList<>();
        // A nonzero parent order ID adds the related orders' IDs first; the record's own order ID
        // is always added last, e.g. related 11 and 12 with order 20 give ["11","12","20"].
        if (storeReceive.getParentOrderId() != 0) {
            List<RelationOrderBean> orders = storeReceive.getRelationOrders();
            if (orders != null && orders.size() > 0) {
                for (RelationOrderBean order : orders) {
                    packageIds.add(String.valueOf(order.getOrderId()));
                }
            }
        }
        packageIds.add(storeReceive.getOrderId() + "");
        // The shown shelf number is sent, or the input box when none is shown.
        String shelfVal = shelfNumView.getText().toString();
        if (TextUtils.isEmpty(shelfVal)) {
            shelfVal = codeInput.getText().toString();
        }
        if (TextUtils.isEmpty(shelfVal)) {
            showToastByDuration(R.string.tv_shelf_num_empty, 1);
            return;
        }
        // Example: "A123" passes and "A1234" is rejected with a toast.
        if (shelfVal.length() > 4 || shelfVal.length() == 0) {
            showToastByDuration(R.string.shelf_num_wrong, 1);
            return;
        }
        Store store = currentStore();
        // Store ID 0 is sent when the session has no store.
        uploadShelfInput(packageIds, shelfVal, store != null ? store.getStoreId() : 0);
    }

    /**
     * 往服务器上传货架信息
     */
    private void uploadShelfInput(final List<String> packageIds, final String shelfNum, final long storeId) {
        // Repeats the length check because this is the last gate before the request goes out.
        if (shelfNum.length() > 4 || shelfNum.length() == 0) {
            showToastByDuration(R.string.shelf_num_wrong, 1);
            return;
        }
        // The dialog is dismissed in both the success and the error callback.
        showProgressDialog();
        ApiData.RequestSender.send(this,
                new ShelfNumInputParams(packageIds, shelfNum, storeId),
                "DC_ShelvesInput", StoreReceive.class, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((StoreReceive) result);
                    }

                    public void handleResult(StoreReceive result) {
                        dismissProgressDialog();
                        // request succ
                        showToastByDuration(R.string.tv_shelf_input_succ, 1);
                        // The view and storeReceive are both set from the uploaded shelf number before
                        // the event is built, so the event carries the updated storage fields.
                        shelfNumView.setText(shelfNum);
                        codeInput.setText("");
                        // Marks the record as having a storage number so that the event's
                        // receivers see the new value.
                        storeReceive.setHasStorageNo(1);
                        storeReceive.setStorageNo(shelfNum);

                        // post shelf input succ event.
                        ShelfInputSuccEvent event =
                                new ShelfInputSuccEvent(storeReceive, 8);
                        // The event carries the updated record and the value 8 to subscribers on
                        // the default EventBus.
                        de.greenrobot.event.EventBus.getDefault().post(event);

                        // Input is disabled and its layout hidden so that no second number can be
                        // entered after upload.
                        codeInput.setEnabled(false);

                        inputLayout.setVisibility(View.GONE);
                        submitButton.setText(getString(R.string.dialog_back_left_title));
                        deleteImage.setVisibility(TextUtils.isEmpty(shelfNumView.getText().toString())
                                ? View.VISIBLE : View.GONE);

                        // From now on back is allowed and the submit button only closes the page.
                        submitted = true;
                    }

                    @Override
                    public void onResultError(String error, int status) {
                        // On failure only the server message is shown; the screen state is left as
                        // it was, so the operator can retry.
                        dismissProgressDialog();
                        showToastText(error, 1);
                    }
                });

    }

}
