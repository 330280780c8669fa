/*
 * Entry screen that turns on the scanner broadcast, loads config, initialises JPush and the local
 * cache, and lets the user choose a pick type. In the background it sets up push config when a
 * stored token exists, then runs a version check. When the check finishes, or when a pick button
 * is pressed, navigateToNext opens LoginActivity or MainActivity depending on login state and
 * finishes this screen. The navigationPosted flag makes that happen once, and the check path waits
 * so the screen stays up at least one second after initData.
 */
package com.priberix.wms.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.update.VersionCheckManager;
import com.priberix.wms.picker.update.VersionInfo;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.LocalCacheManager;
import com.priberix.wms.picker.view.UpdateInfoDialog;
import com.material.widget.PaperButton;

public class FrontDoor extends BaseActivity {


    private PaperButton normalPickButton;
    private PaperButton scanPickButton;
    /**
     * Elapsed-realtime stamp taken in initData; the update-check path uses it to keep this screen
     * visible for at least one second.
     */
    private long startTime = 0;
    /**
     * Set once navigation is scheduled, after which navigateToNext ignores further calls, so a
     * button press and the update check cannot both launch a screen.
     */
    private boolean navigationPosted = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_front_door;
    }

    @Override
    protected void initData() {
        sendBroadcast(new Intent("com.android.scanservice.scan.on"));//开启扫描设备读取
        // Taken with elapsedRealtime, which wall-clock changes do not affect.
        startTime = SystemClock.elapsedRealtime();

        SessionManager.getConfigPrefs().loadConfig();
        JPushInterface.setDebugMode(true);     // 开启 JPush 日志
        JPushInterface.init(this);     		// 初始化 JPush
        LocalCacheManager.init(UserSession.getUserId(), UserSession.getErpStoreId2());

        if(null !=UserSession.getUserInfo()&& !TextUtils.isEmpty(SessionManager.getUserPrefs().getToken())) {
        }

        //隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Empty override that never calls super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initViews() {
        normalPickButton = (PaperButton) ActivityUtils.findView(this, R.id.normal_pick_type);
        scanPickButton = (PaperButton) ActivityUtils.findView(this, R.id.scan_pick_type);

        // Push setup runs off the main thread, and onPostExecute then starts the update check on
        // the main thread, so the check always begins after registerPushIfLoggedIn returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                //运行后台代码
                registerPushIfLoggedIn();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                //运行主线代码
                checkForUpdate();
            }
        }.execute();

    }

    @Override
    protected void initListeners() {
        normalPickButton.setOnClickListener(this);
        scanPickButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(context);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void proceed(long delayMillis) {
        navigateToNext(delayMillis);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.normal_pick_type:
                // Stores the chosen pick type (1 here, 2 for the scan button) and moves on with no
                // delay.
                SessionManager.getPickPrefs().setPickType(1);
                navigateToNext(0);
                break;
            case R.id.scan_pick_type:
                SessionManager.getPickPrefs().setPickType(2);
                navigateToNext(0);
                break;
        }
    }

    /**
     * 当用户未登录时，进入登录页面；否则，进入MainActivity
     *
     * @param delayMillis 跳转前的延时（毫秒）
     */
    private void navigateToNext(final long delayMillis) {
        if (navigationPosted) {
            return;
        }
        navigationPosted = true;
        if (!SessionManager.getLoginPrefs().isLoggedIn()) {
            startActivityDelayed(LoginActivity.class, delayMillis);
        } else {
            // AppContext is prepared only for a logged-in user, before MainActivity is scheduled.
            AppContext.prepare();
            startActivityDelayed(MainActivity.class, delayMillis);
        }
    }

    /**
     * UI跳转
     */
    private void startActivityDelayed(final Class targetActivity, final long delayMillis) {

        // Posted to the application's main handler so the switch happens after delayMillis; finish
        // then removes this screen from the back stack.
        final Intent intent = new Intent();
        intent.setClass(FrontDoor.this, targetActivity);
        DPApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below API 19 the window's fullscreen and no-limits flags are cleared before the
                // next screen starts.
                if (Build.VERSION.SDK_INT<19){
                    exitFullscreen(FrontDoor.this);
                }
                startActivity(intent);
                finish();

            }
        }, delayMillis);
    }


    /**
     * Clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS through
     * clearFlags on the given activity's window.
     */
    public static void exitFullscreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    private void checkForUpdate() {
        final VersionCheckManager checkManager = new VersionCheckManager(this);
        checkManager.checkUpdate(this, new VersionCheckManager.UpdateCallback() {
            @Override
            public void onCheckFinished(final VersionInfo info, boolean hasNewVersion) {
                long now = SystemClock.elapsedRealtime();
                long delta = now - startTime;
                // Pads the visible time up to one second: if the check ends 300 ms after initData,
                // delayMillis is 700; after 1500 ms it is 0.
                final long delayMillis = 1000L > delta ? (1000L - delta) : 0L;

                if (hasNewVersion && info != null) {

                    checkManager.showConfirmDialog(info, new UpdateInfoDialog.UpdateDialogListener() {

                        @Override
                        public void onConfirm() {
                            // With a forced update, confirming never proceeds, so the user stays
                            // on this screen.
                            if (!info.getForcedUpdate()) {
                                proceed(delayMillis);
                            }
                        }

                        @Override
                        public void onCancel() {

                            // Cancelling records that the update was skipped, then proceeds with
                            // the same delay.
                            SessionManager.getUpdatePrefs().setUpdateSkipped(true);
                            proceed(delayMillis);
                        }
                    });
                } else {
                    proceed(delayMillis);
                }
            }
        });
    }


    private void registerPushIfLoggedIn() {
        // Config setup runs only when a non-empty token is stored in the user preferences.
        if (!TextUtils.isEmpty(SessionManager.getUserPrefs().getToken())) {
            ConfigManager.getInstance().init(context);
        }
    }



}
