/*
 * Base screen that runs the app-update check and turns each result into a call to the abstract
 * handleUpdateState, which subclasses implement. checkAppUpdate builds an AppUpdateManager with
 * this activity, the value 20 and the shared callback. The callback maps a check result to type 1,
 * 2 or 3. Accepting a forced or optional update sets the show-new-sign flag in the global config
 * before calling the handler with a second argument of true, and giving up a forced update
 * finishes every activity through DPApplication. initViews sends a scan-on broadcast and refreshes
 * the record dialog config, and leaving by the back key takes two presses within two seconds.
 */
package com.priberix.wms.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.update.AppUpdateManager;
import com.priberix.wms.picker.update.UpdateCallback;
import com.priberix.wms.picker.util.ToastUtil;

/**
 * 包含App升级的基类
 */
public abstract class BaseUpdateActivity extends BaseActivity {

    /**
     * Time in ms of the last back press that only showed the exit hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;
    private UpdateCallback updateCallback = new UpdateCallback() {

        @Override
        public void onUpdateChecked(boolean needUpdate, boolean isForceUpdate) {
            // Forced update maps to type 1, optional update to 2 and no update to 3. Only the
            // no-update case passes true as the second argument.
            if (needUpdate) {
                if (isForceUpdate) {
                    handleUpdateState(1, false);
                } else {
                    handleUpdateState(2, false);
                }
            } else {
                handleUpdateState(3, true);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling the update flow closes this activity.
            finish();
        }


        @Override
        public void onForcedUpdate(boolean isGiveUp) {
            // Giving up a forced update closes every activity of the app instead of continuing.
            if (isGiveUp) {
                DPApplication.getInstance().finishAllActivities();
            } else {
                ConfigRegistry.getGlobalConfig().setShowNewSign(true);
                handleUpdateState(2, true);
            }
        }


        @Override
        public void onUpdateConfirmed() {
            // Same steps as accepting a forced update: the new-version sign is set before the state
            // handler runs with type 2.
            ConfigRegistry.getGlobalConfig().setShowNewSign(true);
            handleUpdateState(2, true);
        }
    };

    /**
     * 处理升级流程
     * 
     * @param type
     *            为 1 强制更新 为 2 提示更新 为 3 不需要更新
     * @param isGiveUp
     *            是否忽略强制更新
     */
    public abstract void handleUpdateState(int type, boolean isGiveUp);

    /**
     * 清理FLAG_FULLSCREEN之类的flag
     */
    public static void clearWindowFlags(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow()
            .getAttributes();
        // Only the fullscreen bit is cleared here and the attributes are written back. The
        // no-limits flag is then cleared separately through clearFlags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow()
            .setAttributes(attrs);
        activity.getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    protected void checkAppUpdate() {
        // A new manager is built for each check. It gets the shared callback, so its results end
        // up in handleUpdateState.
        new AppUpdateManager(BaseUpdateActivity.this, 20, updateCallback).checkUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_update;
    }

    @Override
    protected void initViews() {
        // Broadcasts the scan-service action each time the views are set up.
        sendBroadcast(new Intent("com.android.scanservice.scan.on"));

        ConfigRegistry.getRecordDialogConfig()
            .refresh();

    }

    @Override
    public void onBackPressed() {
        long duration = (System.currentTimeMillis() - lastBackPressTime);
        // Example: presses 1500 ms apart exit through super, while presses 2500 ms apart only
        // reset the timestamp and show the hint again.
        if (duration > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showLongToastRes(R.string.toast_press_back_again_exit);
        } else {
            super.onBackPressed();
        }
    }
}
