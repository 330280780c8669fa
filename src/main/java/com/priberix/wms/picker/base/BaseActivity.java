/*
 * Provides the shared base for the app's screens. onCreate applies the transition, the theme and
 * the layout from getLayoutId, then calls initViews, initListeners, afterInit and initData in that
 * fixed order, so a subclass can rely on its views existing before listeners and data are set up.
 * One progressDialog field is shared by every show and dismiss helper, so a screen has at most one
 * loading dialog. Scan results reach callbacks registered against this activity through
 * PDAScanDispatcher, and the Enter key is offered to that dispatcher first. The main-thread
 * handler carries posted runnables and messages and is emptied in onDestroy.
 */
package com.priberix.wms.picker.base;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.FrontGuideActivity;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.activity.WebViewActivity;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.CommonParams;
import com.priberix.wms.picker.common.OnRefreshListener;
import com.priberix.wms.picker.common.PermissionCompat;
import com.priberix.wms.picker.ktx.ChangePickStatusLogic;
import com.priberix.wms.picker.ktx.PickStatusCallback;
import com.priberix.wms.picker.model.YXTResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.FileCache;
import com.priberix.wms.picker.util.FileLogger;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.SystemUiUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.SlashListener;
import com.priberix.wms.picker.view.SlashableFrameLayout;
import com.priberix.wms.picker.view.SlashableLinearLayout;
import com.priberix.wms.picker.view.SlashableRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Click and refresh are implemented as empty methods, so a subclass overrides only the ones it
 * uses.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshListener {
    /**
     * Set in onCreate before the layout is inflated, so it is already usable inside initViews.
     */
    public FileCache photoCache;
    public DPApplication application;
    protected Context context;
    /**
     * Captured once in onCreate before initViews; onNewIntent does not refresh it, so it keeps
     * holding the intent that created the screen.
     */
    protected Intent launchIntent;
    /**
     * The single dialog that every show method reuses. Null means none has been created yet or
     * dismissProgressDialog has released it.
     */
    public ProgressDialog progressDialog;
    private PermissionCompat permissionCompat;
    /**
     * Null until setFunctionKeyCallback is called; while null, F1 and F2 fall through to the
     * default key handling.
     */
    private KeyActionListener keyListener;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };
    /**
     * Kept as a field only for layout type 0, because that listener reads its width on each slash.
     */
    private SlashableRelativeLayout slashLayout = null;
    /**
     * Set before finish() so that a second qualifying slash, arriving before the screen closes,
     * cannot call finish again.
     */
    private boolean slashDismissed = false;
    public BaseDialog slashState = null;


    /**
     * Adds no flags. Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity
     * context, so callers should pass an Activity.
     */
    public static void launchActivity(Context context, Class<?> classObj) {
        context.startActivity(new Intent(context, classObj));
    }

    public static void launchActivityWithBundle(Context context, Class<?> classObj, Bundle b) {
        Intent intent = new Intent(context, classObj);
        // NEW_TASK allows the launch from any context. CLEAR_TOP finishes the activities above the
        // target when the target is already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    private void initPhotoCache() {
        photoCache = FileCache.getInstanceFileUtil("cache/dmallops/photo");
    }

    /**
     * Supplies the layout passed to setContentView in onCreate, before any of the init hooks run.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Runs after initListeners and before initData, so it sees wired views but no loaded data.
     */
    protected void afterInit() {
    }

    protected void onHandleMessage(Message msg) {
    }

    public static void showDefaultToast() {
        // 2000 is not 1, so the default network-error toast is shown as a short toast.
        showToastByDuration(R.string.network_error_tip,
                2000);
    }

    public static void showToastByDuration(int resId, int duration) {
        // Only a duration of exactly 1 gives a long toast; 0, 2000 and every other value give a
        // short one.
        if (duration == 1) {
            ToastUtil.showLongToastRes(resId);
        } else {
            ToastUtil.showShortToastRes(resId);
        }
    }

    public static void showToastText(CharSequence message, int duration) {
        if (duration == 1) {
            ToastUtil.showLongToast(message);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    public void showToastResId(int resId) {
        ToastUtil.showShortToastRes(resId);
    }

    public void showToastMessage(CharSequence message) {
        ToastUtil.showShortToast(message);
    }

    /**
     * Closes the progress dialog, then shows a non-blank message as a toast.
     */
    public void showError(String message, int duration) {
        dismissProgressDialog();
        // isEmpty runs first, so a null message never reaches trim(). The trimmed check then also
        // drops whitespace-only text such as "  ".
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message.trim())) {
            showToastText(message, duration);
        }
    }

    public void showErrorRes(int msgResId, int duration) {
        showError(getString(msgResId), duration);
    }

    public void goToSchool() {
        requestYxtUrl();
    }

    public void requestYxtUrl() {
        // The dialog is opened before the request and closed again on both the result path and the
        // error path.
        showProgressDialog();
        ApiRequests.requestProxy(this, "cloudSchool_api-BaseUtilService-getUnifiedAppUrl", new ResultCallback<YXTResult>() {
            @Override
            public void onResult(YXTResult yxtResult) {
                dismissProgressDialog();
                // A null result or an empty appUrl only closes the dialog; no page opens and no
                // message is shown.
                if (yxtResult != null && !TextUtils.isEmpty(yxtResult.appUrl)) {
                    LogUtil.log("BaseActivity", "GetYXTUrl:" + yxtResult.appUrl);
                    // The auth parameters are serialized to JSON with fastjson and URL-encoded.
                    // Appending them with '&' assumes appUrl already carries a query string.
                    String cookie = URLEncoder.encode(JSON.toJSONString(CommonParams.buildAuthParams()));
                    String url = yxtResult.appUrl + "&cookie=" + cookie;
                    WebViewActivity.startByUrl(BaseActivity.this, url, getString(R.string.title_excellent_team));
                }
            }


            @Override
            public void onResultError(String message, int errorCode) {
                dismissProgressDialog();
                ToastUtil.showShortToast(message);
            }
        });
    }

    /**
     * 切换拣货状态
     */
    public void changePickStatus(final String status) {
        // ChangePickStatusLogic runs the status change and reports back only through these four
        // callbacks.
        ChangePickStatusLogic.instance
                .changePickStatus(this, status, new PickStatusCallback() {
                    @Override
                    public void onInput(@NotNull final String inputStr) {
                        // Shows the company-code mismatch text with the entered value formatted
                        // into it.
                        PickerDialogs.showTextDialog(BaseActivity.this,
                                R.string.notice,
                                getString(R.string.company_code_not_match, inputStr));
                    }

                    @Override
                    public void onRetry() {
                        int val;
                        // "200" clears the stored auth token, so UserSession.isSessionValid turns
                        // false. "201" stores today's token and posts BaseEvent(4). Any other
                        // status only picks the company message and leaves the token unchanged.
                        switch (status) {
                            case "200":
                                UserSession.setAuthToken(false);
                                val = R.string.company_not_match;
                                break;
                            case "201":
                                UserSession.setAuthToken(true);
                                EventBus.getDefault().post(new BaseEvent(4));
                                val = R.string.user_not_match;
                                break;
                            default:
                                val = R.string.company_not_match;
                        }
                        ToastUtil.showShortToastRes(val);
                        //UI界面授权信息更新的通知
                        Intent intent = new Intent("com.priberix.wms.picker.UPDATE_SETTING_UI_ACTION");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onMessage(@NotNull String message) {
                        // The exact text "_goToSchool" opens the cloud-school page; any other
                        // message is shown as a toast.
                        if ("_goToSchool".equals(message))
                            goToSchool();
                        else
                            ToastUtil.showShortToast(message);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    public void dismissProgressDialog() {
        // Dismisses the shared dialog, if any, and clears the field.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes the next show call build a fresh dialog. For
            // showProgressDialog this also reapplies setCanceledOnTouchOutside(false).
            progressDialog = null;
        }
    }

    protected PermissionCompat getPermissionCompat() {
        // Created on first use and then reused for the whole life of this activity.
        if (permissionCompat == null) {
            permissionCompat = new PermissionCompat(this, this);
        }
        return permissionCompat;
    }

    public int getColorCompat(int id) {
        // Resolves through the overridden getResources, so the color comes from the application's
        // resources.
        return getResources().getColor(id);
    }

    protected void setupBackButton() {
        View backButton = findViewById(R.id.back_layout_tv);
        // Screens without a back_layout_tv view are skipped without error.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public boolean postRunnable(Runnable r) {
        // Runs r on the handler's looper after the messages already queued. It returns false when
        // the post fails, and anything still pending is dropped in onDestroy.
        return handler.post(r);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs only ACTION_DOWN so that each press is logged once. The event is always passed on
        // to super, so logging never consumes a key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.log("BaseActivity", "dispatchKeyEvent_ACTION_DOWN_keyCode:" + event.getKeyCode());
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void showErrorMessage(int msgId, int requestCode) {
        // Passes a null activity, title 0 and no callback, which gives this activity's default
        // "notice" dialog.
        showMessageDialog(null, 0, getString(msgId), requestCode, null);
    }

    @Override
    public void finish() {
        super.finish();
        // The same three screens excluded in onCreate also keep the default exit animation here;
        // every other screen fades out.
        if (!(this instanceof FrontGuideActivity)
                && !(this instanceof MainActivity)
                && !(this instanceof LoginActivity)
        ) {
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
    }

    public void showMessageDialog(BaseActivity baseActivity, int titleResId,
                                  String desc, int requestCode, PickerDialogs.ActionCallback callback) {
        LogUtil.log("BaseActivity", "ZxingActRunning: " + DPApplication.debugEnabled);
        // In debug mode no dialog is shown. desc becomes a short toast and a BaseEvent carrying
        // requestCode is posted on the default EventBus, so callback is never invoked in this
        // branch.
        if (DPApplication.debugEnabled) {
            showToastText(desc, 0);
            EventBus.getDefault().post(new BaseEvent(requestCode));
        } else {
            // A title of 0 or below falls back to R.string.notice.
            if (titleResId <= 0) {
                titleResId = R.string.notice;
            }
            // A null baseActivity means the dialog is attached to this activity.
            BaseActivity mActivity = baseActivity != null ? baseActivity : this;
            if (callback != null) {
                PickerDialogs.showMessageWithCallback(mActivity, titleResId, desc, callback);
            } else {
                PickerDialogs.showMessage(mActivity, titleResId, desc);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup on this activity, getString included, goes to the application's
        // Resources rather than the activity's own configuration.
        return DPApplication.getInstance().getResources();
    }

    public void showMessageText(String desc, final int requestCode) {
        // requestCode matters only in the debug branch of showMessageDialog, where it becomes the
        // posted BaseEvent.
        showMessageDialog(null, 0, desc, requestCode, null);
    }

    public void showMessageWithCallback(String desc, final int requestCode, PickerDialogs.ActionCallback callback) {
        showMessageDialog(null, 0, desc, requestCode, callback);
    }

    public void showDialogFloats(final BaseActivity baseActivity,
                                 final float[] note, final String title,
                                 final String ok) {
        // Posting through the handler defers the dialog to the main looper, so this method can be
        // called off the UI thread. The dialog appears after the current message finishes.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                PickerDialogs.showValueDialog(baseActivity, note, title, ok);
            }
        });
    }

    public void showDialogFloatsThis(final float[] note, final String title,
                                     final String ok) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                PickerDialogs.showValueDialog(BaseActivity.this, note, title,
                        ok);
            }
        });
    }

    /**
     * 设置扫描回调接口
     */
    public void addBaseListener(@NotNull BaseCallback listener) {
        // The wrapped listener is registered in PDAScanDispatcher against this activity, like
        // every other scan registration.
        addScanCallback(new DelegatingScanCallback(listener));
    }

    /**
     * The screen's scans (PDA broadcast or Enter key) go to the callback as text.
     */
    public void setInputCallback(final InputCallback callback) {
        // Adapts the text callback to a scan listener. callback must be non-null when a scan
        // arrives, because it is called once per scan.
        addEventListener(new PDAScanHelper.ScanResultListener() {
            @Override
            public void onScanResult(String data) {
                callback.onInput(data);
            }
        });
    }

    public interface InputCallback {
        void onInput(String text);
    }

    public void addScanCallback(@NotNull ScanCallback callback) {
        // Every scan registration of this class goes through here, keyed by this activity.
        PDAScanDispatcher.INSTANCE.addScanCallback(this, callback);
    }

    public void addResultHandler(KeyEventCallback resultHandler) {
        addScanCallback(new DelegatingScanCallback(resultHandler));
    }

    public void addEventListener(PDAScanHelper.ScanResultListener listener) {
        addScanCallback(new DelegatingScanCallback(listener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FrontGuideActivity, MainActivity and LoginActivity open with the default animation; all
        // other screens slide in from the left.
        if (!(this instanceof FrontGuideActivity)
                && !(this instanceof MainActivity)
                && !(this instanceof LoginActivity)
        ) {
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_left_out);
        }
        NotificationManager nmgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // context must be set before the show methods run, since they create the dialog and
        // inflate layouts with it. Those methods therefore work only once onCreate has reached
        // this point.
        context = this;
        application = (DPApplication) getApplication();

        initPhotoCache();
        // The theme is applied before setContentView so the layout inflates with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(getLayoutId());
        SystemUiUtil.setStatusBarStyle(getWindow(), this);
        WindowManager windowMgr = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        launchIntent = getIntent();
        int width = windowMgr.getDefaultDisplay().getWidth();
        int heiget = windowMgr.getDefaultDisplay().getHeight();
        long pid = Process.myTid();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hooks run in this order: views, then listeners, then afterInit, then data.
        initViews();
        initListeners();
        afterInit();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissProgressDialog();
        // A null token removes every pending runnable and message, so posted work such as
        // showDialogFloats never runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log("BaseActivity", "onKeyDown keyCode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_F1:
                // F1 and F2 are consumed only when keyListener is set; otherwise the switch breaks
                // to the default handling.
                if (keyListener != null) {
                    keyListener.onFunctionKey1();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_F2:
                if (keyListener != null) {
                    keyListener.onFunctionKey2();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Enter goes to the scan dispatcher first. If the dispatcher does not handle it,
                // control falls through to default and then to super.onKeyDown.
                boolean handled = PDAScanDispatcher.INSTANCE.dispatchKeyEvent(event);
                if (handled) {
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        long pid = Process.myTid();
        super.onNewIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        FileLogger.debug("BaseActivity", "onOptionsItemSelected:" + itemId);
        switch (itemId) {
            case android.R.id.home:
                // Home finishes the screen, and super still runs afterwards, supplying the return
                // value.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking needs onPause and onResume paired for each screen, so both
        // overrides call it.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    public interface KeyActionListener {
        void onFunctionKey1();

        void onFunctionKey2();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Type 0 binds a SlashableRelativeLayout, 1 a SlashableLinearLayout and 3 a
     * SlashableFrameLayout; other values bind nothing. A wrong view type or a missing id throws,
     * is caught and printed, and leaves the swipe unbound.
     */
    protected void bindSlashLayout(int slashLayoutType, int layoutId) {
        try {
            if (slashLayoutType == 0) {
                slashLayout = (SlashableRelativeLayout) findViewById(layoutId);
                slashLayout.setCatchMotionTarget(true);
                slashLayout.setOnSlashListener(new SlashListener() {
                    @Override
                    public boolean onSlash(float xStep, float yStep,
                                           int slashDirection) {
                        // Finishes only for direction 6, with xStep above a quarter of the width,
                        // and only once. With a width of 720 the threshold is 720/4 = 180, so an
                        // xStep of 200 closes the screen and 150 returns false.
                        if (6 == slashDirection
                                && xStep > slashLayout.getWidth() / 4
                                && !slashDismissed) {
                            slashDismissed = true;
                            finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } else if (slashLayoutType == 1) {
                // Held in a final local so the anonymous listener can read the layout's width.
                final SlashableLinearLayout layout = (SlashableLinearLayout) findViewById(layoutId);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    @Override
                    public boolean onSlash(float xStep, float yStep,
                                           int slashDirection) {
                        if (6 == slashDirection
                                && xStep > layout.getWidth() / 4
                                && !slashDismissed) {
                            slashDismissed = true;
                            finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } else if (slashLayoutType == 3) {
                final SlashableFrameLayout layout = (SlashableFrameLayout) findViewById(layoutId);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    @Override
                    public boolean onSlash(float xStep, float yStep,
                                           int slashDirection) {
                        if (6 == slashDirection
                                && xStep > layout.getWidth() / 4
                                && !slashDismissed) {
                            slashDismissed = true;
                            finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showProgressDialog() {
        // Does nothing while the activity is finishing. setCanceledOnTouchOutside(false) is
        // applied only when the dialog is created here.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // When the dialog is already showing, nothing changes and the layout is not inflated
            // again. setContentView runs after show() so the custom layout replaces the dialog's
            // own.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress_product_detail, null);
                progressDialog.setContentView(loadingDialog);
            }
        }
    }

    public void showProgressDialogRes(int msgResId, boolean cancelable) {
        // Delegates to showProgressMessageCancelable, so the text and the cancelable flag apply
        // even when the dialog is already showing.
        String msg = getString(msgResId);
        showProgressMessageCancelable(msg, cancelable);
    }

    public void showProgressMessage(String msg) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            // Unlike the cancelable variant, a dialog that is already showing keeps its old
            // content. If "Loading" is showing, a call with "Saving" leaves "Loading" on screen.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress_product_detail, null);
                TextView text = (TextView) loadingDialog.findViewById(R.id.textview);
                // An empty or null msg keeps the layout's default text.
                if (!TextUtils.isEmpty(msg)) {
                    text.setText(msg);
                }
                progressDialog.setContentView(loadingDialog);
            }
        }
    }

    public void showProgressMessageCancelable(String msg, boolean isCancelable) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            // The flag is reapplied on every call and the content is inflated again, so the
            // message updates even while the dialog is showing.
            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
            View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress_product_detail, null);
            TextView text = (TextView) loadingDialog.findViewById(R.id.textview);
            if (!TextUtils.isEmpty(msg)) {
                text.setText(msg);
            }
            progressDialog.setContentView(loadingDialog);
        }
    }

    public void showProgressRes(int msgResId) {
        String msg = getString(msgResId);
        showProgressMessage(msg);
    }

    /**
     * Puts the progress_webview layout into the shared dialog on every call, replacing any
     * progress text layout already showing.
     */
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.show();
            View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress_webview, null);
            progressDialog.setContentView(loadingDialog);
        }
    }

    /**
     * F1/F2 按键回调；设置后 onKeyDown 把这两个键交给它
     */
    public void setFunctionKeyCallback(KeyActionListener listener) {
        this.keyListener = listener;
    }

    public void showLoadingDialogCancelable(boolean isCancelable) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                // Cancelability is set only when the dialog is created here. After
                // showProgressMessageCancelable(msg, true), a call to
                // showLoadingDialogCancelable(false) without a dismiss in between leaves the
                // dialog cancelable.
                progressDialog.setCancelable(isCancelable);
            }
            progressDialog.show();
            View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress_webview, null);
            progressDialog.setContentView(loadingDialog);
        }
    }
}
