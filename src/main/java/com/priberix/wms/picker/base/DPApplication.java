/*
 * Sets up the application and tracks its activities. onCreate sets the static instance and
 * PickerContext, then runs the SDK setup only in the process named after the package; the
 * analytics configure call runs in every process. Lifecycle callbacks, registered during that
 * setup, keep a list of created activities for getTopActivity and exit. They also count started
 * activities, so the scan dispatcher starts when the app comes to the foreground and stops when it
 * goes to the background. A static main-looper handler lets any thread post work to the UI thread.
 */
package com.priberix.wms.picker.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.priberix.wms.httpsecure.HttpSecure;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.picker.common.ServerTimeHelper;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.SystemUiUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class DPApplication extends MultiDexApplication {


    /**
     * Assigned in onCreate, so getInstance returns null before that.
     */
    private static DPApplication instance;

    public static DPApplication getInstance() {
        return instance;
    }

    /**
     * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static long getServerTime() {
        return ServerTimeHelper.currentTimeMillis();
    }

    /**
     * 初始化SDK等，只在主进程执行
     */
    private void initSdks() {
        MobclickAgent.setCatchUncaughtExceptions(true);
        HttpSecure.INSTANCE.init(this);
        HttpClientFactory.initClient(HttpClientFactory.getHttpCacheDir(this));
        ObjectBoxHelper.init(this);
        ImageLoader.initPicasso(this);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        PDAControlHelper.register(this, ZBarScanActivity.class);
        PDAScanDispatcher.init(this);
        ServerTimeHelper.loadServerTime();
    }

    /**
     * Always posts, even from the main thread, so the action runs after the current message
     * finishes.
     */
    public static void runOnMainThread(Runnable action) {
        mainHandler.post(action);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of 0 means no activity was started, so this is the move to the foreground.
            // For example, A starts (0→1: dispatcher starts and message counts are requested),
            // then B opens over it (1→2), then A stops (2→1) and nothing stops.
            if (activityCount <= 0) {
                PDAScanDispatcher.INSTANCE.start();
                LogUtil.debug("DPApplication", "app回到前台");
                MessageCountRequester.requestMessageCount(DPApplication.instance, true);
            }
            activityCount++;
            LogUtil.debug("DPApplication", "activityAmount = " + activityCount);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 means the last started activity has stopped, so scanning is paused until
            // the next onActivityStarted.
            activityCount--;
            if (activityCount <= 0) {
                PDAScanDispatcher.INSTANCE.stop();
                LogUtil.debug("DPApplication", "app回到后台");
            }
        }

    };

    /**
     * Broadcasts the "com.android.scanservice.scan.off" action so a device scan service can react.
     * exitApp sends it before finishing activities.
     */
    private void disableScanService() {
        Intent disable = new Intent("com.android.scanservice.scan.off");
        sendBroadcast(disable);
    }

    /**
     * 应用全局变量
     */
    public static boolean debugEnabled = false;

    public static int retryCount = 5;

    /**
     * Activity 栈
     */
    private final ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Number of started but not yet stopped activities, changed only by the lifecycle callbacks
     * above.
     */
    private int activityCount = 0;


    /**
     * 退出应用：关闭扫描服务并结束所有的Activity
     */
    public void exitApp() {
        disableScanService();
        PickerContext.stopTasks();
        finishAllActivities();
    }

    public void finishAllActivities() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot change the list during
        // iteration.
        List<Activity> list = new ArrayList<>(activityStack);
        for (Activity activity : list) {
            activity.finish();
        }

        list.clear();
        activityStack.clear();
    }

    /**
     * Returns the most recently created activity still in the list, which need not be the one on
     * screen.
     */
    public Activity getTopActivity() {
        if (!activityStack.isEmpty()) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initBaseContext();
    }

    private void initBaseContext() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The instance and PickerContext are set before the SDK setup, so code run during it can
        // already reach them.
        PickerContext.setContext(this);
        // 如果是应用进程，则执行初始化SDK等可能耗时的下列方法
        int pid = android.os.Process.myPid();
        String appProcessName = SystemUiUtil.getProcessName(this, pid);
        // getProcessName may return null, which is treated as another process and skips the setup.
        if (appProcessName != null && appProcessName.equals("com.priberix.wms.picker")) {
            initSdks();
        }
        UMConfigure.init(this, 1, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.info("DPApplication", ">>>>>onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.info("DPApplication", ">>>>onTrimMemory: " + level);

    }


}
