/*
 * Runs the picking screen for one order. It lists the order's wares and takes codes from a
 * hardware scan, the scan field, a dialog key press or a posted box-code event. Each code is
 * matched to a ware and that ware's picked count is raised; the picker can then finish, cancel or
 * modify the order. The wareList field is the shared working state: scans and count edits change
 * it, and each change is saved through TaskHelper, sent to the presenter for re-sorting and passed
 * to the pack-box logic. The presenter replies through the View callbacks, which refresh the
 * adapter and the bottom buttons. initViews must run before initListeners, which uses the
 * presenter and display mode it sets; initListeners must run before initData, which attaches
 * listeners to the views it finds.
 */
package com.priberix.wms.picker.orderconfirm.globalselect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.BoxCodeEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.batchscandetail.o2omarket.OrderInterceptDialog;
import com.priberix.wms.picker.changeware.globalselect.GlobalSelectScanChangeWareActivity;
import com.priberix.wms.picker.common.OrderCancelLogicKt;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.CancelOrderReasonBean;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.contract.SingleOrderPicDetail;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.orderconfirm.OrderShortInfoView;
import com.priberix.wms.picker.orderconfirm.o2omarket.SingleOrderPicPresenter;
import com.priberix.wms.picker.packbox.PackBoxBatchLogic;
import com.priberix.wms.picker.packbox.PackBoxHelper;
import com.priberix.wms.picker.packbox.PackBoxView;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.FileLogger;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.SimpleAnimationListener;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RippleButton;
import com.priberix.wms.picker.view.ScanInputLayout;
import com.priberix.wms.picker.view.SelectCountView;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as several things at once: the presenter's view, the click handler for its own buttons,
 * the scan and input callback of the scan field, the key listener of each dialog it opens, and the
 * action listener of the ware adapter. Because dialogs register this class as their key listener,
 * a scanner key press while a dialog is open still reaches handleScanInput.
 */
public class GlobalSelectScanOrderWareDetailActivity extends BaseActivity implements SingleOrderPicDetail.View, View.OnClickListener, BaseCallback, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, DialogKeyListener, OrderConfirmAdapter.OnWareActionListener {
    private static final String TAG = GlobalSelectScanOrderWareDetailActivity.class.getSimpleName();

    private RelativeLayout emptyLayout;
    private LinearLayout bottomLayout;
    private TextView titleText;
    private TextView subtitleText;
    private RecyclerView recyclerView;
    private RippleButton submitButton;
    private CommonTitleBar titleBar;
    private TextView leftActionButton;
    private TextView rightActionButton;
    private TextView skipButton;
    private View buttonDivider;
    private ImageView statusIcon;
    /**
     * Working copy of the order's wares. initViews creates it, initSortAllDatasResult refills it
     * in place, and the pick handlers swap entries in it. The matching loops and pick checks in
     * this class skip wares whose attach info has batch change type 2.
     */
    private ArrayList<Ware> wareList;
    private Order order;
    private LinearLayout wareDetailLayout;
    /**
     * Set by a row click in CancelOrderReasonAdapter and read by the cancel-reason dialog, both to
     * enable its button and to submit. Nothing here clears it, so a reason chosen earlier is still
     * selected when the dialog is opened again.
     */
    private CancelOrderReasonBean selectedCancelReason;
    private CancelOrderReasonAdapter cancelReasonAdapter;
    /**
     * Stays null until canceReasonResult stores the presenter's reply. After that,
     * showCancelReasons reuses it and makes no new request.
     */
    private ArrayList<CancelOrderReasonBean> cancelReasons;
    private OrderConfirmAdapter wareAdapter;
    /**
     * Loads and sorts the wares and uploads order changes and cancellations; its results come back
     * on the SingleOrderPicDetail.View methods below.
     */
    private SingleOrderPicPresenter orderLogic;
    /**
     * Read from the PRODUCTION_TYPE extra, defaulting to 0. It selects the status icon and is
     * passed on to the adapter, the pack-box logic and the change-ware screen.
     */
    private int productionType;
    private View maskView;
    private ScanInputLayout scanInputLayout;
    private PackBoxBatchLogic packBoxLogic;
    private LinearLayout scanContainer;
    /**
     * A single holder, created lazily by showWareDetailPanel and reused for the floating panel
     * whatever ware was last scanned.
     */
    private OrderConfirmAdapter.WareViewHolder wareItemHolder;
    /**
     * Time of the last accepted skip-button tap, used to ignore taps less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    /**
     * Set to 1 by startWithOrder and 0 for other launches. In mode 1 the mask, skip button and
     * pack box are hidden, and a modify submits finish type 12 instead of 11.
     */
    private int displayMode = 0;
    /**
     * Set false in initListeners when exception status is 13 and order status is below 32. The
     * value is passed to the adapter only when the adapter is created.
     */
    private boolean isEditable = true;
    private String orderId = "";
    /**
     * Stored on each parse result and each saved WareCode. onTextSubmit sets it to 2; the scanner
     * and dialog-key paths set it to 1 while the debug flag is on and to 3 otherwise.
     */
    private int scanSource = 2;
    /**
     * Set true by checkNationalCodeOrder for production type 11. It makes processScanCode and
     * onInputClick consult ConfigManager before allowing the input.
     */
    private boolean isNationalCodeOrder = false;

