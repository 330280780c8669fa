/*
 * Measures how long one request to the server's "app/currentTime" endpoint takes and shows the
 * result, together with the device's push connection status. startTest swaps the result text for a
 * loading spinner and fires the request. Each callback swaps them back and fills in green timing
 * text or red failure text. Push status is read from GetuiIntentService.online and the user push
 * setting. It is read once at setup and again whenever an event of type 30 arrives on the main
 * thread.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.getui.GetuiIntentService;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.LoadingView.AVLoadingIndicatorView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkCheckActivity extends BaseActivity {
    private AVLoadingIndicatorView loadingView;
    private TextView resultText;
    private CommonTitleBar titleBar;
    private TextView pushStatusText;

    /**
     * The time is taken before the request goes out, and onResult subtracts it. For example, a
     * start at 1000 ms and a reply at 1250 ms give 250 ms in test_network_ok. The returned server
     * time itself is not used.
     */
    private void testNetwork() {
        final long startTime = System.currentTimeMillis();
        ApiRequests.requestDirectNoOwner("app/currentTime",
                new ResultCallback<Long>() {
                    @Override
                    public void onResult(Long result) {
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setTextColor(getResources().getColor(R.color.main_color_green));
                        long timeSpent = System.currentTimeMillis() - startTime;
                        resultText.setText(getString(R.string.test_network_ok, String.valueOf(timeSpent)));
                        loadingView.setVisibility(View.GONE);
                        loadingView.stopLoading();
                    }

                    @Override
                    public void onResultError(String message, int code) {
                        // The failure is logged with its code, but the screen shows only the
                        // generic test_network_fail text.
                        LogUtil.log("NetworkCheckActivity", "NetWorkTest: " + message + " code: " + code);
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setText(getString(R.string.test_network_fail));
                        resultText.setTextColor(getResources().getColor(R.color.main_color_red));
                        loadingView.setVisibility(View.GONE);
                        loadingView.stopLoading();
                    }
                });
    }

    @Override
    protected void initData() {
        // titleBar and resultText are assigned in initListeners, so this needs that method to have
        // run first.
        titleBar.setOnClickListener(this);
        // A tap on the result text reruns the whole test, as handled in onClick.
        resultText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        loadingView = DeviceUtil.findActivityView(this, R.id.loading_view);
        resultText = DeviceUtil.findActivityView(this, R.id.result_network);
        titleBar = DeviceUtil.findActivityView(this, R.id.common_title_bar);
        pushStatusText = DeviceUtil.findActivityView(this, R.id.push_status);
        // The first test starts as soon as the views are found. The subscriber registration that
        // follows lets push status updates arrive afterwards.
        startTest();
        KtxExtendsKt.registerSubscriber(this);
        refreshPushStatus();
    }

    @Override
    public void onClick(View v) {
        // Clicks go to BaseActivity first, then this class handles the retry and back ids.
        super.onClick(v);
        if (v.getId() == R.id.result_network) {
            startTest();
        } else if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_check;
    }

    /**
     * The result text is hidden before the request starts, so a rerun never shows the previous
     * outcome next to the spinner.
     */
    private void startTest() {
        resultText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        testNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(1, R.id.scroll_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshPushStatus(BaseEvent event) {
        // Only event type 30 refreshes the push status. Every other BaseEvent reaching this
        // subscriber is ignored.
        if (event.eventType == 30) {
            refreshPushStatus();
        }
    }


    /**
     * Picks one of four texts from two flags: online or offline, and push enabled or disabled.
     * Only online with push enabled is green. The other three cases are red.
     */
    private void refreshPushStatus() {
        if (GetuiIntentService.online) {
            if (ConfigRegistry.getUserSettings().isPushEnabled()) {
                pushStatusText.setText(R.string.push_status_online_on);
                pushStatusText.setTextColor(getColorCompat(R.color.main_color_green));
            } else {
                pushStatusText.setText(R.string.push_status_online_off);
                pushStatusText.setTextColor(getColorCompat(R.color.main_color_red));
            }
        } else {
            if (ConfigRegistry.getUserSettings().isPushEnabled()) {
                pushStatusText.setText(R.string.push_status_offline_on);
            } else {
                pushStatusText.setText(R.string.push_status_offline_off);
            }
            pushStatusText.setTextColor(getColorCompat(R.color.main_color_red));
        }
    }
}
