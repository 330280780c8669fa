/*
 * Shows a list of wares and sends user actions and scans to a WareChangeDispatcher; its results
 * come back through onO2OResult, keyed by logicType, and update the list, play prompts and drive a
 * scan confirmation dialog. That dialog is built after a save result and lists the attached ware
 * codes through a WareCodeRecyclerAdapter; deleting one of them runs through DeleteCodeCallback
 * and DeleteDialogListener back to the dispatcher. wareList is the shared state, handed by
 * reference to the dispatcher and adapters, so their changes appear after a refresh. The
 * dispatcher is created in initPresenter, every dispatch uses it, and onDestroy releases it.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.callback.ResultCallback;
import com.priberix.wms.picker.adapter.WareCodeRecyclerAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.callback2.O2OResultCallback;
import com.priberix.wms.picker.changeware.o2omarket.operation.WareChangeDispatcher;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SourceWareFragment extends BaseWareFragment
        implements SourceWareAdapter.OnWareActionListener, O2OResultCallback {
    /**
     * onWaresLoaded replaces this with the loaded list; in mode 1 the first ware's attached wares
     * follow it from index 1.
     */
    List<Ware> wareList = new ArrayList<>();
    private SourceWareAdapter sourceAdapter;
    /**
     * Set only when a new scan dialog is created, and used as the wrapped ware in onPreLoad and
     * onMessage.
     */
    public Ware currentWare;   //暂存正在处理的单品
    WareChangeDispatcher changeOrderPresenter;
    /**
     * Replaced on each save result that opens a new dialog; the dialog and showDeleteResult work
     * on whichever instance is current.
     */
    private WareCodeRecyclerAdapter wareCodeAdapter;
    /**
     * Non-null from creation until one of the dialog's buttons clears it; several paths test it to
     * know whether a dialog exists.
     */
    private BaseDialog scanConfirmDialog;

    /**
     * Existing is not enough here: the dialog must also be visible, so title updates skip a dialog
     * that is created but not shown.
     */
    private boolean isScanDialogShowing() {
        return this.scanConfirmDialog != null && this.scanConfirmDialog.isVisible();
    }

    /**
     * 显示扫码以后的确认dialog
     *
     * @param ware           商品单品
     * @param pluParseResult 扫码数据结果
     */
    private void showScanDialog(final Ware ware, PLUParseResult pluParseResult, int wareQty, WareCodeRecyclerAdapter wareCodeAdapter) {
        // Does nothing while a dialog already exists, so currentWare keeps the ware of the open
        // dialog even if another result arrives.
        if (scanConfirmDialog == null) {
            currentWare = ware; //保存当前正在拣货的单品对象
            scanConfirmDialog = PickerDialogs.createScanPickDialog(activity, ware, pluParseResult, wareQty, activity.isFromOrder, new PickerDialogs.ActionCallback() {
                @Override
                public void onNegative() {
                    // Clearing the field lets the next save result build a fresh dialog.
                    scanConfirmDialog = null;
                }

                @Override
                public void onPositive() {
                    // The ware is completed against the whole list before the field is cleared.
                    changeOrderPresenter.completeWare(ware, wareList);
                    scanConfirmDialog = null;
                }
            }, new ResultCallback<SSdialogResultBean>() {
                @Override
                public void onResult(SSdialogResultBean data) {
                    // Stored on the activity so the scanCode call below passes this input source
                    // on.
                    activity.inputSource = data.scanInputSource;
                    String shanWareCode = data.inputStr;
                    // Empty input is ignored without any message.
                    if (!TextUtils.isEmpty(shanWareCode)) {
                        ScanResultHolder result = PreScanManager.getInstance(getContext()).scan(shanWareCode);
                        // A pre-scan error stops here; the code is then never wrapped or sent.
                        if (result.getErrorMsg() != null) {
                            PickerDialogs.showMessage(activity, R.string.error, result.getErrorMsg());
                            return;
                        }
                        // The wrapper checks the parsed code against currentWare, with weight
                        // taken from the pick count, RAM as code source and the codes already
                        // attached to the list as out codes.
                        VwrapperWare vwrapperWare = PreScanManager.getInstance(getContext())
                                .createWrapper(currentWare, result.getParseResult());
                        vwrapperWare.setWeightFrom(VwrapperWare.WeightFrom.PICK_COUNT);
                        vwrapperWare.setCodeFrom(VwrapperWare.CodeFrom.RAM);
                        vwrapperWare.setOutCodes(WareUtil.collectAttachWareCodes(wareList));
                        vwrapperWare.setTakeWeight(true);
                        final String msg = vwrapperWare.check();
                        if (msg != null) {
                            PickerDialogs.showMessage(activity, R.string.error, msg);
                        } else {
                            // Unlike onPreLoad and onMessage, this passes the dialog's own sWare
                            // rather than currentWare.
                            changeOrderPresenter.scanCode(result.getParseResult(), activity.isFromOrder, activity.inputSource, shanWareCode, data.sWare, wareList);
                        }
                    }
                }
            }, wareCodeAdapter);
            // scanConfirmDialog is cleared only in the two button callbacks above, so any close
            // that skips them leaves the field set and keeps a new dialog from being built.
            scanConfirmDialog.setCancelable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the fragment's own teardown.
        this.changeOrderPresenter.release();
    }

    @Override
    protected void onPreLoad() {
        // Reads the code typed in the dialog's shang_code field; if reading fails, the empty
        // string is scanned instead.
        EditText shanWareCodeText = scanConfirmDialog.customView.findViewById(R.id.shang_code);
        String wareCode1;
        try {
            wareCode1 = shanWareCodeText.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            wareCode1 = "";
        }
        LogUtil.logDebug("SourceWareFragment", "source shan ware code: " + wareCode1);
        final String wareCode = wareCode1;
        // Same parse, wrap and check sequence as the dialog's onResult, but currentWare is the
        // ware sent to scanCode.
        ScanResultHolder result = PreScanManager.getInstance(activity).scan(wareCode);
        if (result.getErrorMsg() != null) {
            PickerDialogs.showMessage(activity, R.string.error, result.getErrorMsg());
            return;
        }
        VwrapperWare vwrapperWare = PreScanManager.getInstance(getContext())
                .createWrapper(currentWare, result.getParseResult());
        vwrapperWare.setWeightFrom(VwrapperWare.WeightFrom.PICK_COUNT);
        vwrapperWare.setCodeFrom(VwrapperWare.CodeFrom.RAM);
        vwrapperWare.setOutCodes(WareUtil.collectAttachWareCodes(wareList));
        vwrapperWare.setTakeWeight(true);
        final String msg = vwrapperWare.check();
        if (msg != null) {
            PickerDialogs.showMessage(activity, R.string.error, msg);
        } else {
            changeOrderPresenter.scanCode(result.getParseResult(), activity.isFromOrder, activity.inputSource, wareCode, currentWare, wareList);
        }
    }

    @Override
    protected void onMessage(String message) {
        // The field shows the trimmed message, while the scan below uses the message as received.
        EditText shanWareCodeText = scanConfirmDialog.customView.findViewById(R.id.shang_code);
        shanWareCodeText.setText(message.trim());
        final String wareCode = message;
        ScanResultHolder result = PreScanManager.getInstance(activity).scan(wareCode);
        if (result.getErrorMsg() != null) {
            PickerDialogs.showMessage(activity, R.string.error, result.getErrorMsg());
            return;
        }
        VwrapperWare vwrapperWare = PreScanManager.getInstance(getContext())
                .createWrapper(currentWare, result.getParseResult());
        vwrapperWare.setWeightFrom(VwrapperWare.WeightFrom.PICK_COUNT);
        vwrapperWare.setCodeFrom(VwrapperWare.CodeFrom.RAM);
        vwrapperWare.setOutCodes(WareUtil.collectAttachWareCodes(wareList));
        vwrapperWare.setTakeWeight(true);
        final String msg = vwrapperWare.check();
        if (msg != null) {
            PickerDialogs.showMessage(activity, R.string.error, msg);
        } else {
            changeOrderPresenter.scanCode(result.getParseResult(), activity.isFromOrder, activity.inputSource, wareCode, currentWare, wareList);
        }
    }

    @Override
    protected List<WareCode> getWareCodes2() {
        // Returns null when wareList is empty and an empty list when no ware has batch change type
        // 3; each match gives only its first attached code, so each such ware needs at least one
        // code.
        List<WareCode> outCodes = null;
        if (CommonUtils.isListNotEmpty(wareList)) {
            outCodes = new ArrayList<>();
            for (Ware ware : wareList) {
                if (ware.getAttchInfo().getBatchChangeType() == 3) {
                    outCodes.add(ware.getAttchInfo().getWareCodes().get(0));
                }
            }
        }
        return outCodes;
    }

    @Override
    protected List<Ware> getWares() {
        return wareList;
    }

    @Override
    protected Ware getWareAt(int pos) {
        // Checks the upper bound: with three wares, pos 2 gives the third ware and pos 3 gives
        // null.
        if (CommonUtils.isListNotEmpty(wareList) && wareList.size() - 1 >= pos) {
            return wareList.get(pos);
        }
        return null;
    }

    @Override
    public void onCodeClick(int index){
        // Looks up the ware at index, but deletes its first code with index -1 and the list's
        // first ware as the filter ware.
        List<WareCode> codeList = wareList.get(index).getAttchInfo().getWareCodes();
        WareCode wareCode = codeList.get(0);
        LogUtil.logInfo("SourceWareFragment","delid>>>>>>>>>>>>>>>>>: " + wareCode.toJson());
        changeOrderPresenter.deleteCode(wareCode, -1, wareList.get(0), wareList);
    }

    @Override
    protected void initPresenter() {
        changeOrderPresenter = new WareChangeDispatcher(this);
    }

    @Override
    public void onCountChanged(int newCount, int oldCount, Ware ware) {
        // Forwards both counts with the whole list and the edited ware.
        changeOrderPresenter.changeCount(wareList, newCount, oldCount, ware);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // More loading is allowed only while a scan dialog exists.
        return scanConfirmDialog != null;
    }

    @Override
    protected void onWaresLoaded(List<Ware> wares, List<WareCode> wareCodes) {
        // On a null or empty load the previous wareList stays and an error is shown, yet the
        // adapter below is still rebuilt on it.
        if (CommonUtils.isListNotEmpty(wares)) {
            dismissLoading();
            // Takes the loaded list itself, so the insert below also changes the list the caller
            // passed in.
            wareList = wares;
            LogUtil.logInfo("SourceWareFragment", "mAct.InModeType: " + activity.modeType);
            WareUtil.printWareCodeLogs("SourceWareFragment","sourceCodes>>>", wareCodes);
            // In mode 1 the wares built from the first ware and the codes go in at index 1: if
            // createAttachWares returns two wares, [A] becomes [A, E1, E2].
            if (activity.modeType == 1) {
                if (CommonUtils.isListNotEmpty(wareCodes)) {
                    List<Ware> extraWares =
                            WareUtil.createAttachWares(wareList.get(0), wareCodes);
                    if (CommonUtils.isListNotEmpty(extraWares)) {
                        this.wareList.addAll(1, extraWares);
                    }
                }
            }
            LogUtil.logInfo("SourceWareFragment", "Source Tab Size: " + wareList.size());
        } else {
            showError(getString(R.string.tip_ware_is_null));
        }
        // A new adapter is bound on every load, listening to this fragment.
        sourceAdapter = new SourceWareAdapter(this.wareList, this.activity);
        this.recyclerView.setAdapter(sourceAdapter);
        sourceAdapter.setActionListener(this);
    }

    @Override
    protected void onScanResult(O2OResult result) {
        if (result != null) {
            LogUtil.logInfo("SourceWareFragment", "source scanWare >>>>>>>>>>");
            // subLogicType 4, 10 and 13 pick a ware, 3 adds a code to the filter ware, 5 reports a
            // wrong model; any other value does nothing.
            switch (result.subLogicType) {
                case 4:
                case 10:
                case 13:
                    changeOrderPresenter.pickWare(wareList, result.pluParseResult, activity.inputSource);
                    break;
                case 5:
                    PickerDialogs.showMessage(activity, R.string.error, getString(R.string.tip_not_current_model));
                    break;
                case 3:
                    changeOrderPresenter.addWareCode(wareList, result.filterWare, result.pluParseResult, activity.inputSource);
                    break;
            }
        }
    }

    @Override
    public void onO2OResult(O2OResult result) {
        // Only logicTypes 38, 37, 35, 36, 31 and 8 are handled; any other value is dropped.
        switch (result.logicType) {
            case 38:
                showSsWareResult(result);
                break;
            case 37:
                showStWareResult(result);
                break;
            case 35:
                showSingleSaveResult(result);
                break;
            case 36:
                showSsDialogResult(result);
                break;
            case 31:
                showDeleteResult(result);
                break;
            case 8:
                showAdjustResult(result);
                break;
        }
    }

    @Override
    public void onItemChanged(int pos){
        // Any position marks the activity as changed; pos itself is not used.
        activity.hasChanged = true;
    }

    public void showAdjustResult(O2OResult adjustScoutResult) {
        if (adjustScoutResult != null) {
            LogUtil.logInfo("SourceWareFragment", "adjustScoutResult: " + adjustScoutResult.toString());
            // When aBoolean1 is true only a toast is shown; the list is neither refreshed nor
            // marked changed.
            if (adjustScoutResult.aBoolean1) {
                Toast.makeText(activity, activity.getResources().getString(R.string.tip_adjust_ch_end),
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.hasChanged = true;
                WareUtil.printWareLog("SourceWareFragment", "source ware info: ", wareList.get(0));
                // 0 means no message: subLogicType 1 or 2 picks a string, any other value still
                // refreshes but shows nothing, since a valid resource id is never 0.
                int resourceId = 0;
                switch (adjustScoutResult.subLogicType) {
                    case 1:
                        resourceId = R.string.tip_d_adjust_source_count;
                        break;
                    case 2:
                        resourceId = R.string.tip_adjust_single_delete;
                        break;
                }
                sourceAdapter.refresh();
                if (resourceId != 0) {
                    PickerDialogs.showMessageById(activity, R.string.error, resourceId);
                }
            }
        }
    }

    public void showDeleteResult(O2OResult deleteCodeResult) {
        if (deleteCodeResult != null) {
            LogUtil.logInfo("SourceWareFragment", "deleteCodeResult: " + deleteCodeResult.toString());
            activity.hasChanged = true;
            sourceAdapter.refresh();
            if (deleteCodeResult.filterWare != null && (deleteCodeResult.filterWare.isFreshStWare()
                    || deleteCodeResult.filterWare.isFreshCtWare())) {
                BaseActivity.showToastText(getString(R.string.tip_aready), android.widget.Toast.LENGTH_SHORT);
            }
            // The count in the dialog title is updated only while the dialog is visible.
            if (isScanDialogShowing()) {
                String qtyDesc = CommonUtils.formatResString(activity, R.string.tip_pick_number, String.valueOf(deleteCodeResult.codeCount));
                scanConfirmDialog.setRightTitle(qtyDesc);
            }
            // IntValue1 is the row to drop from the code list; a negative value or a missing
            // dialog skips removal, and mode 1 removes with a refresh while other modes only
            // remove.
            if (deleteCodeResult.IntValue1 >= 0 && scanConfirmDialog != null) {
                if (wareCodeAdapter.getMode() == 1) {
                    wareCodeAdapter.removeItemAndRefresh(deleteCodeResult.IntValue1);
                } else {
                    wareCodeAdapter.removeItem(deleteCodeResult.IntValue1);
                }
            }
        }
    }

    public void showSsWareResult(O2OResult ssWareResult) {
        if (ssWareResult != null) {
            LogUtil.logInfo("SourceWareFragment", "showSSwareResult: " + ssWareResult.toString());
            activity.hasChanged = true;
            sourceAdapter.refresh();
        }
    }

    public void showSingleSaveResult( final O2OResult result) {
        if (result != null) {
            LogUtil.logInfo("SourceWareFragment", "singleSaveCodeResult: " + result.toString());
            // IntValue2 is the prompt id here; prompt 8 also speaks the ware's pick number.
            if (result.IntValue2 == 8) {
                PlayAudioManager.getInstance(activity).playPromptWithValue(result.IntValue2, result.filterWare.getPickNum());
            } else {
                PlayAudioManager.getInstance(activity).playPrompt(result.IntValue2);
            }
            // With the dialog visible, the new code goes to the top of its list.
            if (scanConfirmDialog != null && scanConfirmDialog.isVisible()) {
                LogUtil.logInfo("SourceWareFragment", "mSanWareConfirmDlg: "+ scanConfirmDialog);
                wareCodeAdapter.addItem(result.bpWareCode, 0);
            } else {
                // Otherwise a new code adapter over all attached codes is built, with deletes
                // going through DeleteCodeCallback, and the dialog is opened from a posted
                // runnable.
                List<WareCode> codes = WareUtil.collectAttachWareCodes(wareList);
                Runnable postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads the wareCodeAdapter field when it runs, which is after the
                        // assignment below, so it gets the new adapter.
                        showScanDialog(result.filterWare, result.pluParseResult, result.IntValue1, wareCodeAdapter);
                    }
                };
                wareCodeAdapter = new WareCodeRecyclerAdapter(codes, activity, new DeleteCodeCallback(this, result));
                activity.postRunnable(postRunnable);
            }
            activity.hasChanged = true;
            sourceAdapter.refresh();
        }
    }

    public void showSsDialogResult(O2OResult ssDialogScanConfirmlResult) {
        if (ssDialogScanConfirmlResult != null) {
            LogUtil.logInfo("SourceWareFragment", "ssDialogScanConfirmResult: " + ssDialogScanConfirmlResult.toJson());
            // Here IntValue1 is the prompt id, and prompt 8 also speaks the pick number.
            if (ssDialogScanConfirmlResult.IntValue1 == 8) {
                PlayAudioManager.getInstance(activity).playPromptWithValue(ssDialogScanConfirmlResult.IntValue1, ssDialogScanConfirmlResult.filterWare.getPickNum());
            } else {
                PlayAudioManager.getInstance(activity).playPrompt(ssDialogScanConfirmlResult.IntValue1);
            }
            // 6 asks for the next area, 7 and 8 record a picked code, 9 reports a scan error, 10
            // and 13 reject the container with prompt 27; other values only play the first prompt.
            switch (ssDialogScanConfirmlResult.subLogicType) {
                case 6:
                    PickerDialogs.showMessageById(activity, R.string.error, R.string.tip_please_pick_next_area);
                    break;
                case 7:
                case 8:
                    // The title shows the filter ware's code count only when visible, while the
                    // new code goes to the top of the list whenever a dialog exists.
                    int pickedCount = ssDialogScanConfirmlResult.filterWare.getAttchInfo().getWareCodecount();
                    String qtyDesc = CommonUtils.formatResString(activity, R.string.tip_pick_number, String.valueOf(pickedCount));
                    if (isScanDialogShowing()) {
                        scanConfirmDialog.setRightTitle(qtyDesc);
                    }
                    if (scanConfirmDialog != null) {
                        wareCodeAdapter.addItem(ssDialogScanConfirmlResult.bpWareCode, 0);
                    }
                    activity.hasChanged = true;
                    sourceAdapter.refresh();
                    break;
                case 9:
                    BaseActivity.showToastText(getString(R.string.tip_scan_error), android.widget.Toast.LENGTH_LONG);
                    break;
                case 10:
                    PlayAudioManager.getInstance(activity).playPrompt(27);
                    PickerDialogs.showMessageById(activity, R.string.error, R.string.error_pick_container);
                    break;
                case 13:
                    PlayAudioManager.getInstance(activity).playPrompt(27);
                    PickerDialogs.showMessageById(activity, R.string.error, R.string.error_multi_picking_container);
                    break;
            }
        }
    }

    public void showStWareResult(O2OResult stWareConfirmResult) {
        if (stWareConfirmResult != null) {
            LogUtil.logInfo("SourceWareFragment", "stWareConfirmResult: " + stWareConfirmResult.toString());
            // Prompt 5 is the one that also speaks the pick number here.
            if (stWareConfirmResult.IntValue1 == 5) {
                PlayAudioManager.getInstance(activity).playPromptWithValue(stWareConfirmResult.IntValue1, stWareConfirmResult.filterWare.getPickNum());
            } else {
                PlayAudioManager.getInstance(activity).playPrompt(stWareConfirmResult.IntValue1);
            }
            // 1 marks a change and refreshes, 2 reports a wrong model, any other value does
            // nothing more.
            switch (stWareConfirmResult.subLogicType) {
                case 1:
                    activity.hasChanged = true;
                    sourceAdapter.refresh();
                    break;
                case 2 : {
                    PickerDialogs.showPositionedDialog(activity,R.string.error,R.string.tip_not_current_model,0,R.string.ok);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
