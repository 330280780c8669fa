/*
 * Runs the batch-pick scan screen for one batch: it loads the batch's grouped wares through
 * GlobalSelectPresenter, shows them in an expandable list filtered by a selectable sort group, and
 * checks each scanned or typed code against them. Scan input goes scanConfirm →
 * presenter.performCheck → showPerformAdd → presenter.checkWare → showCheckResult, which updates
 * the pack box, the sort group, the list and a detail panel above it. Before most user actions,
 * OrderInterceptUtil.stopOrders runs on the batch's orders and reloads the batch instead of
 * continuing if any order was stopped. The groupWares list holds every group of the batch and is
 * passed to each presenter call. Two flags keep sort-group reloads from overlapping.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.MessageEvent2;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.BusEvent.WareExceptionEvent;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.LackReportLogic;
import com.priberix.wms.picker.batchscandetail.o2omarket.OrderInterceptDialog;
import com.priberix.wms.picker.batchscandetail.o2omarket.PauseOrderLogic;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.changeware.globalselect.GlobalSelectScanChangeWareActivity;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.common.OrderCancelLogicKt;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.common.WareSortView;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.exception.report.ExceptionReportActivity;
import com.priberix.wms.picker.exception.report.ExceptionWareDialog;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.packbox.OrderPackBox;
import com.priberix.wms.picker.packbox.PackBoxBatchLogic;
import com.priberix.wms.picker.packbox.PackBoxView;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.AnimatedExpandableListView;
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

/**
 * Acts as the view for GlobalSelectPresenter and receives its results through the show* callbacks.
 * It also takes adapter row actions, scan-field callbacks, dialog key events and EventBus events,
 * and sends them all into the same scan, count-change and order-stop flows.
 */
