/*
 * Lets the user check for and download a newer app build, and switch the picking mode between the
 * values 1 and 2. AppUpdateManager does the update work and reports back through updateListener,
 * which decides whether the check button or the update button is visible. Clicks and onResume call
 * into the manager. A mode switch runs as a chain on refreshHandler: a confirm dialog, then a
 * runnable one second later that empties four local tables, then a message whose handler flips the
 * stored mode, relabels the button and sends two broadcasts.
 */
package com.priberix.wms.picker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.update.AppUpdateManager;
import com.priberix.wms.picker.update.UpdateCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.material.widget.PaperButton;

/**
 * 功能：应用版本更新界面
 */
public class UpdateActivity extends BaseActivity {

    private TextView tvVersion;     //版本号

    private PaperButton btnPickMode;    //切换拣货模式
    private PaperButton btnUpdate;      //版本更新
    private PaperButton btnCheck;       //版本检测
    private int pickMode;               //拣货模式
    private String pickModeLabel = null;

    private AppUpdateManager updateManager;

    /**
     * The handler is created with the no-argument constructor while the activity is being built on
     * the main thread, so both the delayed table wipe and handleMessage run on the UI thread.
     * onDestroy clears it, so no queued step runs after the screen is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新拣货模式
            dismissProgressDialog();
            //配置取反
            if (pickMode == 2) {
                ConfigRegistry.getChooseVersionConfig().setPickMode(1);
                pickModeLabel = getString(R.string.change_pick_to_have_pic);
                pickMode = 1;
            } else if (pickMode == 1) {
                ConfigRegistry.getChooseVersionConfig().setPickMode(2);
                pickModeLabel = getString(R.string.change_pick_to_non_pic);
                pickMode = 2;
            }
            btnPickMode.setText(pickModeLabel);
            //刷新任务列表
            Intent taskIntent = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_REFRESH");
            sendBroadcast(taskIntent);
            //刷新已拣任务列表
            Intent pickedIntent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
            sendBroadcast(pickedIntent);
        }
    };

    private UpdateCallback updateListener = new UpdateCallback() {
        @Override
        public void onUpdateChecked(boolean hasUpdate, boolean showToast) {
            dismissProgressDialog();
            if (hasUpdate) {
                btnUpdate.setText(getResources().getString(R.string.update_has_new_version));
                btnUpdate.setVisibility(View.VISIBLE);
                btnCheck.setVisibility(View.GONE);
            } else {
                btnUpdate.setVisibility(View.GONE);
                btnCheck.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onForcedUpdate(boolean flag) {
            if (flag) {
                DPApplication.getInstance().finishAllActivities();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(1, 2131296852);
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initViews() {
        updateManager = new AppUpdateManager(this, 30, updateListener);
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnPickMode.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        tvVersion = (TextView) findViewById(R.id.tv_version_var);

        btnUpdate = (PaperButton) findViewById(R.id.btn_update);
        btnCheck = (PaperButton) findViewById(R.id.btn_check);
        btnPickMode = (PaperButton) DeviceUtil.findActivityView(this, R.id.pick_mode_btn);

        // pickMode is read once here, then tracked locally and flipped in handleMessage. For any
        // value other than 1 or 2 no label is set and the button is hidden, so no switch can
        // start.
        pickMode = ConfigRegistry.getChooseVersionConfig().getPickMode();
        if (pickMode == 2) {
            pickModeLabel = getString(R.string.change_pick_to_non_pic);
        } else if (pickMode == 1) {
            pickModeLabel = getString(R.string.change_pick_to_have_pic);
        }
        if (!CommonUtils.isBlank(pickModeLabel)) {
            btnPickMode.setText(pickModeLabel);
        } else {
            btnPickMode.setVisibility(View.GONE);
        }

        String version = DeviceUtil.getAppVersion(context);
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setText(getResources().getString(R.string.version_var, version));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.pick_mode_btn:
                PickerDialogs.showPositionedDialogWithCallback(
                        UpdateActivity.this,
                        R.string.notify,
                        R.string.change_pick_mode_confirm_msg,
                        R.string.pick_confirm_btn_label,
                        R.string.pick_cancel_btn_label,
                        new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                showProgressMessageCancelable(getString(R.string.change_pick_mode_progress_msg), false);
                                // The deletes run on the main thread one second after confirming,
                                // and the toggle message is queued only after all four tables are
                                // emptied.
                                refreshHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 清理数据库
                                        DaoManager.getPickerDao().deleteAll();
                                        DaoManager.getWareDao().deleteAll();
                                        DaoManager.getOrderDao().deleteAll();
                                        DaoManager.getWareHouseDao().deleteAll();
                                        refreshHandler.sendEmptyMessage(0);
                                    }
                                }, 1000);
                            }


                            @Override
                            public void onNegative() {

                            }
                        }
                );
                break;
            case R.id.btn_check:
            case R.id.btn_update:
                // Check and update share one path. A running download only shows a toast, and a
                // known update starts the download. Otherwise a check starts under a loading
                // dialog, and its result arrives in onUpdateChecked.
                if (updateManager.isDownloading()) {
                    ToastUtil.showLongToastRes(R.string.update_progress_phone_msg);
                } else if (updateManager.hasUpdate()) {
                    updateManager.downloadUpdate();
                } else {
                    showLoadingDialog();
                    updateManager.checkUpdate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A check runs every time the screen comes back, including the first display, unless an
        // update is already known.
        if (!updateManager.hasUpdate()) {
            showLoadingDialog();
            updateManager.checkUpdate();
        }
    }
}
