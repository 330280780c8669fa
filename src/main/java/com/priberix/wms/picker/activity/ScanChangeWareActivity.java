/*
 * Screen where a picker scans or types codes to replace one ware of an order, and then submits the
 * changed list of wares. The launch intent carries the source ware plus store and vender ids, and
 * loadIntentData reads them into a ScanPresenter bound to this activity as its ScanView. The
 * presenter answers through the on...Result callbacks: onAllDataResult installs the shared wares
 * list and its adapter, and onFrontOrderResult picks the input mode. Input arrives from a system
 * broadcast, from ScanManager, from ScanInputHelper or from typed text, and most of it reaches
 * presenter.scanCode; every accepted change sets dataChanged. That flag decides whether back asks
 * for confirmation and whether the confirm button submits or just closes.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.WareAdapter3;
import com.priberix.wms.picker.adapter.WareCodeAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.contract.ScanView;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.presenter.ScanPresenter;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.ScanStateCalculator;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.model.AddAndUpdateResult;
import com.priberix.wms.picker.model.AdjustCountResult;
import com.priberix.wms.picker.model.CheckFillAddUpdateBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.QueryWareDetialResult;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.ScanDeleteUpdateInfo;
import com.priberix.wms.picker.model.ScanQueryPromoResultBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 换货扫描
 */
public class ScanChangeWareActivity extends BaseActivity implements ScanView, WareAdapter3.OnItemActionListener, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack {

    /**
     * Log tag passed to Logger and Logger2 throughout the activity.
     */
    private static final String TAG = "ScanChangeWareActivity";

    /**
     * Built in loadIntentData with the scan service action; onResume registers scanReceiver
     * against it.
     */
    private IntentFilter scanFilter;
    private ScanInputHelper scanInputHelper;
    private ScanInputLayout scanInputLayout;
    private RecyclerView recyclerView;
    private CommonTitleBar titleBar;
    /**
     * Non-null only while the dialog opened by showSanWareDialog is active, because both of its
     * button callbacks set it back to null. While it is set, broadcast scans are routed into that
     * dialog instead of the main input.
     */
    private CommonDialog sanWareDialog;

    /**
     * Assigned from onAllDataResult and shared with wareAdapter and with every presenter call.
     * Index 0 is treated as the ware being changed by onClick, onKeyDown, addCodeByInput and
     * submitChange, so these expect the list to be set and non-empty.
     */
    private List<Ware> wares;
    /**
     * Ware passed in by start(); its order id and order ware id scope the presenter's loads and
     * lookups.
     */
    private Ware sourceWare;
    private WareAdapter3 wareAdapter;
    private String storeId;
    private String venderId;
    private ScanPresenter presenter;

    /**
     * Built in onSingleSaveResult from the codes of all rows and handed to the dialog; the delete
     * and scan results later update or remove its rows while that dialog exists.
     */
    private WareCodeAdapter wareCodeAdapter;
    /**
     * Zero means no add type has been chosen, and scans are then refused with a toast. It takes
     * the value returned by the layout's mode switch in onFrontOrderResult, or the index from
     * onLeftConfirm or onRightSelected.
     */
    private int addType = 0;
    /**
     * Set by result callbacks and by markChanged, and never cleared in this class. While true,
     * back asks before leaving and submitChange sends the list instead of just finishing.
     */
    private boolean dataChanged = false;
    /**
     * Stays false unless onFrontOrderResult reports a front order. It is passed to
     * presenter.scanCode and chooses between the completion notice and the add-more question in
     * onPerformAddResult.
     */
    private boolean frontOrder = false;
    /**
     * Remembers where the latest input came from, and later presenter calls receive it: 0 for
     * ScanManager or ScanInputHelper, 2 for typed text, 3 for a broadcast, or the value the dialog
     * reports.
     */
    private int scanSource = 2;
    /**
     * Ware the scan dialog was last opened for. Broadcast scans made while the dialog is open are
     * checked and scanned against it.
     */
    Ware lastSourceWare;

