/*
 * Runs the batch picking screen. It loads the batch's grouped wares through
 * BatchScanDetailPresenter and shows them in an expandable list filtered by the sort chosen in
 * WareSortView. Scans from a hardware key, a PDA text watcher, typed text, a dialog key or an
 * event bus message become presenter calls, and the presenter answers through showBatchDetail,
 * showGroupList and onO2OResult. onO2OResult dispatches on logicType to handlers that play audio,
 * show dialogs, move the sort or open the ware detail panel and the weighing pick dialog.
 * allGroupWares, currentDialogFragment, currentWare and scanSource are shared by all these paths.
 * Entry points that act on orders first pass the orders to OrderInterceptUtil.stopOrders, and a
 * successful stop broadcasts a wait-pick update and reloads the list instead of going on.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.MessageEvent2;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.BusEvent.WareExceptionEvent;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.SanWrapperWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.activity.callback.ResultCallback;
import com.priberix.wms.picker.adapter.WareCodeCursorAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.batchscandetail.RefundListener;
import com.priberix.wms.picker.batchscandetail.RefundOrderLogic;
import com.priberix.wms.picker.changeware.o2omarket.ScanChangeOrderWareActivity;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.common.OrderCancelLogicKt;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.common.WareSortView;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.exception.report.ExceptionReportActivity;
import com.priberix.wms.picker.exception.report.ExceptionWareDialog;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.ClickThrottle;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.AnimatedExpandableListView;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;
import com.priberix.wms.picker.view.SimpleAnimationListener;
import com.priberix.wms.picker.view.TipPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class BatchScanDetailActivity extends BaseActivity implements BatchScanDetailView, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, BaseCallback,
        DialogKeyListener, BatchScanDetailAdapter.ActionListener, PauseOrderLogic.PauseOrderView {

    private CommonTitleBar titleBar;
    private ScanInputLayout scanInputLayout;

    private FrameLayout wareListFrame;
    private LinearLayout wareListLayout;

    private AnimatedExpandableListView expandableListView;
    private LinearLayout listLoadingLayout;

    private ImageView batchTypeIcon;
    private WareSortView wareSortView;

    /**
     * Source code sent with each scan to the presenter. Typed submits set 2; key and PDA scans set
     * 3, or 1 while DPApplication.debugEnabled is on. A scan made inside the pick dialog
     * overwrites it with the dialog's own source.
     */
    protected int scanSource = 2;
    /**
     * Full group list from the last showBatchDetail. It is final and only cleared and refilled, so
     * the presenter calls and ReplaceWareCallback that hold this same list always see current
     * contents.
     */
    final List<GroupWare> allGroupWares = new ArrayList<>();
    protected String batchCode;
    private int productionType;
    /**
     * The open weighing pick dialog, or null. showScaleDialog refuses to open a second one while
     * this is set, so every dismiss path must also null it. Key and PDA scans go to this dialog's
     * SKU field whenever it is set.
     */
    private BaseDialog currentDialogFragment;
    protected BatchScanDetailPresenter presenter;

    private BatchScanDetailAdapter wareListAdapter;
    /**
     * Single child view holder, created lazily by showWareDetail and rebound for every ware shown
     * in the detail panel.
     */
    private BatchScanDetailAdapter.ChildViewHolder wareListHolder;
    private LackReportLogic wareActionLogic;
    private PauseOrderLogic orderLogic;

    private StatusLayoutManager listLoadingView;
    private StatusLayoutManager sortLoadingView;

    /**
     * Kept so that a second tip updates the message of the popup already showing instead of
     * opening another popup on top.
     */
    private TipPopup popupWindow;

    private BaseDialog weightDialog;
    private BaseDialog shortageDialog;
    private ExceptionWareDialog exceptionReportFragment;

    /**
     * Ware the open pick dialog works on. Key and PDA scans made while the dialog is open are
     * checked against it and saved to it.
     */
    Ware currentWare;
    /**
     * Set true only for productionType 11 in afterInit. It is passed to the presenter and to the
     * input-permission check.
     */
    protected boolean isStFlag = false;
    private boolean inputFocusable = true;

    /**
     * While true, selectNextSort may move to the next sort once the current one is completed. A
     * manual sort choice turns it off, and showGroupList turns it back on.
     */
    private boolean sortAutoSelect = true;
    /**
     * True from applySort until showGroupList delivers the regrouped list; onSortSelected ignores
     * taps during that time.
     */
    private boolean sortUpdating = false;

    private RefundOrderLogic refundOrderLogic;

    /**
     * Listener given to RefundOrderLogic. A selected ware id is looked up in allGroupWares and
     * sent through the normal option-one flow, an unknown id shows an error toast, and a submitted
     * order reloads the list.
     */
    private RefundListener wareOperationListener = new RefundListener() {
        @Override
        public int getContainerId() {
            return R.id.wmis_picker_order_content;
        }

        @Override
        public void onWareSelected(long wareId) {
            Ware ware = OrderHelperKt.findWareById(allGroupWares, wareId);
            if (ware != null) {
                onOptionOneSelected(ware);
            } else {
                ToastUtil.showShortToastRes(R.string.wmis_picker_errorcode_10110294);
            }
        }

        @Override
        public void onOrderSubmitted(@NonNull Order order) {
            reloadWareList();
        }
    };

    /**
     * Reached from the change-ware merge event; it reloads the whole list with the current sort.
     */
    private void refreshBatchData() {
        reloadWareList();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Confirmation shown when the picked count is below the required count. Confirming runs the
     * order-intercept check first and then ends the pick. Cancelling leaves the pick dialog open.
     */
    private void showShortageDialog(Ware ware, WareCodeCursorAdapter adapter) {
        shortageDialog = PickerDialogs.createPickedCountDialog(this, ware, new PickerDialogs.ActionCallback() {
            // Cancels the code adapter's subscription before dismissing the pick dialog. The pick
            // is completed with false, and the change-order screen opens for the ware.
            // completeWarePick runs even if the pick dialog was already closed.
            private void finishPick(WareCodeCursorAdapter adapter, Ware ware) {
                if (currentDialogFragment != null) {
                    if (adapter != null) {
                        adapter.cancelSubscription();
                    }
                    currentDialogFragment.dismissAllowingStateLoss();
                    currentDialogFragment = null;
                }
                presenter.completeWarePick(ware, allGroupWares, false);
                jumpToChangeOrder(ware);
            }

            @Override
            public void onPositive() {
                checkOrderThen(ware, () -> finishPick(adapter, ware));
            }
            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Same flow as the shortage confirmation, but shown when the picked weight is below the bought
     * weight.
     */
    private void showWeightDialog(Ware ware, WareCodeCursorAdapter adapter) {
        weightDialog = PickerDialogs.createConfirmDialog(this, new PickerDialogs.ActionCallback() {
            private void finishPick(WareCodeCursorAdapter adapter, Ware ware) {
                if (currentDialogFragment != null) {
                    if (adapter != null) {
                        adapter.cancelSubscription();
                    }
                    currentDialogFragment.dismissAllowingStateLoss();
                    currentDialogFragment = null;
                }
                presenter.completeWarePick(ware, allGroupWares, false);
                jumpToChangeOrder(ware);
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                checkOrderThen(ware, () -> finishPick(adapter, ware));
            }
        });
    }

    /**
     * Handles a scan key press by reading text that is already in a field, not a value delivered
     * with the event. Proceeding needs the scan counter's showCount to be at most 3, for example 2
     * proceeds and 4 plays a sound and toasts. onPause resets that counter. Any open weight or
     * shortage confirmation is closed first.
     */
    private void handleKeyScan() {
        int showCount = ConfigRegistry.getScanCounter().getShowCount();
        LogUtil.d("BatchScanDetailActivity", "onScanKeyCallBack_showCount: " + showCount);
        if (showCount <= 3) {
            if (weightDialog != null) {
                weightDialog.dismiss();
            }

            if (this.shortageDialog != null) {
                this.shortageDialog.dismiss();
            }

            // Stays empty if reading the field fails. The dialog branch then does nothing, and the
            // main branch hands a blank key to scanConfirm, which ignores it.
            String inputStr = "";
            if (currentDialogFragment != null) {

                EditText ssInputEdit = (EditText) currentDialogFragment.getView().findViewById(R.id.et_sku);
                try {
                    inputStr = ssInputEdit.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ssInputEdit.setSelection(ssInputEdit.getText().length());
                if (!TextUtils.isEmpty(inputStr)) {
                    // Parses the dialog text. A parse error is shown as a message and nothing is
                    // saved.
                    ScanResultHolder parse = PreScanManager.getInstance(context).scan(inputStr);
                    if (parse.getError() != null) {
                        String errorMessage = parse.getError();
                        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, errorMessage);
                        return;
                    }

                    // Builds a validation wrapper for currentWare with forcing off and weight
                    // taking on. A non-null check() result is an error hint that stops the save.
                    VwrapperWare vwrapperWare = PreScanManager.getInstance(context).createWrapper(currentWare, parse.getParseResult());
                    vwrapperWare.setForced(false);
                    vwrapperWare.setTakeWeight(true);
                    String errorHint = vwrapperWare.check();
                    if (errorHint != null) {
                        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, errorHint);
                        return;
                    }

                    LogUtil.i("BatchScanDetailActivity", "shan ware auto input: " + inputStr);
                    // Saves the parsed code to currentWare, the ware that showScaleDialog set when
                    // it opened the dialog.
                    presenter.saveSanShouCode(parse.getParseResult(), isStFlag, scanSource, inputStr, currentWare, allGroupWares);
                }
            } else {
                try {
                    inputStr = scanInputLayout.getInputEdit().getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scanInputLayout.getInputEdit().setSelection(scanInputLayout.getInputEdit().getText().length());
                LogUtil.i("BatchScanDetailActivity", "st ware auto input: " + inputStr);
                // scanSource is updated only after this call, so this scan goes out with the value
                // already held and the new value applies to later scans.
                scanConfirm(inputStr.trim(), scanSource);
                if (DPApplication.debugEnabled) {
                    scanSource = 1;
                } else {
                    scanSource = 3;
                }
            }

        } else {
            PlayAudioManager.getInstance(context).play(27);
            showToastText(getString(R.string.wmis_picker_error_10107075), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles text delivered by a scan, with the same showCount limit as key scans. With a pick
     * dialog open the text is written into its SKU field, parsed and validated like the key path,
     * except that the wrapper's forced flag is not set. Otherwise the text goes into the main
     * input and to scanConfirm.
     */
    private void handlePdaScan(String inputString) {
        int showCount = ConfigRegistry.getScanCounter().getShowCount();
        LogUtil.d("BatchScanDetailActivity", "PDAscan_showCount: " + showCount);
        if (showCount <= 3) {
            if (weightDialog != null) {
                weightDialog.dismiss();
            }

            if (this.shortageDialog != null) {
                this.shortageDialog.dismiss();
            }
            if (currentDialogFragment != null) {
                scanSource = 3;
                EditText ssInputEdit = (EditText) currentDialogFragment.getView().findViewById(R.id.et_sku);
                ssInputEdit.setText(inputString.trim());
                ssInputEdit.setSelection(ssInputEdit.getText().length());
                if (!TextUtils.isEmpty(inputString)) {
                    ScanResultHolder parse = PreScanManager.getInstance(context).scan(inputString);
                    if (parse.getError() != null) {
                        String errorMessage = parse.getError();
                        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, errorMessage);
                        return;
                    }

                    VwrapperWare vwrapperWare = PreScanManager.getInstance(context).createWrapper(currentWare, parse.getParseResult());
                    vwrapperWare.setTakeWeight(true);
                    String errorHint = vwrapperWare.check();
                    if (errorHint != null) {
                        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, errorHint);
                        return;
                    }

                    presenter.saveSanShouCode(parse.getParseResult(), isStFlag, scanSource, inputString, currentWare, allGroupWares);
                }
            } else {
                LogUtil.i("BatchScanDetailActivity", "delay setText");
                if (DPApplication.debugEnabled) {
                    scanSource = 1;
                } else {
                    scanSource = 3;
                }
                if (!TextUtils.isEmpty(inputString)) {
                    scanInputLayout.getInputEdit().setText(inputString.trim());
                    scanInputLayout.getInputEdit().setSelection(scanInputLayout.getInputEdit().getText().length());
                    scanConfirm(inputString, scanSource);
                }
            }

        } else {
            PlayAudioManager.getInstance(context).play(27);
            showToastText(getString(R.string.wmis_picker_error_10107075), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Long press on an ST ware's pick count. Confirming the count dialog passes the ware to
     * presenter.updateWare together with the full group list.
     */
    private void showLongClickMenu(Ware ware) {
        PickerDialogs.showPickCountDialog(this, ware, new PickerDialogs.ActionCallback() {
            @Override
            public void onPositive() {
                presenter.updateWare(allGroupWares, ware);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Opens the weighing pick dialog for a ware. Its callbacks cover partial confirm, full
     * confirm, code deletion, scans made inside the dialog and clicks on a code row. It returns
     * early while another pick dialog is tracked, so only one is open at a time.
     */
    private void showScaleDialog(final Ware ware, final PLUParseResult parseResult, final int inputSource) {
        if (currentDialogFragment != null) {
            return;
        }

        currentWare = ware;
        currentDialogFragment = PickerDialogs.createWarePickDialog(
                this,
                ware,
                parseResult,
                inputSource,
                isStFlag,
                new PickerDialogs.PickCallback() {
            @Override
            public void onPartialConfirm(WareCodeCursorAdapter adapter) {

                // Casts the wrapper to SanWrapperWare, so this path relies on createWrapper
                // returning that type for wares that reach this dialog.
                SanWrapperWare sanWrapperWare = (SanWrapperWare) PreScanManager.getInstance(BatchScanDetailActivity.this).createWrapper(ware, parseResult);
                VwrapperWare.WeightData weightResult = sanWrapperWare.getWeightResult();
                if (weightResult != null) {
                    // Rejects the confirm while the picked weight is zero or less and the count is
                    // not negative; for example weight 0 with count 2 shows the error and keeps
                    // the dialog open.
                    if (weightResult.pickedWeight <= 0 && ware.getPickWareCount() >= 0) {
                        LogUtil.e("BatchScanDetailActivity", "pickedWeight: " + weightResult.pickedWeight + " number: " + ware.getPickWareCount());
                        PickerDialogs.showMessage(BatchScanDetailActivity.this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_error_10109201));
                        return;
                    }
                    // A weight shortfall is checked before a count shortfall. For example, 480
                    // picked against 500 bought opens the weight confirmation even if the count is
                    // met. Only when both are met is the dialog closed and the pick completed.
                    if (weightResult.pickedWeight < weightResult.wareBuyWeight) {
                        showWeightDialog(ware, adapter);
                    } else if (ware.getPickWareCount() < ware.getPickNum()) {
                        showShortageDialog(ware, adapter);
                    } else {
                        if (adapter != null) {
                            adapter.cancelSubscription();
                        }
                        currentDialogFragment.dismissAllowingStateLoss();
                        currentDialogFragment = null;
                        // Passes true when the pick completes directly; the weight and shortage
                        // confirmations pass false and go on to the change-order screen.
                        presenter.completeWarePick(ware, allGroupWares, true);
                    }
                } else {
                    if (adapter != null) {
                        adapter.cancelSubscription();
                    }
                    currentDialogFragment.dismissAllowingStateLoss();
                    currentDialogFragment = null;
                    presenter.completeWarePick(ware, allGroupWares, true);
                }
            }

            @Override
            public void onFullConfirm(WareCodeCursorAdapter adapter) {
                SanWrapperWare sanWrapperWare = (SanWrapperWare) PreScanManager.getInstance(BatchScanDetailActivity.this).createWrapper(ware, parseResult);
                VwrapperWare.WeightData weightResult = sanWrapperWare.getWeightResult();
                if (weightResult != null) {
                    if (weightResult.pickedWeight <= 0 && ware.getPickWareCount() >= 0) {
                        LogUtil.e("BatchScanDetailActivity", "pickedWeight: " + weightResult.pickedWeight + " number: " + ware.getPickWareCount());
                        PickerDialogs.showMessage(BatchScanDetailActivity.this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_error_10109201));
                        return;
                    }
                    if (weightResult.pickedWeight < weightResult.wareBuyWeight) {
                        showWeightDialog(ware, adapter);
                    } else if (ware.getPickWareCount() < ware.getPickNum()) {
                        showShortageDialog(ware, adapter);
                    } else {
                        if (adapter != null) {
                            adapter.cancelSubscription();
                        }
                        currentDialogFragment.dismissAllowingStateLoss();
                        currentDialogFragment = null;
                    }
                } else {
                    if (adapter != null) {
                        adapter.cancelSubscription();
                    }
                    currentDialogFragment.dismissAllowingStateLoss();
                    currentDialogFragment = null;
                }
            }
        }, new ResultCallback<WareCode>() {
            @Override
            public void onResult(WareCode result) {
                // A deleted code goes to the presenter together with the group list and the
                // dialog's ware.
                presenter.deleteWareCode(allGroupWares, ware, result);
            }
        }, new ResultCallback<SSdialogResultBean>() {
            @Override
            public void onResult(SSdialogResultBean result) {
                // Stores the dialog's scan source and ware before validation, so later key and PDA
                // scans use them even if this scan fails.
                scanSource = result.scanInputSource;
                currentWare = result.sWare;
                String inputStr = result.inputStr;
                if (!TextUtils.isEmpty(inputStr)) {
                    ScanResultHolder parse = PreScanManager.getInstance(BatchScanDetailActivity.this).scan(inputStr);
                    if (parse.getError() != null) {
                        String errorMessage = parse.getError();
                        PickerDialogs.showMessage(BatchScanDetailActivity.this, R.string.wmis_picker_tip, errorMessage);
                        return;
                    }

                    VwrapperWare vwrapperWare = PreScanManager.getInstance(BatchScanDetailActivity.this).createWrapper(currentWare, parse.getParseResult());
                    vwrapperWare.setTakeWeight(true);
                    String errorHint = vwrapperWare.check();
                    if (errorHint != null) {
                        PickerDialogs.showMessage(BatchScanDetailActivity.this, R.string.wmis_picker_tip, errorHint);
                        return;
                    }

                    presenter.saveSanShouCode(parse.getParseResult(), isStFlag, scanSource, result.inputStr, result.sWare, allGroupWares);
                }
            }
        }, new PickDialogCallback(this, ware));
        // Not cancelable, so back and outside taps cannot close it. It closes only through the
        // dismiss paths above, which also clear currentDialogFragment.
        currentDialogFragment.setCancelable(false);
    }

    /**
     * Skipped while the activity is finishing. The popup is anchored to the ware list, and the 150
     * dp offset is converted to pixels by screen density; for example density 2.0 gives 300 px.
     */
    private void showToastPopup(String tip) {
        if (isFinishing()) {
            return;
        }
        if (popupWindow == null || !popupWindow.isShowing()) {
            final TipPopup popup = new TipPopup(expandableListView);
            popup.setMessage(tip);
            //使用代码设置间距
            popup.setLocation(Gravity.CENTER, 0, (int) (150 * getResources().getDisplayMetrics().density));
            popup.setTouchOutsideDismiss(true);
            popup.show();
            popupWindow = popup;
        } else {
            popupWindow.updateMessage(tip);
        }
    }

    /**
     * Starts one of four animations on a view. The two outgoing animations set the view to GONE
     * when they end, and the first slide-in is forced to 300 ms. Any other id does nothing.
     */
    private void playAnimation(final View view, int id) {
        switch (id) {
            case R.anim.common_alpha_anim_1:
                view.startAnimation(AnimationUtils.loadAnimation(context, id));
                break;
            case R.anim.common_alpha_anim_2:
                Animation animation = AnimationUtils.loadAnimation(context, id);
                view.startAnimation(animation);
                //设置动画监听
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.d("BatchScanDetailActivity", "common_alpha_anim_2");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            case R.anim.list_translate_in_animation_1:
                animation = AnimationUtils.loadAnimation(context, id);
                animation.setDuration(300);
                view.startAnimation(animation);
                break;
            case R.anim.list_translate_in_animation_3:
                animation = AnimationUtils.loadAnimation(context, id);
                view.startAnimation(animation);
                //设置动画监听
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.d("BatchScanDetailActivity", "list_translate_in_animation_3");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Opens the change-order screen for the ware, passing its store and vender ids as strings; the
     * ware must carry attach info.
     */
    private void jumpToChangeOrder(Ware ware) {

        ScanChangeOrderWareActivity.startForWare(context, ware, String.valueOf(ware
                .getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo()
                .getVenderId()));
    }

    /**
     * The extras written here use the same keys that initViews reads back; a missing production
     * type reads as 0.
     */
    public static void start(Context context, String batchCode, int productionType) {
        Intent intent = new Intent(context, BatchScanDetailActivity.class);
        intent.putExtra("BATCHE_CODE", batchCode);
        intent.putExtra("PRODUCTION_TYPE", productionType);
        context.startActivity(intent);
    }

    /**
     * Submits the batch. Refund logic may handle the submit itself and stop here. Otherwise a
     * progress message is shown and the batch orders are loaded unless the call is throttled as
     * rapid. getBatchOrdersResult then continues with the submit.
     */
    private void confirmBatch() {
        if (refundOrderLogic().trySubmitBatch(this.batchCode)) return;
        showProgressMessageCancelable(getString(R.string.wmis_picker_progress_subimting), false);
        if (!ClickThrottle.isRapidCall()) {
            LogUtil.d("BatchScanDetailActivity", "No double click!!!");
            presenter.loadBatchOrders(batchCode);
        }
    }

    private void refreshList() {
        reloadWareList();
    }

    /**
     * Handles logicType 25 by subLogicType. 2 reports an error and hides the detail panel; 1, 16
     * and 18 pick the ware; 15 shows a message; 14 and 17 open float-range dialogs prefilled with
     * the parsed weight or number.
     */
    private void handleSubLogicResult(O2OResult result) {
        switch (result.subLogicType) {
            case 2:
                PlayAudioManager.getInstance(context).play(3);
                PickerDialogs.showMessage(this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_errorcode_10106199));
                hideWareDetail();
                break;
            case 1:
            case 16:
            case 18:
                if (result.subLogicType == 18) {
                    LogUtil.e("BatchScanDetailActivity", "FS_NO_NEED_CHECK!!!!!");
                }
                presenter.pickWare(result.filterWare, result.pluParseResult, allGroupWares, scanSource);
                break;
            case 15:
                PlayAudioManager.getInstance(context).play(43);
                PickerDialogs.showMessage(this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_error_10106209));
                break;
            case 14:
                PlayAudioManager.getInstance(context).play(43);
                showDialogFloats(this, result.range, String.valueOf(result.pluParseResult.getWeightOrNum()), getString(R.string.wmis_picker_input_weight));
                break;
            case 17:
                PlayAudioManager.getInstance(context).play(43);
                showDialogFloatsThis(result.range, String.valueOf(result.pluParseResult.getWeightOrNum()), getString(R.string.wmis_picker_unit_weight));
                break;
        }
    }


    /**
     * Created lazily on first use, so the same instance and listener serve every submit attempt.
     */
    private RefundOrderLogic refundOrderLogic() {
        if (refundOrderLogic == null) {
            refundOrderLogic = new RefundOrderLogic(this, wareOperationListener);
        }
        return refundOrderLogic;
    }

    /**
     * After the list refreshes, moves on from a completed sort when auto selection is on, wrapping
     * to the first sort after the last. For example, with four sorts a completed index 1 moves to
     * 2, and index 3 moves to 0. An index of 0, or a sort not found (-1), keeps the current sort.
     */
    private void selectNextSort() {
        WareSort currentSort = wareSortView.getSelectedSort();
        if (currentSort.isStateCompleted() && sortAutoSelect) {
            List<WareSort> wareSorts = wareSortView.getSortList();
            int nexIndex = wareSorts.indexOf(currentSort);
            if(nexIndex <= 0){
                return;
            }
            if (++nexIndex < wareSorts.size()) {
                applySort(wareSorts.get(nexIndex));
            } else {
                applySort(wareSorts.get(0));
            }
        }
    }

    /**
     * Handles logicType 26. 1 shows the result's message, or a default text plus a warning tone. 3
     * plays a sound and shows an error. 2 leaves debug mode if needed and then sends the ware to
     * the weighing dialog or to pickWare according to its type.
     */
    private void handleInitPerformResult(O2OResult result) {
        LogUtil.d("BatchScanDetailActivity", "initPerformCodeResult:");
        switch (result.subLogicType) {
            case 1:
                String msg = getString(R.string.wmis_picker_no_need_scan);
                if (result.strValue1 != null) {
                    msg = result.strValue1;
                } else {
                    //播放警示音
                    PlayAudioManager.getInstance(context).play(2);
                }
                showError(msg, 19);
                break;
            case 2:
                if (DPApplication.debugEnabled) {
                    // Debug mode is switched off and BaseEvent 17 is posted, so that later scan
                    // sources fall back to 3.
                    DPApplication.debugEnabled = false;
                    EventBus.getDefault().post(new BaseEvent(17));
                }
                // An open exception dialog for the same ware is closed and the scan continues; a
                // scan of a different ware only shows a toast and stops.
                if (exceptionReportFragment != null && exceptionReportFragment.isAdded()) {
                    if (exceptionReportFragment.isSameWare(result.filterWare)) {
                        exceptionReportFragment.dismiss();
                        exceptionReportFragment = null;
                    } else {
                        ToastUtil.showShortToastRes(R.string.wmis_picker_errorcode_10106231);
                        return;
                    }
                }
                if (result.filterWare.isSanShou()) {
                    showCheckSSCodeResult(result);
                } else if (result.filterWare.isStWare() || result.filterWare.isFreshCtWare() || result.filterWare
                        .isFreshStWare()) {
                    presenter.pickWare(result.filterWare, result.pluParseResult, allGroupWares, scanSource);
                }
                break;
            case 3:
                PlayAudioManager.getInstance(context).play(27);
                showErrorRes(R.string.wmis_picker_errorcode_10107098, 19);
                break;
        }
    }

    /**
     * Blank keys are dropped here, so callers may pass empty or trimmed-to-null text.
     */
    private void scanConfirm(String key, int scanSource) {
        LogUtil.d("BatchScanDetailActivity", "scanConfirm input: " + key);
        if (!CommonUtils.isBlank(key)) {
            presenter.scanCode(this, isStFlag, key, scanSource, allGroupWares);
        }
    }

    /**
     * Also requires the dialog to be visible; a tracked but hidden dialog does not count.
     */
    private boolean isDialogShowing() {
        return currentDialogFragment != null && currentDialogFragment.isVisible();
    }

    /**
     * Shows a loading message and asks the presenter to cancel the order; showOosCancelResult
     * dismisses this progress when the logicType 5 result arrives.
     */
    private void onCancelOrderDone(long orderId, long allNumber, int oosTipType) {
        showProgressMessage(getString(R.string.wmis_picker_loading));
        presenter.cancelOosOrder(this, orderId, oosTipType);
    }

    /**
     * Ignores a tap on the sort already selected and taps made while a regroup is running. A
     * manual choice also turns off auto advance until the next group list arrives.
     */
    private void onSortSelected(WareSort ware) {
        if (androidx.core.util.ObjectsCompat.equals(ware, wareSortView.getSelectedSort())) {
            return;
        }
        if (sortUpdating) {
            LogUtil.d("BatchScanDetailActivity", "isUpdatingSortGroup,return");
            return;
        }
        sortAutoSelect = false;
        applySort(ware);
    }

    /**
     * Returns Unit so it can serve as the Kotlin lambda given to ExceptionWareDialog; scans from
     * that dialog go through the normal scan path.
     */
    private Unit onExceptionScan(String input) {
        onScanResult(input);
        return Unit.INSTANCE;
    }

    /**
     * The result's key is the toast text and its value is cast to Integer for the toast duration.
     * The progress dialog is dismissed even for a null result.
     */
    private void handleKeyValueResult(O2OResult result) {
        dismissProgressDialog();
        if (result != null) {
            KeyValue keyValue = result.keyValue;
            showToastText(keyValue.key, (Integer)keyValue.value);
        }
    }

    /**
     * Builds the tip text with the order color tag shifted to 1-based, so tag 0 shows as 1. A name
     * longer than 8 characters is cut to its first 8 plus "..."; for example a 12-character name
     * keeps 8.
     */
    private String buildWareTip(Ware ware) {
        String name = ware.getWareName();
        int maxLength = 8;
        if (name != null && name.length() > maxLength) {
            name = name.substring(0, maxLength) + "...";
        }

        return (ware.getAttchInfo().getOrderColorTag() + 1)
                + getString(R.string.wmis_picker_ware_name)
                + name
                + getString(R.string.wmis_picker_needNumberPick)
                + ware.getPickNum();
    }

    /**
     * Runs the order-intercept check for the ware. Confirming the intercepted order opens its
     * cancel dialog instead of continuing, and skipping runs next, which may be null.
     */
    private void checkOrderThen(Ware ware, @Nullable Runnable next) {
        OrderInterceptDialog.checkWareIntercept(this, ware,
                new OrderInterceptDialog.OrderInterceptCallback() {
            @Override
            public void onOrderConfirmed(Order order) {
                onOrderLongPress(order.getOrderId());
            }

            @Override
            public void onOrderSkipped(Order order) {
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * Marks the list as updating and shows a checking hint over it, then asks the presenter to
     * regroup all wares by the sort. showGroupList clears the flag.
     */
    private void applySort(WareSort sort) {
        sortLoadingView.showHint(getString(R.string.wmis_picker_checking));
        wareSortView.setSelectedSort(sort);
        sortUpdating = true;
        presenter.sortWares(this, allGroupWares, wareSortView.getSortList(), sort);
    }

    /**
     * Keeps the current sort when the ware is null or belongs to it, otherwise switches to the
     * first sort in the list; it needs a non-empty sort list.
     */
    private void refreshSortForWare(@Nullable Ware ware) {
        WareSort currentSort = wareSortView.getSelectedSort();
        WareSort targetSort = ware == null || WareUtilsKt.containsSort(ware, currentSort)
                ? currentSort
                : wareSortView.getSortList().get(0);
        applySort(targetSort);
    }

    /**
     * Hides the soft keyboard when the config does not allow typed input for the current mode.
     */
    @Override
    public void onInputClick(int source) {
        if (!ConfigManager.getInstance().isInputAllowed(isStFlag)) {
            DeviceUtil.hideKeyboard(this, scanInputLayout.getInputEdit());
        }
    }

    //----------------status callback-----------------//
    public void showCheckWareResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "CheckWareResultBean: " + result.toString());
            if (!CommonUtils.isBlank(result.filterWare.getHighguestType())) {
                PlayAudioManager.getInstance(context).play(53);
            } else if (result.audioType == 8) {
                PlayAudioManager.getInstance(context).playWithNumber(result.audioType, result.filterWare.getPickNum());
            } else {
                PlayAudioManager.getInstance(context).play(result.audioType);
            }
            switch (result.subLogicType) {
                case 5:
                    refreshSortForWare(result.filterWare);
                    String strCodeCount = CommonUtils.formatString(context, R.string.wmis_picker_has_pick_number,
                            String.valueOf(result.filterWare.getAttchInfo().getWareCodecount()));
                    if (currentDialogFragment != null) {
                        currentDialogFragment.setRightTitle(strCodeCount);
                    }
                    break;
                case 11:
                case 19:
                    PickerDialogs.showMessageById(this, R.string.wmis_picker_tip, R.string.wmis_picker_current_ware_is_finished);
                    break;
                case 12:
                    PlayAudioManager.getInstance(context).play(12);
                    PickerDialogs.showMessageById(this, R.string.wmis_picker_tip, R.string.wmis_picker_despick);
                    break;
                case 13:
                    PlayAudioManager.getInstance(context).play(27);
                    PickerDialogs.showMessageById(this, R.string.wmis_picker_tip, R.string.wmis_picker_errorcode_10107098);
                    break;
                case 6:
                    if (result.strValue1 != null) {
                        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, result.strValue1);
                    } else {
                        PickerDialogs.showMessageById(this, R.string.wmis_picker_tip, R.string.wmis_picker_no_need_scan);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the detail panel for a ware. The first call builds the child view, adds it to the
     * layout and hides it; later calls reuse it. Click listeners are set again on each call so
     * that they act on the ware now shown. The slide-in plays only when the layout was hidden.
     */
    protected void showWareDetail(Ware ware) {
        if (wareListLayout.getChildCount() == 0) {
            wareListHolder = wareListAdapter.createChildViewHolder(R.layout.wmis_picker_list_item_batch_scan_detail_expandable);
            if (wareListHolder != null) {
                wareListFrame = (FrameLayout) wareListHolder.itemView;
                wareListHolder.exceptionView.setVisibility(View.VISIBLE);//显示异常上报按钮
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                wareListLayout.addView(wareListFrame, param);

                if (wareListFrame != null) {
                    wareListFrame.setVisibility(View.GONE);
                }
            }
        }
        //长按弹出菜单更改需求拣货数量
        if (ware.isStWare()) {
            if (wareListHolder.pickNumView != null) {
                wareListHolder.pickNumView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongClickMenu(ware);
                        return true;
                    }
                });
            }
        }
        //异常上报
        if (wareListHolder.exceptionView != null) {
            wareListHolder.exceptionView.setOnClickListener(new View.OnClickListener() {
                private void openChangeOrder(Ware ware) {
                    BatchScanDetailActivity.this.jumpToChangeOrder(ware);
                }

                @Override
                public void onClick(View v) {
                    // Needs a network connection before the intercept check and the change-order
                    // screen.
                    if (!NetworkUtil.isNetworkConnected()) {
                        Toast.makeText(context, getString(R.string.wmis_picker_no_net), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkOrderThen(ware, () -> openChangeOrder(ware));
                }
            });
        }

        // When the layout is already visible, the panel's contents are rebound without playing the
        // animation again.
        if (wareListLayout.getVisibility() == View.GONE) {
            wareListLayout.setVisibility(View.VISIBLE);

            if (wareListFrame != null && wareListFrame.getVisibility() == View.GONE) {
                wareListFrame.setVisibility(View.VISIBLE);
                playAnimation(wareListLayout, R.anim.common_alpha_anim_1);
                playAnimation(wareListFrame, R.anim.list_translate_in_animation_1);
            }
        }
    }


    /**
     * Plays the outgoing animations only when both the layout and the panel are visible; their end
     * listeners set both views to GONE.
     */
    protected void hideWareDetail() {
        if (wareListLayout != null && wareListFrame != null && wareListLayout.getVisibility() == View.VISIBLE &&
                wareListFrame.getVisibility() == View.VISIBLE) {
            playAnimation(wareListLayout, R.anim.common_alpha_anim_2);
            playAnimation(wareListFrame, R.anim.list_translate_in_animation_3);
        }
    }


    /**
     * Handles logicType 29. audioType 7 shows the ware tip popup, and 8 speaks the pick number.
     * Other audio plays only when isPlayAuto is set. The sort is always moved to fit the ware.
     */
    public void showSSWareResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "showSSwareResult: " + result.toString());

            if (result.audioType == 7) {
                showToastPopup(buildWareTip(result.filterWare));
            }
            if (result.audioType == 8) {
                PlayAudioManager.getInstance(context).playWithNumber(result.audioType, result.filterWare.getPickNum());
            } else if (result.isPlayAuto) {
                PlayAudioManager.getInstance(context).play(result.audioType);
            }
            refreshSortForWare(result.filterWare);
        }
    }

    /**
     * Handles logicType 27. Audio plays only when the ware has no high-guest type, and audioType 5
     * speaks the pick number. subLogicType 1 moves the sort and opens the detail panel; 2 shows an
     * error.
     */
    public void showStWareResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "showStWareResult:");
            if (CommonUtils.isBlank(result.filterWare.getHighguestType())) {
                if (result.audioType == 5) {
                    PlayAudioManager.getInstance(context).playWithNumber(result.audioType, result.filterWare.getPickNum());
                } else {
                    PlayAudioManager.getInstance(context).play(result.audioType);
                }
            }
            switch (result.subLogicType) {
                case 2:
                    PickerDialogs.showMessage(this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_errorcode_10106199));
                    break;
                case 1:
                    refreshSortForWare(result.filterWare);
                    showStWareDetail(result.filterWare);
                    break;
            }
        }
    }


    /**
     * Posted to run after the current work on the UI thread. showWareDetail runs first so that
     * wareListHolder exists before it is bound.
     */
    protected void showStWareDetail(Ware ware) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showWareDetail(ware);
                wareListAdapter.bindChildDefault(wareListHolder, ware);
                wareListAdapter.setOrderTagVisible(wareListHolder, true);
            }
        });
    }

    /**
     * Handles logicType 35. A high-guest type plays sound 53 and leaves the sort unchanged;
     * otherwise the result's audio plays and the sort follows the ware.
     */
    public void showSingleSaveCodeResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "singleSaveCodeResult: " + result.toString());
            if (!CommonUtils.isBlank(result.filterWare.getHighguestType())) {
                PlayAudioManager.getInstance(context).play(53);
            } else {
                //单拣播放语音
                if (result.audioType == 8) {
                    PlayAudioManager.getInstance(context).playWithNumber(result.audioType, result.filterWare.getPickNum());
                } else {
                    PlayAudioManager.getInstance(context).play(result.audioType);
                }
                refreshSortForWare(result.filterWare);
            }
        }
    }

    /**
     * Handles logicType 33 and ends the progress begun in confirmBatch. Any non-null result,
     * success or failure, toasts, reports the submit, broadcasts an update to the waiting-pick
     * screen and closes this activity.
     */
    public void showSubmitCheckResult(O2OResult result) {
        dismissProgressDialog();
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "submitChekResult: " + result.toString());
            if (result.success) {
                showToastText(getResources().getString(R.string.wmis_picker_remove_ware, String.valueOf(batchCode)), Toast.LENGTH_LONG);
            } else {
                showToastByDuration(R.string.wmis_picker_submitFailure, Toast.LENGTH_LONG);
            }
            AppEventHelper.INSTANCE.reportBatchScanSubmit(
                    batchCode,
                    productionType,
                    result.success
            );
            //发给等待拣货的界面,更新数据
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
            context.sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Handles scan text from the PDA or the event bus. Stopping the batch's intercepted orders
     * takes priority: a successful stop refreshes instead of handling the scan, and a failed stop
     * or no orders handles the scan.
     */
    @Override
    public void onScanResult(String s) {
        LogUtil.d("BatchScanDetailActivity", "onScanResult>>>>>>>>: " + s);
        dismissPopup();
        List<Order> orders = DaoManager.getInstance().queryBatchOrders(batchCode);
        OrderInterceptUtil.stopOrders(this, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean success) {
                if (success) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    refreshList();
                } else {
                    handlePdaScan(s);
                }
            }

            @Override
            public void onNoOrders() {
                handlePdaScan(s);
            }
        });
    }

    /**
     * Left button of the input layout. If orders are stopped the list refreshes; only when there
     * are no orders to stop does the batch submit go ahead. A failed stop does nothing.
     */
    @Override
    public void onLeftConfirm(int eventSrc) {
        List<Order> orders = DaoManager.getInstance().queryBatchOrders(batchCode);
        OrderInterceptUtil.stopOrders(this, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean success) {
                if (success) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    refreshList();
                }
            }

            @Override
            public void onNoOrders() {
                confirmBatch();
            }
        });
    }

    @Override
    public void onOrderScanClick(long orderId, String erpStoreId, String venderId, int orderFilterType) {
        ScanChangeOrderWareActivity.startForOrder(this, orderId, erpStoreId, venderId, 2, orderFilterType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wmis_picker_batch_detail;
    }

    @NonNull
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * Reads the batch code and production type from the launch intent, then builds the presenter
     * with the user's vender id and that type.
     */
    @Override
    protected void initViews() {
        if (launchIntent != null) {
            batchCode = launchIntent.getStringExtra("BATCHE_CODE");
            productionType = launchIntent.getIntExtra("PRODUCTION_TYPE", 0);
        }
        presenter = new BatchScanDetailPresenter(this);
        presenter.initParams(UserSession.getVenderId2(), productionType);
    }

    @Override
    public void onOrderPaused(long orderId) {
        refreshList();
    }

    /**
     * The adapter is normally created later in showBatchDetail, which sets its listener itself;
     * this only covers an adapter that already exists.
     */
    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        wareListLayout.setOnClickListener(this);
        if (wareListAdapter != null) {
            wareListAdapter.setListener(this);
        }
        addBaseListener(this);
        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
    }

    @Override
    protected void initListeners() {
        // Finds the views and wires them up; the title shows the batch code already read from the
        // intent.
        titleBar = (CommonTitleBar) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.titleBar);
        titleBar.setLeftTitleName(getString(R.string.wmis_picker_picking_list_no_value, String.valueOf(batchCode)));

        wareListLayout = (LinearLayout) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.ll_stWareDetail);
        scanInputLayout = (ScanInputLayout) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.input_layout);
        batchTypeIcon = (ImageView) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.iv_batch_type);

        RecyclerView sortRecyclerView = (RecyclerView) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.rv_ware_sort);
        expandableListView =
                (AnimatedExpandableListView) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.expandable_listview);
        listLoadingLayout = (LinearLayout) com.priberix.wms.picker.util.DeviceUtil.findActivityView(this, R.id.ll_batch_scan_loading);
        listLoadingView = new StatusLayoutManager(listLoadingLayout);
        sortLoadingView = new StatusLayoutManager(expandableListView);
        // Returning true consumes group clicks, so the groups that showBatchDetail and
        // showGroupList expand cannot be collapsed by tapping.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
        // The PDA text watcher on the main input is where scanner input enters this screen.
        scanInputLayout.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInputLayout.getInputEdit()));
        // Sort taps go through onSortSelected, which ignores repeats and taps during a regroup.
        wareSortView = new WareSortView(sortRecyclerView, ware -> onSortSelected(ware));
    }

    /**
     * Chooses the batch type icon by production type. Type 11 also turns on ST mode and, when
     * typing is not allowed, hides the confirm button and blocks keyboard input. Input focus is
     * then set from the input config, and the first list load starts.
     */
    @Override
    protected void afterInit() {
        if (productionType == 11) {
            batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_miao);
            batchTypeIcon.setVisibility(View.VISIBLE);
            if (!ConfigManager.getInstance().isInputAllowed(true)) {
                scanInputLayout.getPbConfirm().setVisibility(View.GONE);
                scanInputLayout.getInputEdit().setInputType(InputType.TYPE_NULL);
            }
            isStFlag = true;
        } else if (productionType == 50) {
            batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_miaosheng);
        } else if (productionType == 10 || productionType == 13 || productionType == 14) {
            batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_hulue);
        } else if (productionType == 16) {
            // For type 16 the icon depends on one order of this batch, looked up with the given
            // status filter; neither chemical nor frozen leaves the icon unchanged.
            Order order = DaoManager.getInstance().queryBatchOrder(batchCode, new int[]{14, 131, 13});
            if (OrderHelperKt.isChemicalOrder(order)) {
                batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_chemical);
            } else if (OrderHelperKt.isFrozenOrder(order)) {
                batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_freeze);
            }
        } else if (productionType == 12 || productionType == 15) {
            batchTypeIcon.setBackgroundResource(2131230813);
        } else if (productionType == 24) {
            batchTypeIcon.setBackgroundResource(R.drawable.wmis_picker_order_until_type_third_party);
        } else if (OrderHelperKt.hasTypeIcon(productionType)) {
            OrderHelperKt.setTypeIcon(batchTypeIcon, productionType);
        }

        //获取扫码输入框
        if (ConfigRegistry.getInputConfig().isInputEnabled()) {
            inputFocusable = true;
            scanInputLayout.getInputEdit().requestFocus();
        } else {
            // With input disabled the field cannot take focus, and a tap only shows a toast.
            inputFocusable = false;
            scanInputLayout.getInputEdit().setFocusable(false);
            scanInputLayout.getInputEdit().setFocusableInTouchMode(false);
            scanInputLayout.getInputEdit().clearFocus();
            scanInputLayout.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastText(getString(R.string.wms_picker_string_10101010), Toast.LENGTH_LONG);
                }
            });
        }
        reloadWareList();
    }

    @Override
    public void onWareSelect(Ware ware) {
        presenter.updateWare(allGroupWares, ware);
    }

    /**
     * Typed submit from the input layout, with source 2. A successful order stop refreshes
     * instead; a failed stop or no orders sends the trimmed text to scanConfirm.
     */
    @Override
    public void onTextSubmit(String content, int eventSrc) {
        dismissPopup();
        List<Order> orders = DaoManager.getInstance().queryBatchOrders(batchCode);
        OrderInterceptUtil.stopOrders(this, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean success) {
                if (success) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    refreshList();
                } else {
                    scanSource = 2;
                    scanConfirm(OrderScanUtil.trimToNull(content), scanSource);
                }
            }

            @Override
            public void onNoOrders() {
                scanSource = 2;
                scanConfirm(OrderScanUtil.trimToNull(content), scanSource);
            }
        });
    }

    //----------------status callback-----------------//
    public void showCheckSSCodeResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "checkSScodeResult: " + result.toJson());
            hideWareDetail();
            refreshSortForWare(result.filterWare);
            final O2OResult finalResult = result;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    showScaleDialog(finalResult.filterWare, finalResult.pluParseResult, scanSource);
                }
            });
        }
    }

    /**
     * Hides the detail panel and checks only this ware's order for interception. If nothing is
     * stopped, the intercept check runs and then the change-order screen opens for the ware.
     */
    @Override
    public void onOptionOneSelected(Ware ware) {
        hideWareDetail();
        List<Order> orders = Collections.singletonList(DaoManager.getInstance().queryOrder(ware.getOrderId()));
        OrderInterceptUtil.stopOrders(this, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean success) {
                if (success) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    refreshList();
                } else {
                    checkOrderThen(ware, () -> changeOrderSkip(ware));
                }
            }

            @Override
            public void onNoOrders() {
                checkOrderThen(ware, () -> changeOrderAfterPause(ware));
            }

            private void changeOrderSkip(Ware ware) {
                BatchScanDetailActivity.this.jumpToChangeOrder(ware);
            }

            private void changeOrderAfterPause(Ware ware) {
                BatchScanDetailActivity.this.jumpToChangeOrder(ware);
            }
        });
    }

    /**
     * Handles logicType 2: changeState 1 disables the input layout's left button, 2 and 3 enable
     * it, and other values leave it as is.
     */
    public void curBatchsState(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "curBatchsState:");
            switch (result.changeState) {
                case 1:
                    scanInputLayout.getLeftBtn().setEnabled(false);
                    break;
                case 2:
                case 3:
                    scanInputLayout.getLeftBtn().setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Tapping the count opens an edit dialog; a confirmed value goes to presenter.updateWare and a
     * cancel changes nothing.
     */
    @Override
    public void onWareCountClick(Ware ware) {
        PickerDialogs.showEditCountDialog(this, ware, new PickerDialogs.EditCallback<Ware>() {
            @Override
            public void onConfirm(Ware ware) {
                presenter.updateWare(allGroupWares, ware);
            }

            @Override
            public void onCancel(Ware ware) {
            }
        });
    }

    /**
     * Handles logicType 31 by moving the sort to fit the ware and, while the pick dialog is
     * visible, showing the new code count in its title.
     */
    public void deleteCodeResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "deleteCodeResult:");
            refreshSortForWare(result.filterWare);
            if (isDialogShowing()) {
                String strCodeCount = CommonUtils.formatString(context, R.string.wmis_picker_has_pick_number,
                        String.valueOf(result.codeCount));
                currentDialogFragment.setRightTitle(strCodeCount);
            }
        }
    }

    /**
     * Any key press closes the tip popup before normal dispatch continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissPopup();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch down closes the tip popup; the event is always passed on unchanged.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dismissPopup();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Long press on a ware: a successful stop of its order refreshes the list; otherwise the
     * ware's detail dialog opens.
     */
    @Override
    public void onWareLongPress(Ware ware) {
        List<Order> orders = Arrays.asList(new Order[]{DaoManager.getInstance().queryOrder(ware.getOrderId())});
        OrderInterceptUtil.stopOrders(this, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean success) {
                if (success) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                    sendBroadcast(intent);
                    refreshList();
                } else {
                    PickerDialogs.showItemDetail(BatchScanDetailActivity.this, ware);
                }
            }

            @Override
            public void onNoOrders() {
                PickerDialogs.showItemDetail(BatchScanDetailActivity.this, ware);
            }
        });
    }


    /**
     * Handles logicType 34. With no audio, or aBoolean1 false, the panel is rebound to the updated
     * ware; otherwise the sound plays and the panel is hidden. The sort is moved to fit the ware
     * in both cases.
     */
    public void detailStWareChangeCountResult(O2OResult result) {
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "detailStWareChangeCountResult: " + result.toString());
            if (result.audioType == 0 || !result.aBoolean1) {
                wareListAdapter.bindChildDefault(wareListHolder, result.filterWare);
            } else {
                PlayAudioManager.getInstance(context).play(result.audioType);
                hideWareDetail();
            }
            refreshSortForWare(result.filterWare);
        }
    }

    @Override
    public void onScanChangeAll() {
        PickerDialogs.showMessage(this, R.string.wmis_picker_tip, getString(R.string.wmis_picker_empty_prompt));
    }

    /**
     * Count edit hides the panel and hands the order to PauseOrderLogic, created on first use. Its
     * pause and intercept callbacks both reload the list.
     */
    @Override
    public void onWareCountEdit(Ware ware) {
        hideWareDetail();
        if (this.orderLogic == null) {
            this.orderLogic = new PauseOrderLogic(this);
        }
        this.orderLogic.checkAndPause(ware.getOrderId());
    }

    /**
     * Handles logicType 32. With orders present the batch is submitted and the progress stays up
     * until showSubmitCheckResult. A null or empty result ends the progress with a toast.
     */
    public void getBatchOrdersResult(O2OResult result) {
        if (result != null && CommonUtils.isListNotEmpty(result.orders)) {
            LogUtil.d("BatchScanDetailActivity", "getBatchOrdersResult: " + result.toString());
            presenter.submitBatch(batchCode);
        } else {
            dismissProgressDialog();
            showToastText(getString(R.string.wmis_picker_orders_empty), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onOrderLongPress(long orderId) {
        LogUtil.d("BatchScanDetailActivity", "cancel order id: " + orderId);
        // The cancel dialog reports the count and the tip type; only the tip type and order id are
        // passed on to the presenter.
        OrderCancelLogicKt.showCancelDialog(this, orderId, (allNumber, oosTipType) -> onCancelOrderDone(orderId, allNumber, oosTipType));
    }

    /**
     * An empty group list means the task has changed, so the activity toasts and closes. Otherwise
     * the contents of allGroupWares are replaced, the adapter is created on the first load or
     * refreshed, and all groups are expanded. The sorts are set from the init data before batch
     * state refresh and auto advance run.
     */
    @Override
    public void showBatchDetail(BatchDetailInitData batchDetailInitData) {
        LogUtil.d("BatchScanDetailActivity", "getAllSortData:");
        if (CommonUtils.isListNotEmpty(batchDetailInitData.allGroupWares)) {
            listLoadingView.showContent();
            allGroupWares.clear();
            allGroupWares.addAll(batchDetailInitData.allGroupWares);

            if (wareListAdapter == null) {
                wareListAdapter = new BatchScanDetailAdapter(this, productionType);
                wareListAdapter.setListener(this);
                wareListAdapter.setGroups(batchDetailInitData.chosenGroupWares);
                expandableListView.setAdapter(wareListAdapter);
            } else {
                wareListAdapter.setGroups(batchDetailInitData.chosenGroupWares);
                wareListAdapter.notifyDataSetChanged();
            }
            KtxExtendsKt.expandAllGroups(expandableListView);
            wareSortView.setSorts(batchDetailInitData.allWareSorts);

            wareSortView.setSelectedSort(batchDetailInitData.chosenWareSort);
            presenter.refreshBatchState(allGroupWares);
            selectNextSort();
            AppEventHelper.INSTANCE.reportBatchScan(
                    batchCode,
                    productionType,
                    batchDetailInitData
            );
        } else {
            ToastUtil.showLongToastRes(R.string.wmis_picker_task_changed);
            finish();
        }
    }

    @Override
    public void onOptionTwoSelected(@org.jetbrains.annotations.NotNull Ware ware) {
        ExceptionReportActivity.Companion.startWithWare(this, ware);
    }

    protected void hideWareDetailIfShown() {
        hideWareDetail();
    }

    /**
     * Shows a checking hint over the list and asks the presenter for the batch detail under the
     * selected sort; the answer arrives in showBatchDetail.
     */
    public void reloadWareList() {
        listLoadingView.showHint(getString(R.string.wmis_picker_checking));
        presenter.loadBatchDetail(this, batchCode, wareSortView.getSelectedSort());
    }

    /**
     * Receives the regrouped list requested by applySort. selectNextSort runs before
     * sortAutoSelect is restored, so a sort chosen by hand is not skipped at once even if it is
     * completed. The updating flag is then cleared and the batch state refreshed.
     */
    @Override
    public void showGroupList(List<GroupWare> chosenGroupWares) {
        sortLoadingView.showContent();
        wareSortView.refresh();
        wareListAdapter.setGroups(chosenGroupWares);
        wareListAdapter.notifyDataSetChanged();
        KtxExtendsKt.expandAllGroups(expandableListView);
        //更新数据后重新选择排序方式
        selectNextSort();
        sortAutoSelect = true;
        sortUpdating = false;
        presenter.refreshBatchState(allGroupWares);
    }

    /**
     * Single entry point for presenter results, dispatched on logicType; a null result or an
     * unknown type is ignored.
     */
    @Override
    public void onO2OResult(O2OResult result) {
        if (result != null) {
            switch (result.logicType) {
                case 0:
                    handleKeyValueResult(result);
                    break;
                case 2:
                    curBatchsState(result);
                    break;
                case 5:
                    showOosCancelResult(result);
                    break;
                case 25:
                    handleSubLogicResult(result);
                    break;
                case 26:
                    handleInitPerformResult(result);
                    break;
                case 27:
                    showStWareResult(result);
                    break;
                case 28:
                    showCheckSSCodeResult(result);
                    break;
                case 29:
                    showSSWareResult(result);
                    break;
                case 30:
                    showCheckWareResult(result);
                    break;
                case 31:
                    deleteCodeResult(result);
                    break;
                case 32:
                    getBatchOrdersResult(result);
                    break;
                case 33:
                    showSubmitCheckResult(result);
                    break;
                case 34:
                    //我的拣货单详情ST关联商品
                    detailStWareChangeCountResult(result);
                    break;
                case 35:
                    //单拣区
                    showSingleSaveCodeResult(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the ware tip popup and hides the detail panel.
     */
    @Override
    public void showWare(Ware ware) {
        showToastPopup(buildWareTip(ware));
        hideWareDetail();
    }

    @Override
    public void onPauseIntercepted(long orderId) {
        refreshList();
    }

    /**
     * Hides the panel and runs the lack check for the ware's order through LackReportLogic,
     * created on first use, which reloads the list when it is done.
     */
    @Override
    public void onWareDetailClick(Ware ware) {
        hideWareDetail();
        if (wareActionLogic == null) {
            wareActionLogic = new LackReportLogic(BatchScanDetailActivity.this,
                    () -> refreshList());
        }
        wareActionLogic.checkOrderForLack(ware);
    }


    /*********************监听器回调********************/

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the back button then closes the screen, and a
        // tap on the detail layout hides the panel.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_btn:
                finish();
                break;
            case R.id.ll_stWareDetail:
                hideWareDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus after setup; onDestroy unregisters it.
        bindSlashLayout(0, 2131297110);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and the shared audio player and unregisters from the event bus.
        super.onDestroy();
        presenter.destroy();
        PlayAudioManager.getInstance(context).release();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExceptionReported(WareExceptionEvent event) {
        if (event != null && event.ware != null && event.exceptionType != null) {
            exceptionReportFragment = new ExceptionWareDialog(event.ware, event.exceptionType,
                    ware -> onExceptionScan(ware));
            exceptionReportFragment.showDialog(getSupportFragmentManager());
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderWareDetailEvent event) {
        // Reloads only for type 3 events whose action is the change-ware merge update.
        if (event != null && event.eventType == 3) {
            if (event.updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                refreshBatchData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the scan counter that key and PDA scans check, so it starts fresh when the screen
        // returns.
        ConfigRegistry.getScanCounter().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        // A hardware scan key reads the field text rather than any text carried by the event.
        handleKeyScan();
    }

    /**
     * Handles logicType 5 and ends the progress from onCancelOrderDone; a successful cancel
     * broadcasts the wait-pick update and reloads the list.
     */
    public void showOosCancelResult(O2OResult result) {
        dismissProgressDialog();
        if (result != null) {
            LogUtil.d("BatchScanDetailActivity", "oosCancelOrderResult:");
            if (result.aBoolean1) {
                //发给等待拣货的界面,更新数据
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setAction("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                sendBroadcast(intent);
                refreshList();
            }
        }
    }

    @Override
    public void onKey(int dialogId, KeyEvent event) {
        // Keys pressed while a dialog has focus take the same path as a hardware scan key.
        LogUtil.d("BatchScanDetailActivity", "dialogEvent>>>>> " + dialogId + " keyEvent: " + event.getAction());
        handleKeyScan();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent2 event) {
        // Scan text arriving by the event bus follows the same path as PDA scans, and empty
        // messages are ignored.
        LogUtil.d("BatchScanDetailActivity", "PickDetailScanResult: " + event.message);
        if (!TextUtils.isEmpty(event.message)) {
            onScanResult(event.message);
        }
    }

    @Override
    public void onRightSelected(int source) {

    }

}