    /**
     * Adds one scan to the ware. The step is 1, or for st wares with rate info the rate ratio.
     * Example: pick number 6, count 2, ratio 3 gives 5, which is accepted. From count 4 the same
     * scan would give 7, which is rejected with the exceed dialog and leaves the count at 4. When
     * a scan is accepted, the list, the stored code, the ware record, the presenter's sort and the
     * pack box are all updated in that order.
     */
    private void applyScanResult(Ware ware, PLUParseResult plu) {
        if (!CommonUtils.isBlank(ware.getHighguestType())) {
            PlayAudioManager.getInstance(context).playPrompt(53);
        }
        int targetNum = ware.getPickNum();
        int currentNum = ware.getPickWareCount();
        WareUtil.printWareLog(TAG, "CheckWareResultBean before: ", ware);
        int stAdd = 1;
        if (ware.isStWare() && plu.getRateInfo() != null) {
            LogUtil.info(TAG, "rateInfo: " + plu.getRateInfo().toString());
            stAdd = plu.getRateInfo().getRatio();
        }
        int newNum = currentNum + stAdd;
        if (newNum <= targetNum) {

            // Chooses the voice prompt. On the first scan of a ware whose target is above 1, the
            // target value is announced; later scans that are still below target play prompt 6.
            // Both are skipped for wares with a highguest type, which already played prompt 53
            // above.
            if (currentNum <= 0) {
                if (targetNum > 1) {

                    if (CommonUtils.isBlank(ware.getHighguestType())) {
                        PlayAudioManager.getInstance(context).playPromptWithValue(5, ware.getPickNum());
                    }
                }
            } else {
                if (newNum < ware.getPickNum()) {
                    if (CommonUtils.isBlank(ware.getHighguestType())) {
                        PlayAudioManager.getInstance(context).playPrompt(6);
                    }
                }
            }
            ware.setPickWareCount(newNum);
            // The modified count only ever grows, so it holds the highest count the ware has
            // reached.
            if (newNum > ware.getModifiedWareCount()) {
                ware.setModifiedWareCount(newNum);
            }
            refreshWareView(ware);
            //update ware total
            Ware sourceWare = null;
            // Finds the list entry with the same order id, sku id and id; if several match, the
            // last one wins. That entry is removed and the passed ware is appended, so the list
            // holds this instance and the updated ware moves to the end of the list.
            for (Ware w : wareList) {
                if (w.getAttchInfo().getBatchChangeType() == 2) {
                    continue;
                }
                if (w.getOrderId() == ware.getOrderId()
                        && w.getSkuId() == ware.getSkuId()
                        && w.getId() == ware.getId()) {
                    sourceWare = w;
                }
            }
            if (sourceWare != null) {
                wareList.remove(sourceWare);
                wareList.add(ware);
            }
            // Fresh st and fresh ct wares save a WareCode on every scan. Other wares save one only
            // when the warehouse DAO has no record of the ware.
            if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(), ware.getBuyGiftSign(), ware.getWareType(), plu.getScanPlu(), plu, scanSource));
            } else if (DaoManager.getWareHouseDao().findWare(ware) == null) {
                // When the code belongs to a multi-unit pack (ratio above 1) whose item number
                // differs from the ware's matnr, the parse result is rewritten to the ware's own
                // item number and its matnr is cleared before saving. This mutates the caller's
                // plu object.
                if (plu.getRateInfo() != null) {
                    if (plu.getRateInfo().getRatio() > 1 && !plu.getRateInfo().getItemNum().equalsIgnoreCase(ware.getMatnr())) {
                        LogUtil.info(TAG, "wareRateInfo: " + plu.getRateInfo().toString());
                        LogUtil.info(TAG, "switch to main code: " + plu.getItemNum() + " : " + plu.getMatnr());
                        plu.setItemNum(ware.getItemNum());
                        plu.setScanPlu(ware.getItemNum());
                        plu.setMatnr(null);
                    }
                }
                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(), ware.getBuyGiftSign(), ware.getWareType(), plu.getScanPlu(), plu, scanSource));
            }
            // Stamps the pick end time whenever the new count equals the high-water mark. Example:
            // if the mark is 5 after an edit down to 3, a scan to 4 does not stamp. isAllPicked
            // reads only this stamp.
            if (ware.getModifiedWareCount() == newNum) {
                ware.setPickEndTime(System.currentTimeMillis() + "");
            }
            // On reaching the target, the ware gets status 0 and prompt 7 plays. A background task
            // then sleeps one second and hides the panel from onPostExecute on the main thread, so
            // the completed count stays visible briefly.
            if (newNum == targetNum) {
                LogUtil.debug(TAG, "更新拣货完成时间!: " + ware.getSkuId());
                ware.setPickEndTime(System.currentTimeMillis() + "");
                ware.setWareStatus(0);
                PlayAudioManager.getInstance(context).playPrompt(7);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voidArr) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        hideWareDetailPanel();
                    }
                }.execute();

            }
            // updateSortWares answers through updateSortResult, which refreshes the adapter and
            // the bottom buttons.
            TaskHelper.saveWare(ware);
            orderLogic.updateSortWares(wareList);
            packBoxLogic.onWareChange(ware);
        } else {
            PlayAudioManager.getInstance(context).playPrompt(3);
            PickerDialogs.showMessageById(this, R.string.err_dialog_title, R.string.ware_exceed);
        }
    }

    /**
     * Takes a View visibility constant and does nothing when the mask view was not found.
     */
    private void setMaskVisibility(int hidden) {

        if (maskView != null) {
            maskView.setVisibility(hidden);
        }
    }

    /**
     * On the first call, while the scan container is empty, this creates the shared holder from
     * the adapter and adds its view hidden. On each call the long-click listener is replaced so it
     * edits the ware given now. The fade and slide-in play only when the container is gone, so
     * repeated scans while the panel is open just rebind it.
     */
    private void showWareDetailPanel(final Ware ware) {
        if (scanContainer.getChildCount() == 0) {
            this.wareItemHolder = wareAdapter.createWareHolder();
            if (wareItemHolder != null) {
                wareDetailLayout = (LinearLayout) wareItemHolder.itemView;
                wareItemHolder.actionButton.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scanContainer.addView(wareDetailLayout, lp);
                if (wareDetailLayout != null) {
                    wareDetailLayout.setVisibility(View.GONE);
                }
            }
        }
        if (this.wareItemHolder.pickNumView != null) {
            this.wareItemHolder.pickNumView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showEditCountDialog(ware);
                    return true;
                }
            });
        }
        if (scanContainer.getVisibility() == View.GONE) {
            scanContainer.setVisibility(View.VISIBLE);
            if (wareDetailLayout != null && wareDetailLayout.getVisibility() == View.GONE) {
                wareDetailLayout.setVisibility(View.VISIBLE);
                playAnimation(scanContainer, R.anim.common_alpha_anim);
                playAnimation(wareDetailLayout, R.anim.list_translate_in_animation);
            }
        }
    }

    /**
     * Builds a single-choice list of reasons inside a titled dialog. The submitting button starts
     * enabled only if the list is non-empty and a reason is already selected, and each row click
     * re-checks the selection. onNegativeClick submits the selected reason through
     * cancelOrderWithReason; onPositiveClick only closes the dialog.
     */
    private void showCancelReasonDialog(List<CancelOrderReasonBean> reasons) {
        boolean isEmpty = (reasons == null || reasons.size() <= 0);
        View v = View.inflate(context, R.layout.cancel_reason_choice_view, null);
        JazzyListView listview = (JazzyListView) v.findViewById(R.id.list);
        // A new adapter is created for each dialog and replaces the one made in initViews.
        cancelReasonAdapter = new CancelOrderReasonAdapter(this, reasons);
        listview.setAdapter(cancelReasonAdapter);
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.cancel_order, R.string.orderbtn_cannotsure, R.string.cancel);
        dialog.setCustomView(v);
        dialog.setDialogKeyListener(this);
        dialog.setRightButtonEnabled(!isEmpty && selectedCancelReason != null);
        cancelReasonAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setRightButtonEnabled(selectedCancelReason != null);
            }
        });
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (selectedCancelReason != null) {
                    cancelOrderWithReason(selectedCancelReason.getId(), selectedCancelReason.getName());
                } else {
                    BaseActivity.showToastText(getString(R.string.select_cancel_reason), Toast.LENGTH_LONG);
                }
                dialog.dismiss();
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * On confirm, the current wareList is copied into the order and the change is sent through
     * confirmCancelOrder with finish type 12 in detail mode or 11 otherwise. The path then goes
     * OrderCancelLogicKt.cancelOrder, finishOrderCancel and the presenter's changeAndUplodOrder.
     */
    private void showModifyConfirmDialog() {
        final BaseDialog dialog = BaseDialog.newDescDialog(R.string.modify_order_confirm, 0, R.string.cancel, R.string.sure);
        dialog.setDialogKeyListener(this);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                int finishType = (1 == displayMode) ? 12 : 11;
                LogUtil.info(TAG, "wareList.size: " + wareList.size());
                order.setWares(wareList);
                confirmCancelOrder(order, finishType);
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * Used by the dialog key callbacks: it processes whatever text is already in the scan field.
     * When the record-dialog show count exceeds 3, prompt 27 and a toast replace processing;
     * onPause resets that count. The cursor is moved to the end of the text before the code is
     * processed.
     */
    private void handleScanInput() {
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.info(TAG, "showCount: " + showCount);
        if (showCount <= 3) {
            if (DPApplication.debugEnabled) {
                scanSource = 1;
            } else {
                scanSource = 3;
            }
            String scanText = "";
            // If reading the field throws, scanText stays empty and nothing is processed.
            try {
                scanText = scanInputLayout.getInputEdit().getText().toString().trim();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.debug(TAG, "san input value: " + scanText);
            scanInputLayout.getInputEdit().setSelection(scanInputLayout.getInputEdit().getText().length());
            if (!TextUtils.isEmpty(scanText)) {
                processScanCode(scanText);
            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(R.string.limmit_scan_code), 0);
        }
    }


    /**
     * Lets the picker set the count from 1 up to the ware's pick number, starting at the current
     * count, with typing disabled; adjustCount accepts each step unchanged. Confirming writes the
     * value into the ware and then runs onWareCountChanged, which saves and re-sorts.
     */
    private void showEditCountDialog(final Ware ware) {
        View view = View.inflate(context, R.layout.edit_count_layout, null);
        TextView nameTv = (TextView) view.findViewById(R.id.name);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView standardTv = (TextView) view.findViewById(R.id.title2);
        final SelectCountView countSelect = (SelectCountView) view.findViewById(R.id.count_select);
        nameTv.setText(ware.getWareName());
        standardTv.setText(String.valueOf(ware.getPickNum()));
        titleTv.setVisibility(View.VISIBLE);
        standardTv.setVisibility(View.VISIBLE);
        countSelect.setmMinNumber(1);
        countSelect.setmMaxNumber(CommonUtils.parseIntSafe("" + ware.getPickNum()));
        countSelect.setIsCanInput(false);
        countSelect.setCountValue(ware.getPickWareCount());
        countSelect.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
            @Override
            public int adjustCount(int oldValue, int newValue) {
                return newValue;
            }
        });
        final BaseDialog dialog = BaseDialog.newTitleDialog(0, R.string.sure, R.string.cancel);
        dialog.setCustomView(view);
        dialog.setDialogKeyListener(this);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                ware.setPickWareCount(countSelect.getCurrentNum());
                onWareCountChanged(ware);
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. One button closes this screen. The
     * other opens MainActivity with CLEAR_TOP and refresh_wait_pick set, which also removes this
     * screen if MainActivity is already below it in the task.
     */
    private void showChangeOrderDialog() {
        final BaseDialog dialog = BaseDialog.newDescColorDialog(R.string.cancel_order_tip, R.string.not_picked_ware_warn, R.color.text_orange_color, R.string.close, R.string.continue_finish);
        dialog.setDialogKeyListener(this);
        dialog.setCancelable(false);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("refresh_wait_pick", true);
                context.startActivity(mainIntent);
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * Same choice as showChangeOrderDialog, but the message includes finishWareNum formatted as
     * text.
     */
    private void showChangeExceptionDialog(final long finishWareNum, final long orderId) {
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.cancel_order_tip, CommonUtils.formatResString(context, R.string.change_order_warn, String.valueOf(finishWareNum)), R.color.text_orange_color, R.string.close, R.string.continue_finish);
        dialog.setDialogKeyListener(this);
        dialog.setCancelable(false);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("refresh_wait_pick", true);
                context.startActivity(mainIntent);
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * 商品未全部拣完时确认是否完成拣货
     */
    private void showUnfinishedPickDialog() {
        // Confirming finishes the pick with type 2 using the current wareList, even though some
        // wares lack a pick end time.
        final BaseDialog dialog = BaseDialog.newDescDialog(R.string.finish_pick_tip, R.string.not_all_picked_warn, R.string.cancel, R.string.sure);
        dialog.setDialogKeyListener(this);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                finishPick(2, wareList);
            }
        });
        dialog.showDialogSafely(this);
    }

    /**
     * The panel must be shown first, because that call creates wareItemHolder, which
     * bindSelectCount needs.
     */
    private void refreshWareView(final Ware ware) {

        showWareDetailPanel(ware);
        wareAdapter.bindSelectCount(wareItemHolder, ware);
    }

    /**
     * 动画播放
     */
    private void playAnimation(final View view, int animId) {
        // The two exit animations (common_alpha_anim_2 and list_translate_in_animation_3) set the
        // view to GONE when they end. The entry animations leave visibility to the caller, and the
        // translate-in duration is forced to 300 ms. Any other id does nothing.
        Animation animation = null;
        switch (animId) {
            case R.anim.common_alpha_anim:
                animation = AnimationUtils.loadAnimation(context, animId);
                view.startAnimation(animation);
                break;
            case R.anim.common_alpha_anim_2:
                animation = AnimationUtils.loadAnimation(context, animId);
                view.startAnimation(animation);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.info(TAG, "common_alpha_anim_2");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            case R.anim.list_translate_in_animation:
                animation = AnimationUtils.loadAnimation(context, animId);
                animation.setDuration(300);
                view.startAnimation(animation);
                break;
            case R.anim.list_translate_in_animation_3:
                animation = AnimationUtils.loadAnimation(context, animId);
                view.startAnimation(animation);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.info(TAG, "list_translate_in_animation_3");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }

    }

    private void openChangeWareActivity(Ware ware) {
        GlobalSelectScanChangeWareActivity.start3(this, ware, productionType);
    }


    /**
     * The left cancel button is re-enabled first. The state comes from the wares, but it is capped
     * at 2 whenever the ware DAO holds wares for this order id; for example a computed 3 becomes
     * 2. State 1 shows a disabled grey modify button and clears the modifying flag. State 2
     * enables the modify button and sets the flag. State 3 shows a disabled modify button in
     * detail mode, and otherwise shows only the skip button. Other values leave the buttons as
     * they were.
     */
    private void updateBottomButtons(List<Ware> wares) {
        leftActionButton.setTextColor(getColorCompat(R.color.text_orange_color));
        leftActionButton.setEnabled(true);
        int state = OrderScanUtil.getOrderStateFromWares(wares);
        List<Ware> warehouseWareList = DaoManager.getWareDao().queryByOrderId(CommonUtils.parseLongSafe(orderId));
        if (CommonUtils.isListNotEmpty(warehouseWareList)) {
            state = Math.min(state, 2);
        }
        LogUtil.info(TAG, "finalState>>>: " + state);
        switch (state) {
            case 1:
                skipButton.setVisibility(View.GONE);
                buttonDivider.setVisibility(View.GONE);
                rightActionButton.setVisibility(View.VISIBLE);
                rightActionButton.setTextColor(context.getResources().getColor(R.color.text_gray_color));
                rightActionButton.setClickable(false);
                rightActionButton.setEnabled(false);
                order.setIsModifying(0);
                break;
            case 2:
                skipButton.setVisibility(View.GONE);
                buttonDivider.setVisibility(View.GONE);
                rightActionButton.setVisibility(View.VISIBLE);
                rightActionButton.setTextColor(context.getResources().getColor(R.color.text_orange_color));
                rightActionButton.setClickable(true);
                rightActionButton.setEnabled(true);
                order.setIsModifying(1);
                break;
            case 3:
                if (1 == displayMode) {
                    skipButton.setVisibility(View.GONE);
                    rightActionButton.setVisibility(View.VISIBLE);
                    buttonDivider.setVisibility(View.GONE);
                    rightActionButton.setTextColor(context.getResources().getColor(R.color.text_gray_color));
                    rightActionButton.setClickable(false);
                    rightActionButton.setEnabled(false);
                    order.setIsModifying(1);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    rightActionButton.setVisibility(View.GONE);
                    buttonDivider.setVisibility(View.GONE);
                    skipButton.setTextColor(context.getResources().getColor(R.color.text_orange_color));
                    skipButton.setClickable(true);
                    skipButton.setEnabled(true);
                    order.setIsModifying(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a count already written into the ware by an edit dialog or the adapter. A count
     * above the target is ignored: nothing is saved and no prompt plays. Unlike applyScanResult,
     * it saves no WareCode and does not check highguest type. Prompt 6 plays only when the count
     * is at least 2 below target; for target 5, a count of 3 plays it and a count of 4 does not.
     */
    private void onWareCountChanged(Ware ware) {
        int targetNum = ware.getPickNum();
        int currentNum = ware.getPickWareCount();
        if (currentNum <= targetNum) {

            if (currentNum < ware.getPickNum() - 1) {
                PlayAudioManager.getInstance(context).playPrompt(6);
            }
            if (currentNum > ware.getModifiedWareCount()) {
                ware.setModifiedWareCount(currentNum);
            }
            refreshWareView(ware);
            // Same list swap as in applyScanResult: the matching entry is removed and this
            // instance is appended.
            Ware sourceWare = null;
            for (Ware w : wareList) {
                if (w.getAttchInfo().getBatchChangeType() == 2) {
                    continue;
                }
                if (w.getOrderId() == ware.getOrderId() && w.getSkuId() == ware.getSkuId() && w.getId() == ware.getId()) {
                    sourceWare = w;
                }
            }
            if (sourceWare != null) {
                wareList.remove(sourceWare);
                wareList.add(ware);
            }
            // Stamps the end time only when this count is the highest yet; reaching the target
            // always stamps and marks the ware done.
            if (ware.getModifiedWareCount() == currentNum) {
                ware.setPickEndTime(System.currentTimeMillis() + "");
            }
            if (currentNum == targetNum) {
                ware.setPickEndTime(System.currentTimeMillis() + "");
                ware.setWareStatus(0);
                PlayAudioManager.getInstance(context).playPrompt(7);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voidArr) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        hideWareDetailPanel();
                    }
                }.execute();

            }
            TaskHelper.saveWare(ware);
            orderLogic.updateSortWares(wareList);
            packBoxLogic.onWareChange(ware);
        }
    }

    /**
     * Single-choice adapter for cancel reasons. The choice is kept both in each bean's choosed
     * flag and in the activity's selectedCancelReason field.
     */
    class CancelOrderReasonAdapter extends BaseAdapter {
        private Context context;
        private List<CancelOrderReasonBean> reasons;
        private LayoutInflater inflater;
        private View.OnClickListener itemClickListener;

        public CancelOrderReasonAdapter(Context ctx, List<CancelOrderReasonBean> reasons) {
            this.context = ctx;
            this.reasons = reasons;
            if (ctx != null) {
                inflater = LayoutInflater.from(ctx);
            }
        }

        public void setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getCount() {
            // A null list, as passed by initViews, shows zero rows, so getItem is never reached
            // with a null list.
            if (reasons == null) {
                return 0;
            }

            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cancel_order_reason_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.reason_choosed);
                viewHolder.label = (TextView) convertView.findViewById(R.id.reason_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CancelOrderReasonBean reason = (CancelOrderReasonBean) getItem(position);
            if (reason.isChoosed()) {
                viewHolder.icon.setBackgroundResource(R.drawable.rounded_selected);
            } else {
                viewHolder.icon.setBackgroundResource(R.drawable.rounded_unselected);
            }
            viewHolder.label.setText(reason.getName());
            convertView.setClickable(true);
            // Marks only the clicked row as chosen and clears all the others, then stores it on
            // the activity. The field is set before the dialog listener runs, so the listener sees
            // the new selection when it re-enables the button.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < reasons.size(); i++) {
                        if (i == position) {
                            reasons.get(i).setIsChoosed(true);
                            getActivity().selectedCancelReason = reasons.get(i);
                        } else {
                            reasons.get(i).setIsChoosed(false);
                        }
                    }
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }

        private GlobalSelectScanOrderWareDetailActivity getActivity() {
            return GlobalSelectScanOrderWareDetailActivity.this;
        }
    }

    /**
     * Opens the screen in detail mode (display mode 1), with the order passed in a bundle under
     * order_display_order; initViews reads it back from there.
     */
    public static void startWithOrder(Context context,Order order, int productionType){
        Intent intent = new Intent(context, GlobalSelectScanOrderWareDetailActivity.class);
        intent.putExtra("order_display_mode", 1);
        intent.putExtra("PRODUCTION_TYPE", productionType);
        Bundle b = new Bundle();
        b.putSerializable("order_display_order", order);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Passes the order under ORDER_ALL_INFO_BEAN with no display mode. initViews therefore finds
     * no order and display mode 0, and initListeners loads the wares through initSortAllWares.
     */
    public static void startWithAllInfo(Context context,Order order, int productionType){
        Intent intent = new Intent(context, GlobalSelectScanOrderWareDetailActivity.class);
        intent.putExtra("ORDER_ALL_INFO_BEAN", order);
        intent.putExtra("PRODUCTION_TYPE", productionType);
        context.startActivity(intent);
    }


    /**
     * The Integer supplied by the cancel logic is passed to finishOrderCancel unchanged.
     */
    private void confirmCancelOrder(final Order order, int finishType) {
        OrderCancelLogicKt.cancelOrder(this, order,
                integer -> finishOrderCancel(order, finishType, integer));
    }

    /**
     * Here the Integer from the cancel logic becomes the finish type of submitOrderToServer.
     */
    private void cancelOrderWithReason(int reasonId, String reasonName) {
        OrderCancelLogicKt.cancelOrder(this,
                order,
                integer -> submitWithReason(reasonId, reasonName, integer));
    }

    /**
     * Copies the current wareList into the order before upload, so local pick counts go to the
     * server. The over-sold code comes from the display mode.
     */
    private void submitOrderToServer(final int id, String name, final int finishType) {
        showProgressMessage(getString(R.string.uploading));
        order.setWares(wareList);
        int overSold = OrderUtils.getOrderTypeCode(displayMode);
        orderLogic.cancelAndUpload(this, order, id, name, overSold, finishType);
    }

    /**
     * A null order returns at once, and the runnable never runs. If the order was stopped, the
     * screen closes; if there were no orders to stop, the runnable runs.
     */
    private void checkOrderIntercept(Order order, Runnable runnable) {
        if (order == null) {
            return;
        }
        OrderInterceptUtil.stopOrders(this, Arrays.asList(order), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean isStoped) {
                if (isStoped) {
                    finish();
                }
            }

            @Override
            public void onNoOrders() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

    }

    /**
     * Only the SCALE_COMMODITY_18 code type on st wares is checked. The weight-or-number text is
     * parsed to an int and divided by 1000 using integer division, and the result must be exactly
     * 1. So 1000 to 1999 pass, while 999 or 2000 fail with prompt 12 and a dialog. Every other
     * type passes, and a null ware fails.
     */
    private boolean validatePluWare(Ware ware, PLUParseResult result) {
        boolean isOk = false;
        if (ware != null) {
            EnumPLUType plu = EnumPLUType.getEnumsByKey(result.getScanPluType());
            switch (plu) {
            case SCALE_COMMODITY_18:
                if (ware.isStWare()) {
                    if (CommonUtils.parseIntSafe(result.getWeightOrNum()) / 1000 != 1) {
                        PlayAudioManager.getInstance(context).playPrompt(12);
                        PickerDialogs.showMessageById(this, R.string.err_dialog_title, R.string.weight_not_match);
                    } else {
                        isOk = true;
                    }
                } else {
                    isOk = true;
                }
                break;
            default:
                isOk = true;
                break;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }


    /**
     * Uses the cached reasons when present. Otherwise it shows progress and asks the presenter,
     * whose reply in canceReasonResult caches the reasons and opens the dialog.
     */
    private void showCancelReasons() {
        if (cancelReasons != null) {
            showCancelReasonDialog(cancelReasons);
        } else {
            showProgressRes(R.string.loading_cancel_reason);
            orderLogic.requestCancelReason(this);
        }
    }

    /**
     * Runs only when both views are visible. Their visibility changes to GONE when the exit
     * animations end, so a call during the animation restarts it.
     */
    private void hideWareDetailPanel() {
        if (this.scanContainer != null && this.wareDetailLayout != null) {
            if (scanContainer.getVisibility() == View.VISIBLE && wareDetailLayout.getVisibility() == View.VISIBLE) {
                playAnimation(this.scanContainer, R.anim.common_alpha_anim_2);
                playAnimation(wareDetailLayout, R.anim.list_translate_in_animation_3);
            }
        }
    }

    /**
     * A null or empty list counts as fully picked. Batch change type 2 wares and wares with a pick
     * number of 0 are skipped. Otherwise a ware counts as picked when its pick end time is
     * non-blank, and applyScanResult also sets that time when a partial count reaches a new high.
     */
    private boolean isAllPicked(List<Ware> wares) {
        if (wares == null || wares.size() == 0) {
            return true;
        }
        for (Ware ware : wares) {
            if (ware.getAttchInfo().getBatchChangeType() == 2) {
                continue;
            }
            if (ware.getPickNum() == 0) {
                continue;
            }
            if (CommonUtils.isBlank(ware.getPickEndTime())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for any ware, other than batch change type 2, whose status is 1; an empty or null list
     * gives false.
     */
    private boolean hasPendingWare(List<Ware> wares) {
        if (wares == null || wares.size() == 0) {
            return false;
        }
        for (int i = 0; i < wares.size(); i++) {
            if (wares.get(i).getAttchInfo().getBatchChangeType() == 2) {
                continue;
            }
            if (wares.get(i).getWareStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the presenter upload, then shows a progress message that cannot be cancelled; the
     * View callbacks dismiss it.
     */
    private void finishOrderCancel(Order order, int finishType, Integer integer) {
        orderLogic.changeAndUplodOrder(this, order, finishType, integer);
        showProgressMessageCancelable(getString(R.string.commit_change_order), false);
    }

    private void submitWithReason(int reasonId, String reasonName, Integer integer) {
        submitOrderToServer(reasonId, reasonName, integer);
    }

    private void openWareChange(Ware ware) {
        openChangeWareActivity(ware);
    }

    /**
     * With no ware in status 1, an order whose block code is 1 goes through the intercept flow,
     * which closes the screen if the intercept is set. Other orders show the reason list. With a
     * status-1 ware present, the cancel is sent at once with reason id 7, the default name and the
     * chosen finish type.
     */
    private void handleWareCancel(long orderId, int finishType) {
        if (!hasPendingWare(wareList)) {
            if (1 == order.getBlockCode()) {
                OrderInterceptUtil.interceptOrder(this, order, new OrderInterceptUtil.InterceptCallback() {
                    @Override
                    public void onInterceptResult(boolean set) {
                        if (set) {
                            finish();
                        }
                    }
                });
            } else {
                showCancelReasons();
            }
        } else {
            submitOrderToServer(7, Constants.DefaultConfig.defaultValue, finishType);
        }
    }

    /**
     * Confirming runs the fixed-reason cancellation and ignores the runnable. Skipping runs the
     * runnable, if there is one.
     */
    private void checkBatchInterception(Order order, @Nullable Runnable runnable) {
        OrderInterceptDialog.checkOrderIntercept(this, order, new OrderInterceptDialog.OrderInterceptCallback() {
            @Override
            public void onOrderConfirmed(Order order) {
                cancelOrderWithReason(7, Constants.DefaultConfig.defaultValue);
            }

            @Override
            public void onOrderSkipped(Order order) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Reads the order from the DAO by the ware's order id rather than using the order field.
     */
    private void checkBatchAndRun(Ware ware, @Nullable Runnable runnable) {
        Order order = DaoManager.getOrderDao().findById(ware.getOrderId());
        checkBatchInterception(order, runnable);
    }


    /**
     * Takes a raw code through parse, gates, matching and validation to applyScanResult. For
     * example, "123&x" is cut to "123" before parsing. A parse error, a blocked national code, no
     * match, a failed wrapper check or a pick number of 0 each stop it with a message.
     */
    private void processScanCode(String code) {
        if (code.contains("&")) {// 只取&之前的部分
            code = code.split("&")[0];
        }
        ScanResultHolder scanResult = PreScanManager.getInstance(context).scan(code);
        if (scanResult.getErrorMsg() != null) {
            showMessageText(scanResult.getErrorMsg(), 19);
            return;
        }
        PLUParseResult pluParseResult = scanResult.getParseResult();
        // For national-code orders, a national standard code is rejected with prompt 27 unless the
        // config allows that input.
        if (isNationalCodeOrder) {
            int type = pluParseResult.getScanPluType();
            boolean nationalCodeAllowed = ConfigManager.getInstance().isInputAllowed(isNationalCodeOrder);
            if (type == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !nationalCodeAllowed) {
                LogUtil.info(TAG, "front order cant input national code!!!!!!!");
                PlayAudioManager.getInstance(context).playPrompt(27);
                showMessageText(getString(R.string.national_code_not_supported), 19);
                return;
            }
        }
        pluParseResult.setSource(scanSource);
        LogUtil.debug(TAG, "nnnnnn pluParseResult:" + pluParseResult.toJson() + " original warecode:" + code);
        // Among the matched wares, one that still needs picking is preferred; otherwise the first
        // match is used, so that applyScanResult can report an exceeded count.
        List<Ware> matchedWares = WareUtil.filterMatchedWares(pluParseResult, this.wareList, true);
        Ware w = null;
        if (CommonUtils.isListNotEmpty(matchedWares)) {
            List<Ware> needPickWares = WareUtil.filterWaresToPick(matchedWares, pluParseResult);
            if (CommonUtils.isListNotEmpty(needPickWares)) {
                w = needPickWares.get(0);
            } else {
                w = matchedWares.get(0);
            }
        }
        if (w == null) {

            showToastResId(R.string.no_ware);
            PlayAudioManager.getInstance(context).playPrompt(2);
            return;
        } else {
            String wrapperError = PreScanManager.getInstance(context).createWrapper(w, pluParseResult).check();
            if (wrapperError != null) {
                showMessageText(wrapperError, 19);
                return;
            }
            if (w.getPickNum() == 0) {
                showToastResId(R.string.no_ware);
                PlayAudioManager.getInstance(context).playPrompt(2);
                return;
            } else {
                // Only st wares and fresh ct wares are picked by scanning here. Fresh ct wares
                // also need the fresh-ct feature to be enabled.
                if (!w.isStWare() && !w.isFreshCtWare()) {
                    showToastResId(R.string.ware_pos_during_picking);
                    PlayAudioManager.getInstance(context).playPrompt(2);
                    return;
                }
                if (w.isFreshCtWare() && !WareUtil.isFreshCtEnabled()) {
                    showToastResId(R.string.check_code_not_supported);
                    return;
                }
                // The first valid scan clears the debug flag and posts event 17. That scan keeps
                // scanSource 1, and later scanner scans get 3.
                if (DPApplication.debugEnabled) {
                    DPApplication.debugEnabled = false;
                    EventBus.getDefault().post(new BaseEvent(17));
                }
                if (validatePluWare(w, pluParseResult)) {
                    applyScanResult(w, pluParseResult);
                }
                return;

            }
        }
    }

    /**
     * Broadcasts a wait-pick update in both cases. Type 2 marks the order synced, not modifying
     * and pick status 13, and stamps its end time and print check. It then queues a picking task,
     * updates the DAO and closes the screen after 500 ms. Type 1 only broadcasts a count update
     * and shows a toast. Both post BaseEvent 5.
     */
    private void finishPick(int finishType, List<Ware> wares) {
        Intent i = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(i);
        if (finishType == 2) {
            order.setSync(1);
            order.setIsModifying(0);
            order.setPickStatus(13);
            order.setEndTime(System.currentTimeMillis());
            order.setPrintCheck(OrderScanUtil.getOrderCheckState(order));
            if (CommonUtils.isListNotEmpty(wares)) {
                for (int i1 = 0; i1 < wares.size(); i1++) {
                    // Removes only the first batch change type 2 ware, because the loop breaks
                    // after it. The removal changes the passed list itself, which is normally
                    // wareList.
                    if (wares.get(i1).getAttchInfo().getBatchChangeType() == 2) {
                        wares.remove(i1);
                        break;
                    }
                }
            }
            order.setWares(wares);
            TaskHelper.addPickingTask(order);
            DaoManager.getOrderDao().update(order);
            BaseActivity.showToastText(getString(R.string.have_picked), Toast.LENGTH_LONG);
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
            PlayAudioManager.getInstance(context).playPromptWithCallback(10, new PlayAudioManager.CompletionCallback() {
                @Override
                public void onComplete() {
                }
            });
        } else if (finishType == 1) {
            Intent intent = new Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
            PickerContext.getContext().sendBroadcast(intent);
            BaseActivity.showToastText(getString(R.string.have_picked), Toast.LENGTH_LONG);
        }
        EventBus.getDefault().post(new BaseEvent(5));
    }

    /**
     * Clears and refills the existing list so the adapter, which holds that same list, sees the
     * new data on refresh; a null reply leaves the list empty. The adapter and layout manager are
     * created only on the first reply.
     */
    @Override
    public void initSortAllDatasResult(List<Ware> wares) {
        WareUtil.printWareLogs(TAG, "initSortAllDatasResult>>", wares);
        if (wareList == null) {
            wareList = new ArrayList<>();
        }
        this.wareList.clear();
        if (wares != null) {
            this.wareList.addAll(wares);
        }
        if (wareAdapter == null) {
            this.wareAdapter = new OrderConfirmAdapter(wareList, this, isEditable, productionType);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            this.recyclerView.setLayoutManager(manager);
            this.recyclerView.setAdapter(this.wareAdapter);
            this.wareAdapter.setListener(this);
        } else {
            this.wareAdapter.refresh();
        }
        updateBottomButtons(wareList);
    }

    /**
     * Refreshes whatever the success flag says. It depends on initSortAllDatasResult having
     * already created the adapter.
     */
    @Override
    public void updateSortResult(boolean updateSuccess) {
        LogUtil.info(TAG, "updateSortResult size: " + (CommonUtils.isListNotEmpty(this.wareList) ? this.wareList.size() : 0));
        this.wareAdapter.refresh();
        updateBottomButtons(wareList);
    }

    /**
     * A null reply or null reason list shows a failure toast and leaves the cache null, so the
     * next cancel asks again.
     */
    @Override
    public void canceReasonResult(CancelOrderReasonBean2 dto) {
        dismissProgressDialog();
        if (dto == null || dto.getReason() == null) {
            BaseActivity.showToastText(getString(R.string.get_cancel_reason_failed), Toast.LENGTH_LONG);
            return;
        }
        cancelReasons = new ArrayList<CancelOrderReasonBean>(dto.getReason());
        showCancelReasonDialog(cancelReasons);
    }

    /**
     * Restores the title and buttons, hides the mask, then runs finishPick type 1, which ignores
     * the list argument.
     */
    @Override
    public void changeAndUploadResult() {
        this.dismissProgressDialog();
        titleText.setText(getString(R.string.order_rightlist_title2, "" + order.getOrderId()));
        subtitleText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.have_finish_and_commit, Toast.LENGTH_LONG).show();
        this.setMaskVisibility(View.INVISIBLE);
        this.finishPick(1, null);
    }

    /**
     * Broadcasts the wait-pick update, posts BaseEvent 5 and closes the screen.
     */
    @Override
    public void backTaskResult(Order order) {
        this.dismissProgressDialog();
        Intent i = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        this.sendBroadcast(i);
        BaseActivity.showToastText(getString(R.string.update_order_success), 2000);
        EventBus.getDefault().post(new BaseEvent(5));
        this.finish();
    }

    /**
     * When both values are 0, the plain change dialog is shown; otherwise the dialog shows
     * finishWareNum.
     */
    @Override
    public void changeExceptionOrderResult(long orderId, long finishWareNum) {
        this.dismissProgressDialog();
        if (orderId == 0 && finishWareNum == 0) {
            showChangeOrderDialog();
        } else {
            showChangeExceptionDialog(finishWareNum, orderId);
        }
        Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        PickerContext.getContext().sendBroadcast(intent);
    }

    /**
     * Uses this.order for the title and the local delete, not the order argument.
     */
    @Override
    public void changeOrderResult(Order order, List<Ware> wareList) {
        this.dismissProgressDialog();
        titleText.setText(getString(R.string.order_rightlist_title2, "" + this.order.getOrderId()));
        subtitleText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.have_finish_and_commit, Toast.LENGTH_LONG).show();
        this.setMaskVisibility(View.INVISIBLE);
        TaskHelper.deleteOrder(this.order);

        this.finishPick(1, wareList);
    }

    /**
     * A blank result only dismisses progress. Otherwise the positive button sends both broadcasts,
     * posts BaseEvent 5 and closes the screen. An IllegalStateException while showing the dialog
     * is caught and logged.
     */
    @Override
    public void changeAndUploadError2005(String result) {
        dismissProgressDialog();
        if (!CommonUtils.isBlank(result)) {
            try {
                PickerDialogs.showTextDialogWithCallback(this, R.string.err_dialog_title,
                        result, new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                Intent i = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                                context.sendBroadcast(i);
                                Intent intent = new Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
                                PickerContext.getContext().sendBroadcast(intent);
                                EventBus.getDefault().post(new BaseEvent(5));
                                finish();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });

            } catch (IllegalStateException e) {
                Log.d(TAG, "activity is destoryed");
            }
        }
    }

    /**
     * 修改商品数量
     *
     * @param ware
     */
    @Override
    public void onCountChanged(Ware ware) {
        onWareCountChanged(ware);
    }

    @Override
    public void onCountClick(Ware ware) {
        // Confirming writes nothing here; it re-runs onWareCountChanged on the ware the dialog
        // returns.
        PickerDialogs.showEditCountDialog(this, ware, new PickerDialogs.EditCallback<Ware>() {
            @Override
            public void onConfirm(Ware ware) {
                onWareCountChanged(ware);
            }

            @Override
            public void onCancel(Ware ware) {
            }
        });
    }

    @Override
    public void onRowClick(Ware ware) {
        PickerDialogs.showItemDetail(this, ware);
    }

    @Override
    public void onStorehouseClick() {
        PickerDialogs.showMessage(this, R.string.err_dialog_title, getString(R.string.ware_no_use_big_box));
    }

    /**
     * Hides the panel first. The change-ware screen opens only when the interception dialog is
     * skipped; a confirm cancels the order instead.
     */
    @Override
    public void onActionClick(Ware ware) {
        hideWareDetailPanel();
        checkBatchAndRun(ware, new Runnable() {
            @Override
            public void run() {
                openWareChange(ware);
            }
        });
    }

    /**
     * Forwards the ware to the pack-box logic only; nothing is saved here.
     */
    @Override
    public void onPickCompleted(Ware ware) {
        packBoxLogic.onWareChange(ware);
    }

    /**
     * Reports success, refreshes the wait-pick list, posts BaseEvent 5 and closes the screen.
     */
    @Override
    public void cancelOrderResult(BaseDto dto) {
        BaseActivity.showToastText(context.getString(R.string.submitChangeOrder), 1);
        dismissProgressDialog();
        Intent i = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(i);
        EventBus.getDefault().post(new BaseEvent(5));
        finish();
    }

    /**
     * Keeps the screen open behind the change-order dialog and broadcasts a picked-task update.
     */
    @Override
    public void cancelOrderSuccessWithAbnormal() {
        BaseActivity.showToastText(context.getString(R.string.submitChangeOrder), 1);
        dismissProgressDialog();
        showChangeOrderDialog();
        Intent intent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        PickerContext.getContext().sendBroadcast(intent);
    }

    /**
     * Production type 11 marks a national-code order. If that input is not allowed, the scan field
     * is hidden and its input type is set to none. It must run after initListeners has bound
     * scanInputLayout.
     */
    public void checkNationalCodeOrder() {
        if (null != order) {
            int orderProductType = 0;
            if (order.getProductionType() != null) {
                orderProductType = order.getProductionType();
            }
            if (orderProductType == 11) {
                isNationalCodeOrder = true;
                if (!ConfigManager.getInstance().isInputAllowed(isNationalCodeOrder)) {
                    scanInputLayout.getInputEdit().setVisibility(View.GONE);
                    scanInputLayout.getInputEdit().setInputType(InputType.TYPE_NULL);
                }

            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_select_single_order_pick;
    }

    @Override
    protected void initViews() {
        // Must run before initListeners, which uses orderLogic, displayMode and order. The adapter
        // starts with a null list and is replaced when the reason dialog is built.
        this.orderLogic = new SingleOrderPicPresenter(this);
        this.cancelReasons = null;
        this.cancelReasonAdapter = new CancelOrderReasonAdapter(this, cancelReasons);
        displayMode = getIntent().getIntExtra("order_display_mode", 0);
        wareList = new ArrayList<Ware>();
        order = (Order) getIntent().getSerializableExtra("order_display_order");
    }

    @Override
    protected void initData() {
        // Attaches listeners to views that initListeners finds, so it must run after it.
        titleBar.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        leftActionButton.setOnClickListener(this);
        rightActionButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        scanContainer.setOnClickListener(this);
        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
        addBaseListener(this);
    }

    @Override
    protected void initListeners() {
        // Binds the views, focuses the scan field and adds the PDA text watcher. When pre-scan is
        // disabled, the field cannot take focus, and tapping it only shows a toast.
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.cancelok);
        titleText = (TextView) findViewById(R.id.rightlist_title);
        subtitleText = (TextView) findViewById(R.id.rightlist_title2);
        submitButton = (RippleButton) findViewById(R.id.commitok);
        titleBar = (CommonTitleBar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.waresList);
        statusIcon = (ImageView) findViewById(R.id.status_logo_view);
        leftActionButton = (TextView) findViewById(R.id.cancelbutton);
        rightActionButton = (TextView) findViewById(R.id.orderbtn_picked);
        skipButton = (TextView) findViewById(R.id.skipbutton);
        buttonDivider = (View) findViewById(R.id.divider);
        maskView = (View) findViewById(R.id.mask_view);
        scanInputLayout = (ScanInputLayout) findViewById(R.id.input_layout);
        scanContainer = (LinearLayout) DeviceUtil.findActivityView(this, R.id.scan_container);
        this.scanInputLayout.getInputEdit().requestFocus();
        this.scanInputLayout.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(this.scanInputLayout.getInputEdit()));
        if (ConfigRegistry.getPreScanConfig().isEnabled()) {
            this.scanInputLayout.getInputEdit().requestFocus();
        } else {
            this.scanInputLayout.getInputEdit().setFocusable(false);
            this.scanInputLayout.getInputEdit().setFocusableInTouchMode(false);
            this.scanInputLayout.getInputEdit().clearFocus();
            this.scanInputLayout.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.showToastText(getString(R.string.pre_scan_feature_not_enabled), Toast.LENGTH_LONG);
                }
            });
        }
        if (1 == displayMode) {
            setMaskVisibility(View.INVISIBLE);
        }
        productionType = this.getIntent().getIntExtra("PRODUCTION_TYPE", 0);
        // Two launch paths. Without order_display_order, the order comes from ORDER_ALL_INFO_BEAN
        // and all its wares are loaded. Otherwise the order's own wares are sorted, and its
        // exception and order status may make the list read-only.
        if (order == null) {
            orderId = getIntent().getStringExtra("order_display_orderId");
            order = (Order) getIntent().getSerializableExtra("ORDER_ALL_INFO_BEAN");
            if (order != null) {
                orderId = order.getOrderId() + "";
                orderLogic.initSortAllWares(order);
            }
            LogUtil.info(TAG, "订单id: " + orderId);
        } else {
            orderId = order.getOrderId() + "";
            int exceptionStatus = order.getExceptionStatus();
            int orderStatus = order.getOrderStatus();
            if (13 == exceptionStatus && orderStatus < 32) {
                isEditable = false;
            }
            orderLogic.initSortWares(order.getWares(), order);
        }
        if (1 == displayMode) {
            titleBar.setLeftTitleName(getString(R.string.order_detail));
            skipButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

        // Chooses the status icon from the production type; 24 has its own icon, and unmatched
        // types hide it.
        if (OrderHelperKt.isPendingStatus(productionType)) {
            statusIcon.setBackgroundResource(R.drawable.zanjin_convert);
        } else if (24 == productionType) {
            statusIcon.setBackgroundResource(R.drawable.ic_order_pre_preparation);
        } else if (OrderHelperKt.isSpecialStatus(productionType)) {
            OrderHelperKt.setStatusBackground(statusIcon, productionType);
        } else {
            statusIcon.setVisibility(View.INVISIBLE);
        }
        checkNationalCodeOrder();
        PackBoxView pbv = (PackBoxView) findViewById(R.id.pack_box_view);
        // The pack box is hidden in detail mode and bound to the order otherwise.
        packBoxLogic = new PackBoxBatchLogic(this, pbv);
        if (1 == displayMode) {
            packBoxLogic.hide();
        } else {
            packBoxLogic.bindOrder(order, productionType);
        }
        ((OrderShortInfoView) findViewById(R.id.order_short_info_view))
                .bindOrder(order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.commitok://返回
                intent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.scan_container:
                hideWareDetailPanel();
                break;
            case R.id.skipbutton:
                // Taps less than 1000 ms after the last accepted one are ignored; for example, a
                // second tap 400 ms later does nothing. After the intercept check, an unfinished
                // pick asks for confirmation first.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    checkOrderIntercept(this.order, new Runnable() {
                        @Override
                        public void run() {
                            if (!isAllPicked(wareList)) {
                                showUnfinishedPickDialog();
                            } else {
                                finishPick(2, wareList);
                            }

                        }
                    });

                }
                break;
            case R.id.cancelbutton:
                // Needs a network connection and an editable order before the cancel dialog opens.
                // The dialog's callback then goes to handleWareCancel.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showShortToastRes(R.string.network_disconnected_tip);
                    return;
                } else {
                    if (!OrderUtils.isOrderEditable(order)) {
                        Toast.makeText(PickerContext.getContext(), R.string.order_already_changed, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                OrderCancelLogicKt.showCancelDialog(this, this.order.getOrderId(),
                        (orderId, finishType) -> handleWareCancel(orderId, finishType));
                break;
            case R.id.orderbtn_picked:
                // Picking is stopped before the modify flow. If the order was stopped, the screen
                // closes; otherwise the batch intercept check runs and then the modify
                // confirmation.
                hideWareDetailPanel();
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showShortToastRes(R.string.cant_modify_order_for_network);
                    return;
                }
                //修改订单先暂停拣货
                OrderInterceptUtil.stopOrders(this, Collections.singletonList(this.order), (new OrderInterceptUtil.StopOrderCallback() {
                    @Override
                    public void onNoOrders() {
                        checkBatchInterception(order, new Runnable() {
                            @Override
                            public void run() {
                                showModifyConfirmDialog();
                            }
                        });
                    }

                    @Override
                    public void onStopFinished(boolean isStoped) {
                        if (isStoped) {
                            finish();
                        }
                    }
                }));

                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        // Called before super.onDestroy, so it still sees this screen's order.
        PackBoxHelper.INSTANCE.checkCommunityGroupOrder(this.order);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderWareDetailEvent orderWareDetailEvent) {
        // Event type 3 with the merge action reloads all wares. With the block-info action, the
        // order's block code is updated in place, which handleWareCancel later reads. Event type
        // 16 re-sorts the current list.
        if (orderWareDetailEvent == null)
            return;

        if (orderWareDetailEvent.eventType == 3) {
            if (orderWareDetailEvent.updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                orderLogic.initSortAllWares(order);
            } else if (orderWareDetailEvent.updateAction.equals("com.priberix.wws.picker.UPDATE_BLOCK_INFO")) {
                LogUtil.info(TAG, "订单拦截状态更新");
                if (OrderApi.applyOrderUpdate(order, orderWareDetailEvent.datas)) {
                    LogUtil.info(TAG, "blockCode>>>>>>>>>>>>>>>>>>: " + order.getBlockCode());
                }
            }
        }
        if (orderWareDetailEvent.eventType == 16) {
            orderLogic.updateSortWares(this.wareList);
        }
    }

    @Override
    protected void onPause() {
        // Resetting the record-dialog config reopens the show-count gate used by the scan
        // handlers.
        super.onPause();
        FileLogger.error(TAG, "onPause");
        ConfigRegistry.getRecordDialogConfig().reset();
    }


    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.error(TAG, "onResume");
    }

    @Override
    public void resultFailed(String result, int code) {
        // Dismisses progress and shows the presenter's error text only when it is not blank.
        this.dismissProgressDialog();
        if (!CommonUtils.isBlank(result)) {
            PickerDialogs.showTextDialog(this, R.string.err_dialog_title, result);
        }
    }

    /**
     * Typed input uses source 2 and goes through the intercept check first. Blank text, after
     * trimToNull, is not processed.
     */
    @Override
    public void onTextSubmit(final String input, int flags) {
        LogUtil.info(TAG, "input：" + input);
        scanSource = 2;
        if (!TextUtils.isEmpty(input)) {
            checkOrderIntercept(this.order, new Runnable() {
                @Override
                public void run() {
                    String code = OrderScanUtil.trimToNull(input);
                    if (code != null) {
                        processScanCode(code);
                    }
                }
            });
        }
    }

    /**
     * Both dialog key callbacks process the text in the scan field, so scans keep working while a
     * dialog is open.
     */
    @Override
    public void onKeyEvent(KeyEvent dialogEvent) {
        handleScanInput();
    }

    @Override
    public void onKey(int dialogKey, KeyEvent dialogEvent) {
        LogUtil.debug(TAG, "dialogEvent");
        handleScanInput();
    }

    /**
     * A box-code event is handled like a hardware scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoxCodeEvent boxCodeEvent) {
        if (!TextUtils.isEmpty(boxCodeEvent.code))
            onScanResult(boxCodeEvent.code);
    }

    @Override
    public void onRightSelected(int position) {

    }

    @Override
    public void onInputClick(int position) {
        // When the input is not allowed for this order, the keyboard is hidden on tap.
        if (!ConfigManager.getInstance().isInputAllowed(isNationalCodeOrder)) {
            DeviceUtil.hideKeyboard(this, scanInputLayout.getInputEdit());
        }
    }

    @Override
    public void onLeftConfirm(int position) {

    }

    /**
     * Shares the show-count gate and source choice with handleScanInput. The trimmed code is
     * echoed into the field, but the untrimmed code is what gets processed.
     */
    @Override
    public void onScanResult(String code) {
        String tag = TAG;
        LogUtil.info(tag, "onScanResult>>>>>: " + code);
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.info(tag, "showCount: " + showCount);
        if (showCount <= 3) {
            if (DPApplication.debugEnabled) {
                scanSource = 1;
            } else {
                scanSource = 3;
            }
            scanInputLayout.getInputEdit().setText(code.trim());
            if (!TextUtils.isEmpty(code)) {
                processScanCode(code);
            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(R.string.limmit_scan_code), 0);
        }
    }
}