    /**
     * The extra keys used here must match the ones loadIntentData reads back.
     */
    public static void start(Context context, Ware ware, String storeId, String venderId) {
        Intent intent = new Intent(context, ScanChangeWareActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", ware);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_change_ware_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (scanReceiver != null) {
            registerReceiver(scanReceiver, scanFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        // Stops the session's scanning while the screen is not in front.
        SessionManager.getInstance().stopScan();

        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }

    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        scanFilter = new IntentFilter();
        scanFilter.addAction("com.android.scanservice.scancontext");
        sourceWare = (Ware) launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
        // The count and the end time are reset in every case except one: the ware's own flag is
        // set but WareUtils.isSanShou returns false. In every other case the modified count starts
        // equal to the picked count, and the end time is stamped with the current time in
        // milliseconds.
        if (!sourceWare.isSanShou() || WareUtils.isSanShou(sourceWare)) {
            sourceWare.setModifiedWareCount(String.valueOf(sourceWare.getPickWareCount()));
            sourceWare.setPickEndTime(String.valueOf(System.currentTimeMillis()));
        }

        storeId = launchIntent.getStringExtra("COMMON_STORE_ID");
        venderId = launchIntent.getStringExtra("COMMON_VENDER_ID");
        // The presenter is bound to this activity as its ScanView, so all of its results come back
        // through the on...Result methods below.
        presenter = new ScanPresenter(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must come first: setSourceWare below and the later callbacks need sourceWare and
        // presenter set.
        loadIntentData();
        recyclerView = (RecyclerView) ActivityUtils.findView(this, R.id.sc_recycleview);
        titleBar = (CommonTitleBar) ActivityUtils.findView(this, R.id.title_bar_view);
        scanInputLayout = (ScanInputLayout) ActivityUtils.findView(this, R.id.bc_bottom_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Needs scanInputLayout from the lookups above, because the helper wraps its input field.
        initScanHelper();
        presenter.setSourceWare(sourceWare);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }

        if (scanInputHelper != null) {
            scanInputHelper.release();
        }

        ScanManager.getInstance().removeCallback(scanListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Used when the order is not a front order: the input field and the confirm button are
     * disabled, and the button is greyed.
     */
    private void disableScanInput() {
        scanInputLayout.getInputEdit().setEnabled(false);
        scanInputLayout.getPbConfirm().setColor(getColorCompat(R.color.gray_mm));
        scanInputLayout.getPbConfirm().setEnabled(false);
    }

    @Override
    protected void initListeners() {
        // Title bar clicks reach onClick below, which handles the back id and the right menu id.
        titleBar.setOnClickListener(this);
        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Read before the switch, so any click handled here needs wares set by onAllDataResult.
        final Ware ware = wares.get(0);

        switch (v.getId()) {
            case R.id.left_title_back:
                // A ware that WareUtils counts as sanShou cannot be left by the back button; a
                // message is shown instead. Otherwise changed data asks for confirmation first,
                // and unchanged data closes at once.
                if (WareUtils.isSanShou(ware)) {
                    DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_sansou_change_go_surebtn_content));
                } else {
                    if (dataChanged) {
                        showBackConfirm();
                    } else {
                        finish();
                    }

                }
                break;
            case R.id.right_men1:
                Logger2.debug(TAG, "changeTag: " + dataChanged);
                // The weight rule below blocks submission when the summed weight of the list is
                // below the picked weight, or exceeds it by the ware's threshold ratio or more.
                // Example: 2 picked at 0.5 gives pickWeight 1.0; a totalWeight of 1.3 gives
                // maxDiff 0.3, which a threshold of 0.2 blocks. maxDiff is only consulted when the
                // picked count is above zero.
                int needCount = StringUtils.toInt(ware.getWareCount());
                int count = StringUtils.toInt(ware.getModifiedWareCount());
                int wareStatus = ware.getWareStatus();
                float totalWeight = WareUtils.sumWeight(wares, "0");
                float pickWeight = ware.getPickWareCount() * ware.getWareWeight();
                float maxDiff = (totalWeight - pickWeight) / pickWeight;

                // The weight rule is skipped when both the picked count and the summed weight are
                // zero. A zero picked count with some weight is refused outright.
                if (WareUtils.isSanShou(ware) && !(ware.getPickWareCount() == 0 && totalWeight == 0)) {

                    if (ware.getPickWareCount() == 0 && totalWeight > 0) {
                        DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_sansou_change_pickNum_content));
                        break;
                    }
                    if (ware.getPickWareCount() > 0) {
                        if (totalWeight < pickWeight) {
                            DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pick_count_sansou_more_content, totalWeight, ware.getWareWeight()));
                            break;
                        }
                        if (totalWeight >= pickWeight && maxDiff >= ware.getThreshold()) {
                            DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pick_count_sansou_less_content, totalWeight, ware.getWareWeight()));
                            break;
                        }
                    }

                }

                // An unconfirmed row (status not 1) whose modified count is below the needed count
                // goes through the confirm dialog first. Example: needed 5, modified 3, status 0
                // leads to confirmWareStatus; status 1 or a count of 5 submits directly.
                if (wareStatus != 1 && count < needCount) {
                    confirmWareStatus(ware);
                } else {
                    submitChange(ware);
                }

                break;
        }
    }

    private void submitChange(Ware ware) {
        if (dataChanged) {
            // Only a changed list is submitted. The first row is dropped from a copy of the list
            // and passed on separately as ware, so the presenter gets the other rows without it.
            // The shared list keeps its first row.
            showProgressMessageCancelable(getString(R.string.change_add_ware_save_notice), false);
            //去掉首个
            List<Ware> otherWares = new ArrayList<>(wares);
            otherWares.remove(0);
            presenter.submitWares(otherWares, ware);
        } else {
            finish();
        }
    }

    /**
     * Both buttons set dataChanged before submitting, so submitChange sends the list instead of
     * just finishing. The left button sets status 1 only when auto-confirm is configured, and 0
     * otherwise; the right button always sets 1.
     */
    private void confirmWareStatus(final Ware ware) {
        DialogUtils.showWareConfirm(this, new DialogUtils.DialogCallback() {
            @Override
            public void onLeftClick() {
                dataChanged = true;
                if (ConfigManager.getInstance().isAutoConfirm()) {
                    ware.setWareStatus(1);
                } else {
                    ware.setWareStatus(0);
                }
                submitChange(ware);
            }

            @Override
            public void onRightClick() {
                dataChanged = true;
                ware.setWareStatus(1);
                submitChange(ware);
            }
        });

    }

    /**
     * Handles codes that the system scan service broadcasts, only while the receiver is registered
     * between onResume and onPause.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.scanservice.scancontext")) {
                // More than two open scan counts in the session refuse the scan with a sound and a
                // close notice; the other two input paths use the same limit.
                int showCount = SessionManager.getInstance().getScanCount();
                Logger2.debug(TAG, "showCount: " + showCount);
                if (showCount <= 2) {
                    String data = intent.getStringExtra("Scan_context");

                    // Unlike the other paths, a broadcast without a chosen add type only shows a
                    // toast and never reaches addCodeByInput.
                    if (addType == 0) {
                        showToastByDuration(R.string.qp_add_ware_type_not_choosen, 1);
                    } else {

                        // With the dialog open, the formatted code is shown in its edit field,
                        // while the raw data is parsed and checked against lastSourceWare. Only a
                        // code that passes goes to presenter.scanCode with the whole list.
                        if (sanWareDialog != null) {
                            scanSource = 3;
                            EditText editText = (EditText) sanWareDialog.customView.findViewById(R.id.input_san_edt);
                            editText.setText(ActivityUtils.formatScanCode(data));
                            PLUParseResult result = PLUParser.parse(data);

                            //因为可能有校验弹框，所以校验要在之前处理掉
                            if (!checkScanResult(lastSourceWare, result, false)) {
                                presenter.scanCode(frontOrder, scanSource, data, lastSourceWare, wares);
                            }
                        } else {
                            scanSource = 3;
                            // Without the dialog, the code is shown in the main input field and
                            // empty data is not sent on.
                            scanInputLayout.getInputEdit().setText(ActivityUtils.formatScanCode(data));
                            if (!TextUtils.isEmpty(data)) {
                                addCodeByInput(data, addType, scanSource);
                            }
                        }
                    }

                } else {
                    SoundPlayer.getInstance(ScanChangeWareActivity.this.context).play(27);
                    showToastText(getString(R.string.dialog_close_notice), 0);
                }
            }
        }
    };
    /**
     * ScanManager callback registered in initScanHelper. An accepted code is written into the
     * input field and cleared again 200 ms later, so the next scan starts from an empty field.
     */
    private ScanManager.ScanCallback scanListener = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String result) {
            int showCount = SessionManager.getInstance().getScanCount();
            if (showCount <= 2) {
                scanSource = 0;
                scanInputLayout.getInputEdit().setText(result);
                // A zero addType is caught inside addCodeByInput, which shows its own notice.
                addCodeByInput(result, addType, scanSource);
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanInputLayout.getInputEdit().setText("");
                    }
                }, 200);
            } else {
                SoundPlayer.getInstance(context).play(27);
                showToastText(getString(R.string.dialog_close_notice), 0);
            }

        }

        @Override
        public boolean isInputFocused() {
            return scanInputLayout.getInputEdit().isFocused();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (WareUtils.isSanShou(wares.get(0))) {
                DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_sansou_change_go_surebtn_content));
                return true;
            } else {

                if (dataChanged) {
                    showBackConfirm();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The left button keeps the screen open. The right button finishes without submitting, so the
     * unsaved changes are dropped.
     */
    private void showBackConfirm() {
        DialogUtils.showChoiceDialog(this, R.string.qp_common_title, R.string.qp_input_or_scan_changeware_back_notice,
                R.string.dialog_default_left_title, R.string.dialog_default_right_title,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
    }

    @Override
    public void onAllDataResult(List<Ware> effWares) {
        WareUtils.log(TAG, "initAllDataResult: ", effWares);
        if (effWares != null) {
            this.wares = effWares;
            wareAdapter = new WareAdapter3(wares, this);
            recyclerView.setAdapter(wareAdapter);
            wareAdapter.setListener(this);
        }

        presenter.loadWares(sourceWare.getOrderId());

    }

    @Override
    public void onFrontOrderResult(boolean frontOrder) {
        Logger2.debug(TAG, "isFrontOrderResult: " + frontOrder);
        if (frontOrder) {

            if (!ConfigManager.getInstance().isInputAllowed(frontOrder)) {
                addType = scanInputLayout.enableScanMode();
            } else {
                addType = scanInputLayout.enableManualMode();
            }
            this.frontOrder = frontOrder;
        } else {
            disableScanInput();
        }

    }


    /**
     * 扫码校验
     * 1、三装商品需要卡重量
     */
    private boolean checkScanResult(final Ware ware, PLUParseResult result, boolean frontOrder) {
        boolean hasErr = true;

        // A ware flagged sanShou on itself, not a union, with a unit weight of zero, refuses a
        // 13-digit scale barcode.
        if (ware.isSanShou() && !(ware.isUnion()) && ware.getWareWeight() == 0.0f && result.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
            DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
        } else {

            // For wares WareUtils counts as sanShou, a scale barcode is refused, then a full pick
            // on a front order, then the weight rule. Example: unit weight 0.5 and count "4" give
            // pWeight 2.0; a tWeight of 2.5 gives diffRate 0.25, which a threshold of 0.2 refuses.
            // Float.parseFloat throws NumberFormatException if the count is not numeric.
            if (WareUtils.isSanShou(ware)) {

                if (result.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
                    DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
                    return hasErr;
                }
                //三装拣货已经拣满，无法添加串码
                if (ware.getPickWareCount() == StringUtils.toInt(ware.getWareCount()) && frontOrder) {
                    DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.qp_count_not_match));
                    return hasErr;
                }
                //弹出提示框
                float pWeight = ware.getWareWeight() * Float.parseFloat(ware.getWareCount());
                float tWeight = WareUtils.sumWeight(wares, result.getWeightOrNum());
                float diffRate = (tWeight - pWeight) / pWeight;

                if (diffRate >= ware.getThreshold()) {
                    DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pick_detail_sansou_more_content, pWeight, tWeight));
                    return hasErr;
                }

            }

            // Every path that reaches this point ends with the price rule; the code passes only
            // when no price check applies or the price is not over.
            boolean priceOver = false;

            if (WareUtils.needsPriceCheck(ware)) {
                priceOver = WareUtils.isPriceOver(ware, result);
            }

            if (priceOver) {
                //弹出提示框
                DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pick_code_price_isover_content));
            } else {
                hasErr = false;
            }

        }
        return hasErr;
    }


    @Override
    public void onPerformAddResult(PerformAddBean bean) {
        Logger2.debug(TAG, "perFormAddCodeResult: " + bean.toJson());
        switch (bean.resultCode) {
            case 1:
                SoundPlayer.getInstance(context).play(2);
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_wrong_scan, 0,
                        R.string.qp_confirm);
                break;
            case 2:
                SoundPlayer.getInstance(context).play(1);
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_wrong_scan, 0,
                        R.string.qp_confirm);
                break;
            case 3:
                if (!checkScanResult(bean.passedWare, bean.mResult, false)) {
                    presenter.addPluWare(wares, bean.passedWare, bean.mResult, scanSource);
                }
                break;
            case 4:
                presenter.addPlu(wares, bean.mResult, scanSource);
                break;
            case 5:
                if (frontOrder) {
                    SoundPlayer.getInstance(context).play(7);
                    DialogUtils.showDialog(this, R.string.qp_common_title, R.string.dialog_front_source_ware_addcomplelete);
                } else {
                    DialogUtils.showChoiceDialog(this, R.string.qp_common_title, R.string.qp_add_more_confirm,
                            R.string.dialog_default_left_title, R.string.dialog_default_right_title,
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {//继续添加
                                    presenter.fillAddWare(bean.mResult, bean.passedWare, wares);
                                }
                            });
                }

                break;
            case 6:
                presenter.fillAddWare(bean.mResult, bean.passedWare, wares);
                break;
            case 7://暂不支持6装三
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_unsupport_6_san, 0,
                        R.string.qp_confirm);
                break;
            case 8://称标拣货数量不为1
                SoundPlayer.getInstance(context).play(12);
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_cheng_biao_count_not_1, 0,
                        R.string.qp_confirm);
                break;
            case 9:
                SoundPlayer.getInstance(context).play(27);
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.dialog_front_order_cant_input);
                break;
        }
    }

    /**
     * 检验确认处理
     *
     * @param mResult    扫码结果
     */
    private void showSanWareDialog(final Ware addWare, PLUParseResult mResult, int scanSource, WareCodeAdapter adapter) {
        //检查价格是否超出范围
        boolean priceOver = false;

        if (WareUtils.needsPriceCheck(addWare)) {
            priceOver = WareUtils.isPriceOver(addWare, mResult);
        }

        if (priceOver) {
            //弹出提示框
            DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.dialog_pick_code_price_isover_content));
        } else {
            if (sanWareDialog == null) {
                lastSourceWare = addWare;
                sanWareDialog = DialogUtils.showSanWare(this, addWare, mResult, scanSource, frontOrder, new DialogUtils.DialogCallback() {
                    @Override
                    public void onLeftClick() {
                        sanWareDialog = null;
                    }

                    @Override
                    public void onRightClick() {
                        presenter.confirmWare(addWare, wares);
                        sanWareDialog = null;
                    }
                }, new OnPrintInfoChosenListener<SSdialogResultBean>() {
                    @Override
                    public void onChosen(SSdialogResultBean bean) {
                        ScanChangeWareActivity.this.scanSource = bean.scanInputSource;
                        if (!TextUtils.isEmpty(bean.inputStr)) {
                            PLUParseResult result = PLUParser.parse(bean.inputStr);

                            //因为可能有校验弹框，所以校验要在之前处理掉
                            if (!checkScanResult(bean.sWare, result, false)) {
                                presenter.scanCode(frontOrder, ScanChangeWareActivity.this.scanSource, bean.inputStr, bean.sWare, wares);
                            }
                        } else {
                            presenter.scanCode(frontOrder, ScanChangeWareActivity.this.scanSource, bean.inputStr, bean.sWare, wares);
                        }
                    }
                }, adapter);
                // Not cancelable, so the dialog leaves through its two buttons, whose callbacks
                // clear sanWareDialog.
                sanWareDialog.setCancelable(false);
            }
        }
    }

    @Override
    public void onShowSSwareResult(CheckWareResultBean bean) {
        //三装拣货确认结果
        Logger2.debug(TAG, "stWareConfirmResult: " + bean);
        if (bean.audioType == 5) {
            SoundPlayer.getInstance(context).playCount(bean.audioType, StringUtils.toInt(bean.showWare.getWareCount()));
        } else {
            SoundPlayer.getInstance(context).play(bean.audioType);
        }
        switch (bean.scanAddType) {
            case 1:
                dataChanged = true;
                wareAdapter.refresh();
                break;
            case 2:
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_count_not_match, 0,
                        R.string.qp_confirm);
                break;
        }
    }

    /**
     * True only when the dialog field is set and the dialog is currently shown.
     */
    private boolean isSanDialogShowing() {
        return sanWareDialog != null && sanWareDialog.isShowing();
    }


    @Override
    public void onDeleteCodeResult(DeleteCodeResult result) {
        Logger2.debug(TAG, "deleteCodeResult: " + result.toJson());
        dataChanged = true;
        wareAdapter.refresh();

        if (isSanDialogShowing()) {
            String newText = StringUtils.format(context, R.string.qp_confirm_san, String.valueOf(result.remindCodes));
            sanWareDialog.setRightText(newText);
        }

        if (result.updateWarePos >= 0 && sanWareDialog != null) {
            //三装弹框中删除
            if (wareCodeAdapter.getType() == 1) {
                wareCodeAdapter.updateCodeAt(result.updateWarePos);
            } else {
                wareCodeAdapter.removeCodeAt(result.updateWarePos);
            }
        }

    }


    @Override
    public void onSingleSaveResult(SingleSaveCodeResult result) {
        Logger2.debug(TAG, "singleSaveCodeResult: " + result.toJson());
        if (result.audioType == 8) {
            SoundPlayer.getInstance(context).playCount(result.audioType, StringUtils.toInt(result.sWare.getWareCount()));
        } else {
            SoundPlayer.getInstance(context).play(result.audioType);
        }

        if (sanWareDialog != null && sanWareDialog.isShowing()) {
            Logger2.debug(TAG, "mSanWareConfirmDlg: " + sanWareDialog);
            wareCodeAdapter.removeCode(result.wCode, 0);

        } else {
            List<WareCode> codes = WareUtils.collectWareCodes(wares);
            wareCodeAdapter = new WareCodeAdapter(codes, this, new WareCodeAdapter.OnCodeDeleteListener() {
                @Override
                public void onDelete(final WareCode code, final int position, long matnr, long wareId, long ref_wareId) {
                    DialogUtils.showChoiceDialog(ScanChangeWareActivity.this, R.string.qp_delete_ware_code, R.string.qp_delete_ware_code_confirm,
                            R.string.dialog_default_left_title, R.string.dialog_default_right_title, new DialogUtils.DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    presenter.deleteCode(code, position, result.sWare, wares);
                                }
                            });
                }
            });
            showSanWareDialog(result.sWare, result.pluResult, result.inputSource, wareCodeAdapter);
        }
        dataChanged = true;
        wareAdapter.refresh();

    }

    @Override
    public void onShowSSwareResult2(CheckWareResultBean bean) {
        Logger2.debug(TAG, "showSSwareResult: " + bean.toJson());

        if (bean != null) {
            dataChanged = true;
            wareAdapter.refresh();
        }

    }

    @Override
    public void onSsDialogScanResult(CheckWareResultBean bean) {
        Logger2.debug(TAG, "ssDialogScanConfirmResult: " + bean.toJson());
        if (bean.audioType == 8) {
            SoundPlayer.getInstance(context).playCount(bean.audioType, StringUtils.toInt(bean.showWare.getWareCount()));
        } else {
            SoundPlayer.getInstance(context).play(bean.audioType);
        }
        switch (bean.scanAddType) {
            case 6:
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_wrong_scan, 0,
                        R.string.qp_confirm);
                break;
            case 7:
            case 8:
                int addCount = bean.showWare.getAttchInfo().getWareCodecount();

                String newText = StringUtils.format(context, R.string.qp_confirm_san, String.valueOf(addCount));
                if (isSanDialogShowing()) {
                    sanWareDialog.setRightText(newText);
                }

                if (sanWareDialog != null) {
                    wareCodeAdapter.removeCode(bean.wCode, 0);
                }
                dataChanged = true;
                wareAdapter.refresh();
                break;
            case 9:
                showToastText(getString(R.string.qp_input_or_scan_first), 1);
                break;
            case 13:
                SoundPlayer.getInstance(context).play(27);
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.dialog_front_order_cant_input);
                break;
        }
    }

    @Override
    public void onQueryResult(QueryResultInfo info) {
        if (info != null){
            int qrState = info.qrState;
            String notice = info.notice;
            Logger2.debug(TAG, "queryResultState  state: " + qrState);
            switch (qrState) {
                case 1:
                    DialogUtils.showDialog(this, getString(R.string.change_batch_add_ware_exists_notice2, notice));
                    break;
                case 2:
                    DialogUtils.showDialog(this, getString(R.string.change_add_ware_unfull_notice2, notice));
                    break;
                case 3:
                    Logger2.debug(TAG, "matnr: " + info.mResult.getMatnr() + " bCode: " + info.mResult.getBarCode());
                    showProgressMessage(getString(R.string.change_add_ware_query_info));
                    presenter.queryWareInfo(context, info.mResult, storeId, venderId);
                    break;
            }
        }
    }

    @Override
    public void onQueryWareDetail(QueryWareDetialResult result) {
        dismissProgressDialog();

        if (result.bean2 != null && result.bean2.getSkuWareVO() != null) {
            String msg = result.bean2.getSkuWareVO().getMsg();

            if (!StringUtils.isEmpty(msg)) {
                showToastText(msg, 2000);
            }

            Ware ware = WareUtils.findWare(result.bean2.getSkuWareVO(), sourceWare.getOrderId(), sourceWare.getOrderWareId());
            boolean sale = result.bean2.getSkuWareVO().isSell();
            if (ware != null) {
                WareUtils.log(TAG, "QueryWareInfo: ", ware);

                boolean isSanZhuang = ware.isSanShou();

                // A ware not for sale is refused. A sanShou ware gets a notice and is not added.
                // Any other ware goes through addWareByPlu, so the picker confirms before it is
                // added.
                if (sale) {
                    if (isSanZhuang) {
                        DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_input_or_scan_sanshou_ware_notice, 0,
                                R.string.qp_confirm);
                    } else {
                        Logger2.debug(TAG, "SHOW!");
                        //弹出提示框
                        addWareByPlu(ware, result.reslut);
                    }

                } else {
                    DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_not_for_sale, 0,
                            R.string.dialog_default_right_title);
                }
            }
        }
    }

    /**
     * Only the right button adds the ware, through presenter.addWare with the shared list and the
     * parsed code.
     */
    public void addWareByPlu(final Ware ware, final PLUParseResult plu) {
        DialogUtils.showWareConfirm(this, ware, new DialogUtils.DialogCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                presenter.addWare(ware, wares, plu);
            }
        });
    }

    @Override
    public void onCheckFillResult(CheckFillAddUpdateBean bean) {

        Logger2.debug(TAG, "checkFillOrAddUpdateResult: " + bean.toJson());

        int count = bean.addWare.getPickWareCount();

        switch (bean.resultType) {
            case 1://补件
                presenter.fillWareCount(bean.addWare, bean.fIndexs, wares, bean.pResult, scanSource);
                break;
            case 2:
                count = bean.mergeCount;
            case 3:
                showProgressMessage(getString(R.string.qp_count_promotion_detail_notice));
                //需要查询促销接口来获得搭赠
                presenter.queryPromo(context, bean.pResult, UserSession.getErpStoreId2(),
                        UserSession.getVenderId2(), StringUtils.toLong(storeId), sourceWare.getOrderId(), WareUtils.buildKey(bean.pResult.getBarCode(), bean.pResult.getMatnr(), count),
                        bean.refPcMap, bean.resultType);
                break;
        }
    }


    @Override
    public void onFillRefPresentResult(boolean isFilled) {
        Logger2.debug(TAG, "fillRefPresentWareResult: " + isFilled);
        if (isFilled) {
            dataChanged = true;
            wareAdapter.refresh();
        }

    }

    @Override
    public void onScanQueryPromoResult(ScanQueryPromoResultBean bean) {
        dismissProgressDialog();
        Logger2.debug(TAG, "scanQueryPromoWareInfosSuccess>>>>>>>>: " + bean.toJson());
        if (bean.mBean2 != null && bean.mBean2.getMajorWares() != null) {

            int skuType = bean.mBean2.getMajorWares().get(0).getSkuType();
            boolean refShanzhuang = false;
            if (skuType != 2 && bean.mBean2.getGiftWares() != null) {
                for (QueryProDetailBean promo : bean.mBean2.getGiftWares()) {

                    if (promo.getSkuType() == 2) {
                        refShanzhuang = true;
                        break;
                    }
                }
            }
            Logger2.debug(TAG, "mSkuType: " + skuType + " refSanShou: " + refShanzhuang);
            if (skuType == 2) {
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_input_or_scan_sanshou_ware_notice, 0,
                        R.string.qp_confirm);
            } else if (refShanzhuang) {
                DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_input_or_scan_ref_sanshou_ware_notice, 0,
                        R.string.qp_confirm);
            } else {
                switch (bean.queryType) {
                    case 2://搭赠
                        presenter.addGiftWares(bean.mBean2, bean.refCMap, wares);
                        break;
                    case 3://促销
                        presenter.addPromoWares(bean.mResult, bean.mBean2, wares, scanSource);
                        break;
                }
            }
        }
    }

    @Override
    public void onDataRefreshed(boolean has) {

        if (has) {
            dataChanged = true;
            wareAdapter.refresh();
        }

    }

    @Override
    public void onMessageResult(String msg, int isLong) {
        dismissProgressDialog();
        showToastText(msg, 1);
    }

    @Override
    public void onAddAndUpdateResult(AddAndUpdateResult result) {
        Logger2.debug(TAG, "addAndUpdateRefWareResult: " + result.leftFillWare);

        if (result.isUpdate) {
            dataChanged = true;
            wareAdapter.refresh();
            if (result.leftFillWare != null) {
                String wareName = result.leftFillWare.getWareName();
                DialogUtils.showDialog(this, R.string.qp_common_title,
                        getString(R.string.qp_count_fill_overflow_notice, wareName, String.valueOf(result.leftFillWare.getPickWareCount()), wareName));
            }
        } else {
            DialogUtils.showDialog(this, R.string.qp_common_title, R.string.qp_add_ware_fialed_notice, 0,
                    R.string.qp_confirm);
        }
    }

    @Override
    public void onDeleteMultiWareResult(ScanDeleteUpdateInfo scanDeleteUpdateInfo) {
        Logger2.debug(TAG, "deleteMultiWare: " + scanDeleteUpdateInfo.toJson());
        dataChanged = true;
        wareAdapter.refresh();

    }

    @Override
    public void onDeleteSingleWareResult(ScanDeleteUpdateInfo scanDeleteUpdateInfo) {
        Logger2.debug(TAG, "deleteSingleWare: " + scanDeleteUpdateInfo.toJson());
        dataChanged = true;
        wareAdapter.refresh();
    }

    @Override
    public void onMergeDataResult(boolean result) {
        dismissProgressDialog();
        Logger2.debug(TAG, "mergeDataResult: " + result);
        if (result) {
            OrderWareDetailEvent event = new OrderWareDetailEvent();
            event.eventType = 3;
            event.updateAction = "com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE";
            EventBus.getDefault().post(event);
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    public void onAdjustCountResult(AdjustCountResult result) {
        Logger2.debug(TAG, "adjustScoutResult: " + result.toJson());
        if (result.isRefExists) {
            Toast.makeText(context, context.getResources().getString(R.string.qp_same_ref_wares_notice), Toast.LENGTH_SHORT).show();
        } else {
            dataChanged = true;
            WareUtils.log(TAG, "source ware info: ", wares.get(0));
            int messgeCode = 0;
            switch (result.notice) {
                case 1:
                    messgeCode = R.string.qp_put_back;
                    break;
                case 2:
                    messgeCode = R.string.qp_delete_warecode_notice;

                    break;
            }
            wareAdapter.refresh();
            if (messgeCode != 0) {
                DialogUtils.showDialog(this, R.string.qp_common_title, messgeCode, 0,
                        R.string.qp_confirm);
            }
        }

    }


    @Override
    public void deleteWareAt(final int pos) {
        Logger2.debug(TAG, "delete pos: " + pos);
        Ware dWare = wares.get(pos);
        long presentPromotionId = dWare.getPresentPromotionId();
        String[] hostWareIds = StringUtils.split(dWare.getHostWareId());
        if (presentPromotionId == 0 || hostWareIds != null && hostWareIds.length == 2) {
            presenter.deleteWare(wares, pos);

        } else {
            presenter.deleteWarePresent(wares, pos);
        }
    }

    @Override
    public void deleteFirstCodeAt(int pos) {

        WareCode code = wares.get(pos).getAttchInfo().getWareCodes().get(0);
        Logger2.debug(TAG, "delid>>>>>>>>>>>>>>>>>: " + code.toJson());

        presenter.deleteCode(code, -1, wares.get(0), wares);
    }

    @Override
    public void onWareChanged(int position, int count, final Ware ware) {
        presenter.updateWareCount(wares, position, count, ware);
    }

    @Override
    public void markChanged(int position) {
        dataChanged = true;
    }


    @Override
    public void onTextSubmit(String input, int addType) {
        Logger2.debug(TAG, "addType>>>>>>>>>>>>>>>>>>: " + addType);
        scanSource = 2;
        addCodeByInput(ScanStateCalculator.normalizeCode(input), addType, scanSource);
    }

    @Override
    public void onInputClick(int hasFocus) {
        if (!ConfigManager.getInstance().isInputAllowed(frontOrder)) {
            ActivityUtils.hideSoftInput(this, scanInputLayout.getInputEdit());
        }
    }


    @Override
    public void onLeftConfirm(int typeIndex) {
        addType = typeIndex;
    }

    @Override
    public void onRightSelected(int typeIndex) {
        addType = typeIndex;
    }


    /**
     * A zero addType shows a notice, and empty input is ignored silently. Otherwise the code is
     * scanned against the first row with the given add type and source.
     */
    private void addCodeByInput(String input, int addType, int scanSource) {
        if (addType == 0) {
            showToastResId(R.string.qp_pick_change_addware_type_notice);
        } else {
            if (!StringUtils.isEmpty(input)) {
                presenter.scanCode(frontOrder, wares.get(0), input, addType, scanSource);
            }
        }
    }

    /**
     * The helper watches the main input field and routes its completed input through the same
     * scan-count limit as the other paths. The ScanManager callback added here is removed in
     * onDestroy.
     */
    private void initScanHelper() {
        scanInputHelper = new ScanInputHelper(scanInputLayout.getInputEdit(), new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(String scanInput) {
                int showCount = SessionManager.getInstance().getScanCount();
                if (showCount <= 2) {
                    scanSource = 0;
                    addCodeByInput(scanInput, addType, scanSource);
                } else {
                    SoundPlayer.getInstance(context).play(27);
                    showToastText(getString(R.string.dialog_close_notice), 0);
                }
            }
        });

        ScanManager.getInstance().addCallback(scanListener);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        ScanInputHelper.checkDevice();

        if ( !ScanInputHelper.isDeviceConnected()){
            SoundPlayer.getInstance(getApplicationContext()).play(11);
        }

        super.onConfigurationChanged(newConfig);
    }

}
