/*
 * Hosts a ZBarScannerView and routes each scanned string by the int extra "IN_CHANGE_WARE_TYPE",
 * stored in scanType. Depending on the type, the text is returned as an activity result, posted on
 * the EventBus as one of several event classes, or parsed as an order id and looked up through
 * OrderApi. The activity stays registered on the EventBus for its whole lifetime. While it is
 * open, posted events can close it, restart the scanner after a delay, or show and hide a progress
 * message. onResume and onPause manage the scanner and the flash state.
 */
package com.priberix.wms.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.BoxCodeEvent;
import com.priberix.wms.picker.BusEvent.DmsCheckResult;
import com.priberix.wms.picker.BusEvent.MessageEvent;
import com.priberix.wms.picker.BusEvent.MessageEvent2;
import com.priberix.wms.picker.BusEvent.ScanEvent;
import com.priberix.wms.picker.BusEvent.TextEvent;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;
import com.priberix.wms.picker.pickup.PackOrderEvent;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zbar.commcon.scan.zbar.ZBarScannerView;

/**
 * 功能：ZBar扫码界面
 */
public class ZBarScanActivity extends BaseActivity implements ZBarScannerView.b {

    private CommonTitleBar titleBar;
    private ZBarScannerView scannerView;
    private ViewGroup scanContainer;

    private LinearLayout flashButton;   //手电按钮
    private ImageView flashIcon;    //手电图标
    private TextView flashText;     //手电文案

    /**
     * Set from d() after each flash button press; onPause and onResume both read it.
     */
    private boolean flashOn;        //手电状态
    /**
     * Stays 0 when no extra is given, and 0 matches no case in w, so a non-blank scan then falls
     * to the default branch and nothing happens.
     */
    private int scanType = 0;

    /**
     * Always uses type 6, so the caller gets the text back in the result intent under the key "6".
     */
    public static void startForResult(Activity mActivity, int requestCode) {
        Intent intent = new Intent(mActivity, ZBarScanActivity.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", 6);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static void startWithType(Context context, int scan_type) {
        Intent intent = new Intent(context, ZBarScanActivity.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", scan_type);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, ZBarScanActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. Type 8 posts the text as a TextEvent and then closes.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("IN_CHANGE_WARE_TYPE", 8);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while the screen
        // is paused. debugEnabled is true for the same span.
        EventBus.getDefault().register(this);
        DPApplication.debugEnabled = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        DPApplication.debugEnabled = false;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) return;
        switch (event.eventType) {
            case 17:
                finish();
                break;
            case 19:
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScanner();
                    }
                }, 1000);
                break;
            case 20:
                if (event instanceof MessageEvent) {
                    MessageEvent messageEvent = (MessageEvent) event;
                    showProgressMessageCancelable(messageEvent.msg, false);
                }
                break;
            case 21:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    public void startScanner() {
        // This and stopScanner do nothing until initListeners has created scannerView.
        if (scannerView != null) {
            scannerView.l(this);
        }
    }

    public void stopScanner() {
        if (scannerView != null) {
            scannerView.g();
        }
    }