public class GlobalSelectBatchScanDetailActivity extends BaseActivity implements BatchScanDetailView,
        ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, BaseCallback, DialogKeyListener,
        GlobalSelectBatchScanDetailAdapter.OnWareActionListener, PauseOrderLogic.PauseOrderView {
    private CommonTitleBar titleBar;

    private LinearLayout topLayout;

    private LinearLayout detailLayout;

    private ScanInputLayout scanInputLayout;

    private ImageView orderTypeIcon;

    private AnimatedExpandableListView expandableListView;

    private GlobalSelectBatchScanDetailAdapter adapter;

    /**
     * Holder for the single detail row shown above the list; it is built once in addWareDetailView
     * and reused for every ware shown there.
     */
    private GlobalSelectBatchScanDetailAdapter.ChildViewHolder viewHolder;

    /**
     * Created in initViews and detached in onDestroy; results come back on the show* callbacks of
     * this activity.
     */
    private GlobalSelectPresenter presenter;

    /**
     * Read from the BATCHE_CODE extra; it keys the order lookups, the title and every presenter
     * load.
     */
    private String batchCode;

    /**
     * Read from the PRODUCTION_TYPE extra, 0 when absent; it selects the order type icon and is
     * passed to the adapter and to pack-box logic.
     */
    private int productionType;

    private TipPopup tipPopup;

    private PackBoxBatchLogic packBoxLogic;

    private WareSortView wareSortView;

    /**
     * Shows the loading hint during a full batch reload; showInitData returns it to content.
     */
    private StatusLayoutManager bottomLoadingView;
    /**
     * Wraps the list and shows the loading hint while a sort group is filtered; showGroups returns
     * it to content.
     */
    private StatusLayoutManager listLoadingView;

    /**
     * Kind of the last scan, passed to presenter.checkWare. Typed input sets it to 2, and scans
     * from the field or from events set it to 1 or 3.
     */
    private int scanType = 2;

    /**
     * All groups of the batch, replaced as a whole in showInitData. The adapter may show only the
     * groups chosen for the current sort, but presenter checks always use this full list.
     */
    private final List<GroupWare> groupWares = new ArrayList<>();

    private PauseOrderLogic cancelOrderHelper;

    private LackReportLogic wareRecallHelper;

    /**
     * 为 false 时不自动跳到下一排序组。
     */
    private boolean sortSwitchable = true;

    /**
     * 正在切换排序组，期间忽略新的切换。
     */
    private boolean updatingSortGroup = false;

    /**
     * Set when a ware exception is reported. It is kept so that showPerformAdd can accept only a
     * scan of the same ware, and is dropped once that ware is scanned.
     */
    private ExceptionWareDialog exceptionReportDialog;

    /**
     * 根据当前选中的排序组计算下一组，只有当前组全部完成才允许推进。
     */
    private void selectNextSortGroup() {
        // A manual pick in onSortSelected clears this flag, so the showGroups that follows does
        // not move away from the group the user chose.
        if (!sortSwitchable) {
            return;
        }
        WareSort currentSort = wareSortView.getSelectedSort();
        if (!currentSort.isStateCompleted()) {
            return;
        }
        List<WareSort> sorts = wareSortView.getSortList();
        int index = sorts.indexOf(currentSort);
        // 当前为首项或不在列表中时不切换。
        if (index <= 0) {
            return;
        }
        // With sorts [A, B, C] and B selected (index 1), C is chosen; with C selected (index 2),
        // index 3 equals the size, so the choice wraps to A.
        index += 1;
        WareSort sort = index < sorts.size() ? sorts.get(index) : sorts.get(0);
        switchSortGroup(sort);
    }

    /**
     * 收起详情面板。
     */
    private void hideDetailViews() {
        // Runs only when both panels are visible. The two animations end by setting the panels to
        // GONE in their listeners, so repeat calls while hidden do nothing.
        if (topLayout != null && detailLayout != null && topLayout.getVisibility() == View.VISIBLE
                && detailLayout.getVisibility() == View.VISIBLE) {
            playAnimation(topLayout, 2130771988);
            playAnimation(detailLayout, 2130772005);
        }
    }

    /**
     * 重新加载当前批次的数据。
     */
    private void refreshData() {
        // Full reload; the presenter answers through showInitData with the wares for the selected
        // sort.
        bottomLoadingView.showHint(getString(2131690282));
        presenter.loadBatchDetail(this, batchCode, wareSortView.getSelectedSort());
    }

    /**
     * Keeps only the text before the first "&": "123&abc" is checked as "123". Blank input is
     * dropped and causes no presenter call.
     */
    private void scanConfirm(String input, int scanType) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "scanConfirm input: " + input);
        if (!CommonUtils.isBlank(input)) {
            if (input.contains("&")) {
                input = input.split("&")[0];
            }
            presenter.performCheck(this, input, scanType, groupWares);
        }
    }

    /**
     * Scanning is allowed only while the record dialog show count is at most 3; above that, a
     * prompt sound and a toast are given and the text is not checked. The scan type is 1 when the
     * debug flag is set, otherwise 3.
     */
    private void scanFromText(String input) {
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "showCount: " + showCount);
        if (showCount <= 3) {
            if (DPApplication.debugEnabled) {
                scanType = 1;
            } else {
                scanType = 3;
            }
            // The trimmed value is written into the field, but the untrimmed value is what gets
            // passed on to scanConfirm.
            scanInputLayout.getInputEdit().setText(input.trim());
            if (!TextUtils.isEmpty(input)) {
                // 输入了执行校验
                scanConfirm(input, scanType);
            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(2131689684), 0);
        }
    }

    /**
     * Same show-count gate and scan type choice as scanFromText, but the code is read from the
     * field itself, as the scanner's key event leaves it there.
     */
    private void scanFromInputField() {
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "showCount: " + showCount);
        if (showCount <= 3) {
            if (DPApplication.debugEnabled) {
                scanType = 1;
            } else {
                scanType = 3;
            }
            String input = "";
            // Any failure while reading the field is logged and leaves input empty, so no check
            // follows.
            try {
                input = scanInputLayout.getInputEdit().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("GlobalSelectBatchScanDetailActivity", "auto input value: " + input);
            // Moves the cursor to the end so the next scanned characters are appended after the
            // current text.
            scanInputLayout.getInputEdit().setSelection(scanInputLayout.getInputEdit().getText().length());
            // 输入框为空不扫码
            if (!TextUtils.isEmpty(input)) {
                // 输入了执行校验
                scanConfirm(input, scanType);
            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(2131689684), 0);
        }
    }

    /**
     * The extra keys must match those read in initViews; if they differ, the batch code is null
     * and the production type falls back to 0.
     */
    public static void start(Context context, String batchCode, int productionType) {
        Intent intent = new Intent(context, GlobalSelectBatchScanDetailActivity.class);
        intent.putExtra("BATCHE_CODE", batchCode);
        intent.putExtra("PRODUCTION_TYPE", productionType);
        context.startActivity(intent);
    }

    /**
     * 手动选择排序组。
     */
    private void onSortSelected(WareSort sort) {
        // 同一排序组无需重复加载。
        if (ObjectsCompat.equals(sort, wareSortView.getSelectedSort())) {
            return;
        }
        if (updatingSortGroup) {
            LogUtil.i("GlobalSelectBatchScanDetailActivity", "isUpdatingSortGroup,return");
            return;
        }
        // Stops the next showGroups from auto-advancing past the group the user just chose;
        // showGroups turns it back on afterwards.
        sortSwitchable = false;
        switchSortGroup(sort);
    }

    /**
     * 接收上报异常结果, 等同于在输入框中输入进行扫码校验
     */
    private Unit reportException(String trackNo) {
        onScanResult(trackNo);
        return Unit.INSTANCE;
    }

    /**
     * 生成商品提示: 订单颜色序号 + 商品名称(超过8个字截断) + 数量
     */
    private String getWareTitle(Ware ware) {
        String tempWareName = ware.getWareName();
        // Names over 8 characters are cut to their first 8 plus "...": "ABCDEFGHIJ" becomes
        // "ABCDEFGH...". A null name stays null.
        String wareName = tempWareName != null && tempWareName.length() > 8 ? tempWareName.substring(0, 8) + "..." : tempWareName;
        return ware.getAttchInfo().getOrderColorTag() + 1 + getString(2131690019) + wareName + getString(2131689856) + ware.getPickNum();
    }

    /**
     * 弹出商品操作选择: 取消订单或换货。
     */
    private void showWareOperations(final Ware ware) {
        OrderInterceptDialog.checkWareIntercept(this, ware, new OrderInterceptDialog.OrderInterceptCallback() {
            @Override
            public void onOrderConfirmed(Order order) {
                onOrderClick(order.getOrderId());
            }

            @Override
            public void onOrderSkipped(Order order) {
                GlobalSelectScanChangeWareActivity.start3(context, ware, productionType);
            }
        });
    }

    /**
     * Marks a filter as running until showGroups clears the flag; onSortSelected ignores taps
     * while it is set. The filter works on the full groupWares list, not on what the adapter
     * currently shows.
     */
    private void switchSortGroup(WareSort sort) {
        listLoadingView.showHint(getString(2131690282));
        wareSortView.setSelectedSort(sort);
        updatingSortGroup = true;
        presenter.filterBySort(this, groupWares, wareSortView.getSortList(), sort);
    }

    /**
     * 商品不属于当前排序组时回到首组。
     */
    private void selectSortAfterWare(@Nullable Ware ware) {
        WareSort sort = wareSortView.getSelectedSort();
        if (ware != null && !WareUtilsKt.containsSort(ware, sort)) {
            List<WareSort> sorts = wareSortView.getSortList();
            sort = sorts.get(0);
        }
        switchSortGroup(sort);
    }

    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void addWareDetailView(final Ware ware) {
        // The detail row is built only while topLayout is empty, so one view holder is reused for
        // every later ware.
        if (topLayout.getChildCount() == 0) {
            viewHolder = adapter.createChildHolder(2131493011);
            if (viewHolder != null) {
                detailLayout = (LinearLayout) viewHolder.itemView;
                viewHolder.exceptionText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                topLayout.addView(detailLayout, params);
                if (detailLayout != null)
                    detailLayout.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on each call, so the long press and the exception tap always act
        // on the ware passed in most recently.
        WareUtilsKt.bindWareLocation(viewHolder.stockText, ware, productionType, null);
        if (viewHolder.pickNumText != null) {
            viewHolder.pickNumText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmRemoveWare(ware);
                    return true;
                }
            });
        }
        if (viewHolder.exceptionText != null) {
            viewHolder.exceptionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Ware operations need the network; offline, only a toast is shown.
                    if (NetworkUtil.isNetworkConnected()) {
                        showWareOperations(ware);
                    } else {
                        Toast.makeText(context, getString(2131689602), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The entry animations play only when the panel was hidden; if it is already showing, only
        // its content is rebound.
        if (topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            if (detailLayout != null && detailLayout.getVisibility() == View.GONE) {
                detailLayout.setVisibility(View.VISIBLE);
                playAnimation(topLayout, 2130771987);
                playAnimation(detailLayout, 2130772003);
            }
        }
    }

    private void confirmRemoveWare(final Ware ware) {
        PickerDialogs.showPickCountDialog(this, ware, new PickerDialogs.ActionCallback() {
            @Override
            public void onPositive() {
                // Confirming sends the ware to the same count-change path as onCountClick; the
                // result arrives in showChangeCountResult.
                presenter.changeWareCount(groupWares, ware);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    private void showWareDetailLater(final Ware ware) {
        // The detail row is filled through postRunnable instead of at once, after showCheckResult
        // has updated the adapter and the sort.
        postRunnable(new Runnable() {

            @Override
            public void run() {
                addWareDetailView(ware);
                adapter.bindStateSelectCount(viewHolder, ware);
                adapter.setLabelVisible(viewHolder, true);
            }
        });
    }

    private void showTip(String msg) {
        if (isFinishing())
            return;
        // An open popup only gets its text replaced, so quick scans do not stack popups.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.updateMessage(msg);
        } else {
            tipPopup = new TipPopup(expandableListView);
            tipPopup.setMessage(msg);
            float scale = getResources().getDisplayMetrics().density;
            // The 150 dp offset is scaled by screen density: at density 2.0 the popup sits 300 px
            // from center.
            tipPopup.setLocation(Gravity.CENTER, 0, (int) (150 * scale));
            tipPopup.setTouchOutsideDismiss(true);
            tipPopup.show();
        }
    }

    /**
     * Two of the four animations end by setting the view to GONE, which is how hideDetailViews
     * hides the panels. The other two only play on views that addWareDetailView has already made
     * visible.
     */
    private void playAnimation(final View view, int anim) {
        switch (anim) {
            case 2130771988:
                Animation alphaAnim = AnimationUtils.loadAnimation(context, anim);
                view.startAnimation(alphaAnim);
                alphaAnim.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.i("GlobalSelectBatchScanDetailActivity", "common_alpha_anim_2");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            case 2130772003:
                Animation translateAnim1 = AnimationUtils.loadAnimation(context, anim);
                translateAnim1.setDuration(300);
                view.startAnimation(translateAnim1);
                break;
            case 2130771987:
                Animation alphaAnim1 = AnimationUtils.loadAnimation(context, anim);
                view.startAnimation(alphaAnim1);
                break;
            case 2130772005:
                Animation translateAnim2 = AnimationUtils.loadAnimation(context, anim);
                view.startAnimation(translateAnim2);
                translateAnim2.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.i("GlobalSelectBatchScanDetailActivity", "list_translate_in_animation_3");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    private void cancelOrderWithReason(long orderId, long reasonId, int reasonType) {
        // The progress dialog stays up until showOrderState dismisses it.
        showProgressMessage(getString(2131689995));
        presenter.submitOrder(this, orderId, reasonType);
    }

    @Override
    public void showError(String message, int duration) {
        dismissProgressDialog();
        if (!CommonUtils.isBlank(message)) {
            BaseActivity.showToastText(message, duration);
        }
    }

    @Override
    public void showPerformAdd(PerformAddBean result) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "performAddCodeResult: " + result.toJson());
        // Code 1 shows the presenter's message or a default error. Code 2 means the code matched a
        // ware and goes through several checks before the ware is counted. Code 3 plays a prompt
        // and shows a fixed error. Any other code does nothing.
        switch (result.resultCode) {
            case 1:
                PlayAudioManager.getInstance(context).playPrompt(2);
                String errorMsg = getString(2131690222);
                showMessageText(!CommonUtils.isBlank(result.msg) ? result.msg : errorMsg, 19);
                break;
            case 2:
                int notShopId = 0;
                // A ware that is neither of the two checked kinds is rejected, and a ware of the
                // second kind is rejected unless WareUtil reports that kind as enabled. A rejected
                // ware stops here and is not counted.
                if (!result.passedWare.isStWare() && !result.passedWare.isFreshCtWare()) {
                    notShopId = 2131690462;
                }
                if (result.passedWare.isFreshCtWare() && !WareUtil.isFreshCtEnabled()) {
                    notShopId = 2131690463;
                }
                if (notShopId != 0) {
                    showErrorMessage(notShopId, 19);
                    return;
                }
                // A successful match clears the debug flag and posts event 17; the flag also
                // changes the scan type chosen on later scans.
                if (DPApplication.debugEnabled) {
                    DPApplication.debugEnabled = false;
                    EventBus.getDefault().post(new BaseEvent(17));
                }
                // While an exception dialog is open, only a scan of that same ware is accepted and
                // closes the dialog; any other ware is turned away with a toast.
                if (exceptionReportDialog != null && exceptionReportDialog.isAdded()) {
                    if (!exceptionReportDialog.isSameWare(result.passedWare)) {
                        ToastUtil.showShortToastRes(2131689758);
                        return;
                    } else {
                        exceptionReportDialog.dismiss();
                        exceptionReportDialog = null;
                    }
                }
                // If the ware conflicts with a pack box, the user is asked to confirm the box and
                // the ware is not checked on this scan.
                OrderPackBox packBox = packBoxLogic.findConflictingPackBox(result.passedWare);
                if (packBox != null) {
                    PickerDialogs.showStyledDialog(this, getString(2131689616, packBox.getBoxCode()), 2131689697,
                            2131689699, new PickerDialogs.ActionCallback() {
                                @Override
                                public void onPositive() {
                                    packBoxLogic.savePackBox(packBox);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    return;
                }
                // The sound is played only for wares whose highguestType is blank, as in
                // showCheckResult.
                presenter.checkWare(result.passedWare, result.mResult, groupWares, scanType);
                if (CommonUtils.isBlank(result.passedWare.getHighguestType())) {
                    PlayAudioManager.getInstance(context).playPrompt(53);
                }
                break;
            case 3:
                PlayAudioManager.getInstance(context).playPrompt(27);
                showErrorMessage(2131689691, 19);
                break;
            default:
                break;
        }
    }

    @Override
    public void showOrderState(boolean success, long orderId) {
        dismissProgressDialog();
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "oosCancelOrderResult: " + success);
        if (success) {
            sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
            refreshData();
            packBoxLogic.onOrderRemovedFromBatch(orderId);
        }
    }

    @Override
    public void showCheckResult(CheckWareResultBean result) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "showStWareResult: " + result.toJson());
        if (CommonUtils.isBlank(result.showWare.getHighguestType())) {
            // Audio type 5 also speaks the pick number; other types play a fixed prompt. Nothing
            // is played when highguestType is set.
            if (result.audioType == 5) {
                PlayAudioManager.getInstance(context).playPromptWithValue(result.audioType, result.showWare.getPickNum());
            } else {
                PlayAudioManager.getInstance(context).playPrompt(result.audioType);
            }
        }
        switch (result.scanAddType) {
            // Add type 1 counts the ware: the pack box is told, the sort is reloaded, the list is
            // refreshed and the detail row is shown. Type 2 shows a message dialog. Other types do
            // nothing more.
            case 1:
                packBoxLogic.onWareChange(result.showWare);
                selectSortAfterWare(result.showWare);
                adapter.notifyDataSetChanged();
                showWareDetailLater(result.showWare);
                break;
            case 2:
                PickerDialogs.showMessageById(this, 2131690365, 2131690199);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanResult(final String value) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "onScanResult>>>>>>>>: " + value);
        dismissTip();
        // Orders of the batch are checked for stops first. If any order was stopped, the batch is
        // reloaded and the scan is dropped; otherwise the scan goes ahead.
        OrderInterceptUtil.stopOrders(this, DaoManager.getOrderDao().getOrdersByBatchCode(batchCode), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                scanFromText(value);
            }

            @Override
            public void onStopFinished(boolean hasStopped) {
                if (hasStopped) {
                    refreshData();
                } else {
                    scanFromText(value);
                }
            }
        });
    }

    @Override
    public void showLoading(boolean success) {
        dismissProgressDialog();
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "submitChekResult: " + success);
        if (success) {
            BaseActivity.showToastText(getResources().getString(2131689582, "" + batchCode), 1);
        } else {
            BaseActivity.showToastByDuration(2131689586, 1);
        }
        packBoxLogic.onBatchSubmit(batchCode, productionType);
        AppEventHelper.INSTANCE.reportBatchScanSubmit(batchCode, productionType, success);
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);
        finish();
    }

    @Override
    public void onLeftConfirm(int actionId) {
        OrderInterceptUtil.stopOrders(this, DaoManager.getOrderDao().getOrdersByBatchCode(batchCode), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                showProgressMessageCancelable(getString(2131690211), false);
                presenter.loadOrders(batchCode);
            }

            @Override
            public void onStopFinished(boolean hasStopped) {
                if (hasStopped) {
                    refreshData();
                } else {
                    showProgressMessageCancelable(getString(2131690211), false);
                    presenter.loadOrders(batchCode);
                }
            }
        });
    }

    @Override
    public void showChangeCountResult(DetailChangeCountResult result) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "detailStWareChangeCountResult:");
        if (result.audioType != 0 && result.isComplete) {
            PlayAudioManager.getInstance(context).playPrompt(result.audioType);
            hideDetailViews();
        } else {
            adapter.bindStateSelectCount(viewHolder, result.uWare);
        }
        packBoxLogic.onWareChange(result.uWare);
        adapter.notifyDataSetChanged();
        selectSortAfterWare(result.uWare);
    }

    @Override
    protected int getLayoutId() {
        return 2131492932;
    }

    @Override
    protected void initViews() {
        if (launchIntent != null) {
            batchCode = launchIntent.getStringExtra("BATCHE_CODE");
            productionType = launchIntent.getIntExtra("PRODUCTION_TYPE", 0);
        }
        presenter = new GlobalSelectPresenter(this);
    }

    @Override
    public void onOrderPaused(long orderId) {
        packBoxLogic.onOrderBatchChanged(orderId);
        refreshData();
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        if (adapter != null) {
            adapter.setListener(this);
        }
        addBaseListener(this);
        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
    }

    @NonNull
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.titleLayout);
        titleBar.setLeftTitleName(getString(2131689604, String.valueOf(batchCode)));
        topLayout = (LinearLayout) DeviceUtil.findActivityView(this, R.id.top_layout);
        scanInputLayout = (ScanInputLayout) DeviceUtil.findActivityView(this, R.id.input_layout);
        orderTypeIcon = (ImageView) DeviceUtil.findActivityView(this, R.id.order_type_icon);
        expandableListView = (AnimatedExpandableListView) DeviceUtil.findActivityView(this, R.id.listView);
        RecyclerView sortRecycler = findViewById(R.id.sort_sticky_selector);
        View bottomLoadingView = DeviceUtil.findActivityView(this, R.id.bottom_loading);
        this.bottomLoadingView = new StatusLayoutManager(bottomLoadingView);
        this.listLoadingView = new StatusLayoutManager(expandableListView);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes group taps so groups cannot be collapsed; all groups are
            // expanded after each load.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        wareSortView = new WareSortView(sortRecycler, this::onSortSelected);
        scanInputLayout.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInputLayout.getInputEdit()));
        // When pre-scan is disabled, the field cannot take focus and a tap only shows a toast; the
        // scanner path through scanFromInputField still reads it.
        if (ConfigRegistry.getPreScanConfig().isEnabled()) {
            scanInputLayout.getInputEdit().requestFocus();
        } else {
            scanInputLayout.getInputEdit().setFocusable(false);
            scanInputLayout.getInputEdit().setFocusableInTouchMode(false);
            scanInputLayout.getInputEdit().clearFocus();
            scanInputLayout.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.showToastText(getString(2131689572), 1);
                }
            });
        }
        refreshData();
        // The icon is chosen by production type in this order; types matching none of the checks
        // hide the icon but keep its space.
        if (OrderHelperKt.isPendingStatus(productionType)) {
            orderTypeIcon.setBackgroundResource(2131231001);
        } else if (productionType == 24) {
            orderTypeIcon.setBackgroundResource(2131230947);
        } else if (OrderHelperKt.isSpecialStatus(productionType)) {
            OrderHelperKt.setStatusBackground(orderTypeIcon, productionType);
        } else {
            orderTypeIcon.setVisibility(View.INVISIBLE);
        }
        PackBoxView packBoxView = (PackBoxView) findViewById(R.id.pack_box);
        packBoxLogic = new PackBoxBatchLogic(this, packBoxView);
        packBoxLogic.bindBatch(batchCode, productionType);
    }

    @Override
    public void showBatchInit(BatchInitResult batchInitResult) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "curBatchsState: " + batchInitResult.toJson());
        switch (batchInitResult.changeState) {
            case 2:
            case 3:
                scanInputLayout.getLeftBtn().setEnabled(true);
                break;
            case 1:
                scanInputLayout.getLeftBtn().setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPickCountChanged(Ware ware) {
        presenter.changeWareCount(groupWares, ware);
    }

    @Override
    public void onTextSubmit(final String input, int scanType) {
        dismissTip();
        OrderInterceptUtil.stopOrders(this, DaoManager.getOrderDao().getOrdersByBatchCode(batchCode), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                GlobalSelectBatchScanDetailActivity.this.scanType = 2;
                scanConfirm(OrderScanUtil.trimToNull(input), GlobalSelectBatchScanDetailActivity.this.scanType);
            }

            @Override
            public void onStopFinished(boolean hasStopped) {
                if (hasStopped) {
                    refreshData();
                } else {
                    GlobalSelectBatchScanDetailActivity.this.scanType = 2;
                    scanConfirm(OrderScanUtil.trimToNull(input), GlobalSelectBatchScanDetailActivity.this.scanType);
                }
            }
        });
    }

    @Override
    public void onExceptionClick(final Ware ware) {
        hideDetailViews();
        OrderInterceptUtil.stopOrders(this, Collections.singletonList(DaoManager.getOrderDao().getOrderById(ware.getOrderId())),
                new OrderInterceptUtil.StopOrderCallback() {
                    @Override
                    public void onNoOrders() {
                        showWareOperations(ware);
                    }

                    @Override
                    public void onStopFinished(boolean hasStopped) {
                        if (hasStopped) {
                            refreshData();
                        } else {
                            showWareOperations(ware);
                        }
                    }
                });
    }

    @Override
    public void onCountClick(final Ware ware) {
        PickerDialogs.showEditCountDialog(this, ware, new PickerDialogs.EditCallback<Ware>() {
            @Override
            public void onConfirm(Ware ware) {
                presenter.changeWareCount(groupWares, ware);
            }

            @Override
            public void onCancel(Ware ware) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press or touch closes the ware tip popup; both events are then passed on as
        // normal.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissTip();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dismissTip();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStatusLongClick(final Ware ware) {
        OrderInterceptUtil.stopOrders(this, Arrays.asList(DaoManager.getOrderDao().getOrderById(ware.getOrderId())),
                new OrderInterceptUtil.StopOrderCallback() {
                    @Override
                    public void onNoOrders() {
                        PickerDialogs.showItemDetail(GlobalSelectBatchScanDetailActivity.this, ware);
                    }

                    @Override
                    public void onStopFinished(boolean hasStopped) {
                        if (hasStopped) {
                            refreshData();
                        } else {
                            PickerDialogs.showItemDetail(GlobalSelectBatchScanDetailActivity.this, ware);
                        }
                    }
                });
    }

    @Override
    public void onStorehouseClick() {
        PickerDialogs.showMessage(this, 2131690365, getString(2131689589));
    }

    @Override
    public void onOptionOneSelected(Ware ware) {
        hideDetailViews();
        if (wareRecallHelper == null) {
            wareRecallHelper = new LackReportLogic(this, () -> refreshData());
        }
        wareRecallHelper.checkOrderForLack(ware);
    }

    @Override
    public void onPickStateChanged(Ware ware) {
        packBoxLogic.onWareChange(ware);
    }

    @Override
    public void showOrders(List<Order> orders) {
        presenter.checkOrderFinished(batchCode);
    }

    @Override
    public void onOrderClick(long orderId) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "cancel order id: " + orderId);
        OrderCancelLogicKt.showCancelDialog(this, orderId,
                (reasonId, reasonType) -> cancelOrderWithReason(orderId, reasonId, reasonType));
    }

    @Override
    public void showInitData(BatchDetailInitData data) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "getAllSortData:");
        if (CommonUtils.isNotEmpty(data.allGroupWares)) {
            bottomLoadingView.showContent();
            groupWares.clear();
            groupWares.addAll(data.allGroupWares);
            if (adapter == null) {
                adapter = new GlobalSelectBatchScanDetailAdapter(this, productionType);
                adapter.setListener(this);
                adapter.setGroups(data.chosenGroupWares);
                expandableListView.setAdapter(adapter);
            } else {
                adapter.setGroups(data.chosenGroupWares);
                adapter.notifyDataSetChanged();
            }
            KtxExtendsKt.expandAllGroup(expandableListView);
            wareSortView.setSorts(data.allWareSorts);
            wareSortView.setSelectedSort(data.chosenWareSort);
            presenter.initBatch(groupWares);
            selectNextSortGroup();
            AppEventHelper.INSTANCE.reportBatchScanForGlobalSelect(batchCode, productionType, data.allGroupWares);
        } else {
            ToastUtil.showLongToastRes(2131689584);
            finish();
        }
    }

    @Override
    public void onOptionTwoSelected(@NotNull Ware ware) {
        ExceptionReportActivity.Companion.startWithWare(this, ware);
    }

    @Override
    public void showGroups(List<GroupWare> groupWares) {
        listLoadingView.showContent();
        wareSortView.clearSelection();
        adapter.setGroups(groupWares);
        adapter.notifyDataSetChanged();
        KtxExtendsKt.expandAllGroup(expandableListView);
        selectNextSortGroup();
        sortSwitchable = true;
        updatingSortGroup = false;
        presenter.initBatch(this.groupWares);
    }

    @Override
    public void showWare(Ware ware) {
        showTip(getWareTitle(ware));
        hideDetailViews();
    }

    @Override
    public void onPauseIntercepted(long orderId) {
        refreshData();
    }

    @Override
    public void onDetailClick(final Ware ware) {
        hideDetailViews();
        if (cancelOrderHelper == null) {
            cancelOrderHelper = new PauseOrderLogic(this);
        }
        cancelOrderHelper.checkAndPause(ware.getOrderId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_layout:
                hideDetailViews();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(0, R.id.root);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        PlayAudioManager.getInstance(context).release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExceptionReported(WareExceptionEvent event) {
        if (event == null || event.ware == null || event.exceptionType == null) {
            return;
        }
        exceptionReportDialog = new ExceptionWareDialog(event.ware, event.exceptionType,
                trackNo -> GlobalSelectBatchScanDetailActivity.this.reportException(trackNo));
        exceptionReportDialog.showDialog(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderWareDetailEvent event) {
        LogUtil.i("GlobalSelectBatchScanDetailActivity", "onEventMainThread update!");
        if (event != null && event.eventType == 3) {
            if (event.updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                refreshData();
            }
        }
        if (event != null && event.eventType == 17) {
            refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigRegistry.getRecordDialogConfig().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightSelected(int actionId) {
    }

    @Override
    public void onInputClick(int actionId) {
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        scanFromInputField();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        LogUtil.d("GlobalSelectBatchScanDetailActivity", "dialogEvent");
        scanFromInputField();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent2 updateEvent) {
        if (!TextUtils.isEmpty(updateEvent.message)) {
            onScanResult(updateEvent.message);
        }
    }
}
