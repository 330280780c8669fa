/*
 * Lets a picker correct the count for one ware by scanning or typing codes, then save it or record
 * a lack reason. initViews reads the launch ware, initListeners builds the views from it and asks
 * ChangeWarePresenter to load, and the presenter answers through onResult2, whose logicType picks
 * a handler. Scanner results, EventBus ScanEvents and confirm keys all end in submitCode and then
 * presenter.scanCode. The loaded wares list is shared with the adapter, the presenter and the
 * pack-box logic, and its first element is the ware being edited. dataLoaded, hasChanges and
 * pendingSave decide what finishing does.
 */
package com.priberix.wms.picker.changeware.globalselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.BusEvent.ScanEvent;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.dialog.OptionPickerDialog;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.packbox.PackBoxView;
import com.priberix.wms.picker.packbox.PackBoxWareLogic;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalSelectScanChangeWareActivity extends BaseActivity implements GlobalSelectScanChangeWareAdapter.OnItemActionListener, O2OResultCallback, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, BaseCallback, DialogKeyListener {
    private CommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private GlobalSelectScanChangeWareAdapter adapter;
    /**
     * Set by count changes, code deletion, confirmed scans and the lack dialogs. When it is set,
     * back asks before leaving and the finish button saves instead of just closing.
     */
    private boolean hasChanges = false;
    /**
     * Becomes true only when showWareList gets a non-empty list. submitCode and the finish button
     * check it because both read wares.get(0).
     */
    private boolean dataLoaded = false;
    private ImageView statusIcon;
    private StatusLayoutManager statusLayoutManager;
    public ScanInputLayout scanInput;
    public int inputType = 1;
    /**
     * Passed to the presenter. It is 2 for the submit button; for scans or the confirm key it is 1
     * in debug mode and 3 otherwise.
     */
    public int scanType = 2;
    private Ware ware;
    /**
     * Null until the first load. Its first element is the ware that every scan, save and lack
     * reason applies to.
     */
    private List<Ware> wares;
    private ChangeWarePresenter presenter;
    /**
     * Set when finish goes on to save (a short ware once its lack reason is chosen); onDestroy then
     * hands the first ware to the pack-box logic.
     */
    private boolean pendingSave = false;
    /**
     * Picks the status icon: 21 to 23 show one icon, 24 shows another, and any other value hides
     * it. It is also handed to the pack-box logic.
     */
    private int productionType;
    private PackBoxWareLogic packBoxLogic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_ware;
    }

    @Override
    protected void initViews() {
        // The launch intent must carry the ware under this key, as start3 does; without it the
        // next line throws.
        ware = (Ware) launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
        productionType = launchIntent.getIntExtra("PRODUCTION_TYPE", 0);
        // Unless the ware isSanShou, its modified count starts equal to its pick count and its
        // pick end time is stamped with the current milliseconds as text.
        if (!ware.isSanShou()) {
            ware.setModifiedWareCount(ware.getPickWareCount());
            ware.setPickEndTime(String.valueOf(System.currentTimeMillis()));
        }
        presenter = new ChangeWarePresenter(this);
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        scanInput.setScanCallBack(this);
        scanInput.setInputCallBack(this);
        addBaseListener(this);
    }


    @Override
    protected void initListeners() {
        recyclerView = (RecyclerView) DeviceUtil.findActivityView(this, R.id.rv_global_select_scan_changeware);
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.common_title);
        // The colour tag is shown one-based, so a tag of 0 appears as 1. This line needs ware to
        // have been set by initViews already.
        titleBar.setLeftTitleName(getString(R.string.title_laudan, String.valueOf(ware.getAttchInfo().getOrderColorTag() + 1), String.valueOf(ware.getOrderId())));
        scanInput = (ScanInputLayout) DeviceUtil.findActivityView(this, R.id.scan_input);
        scanInput.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInput.getInputEdit()));
        statusIcon = (ImageView) DeviceUtil.findActivityView(this, R.id.order_status_iv);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        statusLayoutManager = new StatusLayoutManager(recyclerView);
        // This only shows a loading hint and starts the load; the list arrives later through
        // onResult2 with logicType 7.
        loadWareDetail();
        //预扫码功能开关
        if (ConfigRegistry.getPreScanConfig().isEnabled()) {
            scanInput.getInputEdit().requestFocus();
        } else {
            // With pre-scan off, the box cannot take focus and a tap only shows a toast; scanner
            // input still reaches onScanResult.
            scanInput.getInputEdit().setFocusable(false);
            scanInput.getInputEdit().setFocusableInTouchMode(false);
            scanInput.getInputEdit().clearFocus();
            scanInput.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastText(getString(R.string.can_not_input), 1);
                }
            });
        }
        switch (productionType) {
            case 21:
            case 22:
            case 23:
                statusIcon.setBackgroundResource(R.drawable.icon_suofa);
                break;
            case 24:
                statusIcon.setBackgroundResource(R.drawable.icon_qushou);
                break;
            default:
                statusIcon.setVisibility(View.INVISIBLE);
                break;
        }

        // The pack box starts from the launch ware. Results of type 8 and 24 update it from wares,
        // and onDestroy saves into it.
        PackBoxView view = (PackBoxView) findViewById(R.id.box_layout);
        packBoxLogic = new PackBoxWareLogic(this, view);
        packBoxLogic.bindWare(ware, productionType);

    }

    @Override
    public void onWareUpdated(int pickNum) {
        // This only marks the screen as changed; nothing is sent to the presenter here.
        hasChanges = true;
    }

    /**
     * 调整拣货数量的提交
     */
    @Override
    public void onCountStart(int requestCode, int pickCount) {
        presenter.changePickCount(wares, requestCode, pickCount);
    }

    /**
     * 点击左键--取消
     */
    @Override
    public void onLeftConfirm(int requestCode) {
        inputType = 1;
    }

    /**
     * 点击右键 -- 输入
     */
    @Override
    public void onRightSelected(int requestCode) {
        inputType = 1;
    }

    /**
     * 点击提交
     */
    @Override
    public void onTextSubmit(String content, int requestCode) {
        scanType = 2;
        submitCode(OrderScanUtil.trimToNull(content), inputType, scanType);
    }

    @Override
    public void onInputClick(int requestCode) {
        if (!ConfigManager.getInstance().isInputAllowed(false)) {
            DeviceUtil.hideKeyboard(this, scanInput.getInputEdit());
        }
    }

    @Override
    public void onCodeClick(int requestCode) {
        LogUtil.d("GlobalSelectScanChangeWareActivity","delPos: " + requestCode);
        // requestCode is used as the position of the code to delete.
        presenter.removeWareCode(requestCode,wares);
    }

    /**
     * 扫描结果
     *
     * @param scanString
     */
    @Override
    public void onScanResult(String scanString) {
        LogUtil.d("GlobalSelectScanChangeWareActivity", "onScanResult>>>>>: " + scanString);
        // More than three scans are refused with prompt 27 and a toast, so a count of 4 blocks and
        // 3 passes. submitInput applies the same gate.
        int showCount = ConfigRegistry.getInstance().getScanCount();
        LogUtil.d("GlobalSelectScanChangeWareActivity", "showCount: " + showCount);
        if (showCount > 3) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastText(getString(R.string.scan_more_than), 0);
        } else {
            if (DPApplication.debugEnabled) {
                scanType = 1;
            } else {
                scanType = 3;
            }
            // The box shows the trimmed text, but the untrimmed scan is what gets submitted.
            scanInput.getInputEdit().setText(scanString.trim());
            if (!TextUtils.isEmpty(scanString)) {
                submitCode(scanString, inputType, scanType);
            }
        }
    }

    @Override
    public void onResult2(O2OResult result) {
        // A null result or an unlisted logicType does nothing. Only the list load (7) is moved
        // onto the UI thread; the other handlers run on whatever thread delivers the result.
        if (result != null) {
            int logicType = result.logicType;
            switch (logicType) {
                case 0:
                    showKeyValueMessage(result);
                    break;
                case 8:
                    handleSuccessResult(result);
                    // After a count change, the pack box is recomputed from the shared list.
                    packBoxLogic.updatePickCount(wares);
                    break;
                case 9:
                    handleMergeResult(result);
                    break;
                case 7:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWareList(result);
                        }
                    });
                    break;
                case 23:
                    handleFilterCode(result);
                    break;
                case 31:
                    handleDeleteCodeResult(result);
                    break;
                case 24:
                    handleStWareConfirm(result);
                    packBoxLogic.updatePickCount(wares);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_top_common_back:
                // Leaving with unsaved changes asks first; otherwise the screen simply closes.
                if (hasChanges) {
                    showExitConfirm();
                } else {
                    finish();
                }
                break;
            case R.id.bt_finish_picker:
                // Before the load finishes wares may be null, so the button does nothing.
                if (!dataLoaded) {
                    LogUtil.e("GlobalSelectScanChangeWareActivity","load data not finished!!");
                    return;
                }
                int pickCount = wares.get(0).getPickNum();
                int modifiedWareCount = wares.get(0).getModifiedWareCount();
                int wareStatus = wares.get(0).getWareStatus();
                // Example: pick count 5 with modified count 3 and status not 1 opens the lack
                // flow, where a reason must be chosen. A full count, or a ware already marked
                // status 1, saves once when there are changes and otherwise just closes.
                if (modifiedWareCount >= pickCount || wareStatus == 1) {//若商品完整---缺货直接提交
                } else {
                    confirmLackTip();
                    return;
                }
                // This is reached only for a full count or status 1. pendingSave makes onDestroy
                // hand the ware to the pack box even when nothing changed and the screen just
                // closes.
                pendingSave = true;
                if (hasChanges) {
                    showProgressMessageCancelable(getString(R.string.str_storage), false);
                    presenter.updateData(context, wares);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 数据加载完成会有回调
     *
     * @param result
     */
    private void showWareList(O2OResult result) {
        // A non-empty result replaces the list contents in place and builds a new adapter over it.
        // A null or empty result shows the empty state and a toast, then closes the screen.
        if (result != null && CommonUtils.isListNotEmpty(result.allWares)) {
            statusLayoutManager.showContent();
            if(wares == null){
                wares = new ArrayList<>();
            }
            wares.clear();
            wares.addAll(result.allWares);
            adapter = new GlobalSelectScanChangeWareAdapter(wares, this);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
            dataLoaded = true;
        } else {
            statusLayoutManager.showMessage("empty");
            showToastText(getString(R.string.data_empty), 1);
            finish();
        }
    }

    private void showExitConfirm() {
        // onPositive closes without saving or setting pendingSave; onNegative leaves the screen as
        // it is.
        PickerDialogs.showPositionedDialogWithCallback(this, R.string.common_tips,
                R.string.str_save_change_ware, R.string.common_cancel,
                R.string.common_know, new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        finish();
                    }

                    @Override
                    public void onNegative() {}
                });
    }

    /**
     * 拣货数量改变后刷新列表,少拣时给出提示
     */
    private void handleSuccessResult(O2OResult result) {
        // Failed results are ignored. A successful but short (isLess) count still counts as a
        // change and also shows the lack-pick dialog.
        if (result != null && result.success) {
            adapter.refresh();
            hasChanges = true;
            if (result.isLess) {
                PickerDialogs.showPositionedDialog(this, R.string.common_tips,
                        R.string.str_lack_pick, 0, R.string.common_know);
            }
        }
    }

    /**
     * 删除码后的回调
     *
     * @param result
     */
    public void handleDeleteCodeResult(O2OResult result) {
        // Deletes start from list rows through onCodeClick, so wares is already loaded here.
        // Removing a fresh St or Ct ware adds a warning toast.
        if (result != null) {
            LogUtil.d("GlobalSelectScanChangeWareActivity", "deleteCodeResult1: " + wares.size());
            hasChanges = true;
            adapter.refresh();
            if (result.filterWare != null) {
                if (result.filterWare.isFreshStWare() || result.filterWare.isFreshCtWare()) {
                    showToastText( getString(R.string.item_notice_fresh_order_remove), 0);
                }
            }
        }
    }

    /**
     * 显示结果中的KeyValue消息
     *
     * @param result
     */
    private void showKeyValueMessage(O2OResult result) {
        if (result != null) {
            KeyValue keyValue = result.keyValue;
            // keyValue must be present and its value must be an Integer, which is used as the
            // toast kind. Any open progress dialog is also closed.
            showToastText(keyValue.key, (Integer) keyValue.value);
            dismissProgressDialog();
        }
    }


    private void submitCode(String code, int inputType, int scanType) {
        if (dataLoaded && !CommonUtils.isBlank(code)) {
            // Only the part before the first '&' is sent, so "A&B" becomes "A". Codes are ignored
            // until the list is loaded; inputType is not used here.
            if (code.contains("&")) {
                String[] split = code.split("&");
                code = split[0];
            }
            // Every code is checked against the first ware only.
            presenter.scanCode(context, wares.get(0), code, scanType);
        }
    }

    private void showReasonDialog(@Nullable String currentReason,
                                  @Nullable OptionPickerDialog.OnOptionSelectedListener listener) {
        // The reason list is looked up by the launch ware's order id.
        OrderApi.showLackReasonDialog(this, currentReason, ware.getOrderId(), listener);
    }

    /**
     * 有的商品本身有缺货的提示,这里要显示.
     */
    private void confirmLackTip() {
        // The tip text is built only when the first ware's attach info holds a non-blank lack tip,
        // prefixed by str_lock_tips0; otherwise the dialog text is empty.
        StringBuilder tip = null;
        if (wares.get(0).getAttchInfo() != null) {
            if (!CommonUtils.isBlank(wares.get(0).getAttchInfo().getLactTipStr())) {
                tip = new StringBuilder(context.getString(R.string.str_lock_tips0));
                tip.append(wares.get(0).getAttchInfo().getLactTipStr());
            }
        }
        PickerDialogs.showConfirmDialog(this,
                tip != null ? tip.toString() : "", new PickerDialogs.ActionCallback() {
            // Both buttons lead to the same reason picker, so confirming or cancelling the tip
            // both continue the lack flow.
            @Override
            public void onPositive() {
                hasChanges = true;
                showOutOfStockDialog();
            }

            @Override
            public void onNegative() {
                hasChanges = true;
                showOutOfStockDialog();
            }
        });
    }

    /**
     * 通过弹框改变 缺货原因
     */
    private void showOutOfStockDialog() {
        showReasonDialog(null, new OptionPickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String id, String reason) {
                showProgressMessageCancelable(getString(R.string.str_storage), false);
                // Status 1 lets the finish button skip the lack flow next time. The chosen id and
                // text become the out-of-stock reason, and pendingSave makes onDestroy save into
                // the pack box.
                wares.get(0).setWareStatus(1);

                wares.get(0).setOosReasonCode(id);
                wares.get(0).setOosReasonDesc(reason);
                pendingSave = true;
                presenter.updateData(context, wares);
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    public void loadWareDetail() {
        statusLayoutManager.showHint(getString(R.string.str_loading));
        presenter.loadInitData(ware);
    }


    /**
     * =============================================================================================
     * CallBack -- 逻辑回调
     * =============================================================================================
     */
    /**
     * 合并成功
     */
    private void handleMergeResult(O2OResult result) {
        // The progress dialog closes whatever the outcome. On success, an event of type 3 with
        // this update action is posted before the screen closes; pendingSave is not set here.
        dismissProgressDialog();
        if (result != null && result.success) {
            OrderWareDetailEvent event = new OrderWareDetailEvent();
            event.eventType = 3;
            event.updateAction = "com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE";
            EventBus.getDefault().post(event);
            finish();
        }
    }

    public void handleStWareConfirm(O2OResult result) {
        LogUtil.d("GlobalSelectScanChangeWareActivity", "stWareConfirmResult: " + result);
        // onResult2 has already excluded null. Audio type 5 speaks the filtered ware's pick
        // number, so filterWare must be set in that case; other types play their prompt alone.
        if (result.audioType == 5) {
            PlayAudioManager.getInstance(this).playPromptWithValue(result.audioType, result.filterWare.getPickNum());
        } else {
            PlayAudioManager.getInstance(this).playPrompt(result.audioType);
        }
        // scanAddType 2 shows the over-count dialog, 1 records a change and refreshes the list,
        // and any other value only plays the sound.
        switch (result.scanAddType) {
            case 2:
                PickerDialogs.showPositionedDialog(this, R.string.common_tips,
                        R.string.str_over_num, 0, R.string.common_know);
                break;
            case 1:
                hasChanges = true;
                adapter.refresh();
                break;
            default:
                break;
        }
    }

    private void handleFilterCode(O2OResult result) {
        if (result != null) {
            // In debug mode, feedback is a toast plus a BaseEvent; otherwise it is a dialog or a
            // message. FilterCode values not listed do nothing.
            switch (result.FilterCode) {
                case 1:
                    PlayAudioManager.getInstance(context).playPrompt(2);
                    String resultMessage = getString(R.string.str_lack_ware);
                    // Text from the result replaces the default lack message when it is present.
                    if (!CommonUtils.isBlank(result.strValue1)) {
                        resultMessage = result.strValue1;
                    }
                    if (DPApplication.debugEnabled) {
                        showToastText(resultMessage, 0);
                        EventBus.getDefault().post(new BaseEvent(19));
                    } else {
                        showMessageText(resultMessage, 19);
                    }
                    break;

                case 2:
                    PlayAudioManager.getInstance(context).playPrompt(1);
                    if (DPApplication.debugEnabled) {
                        showToastByDuration(R.string.str_lack_ware, 0);
                        EventBus.getDefault().post(new BaseEvent(19));
                    } else {
                        PickerDialogs.showPositionedDialog(this, R.string.common_tips, R.string.str_lack_ware, 0, R.string.common_know);
                    }
                    break;
                case 4:
                    if (DPApplication.debugEnabled) {
                        EventBus.getDefault().post(new BaseEvent(17));
                    }
                    // Code 4 passes the parsed PLU to a second check against the list, reusing the
                    // current scanType.
                    presenter.checkWare(wares, result.pluParseResult, scanType);
                    break;
                case 5:
                    if (DPApplication.debugEnabled) {
                        EventBus.getDefault().post(new BaseEvent(17));
                    }
                    PlayAudioManager.getInstance(context).playPrompt(3);
                    PickerDialogs.showMessage(this, R.string.common_tips, getString(R.string.str_over_num));
                    break;

                case 15:
                    PlayAudioManager.getInstance(context).playPrompt(2);
                    if (DPApplication.debugEnabled) {
                        showToastByDuration(R.string.order_state_pei_pop, 0);
                        EventBus.getDefault().post(new BaseEvent(19));
                    } else {
                        PickerDialogs.showPositionedDialog(this, R.string.common_tips, R.string.order_state_pei_pop, 0, R.string.common_know);
                    }
                    break;
                case 17:
                    PlayAudioManager.getInstance(context).playPrompt(2);
                    if (DPApplication.debugEnabled) {
                        showToastByDuration(R.string.too_much_ware, 0);
                        EventBus.getDefault().post(new BaseEvent(19));
                    } else {
                        PickerDialogs.showPositionedDialog(this, R.string.common_tips, R.string.too_much_ware, 0, R.string.common_know);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets ScanEvents reach onEventMainThread; onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The pack-box save needs both a loaded, non-empty list and pendingSave, which is set by
        // the finish button or by a chosen lack reason.
        if(wares != null && !wares.isEmpty()){
            if (pendingSave) {
                packBoxLogic.saveWare(wares.get(0));
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent event) {
        // Empty scan events are dropped; all others take the same path as a direct scan.
        if (!TextUtils.isEmpty(event.content)) {
            onScanResult(event.content);
        }
    }

    /**
     * 确认键
     * @param event
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
        // The confirm key on the screen and the one in a dialog (onKey) both submit the typed
        // text.
        submitInput();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        LogUtil.i("GlobalSelectScanChangeWareActivity","dialogEvent");
        submitInput();
    }

    private void submitInput() {
        int showCount = ConfigRegistry.getInstance().getScanCount();
        LogUtil.d("GlobalSelectScanChangeWareActivity", "showCount: " + showCount);
        if (showCount > 3) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastText(getString(R.string.scan_more_than), 0);
        } else {
            if (DPApplication.debugEnabled) {
                scanType = 1;
            } else {
                scanType = 3;
            }
            // If reading the box throws, the text stays empty and nothing is submitted. Unlike the
            // submit button, this path uses scanType 1 or 3.
            String inputString ="";
            try {
                inputString = scanInput.getInputEdit().getText().toString().trim();
            }catch (Exception e){
                e.printStackTrace();
            }
            scanInput.getInputEdit().setSelection(scanInput.getInputEdit().getText().length());
            if (!TextUtils.isEmpty(inputString)) {
                submitCode(inputString, inputType, scanType);
            }
        }
    }

    /**
     * Puts the ware and production type under the keys initViews reads back; initViews reads the
     * ware as a Serializable.
     */
    public static void start3(Context context, Ware ware, int productionType) {
        Intent intent = new Intent(context, GlobalSelectScanChangeWareActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", ware);
        intent.putExtra("PRODUCTION_TYPE",productionType);
        context.startActivity(intent);
    }

}