    @Override
    public void w(zbar.commcon.scan.zbar.b result) {
        LogUtil.info("ZBarScanActivity", "Contents = " + result.b() + ", Format = " + result.a().c());
        String scanResult = result.b();
        if (CommonUtils.isBlank(scanResult)) {
            Toast.makeText(this, getResources().getString(R.string.scan_result_invalid), Toast.LENGTH_SHORT).show();
        } else {
            switch (scanType) {
                case 3: {
                    // Types 3 and 4 stop at this point without a network, showing a short toast
                    // and leaving the screen open.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastUtil.showShortToastRes(R.string.network_error_msg);
                        return;
                    }
                    showProgressRes(R.string.search_order_info_loading);
                    long orderId;
                    // Example: "10086" parses to 10086 and is searched. "AB12" throws, so an error
                    // toast appears and the progress dialog opened above is closed. break then
                    // leaves the switch without calling queryOrder.
                    try {
                        orderId = Long.valueOf(scanResult);
                    } catch (Exception e) {
                        LogUtil.info("ZBarScanActivity", "orderId invalid " + e.getMessage());
                        showToastText(getString(R.string.error_scan_err), Toast.LENGTH_LONG);
                        dismissProgressDialog();
                        break;
                    }
                    queryOrder(context, new OrderSearchParams(orderId, 12L));
                    break;
                }
                case 4: {
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastUtil.showShortToastRes(R.string.network_error_msg);
                        return;
                    }
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", scanResult);
                    resultIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, resultIntent);
                    this.finish();
                    break;
                }
                case 6: {
                    Intent resultIntent = new Intent();
                    // The result key is the text "6", the same value as the scan type.
                    resultIntent.putExtra(String.valueOf(6), scanResult);
                    setResult(RESULT_OK, resultIntent);
                    this.finish();
                    break;
                }
                case 8:
                    EventBus.getDefault().post(new TextEvent(scanResult));
                    this.finish();
                    break;
                // Types 9, 10 and 11 post the text but keep the screen open, so more scans can
                // follow; types 8, 12 and 13 close after posting.
                case 9:
                    EventBus.getDefault().post(new MessageEvent2(scanResult));
                    break;
                case 10:
                    EventBus.getDefault().post(new ScanEvent(scanResult));
                    break;
                case 11:
                    EventBus.getDefault().post(new BoxCodeEvent(scanResult));
                    break;
                case 12: {
                    // PackOrderEvent is filled in by hand with event type 25 and the text as data;
                    // DmsCheckResult below carries type 26.
                    PackOrderEvent event = new PackOrderEvent();
                    event.eventType = 25;
                    event.data = scanResult;
                    EventBus.getDefault().post(event);
                    this.finish();
                    break;
                }
                case 13:
                    EventBus.getDefault().post(new DmsCheckResult(scanResult, 26));
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.flash_btn_layout:
                // flashOn is read back from d() after calling i() rather than flipped locally, and
                // the label and icon follow that value.
                scannerView.i();
                flashOn = scannerView.d();
                flashText.setText(flashOn ? R.string.flash_off_msg : R.string.flash_on_msg);
                flashIcon.setImageResource(flashOn ? R.drawable.ic_alert_flash_on : R.drawable.ic_alert_flash_off);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_scanner;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        launchIntent = intent;
        if (null != intent) {
            scanType = intent.getIntExtra("IN_CHANGE_WARE_TYPE", 0);
            LogUtil.debug("ZBarScanActivity", "mCurrentType: " + scanType);
        }
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The scanner view is built in code and added to the container, so it exists before
        // onResume calls setResultHandler and e().
        scannerView = new ZBarScannerView(this);
        scanContainer = (ViewGroup) findViewById(R.id.rl_qrcode_scanner);
        scanContainer.addView(scannerView);

        bindSlashLayout(3, 2131296627);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);

        flashText = (TextView) findViewById(R.id.flash_text);
        flashIcon = (ImageView) findViewById(R.id.flash_icon);
        flashButton = (LinearLayout) findViewById(R.id.flash_btn_layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // flashOn is not cleared here. When it is true, i() is called before stopping, and
        // onResume calls i() again 200 ms after resuming.
        if (flashOn) scannerView.i();
        stopScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets this activity as the result handler again each time the screen comes back.
        scannerView.setResultHandler(this);
        scannerView.e();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flashOn) scannerView.i();
            }
        }, 200);
    }

    public void queryOrder(final Context context, OrderSearchParams param) {
        // Opens the order detail only when an order comes back with production type 10, 13, 14 or
        // 16. A null order or any other type shows no_ab_task_title. An error shows its message
        // when that message is non-blank. Every path closes the progress dialog first.
        OrderApi.getAbnormalOrder(this, param, new ResultCallback<Order>() {
            @Override
            public void onResult(Order model) {
                dismissProgressDialog();
                if (null != model && (model.getProductionType().intValue() == 10
                        || model.getProductionType().intValue() == 13
                        || model.getProductionType().intValue() == 14
                        || model.getProductionType().intValue() == 16)) {
                    ScanOrderWareDetailActivity.startWithDisplayOrder(context, model);
                } else {
                    ToastUtil.showShortToastRes(R.string.no_ab_task_title);
                }
            }

            @Override
            public void onResultError(String msg, int code) {
                dismissProgressDialog();
                if (!CommonUtils.isBlank(msg)) {
                    showToastText(msg, Toast.LENGTH_LONG);
                }
            }
        });
    }

}
