/*
 * Runs the app's entry screen, moving from a first-time guide or an update check on to login or
 * the main screen. initListeners finds the views, hides the guide, reads the guided flag from
 * ConfigRegistry, checks permissions and starts the foreground service. onRefresh, while the guide
 * is hidden, shows it after one second and starts the push SDK. First-time users then tap the
 * guide to enter, while returning users trigger checkAppUpdate, whose progress arrives in
 * handleUpdateState and can enter the app by itself. enterApp saves the guided flag and opens
 * MainActivity or LoginActivity depending on the login setting.
 */
package com.priberix.wms.picker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.getui.GetuiIntentService;
import com.priberix.wms.picker.getui.GetuiPushService;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.service.ForeGroundService;
import com.priberix.wms.picker.util.DeviceUtil;
import com.igexin.sdk.PushManager;

/**
 * 程序入口页面
 */
public class FrontGuideActivity extends BaseUpdateActivity {

    /**
     * Read once in initListeners; enterApp saves true to the config but does not change this
     * field.
     */
    private boolean isGuided; // 用户是否已经引导过
    /**
     * Gates guide-layout taps: onClick enters the app only while this is true.
     */
    private boolean canEnter = false; // 可行页面跳转
    private TextSwitcher statusSwitcher;
    private LinearLayout guideLayout; // 引导界面

    @Override
    public void onRefresh() {
        // Acts only while the guide is hidden; once it is showing, further refreshes do not
        // restart the animation or the push setup.
        if (guideLayout.getVisibility() != View.VISIBLE) {
            postRunnableDelayed(FrontGuideActivity.this::showGuideAnimation, 1000);
            initPushSdk();
        }
    }


    @Override
    public void handleUpdateState(int state, boolean success) {
        // Update states that arrive before initListeners has found the switcher are ignored.
        if (statusSwitcher != null) {
            switch (state) {
                case 1:
                    // State 1 blocks entry while the check runs.
                    canEnter = false;
                    statusSwitcher.setText(context.getResources().getString(R.string.app_checking));
                    break;
                case 2:
                    // On state 2 with success, entry is allowed; a returning user goes straight
                    // in, and a first-time user gets the enter prompt.
                    if (success) {
                        canEnter = true;
                        if (isGuided) {
                            enterApp(0);
                        } else {
                            statusSwitcher.setText(context.getResources().getString(R.string.front_page_enter));
                        }
                    } else {
                        statusSwitcher.setText(context.getResources().getString(R.string.app_downloading));
                    }
                    break;
                case 3:
                    statusSwitcher.setText(context.getResources().getString(R.string.front_page_enter));
                    // State 3 also lets entry happen: automatically for returning users, or by a
                    // tap for first-time users.
                    if (!isGuided) {
                        canEnter = true;
                    } else {
                        enterApp(0);
                    }
                    break;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_front_guide;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Depends on initListeners having assigned guideLayout already.
        guideLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        statusSwitcher = DeviceUtil.findActivityView(this, R.id.tv_statusSwitcher);
        guideLayout = DeviceUtil.findActivityView(this, R.id.fgal_guide_layout); // 引导页面
        guideLayout.setVisibility(View.GONE);
        isGuided = ConfigRegistry.getGuideDisplayConfig().getValue(); // 是否已经引导过

        getPermissionCompat().checkPermission();

        //开启前台服务
        ForeGroundService.start();
    }

    private void showGuideAnimation() {
        guideLayout.setVisibility(View.VISIBLE);
        Animation guideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_center);
        // Overrides the duration from the animation resource with 300 ms.
        guideAnimation.setDuration(300);
        guideLayout.startAnimation(guideAnimation);
        if (!isGuided) { // 若是引导页面，点击背景跳转
            canEnter = true;
            statusSwitcher.setText(getString(R.string.front_page_enter));
        } else {
            statusSwitcher.setText(getString(R.string.front_page_status));
            // Only returning users go through the update check; first-time users can enter
            // straight from the guide.
            checkAppUpdate();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fgal_guide_layout && canEnter) {
            enterApp(0);
        }
    }

    private void enterApp(long delayTime){
        if (!isGuided) { // 如果从未引导过，则已经引导
            ConfigRegistry.getGuideDisplayConfig().setValue(true);
        }
        // A logged-in user starts the task manager before the main screen opens; otherwise the
        // login screen opens.
        if (ConfigRegistry.getLoginConfig().getValue()) {
            PickerContext.runTaskManager();
            startTargetActivity(MainActivity.class, delayTime);
        } else {
            startTargetActivity(LoginActivity.class, delayTime);
        }
    }

    private void startTargetActivity(final Class targetActivity, long delayTime) {
        final Intent intent = new Intent();
        intent.setClass(this, targetActivity);
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                // On versions below API 19, the window flags are cleared before leaving.
                if (Build.VERSION.SDK_INT < 19) {
                    clearWindowFlags(FrontGuideActivity.this);
                }
                startActivity(intent);
                // Finishing removes the entry screen, so Back from the next screen does not return
                // here.
                finish();
            }
        }, delayTime);
    }

    /**
     * Overridden without calling super, so this activity saves no instance state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initPushSdk() {
        Log.d("FrontGuideActivity", "initializing sdk...");
        // 初始化 SDK
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);

        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
    }
}
