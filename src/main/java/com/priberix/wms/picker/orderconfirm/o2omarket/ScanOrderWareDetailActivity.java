/*
 * Screen for picking the wares of one order by scanned or typed codes. Input is parsed by
 * PreScanManager, matched against wareList, and then either counted up directly through pickWare
 * or, for san-shou wares, handed to a per-ware dialog built by WareDialogTask in which each code
 * is stored. While pickDialog is non-null, scans go to processScanCode for currentWare instead of
 * the list. After each change the presenter re-sorts wareList and answers through
 * updateSortResult, which refreshes the adapter and the bottom buttons. The cancel, submit and
 * complete buttons pass order intercept checks before the presenter uploads, and its result
 * callbacks broadcast updates and finish.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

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
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.OrderConfirmAdapter;
import com.priberix.wms.picker.adapter.QueryListAdapter;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.batchscandetail.o2omarket.OrderInterceptDialog;
import com.priberix.wms.picker.changeware.o2omarket.ScanChangeOrderWareActivity;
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
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RippleButton;
import com.priberix.wms.picker.view.ScanInputLayout;
import com.priberix.wms.picker.view.SelectCountView;
import com.priberix.wms.picker.view.SimpleAnimationListener;
import com.twotoasters.jazzylistview.JazzyListView;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the scan field's callback, the dialogs' key listener and the ware
 * adapter's action listener, so most entry points are callbacks from those objects.
 */
public class ScanOrderWareDetailActivity extends BaseActivity implements SingleOrderPicDetail.View, View.OnClickListener,
        BaseCallback, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, DialogKeyListener, OrderConfirmAdapter.OrderActionListener {
    private static final String TAG = "ScanOrderWareDetailAct";

    /**
     * The same list instance the ware adapter shows; it is cleared and refilled rather than
     * replaced, and picked rows are swapped by removing the old entry and appending the updated
     * ware.
     */
    ArrayList<Ware> wareList;

    /**
     * Set from the intent extras; on submit and cancel it gets wareList attached before it is
     * saved or uploaded.
     */
    Order order;
    //一次点击提交，下一次点击无效
    private long lastClickTime = 0;
    private CommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView completeButton;
    private CancelReasonAdapter reasonAdapter;
    private View headerView;
    /**
     * Created by WareDialogTask for the open pick dialog and read by its listeners; each path here
     * that nulls pickDialog cancels this adapter's subscription first.
     */
    WareCodeAdapter codeAdapter;

    // order id
    private String orderId = "";

    private RelativeLayout tipLayout;
    private LinearLayout resultLayout;
    private TextView orderIdText;
    private TextView hintText;
    private RippleButton finishButton;
    /**
     * 1 when opened through startWithDisplayOrder, otherwise 0; mode 1 hides the header and
     * complete button, picks cancel type 12 over 11 and changes the upload type.
     */
    private int displayMode = 0;

    SingleOrderPicPresenter presenter;

    /**
     * Cleared in initListeners for exception status 13 with order status below 32, and handed to
     * the ware adapter when it is created.
     */
    private boolean canModify = true;

    private LinearLayout overlayLayout;
    private View divider;

    private FrameLayout pickPanel;// recycler选择之后弹出来的设置数量的panel

    private ScanInputLayout scanInput;//输入框区域

    private OrderConfirmAdapter wareAdapter;

    /**
     * Non-null while a pick dialog is open; onScanResult and onInputSubmit test it to send codes
     * to that dialog, so each close path sets it back to null.
     */
    BaseDialog pickDialog;//拣货的弹出dialog

    /**
     * Stored on each saved code and parse result: 2 for typed input, 3 for scanner and key
     * submits, 1 for scanner submits while debugEnabled is on. It must be set before
     * processScanCode or handleScannedCode runs.
     */
    int scanSource = 2;

    /**
     * cancelType reaches presenter.changeAndUplodOrder as the upload type. The value returned by
     * the confirm dialog is not used (see onCancelConfirmed).
     */
    private void confirmOrderCancel(Order order, int cancelType) {
        OrderCancelLogicKt.cancelOrder(this, order, cancelReason -> onCancelConfirmed(order, cancelType, cancelReason));
    }

    /**
     * The cancelType argument reaches sendPickRequest as the cancel reason id, and the value
     * returned by the cancel dialog is passed on as its cancel type.
     */
    private void cancelOrderWithReason(int cancelType, String cancelReason) {
        OrderCancelLogicKt.cancelOrder(this, order, cancelReason1 -> onCancelReasonSelected(cancelType, cancelReason, cancelReason1));
    }

    /**
     * Handles a key-triggered submit of whatever sits in the active field: the pick dialog's field
     * while pickDialog is open, otherwise the main scan field. Open warning and notice dialogs are
     * dismissed first so the result can show.
     */
    private void onInputSubmit() {
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.d(TAG, "showCount: " + showCount);
        // Above a show count of 3 the input is refused with prompt 27 and a toast; onPause clears
        // the count.
        if (showCount <= 3) {
            if (null != warningDialog) {
                warningDialog.dismiss();
            }

            if (null != noticeDialog) {
                noticeDialog.dismiss();
            }
            String inputValue = "";
            if (pickDialog != null) {
                scanSource = 3;
                EditText edtInput = this.inputEdit;
                if (edtInput == null) {
                    return;
                }
                // If reading the text throws, inputValue stays empty and processScanCode then only
                // shows its empty-input toast.
                try {
                    inputValue = edtInput.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "san ware inputValue: " + inputValue);
                edtInput.setSelection(edtInput.getText().length());
                processScanCode(inputValue, currentWare);
            } else {
                // Source 1 is used only while debugEnabled is on; handleScannedCode turns the flag
                // off after its first code passes the wrapper check.
                if (DPApplication.debugEnabled) {
                    scanSource = 1;
                } else {
                    scanSource = 3;
                }
                try {
                    inputValue = scanInput.getInputEdit().getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "st input value: " + inputValue);
                scanInput.getInputEdit().setSelection(scanInput.getInputEdit().getText().length());
                // Empty text is ignored here, unlike the dialog branch, which still calls
                // processScanCode.
                if (!TextUtils.isEmpty(inputValue)) {
                    handleScannedCode(inputValue);
                }
            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(2131689684), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows progress, attaches the current wareList to the order and asks the presenter to cancel
     * and upload with the upload type derived from displayMode; the result callbacks below dismiss
     * the progress dialog.
     */
    private void sendPickRequest(int cancelReason, String cancelReasonName, int cancelType) {
        showProgressMessage(getString(2131689995));
        order.setWares(wareList);
        int uploadType = OrderUtils.toUploadType(displayMode);
        presenter.cancelAndUpload(this, order, cancelReason, cancelReasonName, uploadType, cancelType);
    }

    /**
     * Runs task only when stopOrders reports no orders to stop; a stop that updated the order
     * finishes the screen, and a null order does nothing, so task never runs.
     */
    private void checkOrderIntercept(Order order, Runnable task) {
        if (order == null) {
            return;
        }
        OrderInterceptUtil.stopOrders(this, Arrays.asList(order), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                if (task != null) {
                    task.run();
                }
            }

            @Override
            public void onStopFinished(boolean updated) {
                if (updated) {
                    finish();
                }
            }
        });
    }

    // 返回 true 时由调用方继续处理；有关联商品时直接弹出拣货框
    private boolean handleSanShouWare(Ware checkResultBean, PLUParseResult pluParseResult, boolean change) {
        // With change false the result is just whether the ware is non-null. With change true it
        // returns true, leaving the caller to open the dialog, when no stored ware matches, a pick
        // dialog is already visible or the ware has no stored codes; otherwise it opens the dialog
        // itself for the first stored ware and returns false. A null ware returns false.
        if (checkResultBean != null) {
            if (!change) {
                return true;
            }
            List<Ware> warelist = DaoManager.getWareDao().queryWares(checkResultBean.getOrderId(), checkResultBean.getId(), checkResultBean.getSkuId());
            if (warelist == null || warelist.size() <= 0) {
                return true;
            }
            if (pickDialog != null && pickDialog.isVisible()) {
                return true;
            }
            Ware firstWare = warelist.get(0);
            if (DaoManager.getWareHouseDao().getWareCodes(checkResultBean).size() <= 0) {
                return true;
            }
            showWareDialog(firstWare, pluParseResult);
        }
        return false;
    }

    private void showCancelReasons() {
        if (reasonList != null) {
            showCancelReasonDialog(reasonList);
        } else {
            showProgressRes(2131689838);
            presenter.requestCancelReason(this);
        }
    }

    /**
     * Slides the detail panel out only when both it and the overlay are visible; the two
     * animations used here set each view to GONE when they end.
     */
    final void hideOverlay() {
        if (overlayLayout == null || pickPanel == null) {
            return;
        }

        if (overlayLayout.getVisibility() == View.VISIBLE && pickPanel.getVisibility() == View.VISIBLE) {
            playAnimation(overlayLayout, 2130771988);
            playAnimation(pickPanel, 2130772005);
        }
    }

    //是否全部拣货完成
    private boolean isAllWaresDone(List<Ware> list) {
        // Null or empty lists count as done. Rows with batch change type 2 and rows with pick
        // number 0 are skipped; any other row without a pick end time makes the result false.
        if (null == list || list.size() == 0) return true;

        for (Ware ware : list) {
            if (ware.getAttchInfo().getBatchChangeType() == 2) continue;
            if (ware.getPickNum() != 0) {
                if (CommonUtils.isBlank(ware.getPickEndTime())) return false;
            }

        }
        return true;
    }

    //是否有正在拣货中的商品
    private boolean hasPickingWare(List<Ware> list) {
        // Null or empty lists have no picking ware; a row counts when its ware status is 1 and its
        // batch change type is not 2.
        if (null == list || list.size() == 0) return false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAttchInfo().getBatchChangeType() != 2 && list.get(i).getWareStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value returned by the dialog is ignored; the presenter gets the order, the type and 1,
     * and the progress message cannot be cancelled.
     */
    private void onCancelConfirmed(Order order, int uploadType, Integer integer) {
        presenter.changeAndUplodOrder(this, order, uploadType, 1);
        showProgressMessageCancelable(getString(2131690194), false);
    }

    private void onCancelReasonSelected(int cancelReason, String cancelReasonName, Integer integer) {
        sendPickRequest(cancelReason, cancelReasonName, integer);
    }

    /**
     * Opens the screen in display mode 1 with the order in a bundle, which initViews reads back
     * under order_display_order.
     */
    public static void startWithDisplayOrder(Context context, Order order) {
        Intent intent = new Intent(context, ScanOrderWareDetailActivity.class);
        intent.putExtra("order_display_mode", 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_display_order", order);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Leaves display mode at 0 and puts the order under ORDER_ALL_INFO_BEAN; initViews then finds
     * no display order, so initListeners loads this one and asks the presenter to sort all its
     * wares.
     */
    public static void startWithOrderInfo(Context context, Order order) {
        Intent intent = new Intent(context, ScanOrderWareDetailActivity.class);
        intent.putExtra("ORDER_ALL_INFO_BEAN", order);
        context.startActivity(intent);
    }

    //换货界面入口
    private void navigateToChangeWare(Ware ware) {
        goChangeWare(ware);
    }

    /**
     * Called back from the cancel dialog with the order id and chosen type. Without a ware in
     * picking state, an order with block code 1 goes to the intercept flow, which finishes the
     * screen when told to proceed, and any other order gets the reason list. With a picking ware
     * it cancels straight away with reason 7 and the default reason name.
     */
    private void handleOrderCancel(long orderId, int type) {
        // 当前订单中没有拣货中的商品
        if (!hasPickingWare(wareList)) {
            if (1 == order.getBlockCode()) {
                OrderInterceptUtil.interceptOrder(this, order, new OrderInterceptUtil.InterceptCallback() {
                    @Override
                    public void onInterceptResult(boolean proceed) {
                        if (proceed) {
                            finish();
                        }
                    }
                });

            } else {
                showCancelReasons();
            }
        } else {
            sendPickRequest(7, Constants.DefaultConfig.defaultValue, type);
        }
    }

    /**
     * Confirming the intercepted order cancels it with reason 7 and the default name; skipping it
     * runs task if one was given.
     */
    private void runAfterOrderCheck(Order order, final @Nullable Runnable task) {
        OrderInterceptDialog.checkOrderIntercept(this, order, new OrderInterceptDialog.OrderInterceptCallback() {
            @Override
            public void onOrderConfirmed(final Order order) {
                cancelOrderWithReason(7, Constants.DefaultConfig.defaultValue);
            }

            @Override
            public void onOrderSkipped(Order skippedOrder) {
                if (task != null) {
                    task.run();
                }
            }
        });

    }

    /**
     * Looks the order up from storage by the ware's order id rather than using the screen's order.
     */
    private void runAfterWareOrderCheck(Ware ware, final @Nullable Runnable task) {
        runAfterOrderCheck(DaoManager.getOrderDao().getOrder(ware.getOrderId()), task);
    }

    /**
     * Handles a code entered while the pick dialog is open for orderWare. An empty code only shows
     * a toast. Otherwise the code must parse and pass the wrapper check with weight taken; when it
     * matches the ware it is saved as a new code, a prompt plays, the list is re-sorted and the
     * dialog title is raised by one. A code for another ware plays prompt 2 and shows an error.
     */
    final void processScanCode(String inputCode, final Ware orderWare) {
        if (!TextUtils.isEmpty(inputCode)) {
            ScanResultHolder scanResultHolder = PreScanManager.getInstance(this).scan(inputCode);
            if (scanResultHolder.getErrorMsg() != null) {
                PickerDialogs.showMessage(this, 2131690365, scanResultHolder.getErrorMsg());
                return;
            }
            VwrapperWare vwrapperWare = PreScanManager.getInstance(context).createWrapper(orderWare, scanResultHolder.getParseResult());
            vwrapperWare.setTakeWeight(true);
            String errString = vwrapperWare.check();
            if (errString != null) {
                PickerDialogs.showMessage(this, 2131690365, errString);
                return;
            }
            PLUParseResult pluParseResult = scanResultHolder.getParseResult();
            pluParseResult.setSource(scanSource);
            // With change false handleSanShouWare returns true for any non-null ware, so this only
            // guards against a null orderWare.
            if (handleSanShouWare(orderWare, pluParseResult, false)) {
                //对此商品的条码和此商品检测是否匹配
                if (WareUtil.matchWare(orderWare, pluParseResult)) {
                    TaskHelper.saveWareCode(new WareCode(orderWare.getOrderId(), orderWare.getSkuId(), orderWare.getId(),
                            orderWare.getBuyGiftSign(), orderWare.getWareType(), pluParseResult.getScanPlu(), pluParseResult, scanSource));
                    List<WareCode> codes = DaoManager.getWareHouseDao().getWareCodes(orderWare);
                    // codes.size() includes the code just saved: the first code plays prompt 8
                    // with the pick number, later ones prompt 6, and a non-blank highguest type
                    // plays prompt 53 instead.
                    if (codes != null) {
                        if (!CommonUtils.isBlank(orderWare.getHighguestType())) {
                            PlayAudioManager.getInstance(context).playPrompt(53);
                        } else if (codes.size() <= 1) {
                            PlayAudioManager.getInstance(context).playPromptWithValue(8, orderWare.getPickNum());
                        } else {
                            PlayAudioManager.getInstance(context).playPrompt(6);
                        }
                    }
                    presenter.updateSortWares(wareList);
                    // The title shows the adapter's count plus one for the code saved above; each
                    // caller reaches this method only with the pick dialog built.
                    String title = CommonUtils.formatResString(context, 2131690197, "" + (codeAdapter.getCount() + 1));
                    pickDialog.setRightTitle(title);
                } else {
                    PlayAudioManager.getInstance(context).playPrompt(2);
                    PickerDialogs.showMessageById(this, 2131690365, 2131690222);
                }
            }
        } else {
            showToastResId(2131690205);
        }
    }

    /**
     * Handles a code from the main scan field. It parses the code, finds the ware it belongs to,
     * checks it with a forced wrapper and then either counts it through pickWare or, for san-shou
     * wares, opens the pick dialog. Each failure shows a message and stops without changing data.
     */
    private void handleScannedCode(String inputCode) {
        ScanResultHolder holder = PreScanManager.getInstance(this).scan(inputCode);
        if (holder.getErrorMsg() != null) {
            PlayAudioManager.getInstance(context).playPrompt(2);
            showMessageText(getString(2131690222), 19);
            return;
        }
        PLUParseResult pluParseResult = holder.getParseResult();
        pluParseResult.setSource(scanSource);
        LogUtil.i(TAG, "nnnnnn pluParseResult:" + pluParseResult.toJson() + " original warecode:" + inputCode);
        Ware orderWare = null;
        // Among the wares matching the code, the first one filterWaresToPick keeps is preferred;
        // if it keeps none, the first match is used anyway.
        List<Ware> waresByCode = WareUtil.matchWaresByCode(pluParseResult, wareList);

        if (CommonUtils.isListNotEmpty(waresByCode)) {
            List<Ware> filteredWares = WareUtil.filterWaresToPick(waresByCode, pluParseResult);
            if (CommonUtils.isListNotEmpty(filteredWares)) {
                orderWare = filteredWares.get(0);
            } else {
                orderWare = waresByCode.get(0);
            }
        }

        if (orderWare == null) {
            PlayAudioManager.getInstance(context).playPrompt(2);
            showErrorMessage(2131690222, 19);
            return;
        }
        // A ware with pick number 0 is refused even when its code matches.
        if (orderWare.getPickNum() == 0) {
            PlayAudioManager.getInstance(context).playPrompt(2);
            showMessageText(getString(2131690222), 19);
            return;
        }

        VwrapperWare vwrapperWare = PreScanManager.getInstance(context).createWrapper(orderWare, pluParseResult);
        vwrapperWare.setForced(true);
        vwrapperWare.setTakeWeight(true);
        String errString = vwrapperWare.check();
        if (errString != null) {
            showMessageText(errString, 19);
            return;
        }

        // debugEnabled acts once: the first code that passes the checks turns it off and posts
        // event 17.
        if (DPApplication.debugEnabled) {
            DPApplication.debugEnabled = false;
            EventBus.getDefault().post(new BaseEvent(17));
        }
        // For san-shou wares handleSanShouWare may open the dialog itself and return false; a true
        // result means the dialog is opened here.
        if (orderWare.isSanShou()) {
            if (handleSanShouWare(orderWare, pluParseResult, true)) {
                showWareDialog(orderWare, pluParseResult);
            }
        } else {
            pickWare(orderWare, pluParseResult);
        }

    }

    /**
     * Type 2 sets sync 1, modifying 0, pick status 13 and the end time, stores the order with its
     * wares and a picking task, then closes the screen after 500 ms while prompt 10 plays. Type 1
     * only broadcasts a picked-count update. Both show the same toast, and every call sends the
     * wait-pick broadcast first and posts event 5 last.
     */
    private void submitOrder(int type, List<Ware> wareList) {
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);
        if (type == 2) {
            order.setSync(1);
            order.setIsModifying(0);
            order.setPickStatus(13);
            order.setEndTime(System.currentTimeMillis());
            order.setPrintCheck(OrderScanUtil.getOrderCheckState(order));

            // Drops the first row with batch change type 2; the loop stops after that removal, so
            // at most one such row is removed.
            if (CommonUtils.isListNotEmpty(wareList)) {
                for (int i = 0; i < wareList.size(); i++) {
                    if (wareList.get(i).getAttchInfo().getBatchChangeType() == 2) {
                        wareList.remove(i);
                        break;
                    }
                }
            }
            order.setWares(wareList);
            TaskHelper.addPickingTask(order);
            DaoManager.getOrderDao().save(order);
            BaseActivity.showToastText(getString(2131690012), Toast.LENGTH_LONG);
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
        } else if (type == 1) {
            Intent intent2 = new Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
            PickerContext.getContext().sendBroadcast(intent2);
            BaseActivity.showToastText(getString(2131690012), Toast.LENGTH_LONG);
        }

        EventBus.getDefault().post(new BaseEvent(5));
    }

    //拣货并检查商品信息
    private void pickWare(final Ware ware, final PLUParseResult result) {
        if (!CommonUtils.isBlank(ware.getHighguestType())) {
            PlayAudioManager.getInstance(context).playPrompt(53);
        }
        int pickNum = ware.getPickNum();
        int wareCount = ware.getPickWareCount();
        WareUtil.printWareLog(TAG, "CheckWareResultBean before: ", ware);
        int step = 1;
        if (ware.isStWare() && result.getRateInfo() != null) {
            LogUtil.d(TAG, "rateInfo: " + result.getRateInfo().toString());
            step = result.getRateInfo().getRatio();
        }
        if (wareCount + step <= pickNum) {
            // The first scan of a multi-unit ware announces the pick number with prompt 5; later
            // scans that still leave units to pick play prompt 6. Both stay silent for wares with
            // a highguest type, which already heard prompt 53 above.
            if (wareCount <= 0) {
                if (pickNum > 1) {
                    if (CommonUtils.isBlank(ware.getHighguestType())) {
                        PlayAudioManager.getInstance(context).playPromptWithValue(5, ware.getPickNum());
                    }
                }
            } else if (wareCount + step < ware.getPickNum()) {
                if (CommonUtils.isBlank(ware.getHighguestType())) {
                    PlayAudioManager.getInstance(context).playPrompt(6);
                }

            }
            wareCount += step;
            ware.setPickWareCount(wareCount);
            // The modified count only rises here, so an earlier manual count above the scanned one
            // is kept.
            if (wareCount > ware.getModifiedWareCount()) {
                ware.setModifiedWareCount(wareCount);
            }
            // updateWare shows the detail panel and binds it to this ware before the list entry is
            // replaced.
            updateWare(ware);
            Ware targetWare = null;
            // Matches on order, sku and row id, without the ware type check PickConfirmListener
            // uses, skipping batch change type 2 rows; the last match is replaced by this ware at
            // the end of the list.
            for (Ware o : wareList) {
                if (o.getAttchInfo().getBatchChangeType() == 2) {
                    continue;
                }
                if (o.getOrderId() == ware.getOrderId()
                        && o.getSkuId() == ware.getSkuId()
                        && o.getId() == ware.getId()) {
                    targetWare = o;
                }
            }
            if (targetWare != null) {
                wareList.remove(targetWare);
                wareList.add(ware);
            }

            // Fresh st and ct wares store a code for every scan; other wares store only their
            // first scanned code.
            if ((ware.isFreshStWare() || ware.isFreshCtWare())) {
                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(),
                        ware.getBuyGiftSign(), ware.getWareType(), result.getScanPlu(), result, scanSource));
            } else {
                WareCode code = DaoManager.getWareHouseDao().getFirstWareCode(ware);
                if (code == null) {//还没有保存的情况
                    // For that first code, a scan whose rate ratio is above 1 and whose item
                    // number differs from the ware's matnr is rewritten to the ware's own item
                    // number, with matnr cleared, before saving.
                    if (result.getRateInfo() != null && result.getRateInfo().getRatio() > 1) {
                        if (!result.getRateInfo().getItemNum().equalsIgnoreCase(ware.getMatnr())) {//真实条码不是主条码
                            LogUtil.d(TAG, "wareRateInfo: " + result.getRateInfo().toString());
                            LogUtil.d(TAG, "switch to main code: " + result.getItemNum() + " : " + result.getMatnr());
                            result.setItemNum(ware.getItemNum());
                            result.setScanPlu(ware.getItemNum());
                            result.setMatnr(null);
                        }
                    }
                    TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(),
                            ware.getBuyGiftSign(), ware.getWareType(), result.getScanPlu(), result, scanSource));
                }
            }
            // The end time is stamped whenever the modified count equals the new count, not only
            // when the ware is complete.
            if (ware.getModifiedWareCount() == wareCount) {
                ware.setPickEndTime("" + System.currentTimeMillis());
            }
            // On completion the ware gets status 0, prompt 7 plays, and the detail panel is hidden
            // one second later by a background sleep whose onPostExecute runs on the main thread.
            if (wareCount == pickNum) {
                LogUtil.i(TAG, "更新拣货完成时间!: " + ware.getSkuId());
                ware.setPickEndTime("" + System.currentTimeMillis());
                ware.setWareStatus(0);//标记为拣货完成

                PlayAudioManager.getInstance(context).playPrompt(7);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        hideOverlay();
                    }

                }.execute();
            }
            TaskHelper.saveWare(ware);
            presenter.updateSortWares(wareList);
        } else {
            PlayAudioManager.getInstance(context).playPrompt(3);
            PickerDialogs.showMessageById(ScanOrderWareDetailActivity.this, 2131690365,
                    2131690199);
        }
    }

    private BaseDialog noticeDialog;

    /**
     * PickConfirmListener opens this when fewer units than the pick number were picked. The end
     * time is set on the ware in memory only. The positive button closes the dialog; the negative
     * one runs the order intercept check and, if the order is skipped, closes this and any open
     * pick dialog before opening the change-ware screen.
     */
    final void showStockShortDialog(final Ware ware) {
        //记录一下缺货时间
        ware.setPickEndTime("" + System.currentTimeMillis());

        View view = View.inflate(context, 2131493104, null);
        TextView mdesc1 = (TextView) view.findViewById(2131297339);
        TextView mdesc2 = (TextView) view.findViewById(2131297340);
        TextView mnum = (TextView) view.findViewById(2131297341);
        mdesc1.setText(2131689710);
        mdesc2.setText(2131689711);
        // The third text shows the pick number through a formatted string resource.
        mnum.setText(getString(2131689709, String.valueOf(ware.getPickNum())));

        noticeDialog = BaseDialog.newTitleDialog(2131690365, 2131689682, 2131689866);
        noticeDialog.setCustomView(view);
        noticeDialog.showDialogSafely(this);
        noticeDialog.setButtonListener(new BaseDialog.DialogButtonListener() {

                                           @Override
                                           public void onPositiveClick() {
                                               noticeDialog.dismiss();
                                           }

                                           @Override
                                           public void onNegativeClick() {
                                               runAfterWareOrderCheck(ware, new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       noticeDialog.dismissAllowingStateLoss();
                                                       if (pickDialog != null) {
                                                           if (codeAdapter != null) {
                                                               codeAdapter.cancelSubscription();
                                                           }
                                                           pickDialog.dismissAllowingStateLoss();
                                                           pickDialog = null;
                                                       }
                                                       goChangeWare(ware);
                                                   }
                                               });
                                           }
                                       }

        );
    }

    private BaseDialog warningDialog;

    /**
     * Same flow and layout as showStockShortDialog with fixed texts; PickConfirmListener opens it
     * when the picked weight is below the bought weight. It keeps its own field, warningDialog,
     * which scan submits dismiss.
     */
    final void showNoMoreWareDialog(final Ware ware) {
        //记录一下缺货时间
        ware.setPickEndTime("" + System.currentTimeMillis());

        View view = View.inflate(context, 2131493104, null);
        TextView mdesc1 = (TextView) view.findViewById(2131297339);
        TextView mdesc2 = (TextView) view.findViewById(2131297340);
        TextView mnum = (TextView) view.findViewById(2131297341);
        mdesc1.setText(2131689713);
        mdesc2.setText(2131689712);
        mnum.setText(2131689714);

        warningDialog = BaseDialog.newTitleDialog(2131690365, 2131689682, 2131689866);
        warningDialog.setCustomView(view);
        warningDialog.showDialogSafely(this);
        warningDialog.setButtonListener(new BaseDialog.DialogButtonListener() {

                                            @Override
                                            public void onPositiveClick() {
                                                warningDialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeClick() {
                                                runAfterWareOrderCheck(ware, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        warningDialog.dismissAllowingStateLoss();
                                                        if (pickDialog != null) {
                                                            if (codeAdapter != null) {
                                                                codeAdapter.cancelSubscription();
                                                            }
                                                            pickDialog.dismissAllowingStateLoss();
                                                            pickDialog = null;
                                                        }
                                                        goChangeWare(ware);
                                                    }
                                                });
                                            }
                                        }

        );
    }

    private void setHeaderVisibility(int visibility) {
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }

    /**
     * The panel is built from the adapter's holder once, on the first call while the overlay is
     * empty, and stays hidden until shown. The long-click listener is set again on every call so
     * it opens the count dialog for the latest ware. The slide-in plays only when the overlay was
     * gone.
     */
    private void showWareDetailView(Ware ware) {
        if (overlayLayout.getChildCount() == 0) {
            wareViewHolder = wareAdapter.createWareHolder();
            if (wareViewHolder != null) {
                pickPanel = (FrameLayout) wareViewHolder.itemView;
                wareViewHolder.actionButton.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                overlayLayout.addView(pickPanel, params);
                if (pickPanel != null) pickPanel.setVisibility(View.GONE);
            }
        }
        if (wareViewHolder.pickNumView != null) {
            wareViewHolder.pickNumView.setOnLongClickListener(p1 -> {
                showCountDialog(ware);
                return true;
            });
        }
        if (overlayLayout.getVisibility() == View.GONE) {
            overlayLayout.setVisibility(View.VISIBLE);
            if (pickPanel != null && pickPanel.getVisibility() == View.GONE) {
                pickPanel.setVisibility(View.VISIBLE);
                playAnimation(overlayLayout, 2130771987);
                playAnimation(pickPanel, 2130772003);
            }
        }
    }

    private OrderConfirmAdapter.WareHolder wareViewHolder;

    private ArrayList<CancelOrderReasonBean> reasonList;

    private CancelOrderReasonBean choosedReason;

    /**
     * The confirm button starts enabled only for a non-empty list with a reason already chosen,
     * which can carry over from an earlier dialog because choosedReason is a field. Each row tap
     * enables it once a reason is set. Confirming cancels with that reason's id and name; without
     * one it only shows a toast. Either way the dialog closes.
     */
    private void showCancelReasonDialog(List<CancelOrderReasonBean> list) {
        boolean empty = list == null || list.size() <= 0;
        View layout = View.inflate(context, 2131492934, null);
        JazzyListView listView = (JazzyListView) layout.findViewById(2131296422);
        reasonAdapter = new CancelReasonAdapter(this, list);
        listView.setAdapter(reasonAdapter);
        BaseDialog dialog = BaseDialog.newTitleDialog(2131689703, 2131689682, 2131689699);
        dialog.setCustomView(layout);
        dialog.showDialogSafely(this);
        dialog.setRightButtonEnabled(!empty && choosedReason != null);

        reasonAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setRightButtonEnabled(choosedReason != null);
            }
        });
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (choosedReason != null) {
                    cancelOrderWithReason(choosedReason.getId(), choosedReason.getName());
                } else {
                    BaseActivity.showToastText(getString(2131689977), Toast.LENGTH_LONG);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming cancels the order through confirmOrderCancel with the current wares attached,
     * using cancel type 12 in display mode 1 and 11 otherwise.
     */
    private void showFinishDialog() {
        BaseDialog finishDialog = BaseDialog.newDescDialog(2131689704, 0, 2131689697, 2131689699);
        finishDialog.showDialogSafely(this);
        finishDialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                finishDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {

                finishDialog.dismiss();
                int cancelType = 1 == displayMode ? 12 : 11;
                LogUtil.d(TAG, "wareList.size: " + wareList.size());
                order.setWares(wareList);
                confirmOrderCancel(order, cancelType);
            }
        });
    }

    /**
     * Opens the change-ware screen for the whole order with mode 2 and the order's store, vendor
     * and batch colour.
     */
    @Override
    public void onWaitScanClick() {
        ScanChangeOrderWareActivity.startForOrder(this, CommonUtils.parseLongSafe(orderId), String.valueOf(order.getStoreId()), String.valueOf(order.getVendorId()), 2, order.getBatchColorTag());
    }

    /**
     * Same gate and routing as onInputSubmit, but the scanned text is written into the target
     * field first. The trimmed text goes into the field while the untrimmed text is processed, and
     * in the main branch only an empty string is skipped.
     */
    @Override
    public void onScanResult(String s) {
        LogUtil.d(TAG, "onScanResult>>>>>: " + s);
        int showCount = ConfigRegistry.getRecordDialogConfig().getShowCount();
        LogUtil.d(TAG, "showCount: " + showCount);
        if (showCount <= 3) {
            if (null != warningDialog) {
                warningDialog.dismiss();
            }

            if (null != noticeDialog) {
                noticeDialog.dismiss();
            }

            if (pickDialog != null) {
                scanSource = 3;
                EditText edtInput = this.inputEdit;
                if (edtInput == null) {
                    return;
                }
                edtInput.setText(s.trim());
                processScanCode(s, currentWare);
            } else {
                if (DPApplication.debugEnabled) {
                    scanSource = 1;
                } else {
                    scanSource = 3;
                }

                scanInput.getInputEdit().setText(s.trim());
                if (!TextUtils.isEmpty(s)) {
                    handleScannedCode(s);
                }

            }
        } else {
            PlayAudioManager.getInstance(context).playPrompt(27);
            BaseActivity.showToastText(getString(2131689684), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opened by a long press on the detail panel; the count can be set between 1 and the pick
     * number. The selector accepts every value, and nothing changes until confirm, which sets the
     * pick count and runs confirmPickedWare.
     */
    private void showCountDialog(Ware ware) {
        View view = View.inflate(context, 2131493129, null);
        TextView mWareName = (TextView) view.findViewById(2131297049);
        TextView mNum = (TextView) view.findViewById(2131297062);
        TextView tempTv = (TextView) view.findViewById(2131297061);
        SelectCountView mSelectView = (SelectCountView) view.findViewById(2131296442);
        mWareName.setText(ware.getWareName());
        mNum.setText(String.valueOf(ware.getPickNum()));
        tempTv.setVisibility(View.VISIBLE);
        mNum.setVisibility(View.VISIBLE);
        mSelectView.setmMinNumber(1);
        mSelectView.setmMaxNumber(CommonUtils.parseIntSafe("" + ware.getPickNum()));
        mSelectView.setIsCanInput(true);
        mSelectView.setCountValue(ware.getPickWareCount());
        mSelectView.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
            @Override
            public int adjustCount(int oldNum, int newNum) {
                return newNum;
            }
        });
        BaseDialog mDialog = BaseDialog.newTitleDialog(0, 2131689697, 2131689699);
        mDialog.setCustomView(view);
        mDialog.showDialogSafely(this);
        mDialog.setButtonListener(new BaseDialog.DialogButtonListener() {

            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                mDialog.dismiss();
                ware.setPickWareCount(mSelectView.getCurrentNum());
                confirmPickedWare(ware);
            }
        });

    }

    /**
     * Back does not dismiss it; the positive button finishes this screen, and the negative one
     * returns to MainActivity with clear-top and asks it to refresh the wait-pick list.
     */
    private void showCancelSuccessDialog() {
        BaseDialog dialog = BaseDialog.newDescColorDialog(2131689690, 2131689687, 2131099722, 2131689686, 2131689689);
        dialog.showDialogSafely(this);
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
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("refresh_wait_pick", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same choices as showCancelSuccessDialog; the first argument is formatted into the message.
     */
    private void showExceptionDialog(long locationFailNumber, long orderId) {
        BaseDialog dialog = BaseDialog.newDescColorTitleDialog(2131689690, CommonUtils.formatResString(context, 2131689688, String.valueOf(locationFailNumber)), 2131099722, 2131689686, 2131689689);
        dialog.showDialogSafely(this);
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
                                         Intent intent = new Intent();
                                         intent.setClass(context, MainActivity.class);
                                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                         intent.putExtra("refresh_wait_pick", true);
                                         context.startActivity(intent);
                                     }
                                 }

        );
    }

    /**
     * Asks for confirmation when some wares are unfinished; confirming submits with type 2 anyway.
     */
    private void showSubmitDialog() {
        BaseDialog dialog = BaseDialog.newDescDialog(2131689706, 2131689705, 2131689697, 2131689699);
        dialog.showDialogSafely(this);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                submitOrder(2, wareList);
            }
        });
    }

    /**
     * Written by WareDialogTask for the open pick dialog and read by the scan submit paths.
     */
    EditText inputEdit;
    Ware currentWare;

    /**
     * The dialog is built in a posted runnable rather than inline; a null ware shows nothing.
     */
    private void showWareDialog(final Ware checkResultBean, final PLUParseResult plu) {
        if (checkResultBean == null) {
            return;
        }
        postRunnable(new WareDialogTask(this, checkResultBean, plu));
    }

    /**
     * showWareDetailView runs first because it creates wareViewHolder on first use, and the bind
     * needs it.
     */
    private void updateWare(Ware ware) {
        showWareDetailView(ware);
        wareAdapter.bindWareWithSelect(wareViewHolder, ware);
    }

    /**
     * Offered on submit when the order already has picked codes. The negative choice opens the
     * change-ware screen for the order; the positive one stops intercepted orders and, when there
     * are none, goes on to the finish dialog.
     */
    private void showChangeOptionsDialog() {
        PickerDialogs.showPositionedDialogWithCallback(this, 2131690365, 2131690084, 2131690082, 2131690083, new PickerDialogs.ActionCallback() {
            @Override
            public void onNegative() {
                ScanChangeOrderWareActivity.startForOrder(ScanOrderWareDetailActivity.this, CommonUtils.parseLongSafe(orderId),
                        String.valueOf(order.getStoreId()),
                        String.valueOf(order.getVendorId()), 2,
                        order.getBatchColorTag());
            }

            @Override
            public void onPositive() {
                OrderInterceptUtil.stopOrders(ScanOrderWareDetailActivity.this, Arrays.asList(order), new OrderInterceptUtil.StopOrderCallback() {
                    @Override
                    public void onNoOrders() {
                        showFinishDialog();
                    }

                    @Override
                    public void onStopFinished(boolean ok) {
                        if (ok) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each animation resource has its own handling: the two used by hideOverlay set the view to
     * GONE when they end, one slide-in gets a 300 ms duration, and unknown ids do nothing.
     */
    private void playAnimation(View view, int animRes) {
        switch (animRes) {
            case 2130771987:
                view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
                break;
            case 2130771988: {
                Animation animation = AnimationUtils.loadAnimation(context, animRes);
                view.startAnimation(animation);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        LogUtil.d(TAG, "common_alpha_anim_2");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            }
            case 2130772003: {
                Animation animation = AnimationUtils.loadAnimation(context, animRes);
                animation.setDuration(300L);
                view.startAnimation(animation);
                break;
            }
            case 2130772005: {
                Animation animation = AnimationUtils.loadAnimation(context, animRes);
                view.startAnimation(animation);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        LogUtil.d(TAG, "list_translate_in_animation_3");
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private void goChangeWare(Ware ware) {
        ScanChangeOrderWareActivity.startForWare(this, ware, String.valueOf(order.getStoreId()), String.valueOf(order.getVendorId()));
    }

    /**
     * Lists the stored codes of the pick dialog's ware from a database query; each row shows the
     * code, its weight or count, and a delete button.
     */
    class WareCodeAdapter extends QueryListAdapter<WareCode> {

        public WareCodeAdapter(Context context, Query<WareCode> query) {
            super(context, query);
        }

        @Override
        public void bindView(View view, Context context, WareCode wareCode) {
            CodeHolder holder = (CodeHolder) view.getTag();
            String code = wareCode.getWareCode();
            long codeId = wareCode.dbId;
            long sku = wareCode.getSku();
            long orderId = wareCode.getOrderId();
            long orderwareId = wareCode.getOrderWareId();
            PLUParseResult result = wareCode.getParsedCodeJson();
            holder.wareCodeText.setText(code);
            if (result != null) {
                // A weight that parses to 0 shows as 1, any other is formatted into a string; rows
                // without parsed data keep whatever count text the recycled view had.
                int weight = CommonUtils.parseIntSafe(result.getWeightOrNum());
                if (weight == 0) {
                    holder.countText.setText("1");
                } else {
                    holder.countText.setText(getString(2131690517, weight));
                }
            }
            // A new listener is built on every bind so a recycled row deletes the code it
            // currently shows.
            CodeDeleteListener listener = new CodeDeleteListener(ScanOrderWareDetailActivity.this, codeId, orderId, orderwareId, sku);
            holder.deleteButton.setOnClickListener(listener);
        }

        @Override
        public View newView(Context context, WareCode cursor, ViewGroup parent) {
            final View view = View.inflate(context, 2131493142, null);
            CodeHolder holder = new CodeHolder();
            holder.wareCodeText = (TextView) view.findViewById(2131297540);

            holder.countText = (TextView) view.findViewById(2131297541);
            holder.deleteButton = (ImageView) view.findViewById(2131297538);
            view.setTag(holder);
            return view;
        }

        class CodeHolder {

            TextView wareCodeText;
            TextView countText;
            ImageView deleteButton;
        }
    }

    /**
     * Chooses the order's status icon from its production type; a null type counts as 0. Type 11
     * also sets inputHidden and, when typed input is then not allowed, hides the scan field and
     * blocks its keyboard. Type 16 gets an icon only for union or life-sale orders; other types
     * fall back to OrderHelperKt when it knows them.
     */
    public void updateProductionIcon() {
        if (order != null) {
            int productionType = 0;
            if (order.getProductionType() != null) {
                productionType = order.getProductionType();
            }

            if (productionType == 11) {
                inputHidden = true;
                statusIcon.setBackgroundResource(2131231000);
                if (!ConfigManager.getInstance().isInputAllowed(inputHidden)) {
                    scanInput.getInputEdit().setVisibility(View.GONE);
                    scanInput.getInputEdit().setInputType(InputType.TYPE_NULL);
                }
            } else if (productionType == 50) {
                statusIcon.setBackgroundResource(2131230815);
            } else if (productionType == 10 || productionType == 13 || productionType == 14) {
                statusIcon.setBackgroundResource(2131231011);
            } else if (productionType == 16) {
                if (OrderHelperKt.isUnionOrder(order)) {
                    statusIcon.setBackgroundResource(2131230920);
                } else if (OrderHelperKt.isLifeSaleOrder(order)) {
                    statusIcon.setBackgroundResource(2131230915);
                }
            } else if (productionType == 12 || productionType == 15) {
                statusIcon.setBackgroundResource(2131230813);
            } else if (productionType == 24) {
                statusIcon.setBackgroundResource(2131230947);
            } else if (OrderHelperKt.hasProductionIcon(productionType)) {
                OrderHelperKt.setProductionIcon(statusIcon, productionType);
            }

        }
    }

    /**
     * Single-choice list of cancel reasons; a null list shows no rows. A row tap marks only that
     * reason as chosen, stores it in the activity's choosedReason, redraws and then tells the
     * dialog.
     */
    class CancelReasonAdapter extends BaseAdapter {

        private Context context;
        private List<CancelOrderReasonBean> reasons;
        private LayoutInflater inflater;
        private View.OnClickListener itemClickListener;

        public void setItemClickListener(View.OnClickListener onClickListener) {
            this.itemClickListener = onClickListener;
        }

        public CancelReasonAdapter(Context context, List<CancelOrderReasonBean> reasons) {
            this.context = context;
            this.reasons = reasons;
            // inflater stays null for a null context.
            if (context != null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            if (reasons == null) {
                return 0;
            }
            return reasons.size();
        }

        @Override
        public Object getItem(int index) {
            return reasons.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ReasonHolder holder;
            if (convertView == null) {
                holder = new ReasonHolder();
                convertView = inflater.inflate(2131492935, null);
                holder.iconView = (ImageView) convertView.findViewById(2131297094);
                holder.nameView = (TextView) convertView.findViewById(2131297096);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            CancelOrderReasonBean bean = (CancelOrderReasonBean) getItem(index);
            if (bean.isChoosed()) {
                holder.iconView.setBackgroundResource(2131230830);
            } else {
                holder.iconView.setBackgroundResource(2131230829);
            }
            holder.nameView.setText(bean.getName());
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    for (int k = 0; k < reasons.size(); k++) {
                        if (k == index) {
                            reasons.get(k).setIsChoosed(true);
                            choosedReason = reasons.get(k);
                        } else {
                            reasons.get(k).setIsChoosed(false);
                        }
                    }
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onClick(view);
                    }
                }
            });
            return convertView;
        }

        class ReasonHolder {

            ImageView iconView;

            TextView nameView;
        }

    }

    /**
     * Hides the keyboard on taps when typed input is not allowed for the current inputHidden
     * value.
     */
    @Override
    public void onInputClick(int type) {//input的输入框的点击响应
        //隐藏键盘
        if (!ConfigManager.getInstance().isInputAllowed(inputHidden)) {
            DeviceUtil.hideKeyboard(this, scanInput.getInputEdit());
        }
    }

    @Override
    public void onLeftConfirm(int type) {

    }

    @Override
    public void onRightSelected(int type) {

    }

    /**
     * Creates the presenter, an empty reason adapter and wareList, and reads the display mode and
     * display order from the intent; initListeners relies on these values.
     */
    @Override
    protected void initViews() {
        presenter = new SingleOrderPicPresenter(this);
        reasonList = null;
        reasonAdapter = new CancelReasonAdapter(this, reasonList);
        displayMode = getIntent().getIntExtra("order_display_mode", 0);
        wareList = new ArrayList<Ware>();
        order = (Order) getIntent().getSerializableExtra("order_display_order");

    }

    /**
     * Wires click and scan callbacks onto views that initListeners looked up, so those views must
     * be bound first.
     */
    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        overlayLayout.setOnClickListener(this);

        scanInput.setScanCallBack(this);
        scanInput.setInputCallBack(this);

        addBaseListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 2131493074;
    }

    /**
     * Binds the views, sets up the scan field, loads the order and starts the presenter's first
     * sort.
     */
    @Override
    protected void initListeners() {
        tipLayout = (RelativeLayout) findViewById(2131296880);
        resultLayout = (LinearLayout) findViewById(2131296980);

        orderIdText = (TextView) findViewById(2131296996);
        hintText = (TextView) findViewById(2131296997);
        finishButton = (RippleButton) findViewById(2131296981);

        titleBar = (CommonTitleBar) findViewById(2131297355);
        recyclerView = (RecyclerView) findViewById(2131297561);
        cancelButton = (TextView) findViewById(2131297421);//取消拣货
        submitButton = (TextView) findViewById(2131297458);//提交拣货
        completeButton = (TextView) findViewById(2131297479);
        overlayLayout = (LinearLayout) DeviceUtil.findActivityView(this, 2131297003);//详情页面
        divider = findViewById(2131296809);
        statusIcon = (ImageView) findViewById(2131296941);
        headerView = findViewById(2131297169);

        scanInput = (ScanInputLayout) findViewById(2131297190);
        scanInput.getInputEdit().requestFocus();
        scanInput.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInput.getInputEdit()));

        // When the config turns input off, the main field cannot take focus and a tap only shows a
        // toast.
        focusEnabled = ConfigRegistry.getPreScanConfig().isInputEnabled();
        if (focusEnabled) {
            scanInput.getInputEdit().requestFocus();
        } else {
            scanInput.getInputEdit().setFocusable(false);
            scanInput.getInputEdit().setFocusableInTouchMode(false);
            scanInput.getInputEdit().clearFocus();
            scanInput.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.showToastText(getString(2131689572), Toast.LENGTH_LONG);
                }
            });

        }

        if (1 == displayMode) {
            setHeaderVisibility(View.INVISIBLE);
        }
        // Without a display order the order comes from ORDER_ALL_INFO_BEAN and all its wares are
        // sorted from storage; orderId stays the order_display_orderId extra if that order is
        // missing too. With a display order, its own ware list is sorted.
        if (order == null) {
            orderId = getIntent().getStringExtra("order_display_orderId");
            order = (Order) getIntent().getSerializableExtra("ORDER_ALL_INFO_BEAN");
            if (order != null) {
                orderId = "" + order.getOrderId();
                presenter.initSortAllWares(order);
            }
            LogUtil.d(TAG, "订单id: " + orderId);
        } else {
            orderId = "" + order.getOrderId();
            int exType = order.getExceptionStatus();//有异常状态
            int orderState = order.getOrderStatus();
            // Exception status 13 with order status below 32 sets canModify false for the adapter.
            if (13 == exType && orderState < 32) {
                canModify = false;
            }
            presenter.initSortWares(order.getWares(), order);
        }

        if (1 == displayMode) {
            titleBar.setLeftTitleName(getString(2131690442));
            completeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);//中间分割线
        }

        updateProductionIcon();

        OrderShortInfoView orderShortInfo = (OrderShortInfoView) findViewById(2131297530);
        orderShortInfo.bindOrder(order);

    }

    //点击响应事件
    @Override
    public void onClick(View p1) {
        // Back, finish, overlay tap, cancel, submit, complete and scroll-to-top are told apart by
        // view id.
        super.onClick(p1);
        switch (p1.getId()) {
            case 2131296837:
                finish();
                break;
            case 2131296981:
                // The finish button broadcasts a new-task action before closing.
                sendBroadcast(new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION"));
                finish();
                break;
            case 2131297003:
                hideOverlay();
                break;
            case 2131297421://取消拣货
                // Cancel needs a network and an order that OrderUtils allows to cancel; the cancel
                // dialog then calls handleOrderCancel.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showShortToastRes(2131689875);
                    break;
                }
                if (!OrderUtils.canCancel(order)) {
                    Toast.makeText(PickerContext.getContext(), 2131690032, Toast.LENGTH_LONG).show();
                    return;
                }
                OrderCancelLogicKt.showCancelDialog(this, order.getOrderId(), this::handleOrderCancel);
                break;
            case 2131297458://提交拣货
                hideOverlay();

                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showShortToastRes(2131689877);
                    return;
                }
                // Orders with picked codes get the change options dialog; others go through the
                // stop check and the intercept check before the finish dialog.
                if (OrderScanUtil.hasPickedCodes(CommonUtils.parseLongSafe(orderId))) {
                    showChangeOptionsDialog();
                    return;
                }
                OrderInterceptUtil.stopOrders(this, Collections.singletonList(order), new OrderInterceptUtil.StopOrderCallback() {
                    @Override
                    public void onNoOrders() {
                        runAfterOrderCheck(order, this::openFinishDialog);
                    }

                    @Override
                    public void onStopFinished(boolean ok) {
                        if (ok) {
                            finish();
                        }
                    }

                    private void openFinishDialog() {
                        showFinishDialog();
                    }
                });
                break;
            case 2131297479:
                long curTime = System.currentTimeMillis();
                //大于1000毫秒，则触发按钮点击
                if (curTime - lastClickTime > 1000) {
                    lastClickTime = curTime;
                    checkOrderIntercept(order, new Runnable() {
                        @Override
                        public void run() {
                            if (!isAllWaresDone(wareList)) {
                                showSubmitDialog();
                            } else {
                                submitOrder(2, wareList);
                            }
                        }

                    });
                }
                break;
            case 2131297511:
                LogUtil.d(TAG, "up_top_img ONCLICK!");
                recyclerView.scrollToPosition(0);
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
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event type 3 either reloads all wares after a change-ware merge or applies new block data to
     * the order; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderWareDetailEvent event) {
        if (null != event && event.eventType == 3) {
            String updateAction = event.updateAction;
            if (updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                presenter.initSortAllWares(order);
            } else if (updateAction.equals("com.priberix.wws.picker.UPDATE_BLOCK_INFO")) {//订单拣货中拦截状态更新
                LogUtil.d(TAG, "订单拦截状态更新");
                if (OrderApi.applyOrderUpdate(order, event.datas)) {
                    LogUtil.d(TAG, "blockCode>>>>>>>>>>>>>>>>>>: " + order.getBlockCode());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.error(TAG, "onPause");
        // Leaving the screen resets the show count that gates scan handling.
        ConfigRegistry.getRecordDialogConfig().clearShowCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.error(TAG, "onResume");

    }

    /**
     * Stock return done: broadcasts the wait-pick update, posts event 5 and closes.
     */
    @Override
    public void backTaskResult(Order order) {//回退库存成功
        dismissProgressDialog();
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        sendBroadcast(intent);
        BaseActivity.showToastText(getString(2131690090), 2000);
        EventBus.getDefault().post(new BaseEvent(5));
        finish();
    }

    /**
     * An IllegalStateException from showing the dialog is only logged.
     */
    @Override
    public void resultFailed(String msg, int errorCode) {
        dismissProgressDialog();
        if (!CommonUtils.isBlank(msg)) {
            try {
                PickerDialogs.showMessage(ScanOrderWareDetailActivity.this, 2131690365, msg);
            } catch (IllegalStateException e) {
                Log.d(TAG, "activity is destoryed");
            }

        }
    }

    /**
     * Presenter callback after updateSortWares; the adapter reads wareList directly, so a refresh
     * is enough.
     */
    @Override
    public void updateSortResult(boolean result) {
        LogUtil.d(TAG, "updateSortResult size: " + (CommonUtils.isListNotEmpty(wareList) ? wareList.size() : 0));
        wareAdapter.refresh();
        updateButtons(wareList);
    }

    /**
     * Picks the bottom buttons from the ware state; the cancel button is enabled in every case.
     * State 1 shows a disabled submit, 2 an enabled submit, 3 the complete button, or a disabled
     * submit in display mode 1. Each case also sets the order's modifying flag; other values leave
     * the buttons unchanged.
     */
    private void updateButtons(List<Ware> wareList) {
        cancelButton.setTextColor(getColorCompat(2131099722));
        cancelButton.setEnabled(true);
        int waitState = OrderScanUtil.getOrderStateFromWares(wareList);
        long orderIdLong = CommonUtils.parseLongSafe(orderId);
        boolean needDone = CommonUtils.isListNotEmpty(DaoManager.getWareDao().queryByOrderId(orderIdLong));
        // When stored wares exist for this order the state is capped at 2, so 3 becomes 2 while 1
        // stays 1; without them the ware state is used as is.
        int finalState = Math.min(waitState, needDone ? 2 : waitState);
        LogUtil.d(TAG, "finalState>>>: " + finalState);
        switch (finalState) {
            case 1:
                completeButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setTextColor(context.getResources().getColor(2131099887));
                submitButton.setClickable(false);
                submitButton.setEnabled(false);
                order.setIsModifying(0);
                break;
            case 2:
                completeButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setTextColor(context.getResources().getColor(2131099722));
                submitButton.setClickable(true);
                submitButton.setEnabled(true);
                order.setIsModifying(1);
                break;
            case 3:
                if (1 == displayMode) {
                    completeButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setTextColor(context.getResources().getColor(2131099887));
                    submitButton.setClickable(false);
                    submitButton.setEnabled(false);
                    order.setIsModifying(1);
                } else {
                    completeButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    completeButton.setTextColor(context.getResources().getColor(2131099722));
                    completeButton.setClickable(true);
                    completeButton.setEnabled(true);
                    order.setIsModifying(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Count changes from the adapter go through the same confirmation as the count dialogs.
     */
    @Override
    public void onCountChanged(Ware ware) {
        confirmPickedWare(ware);
    }

    /**
     * Typed input is checked for interception before being handled as a main-field code; empty
     * input is ignored.
     */
    @Override
    public void onTextSubmit(String input, int type) {
        LogUtil.d(TAG, "input\uff1a" + input);
        scanSource = 2;
        if (!TextUtils.isEmpty(input)) {
            checkOrderIntercept(order, new Runnable() {
                @Override
                public void run() {
                    handleScannedCode(OrderScanUtil.trimToNull(input));
                }
            });
        }
    }

    /**
     * Closes the panel, then opens the change-ware screen only if the intercept check lets the
     * order through.
     */
    @Override
    public void onActionClick(Ware ware) {
        hideOverlay();
        runAfterWareOrderCheck(ware, new Runnable() {
            @Override
            public void run() {
                navigateToChangeWare(ware);
            }
        });

    }

    /**
     * The reasons are cached in reasonList, so showCancelReasons does not ask the presenter again.
     */
    @Override
    public void canceReasonResult(CancelOrderReasonBean2 bean) {
        dismissProgressDialog();
        if (bean != null && bean.getReason() != null) {
            reasonList = new ArrayList<>(bean.getReason());
            showCancelReasonDialog(reasonList);
        } else {
            BaseActivity.showToastText(getString(2131689978), Toast.LENGTH_LONG);
        }
    }

    /**
     * Cancel succeeded: refreshes lists by broadcast and event 5 and closes.
     */
    @Override
    public void cancelOrderResult(BaseDto dto) {//取消拣货商品

        BaseActivity.showToastText(context.getString(2131689593), Toast.LENGTH_LONG);
        dismissProgressDialog();
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);
        EventBus.getDefault().post(new BaseEvent(5));
        finish();
    }

    /**
     * Unlike cancelOrderResult, the screen stays open behind the success dialog, whose buttons
     * decide where to go next.
     */
    @Override
    public void cancelOrderSuccessWithAbnormal() {
        BaseActivity.showToastText(context.getString(2131689593), Toast.LENGTH_LONG);
        dismissProgressDialog();
        showCancelSuccessDialog();
        Intent intent2 = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        PickerContext.getContext().sendBroadcast(intent2);

    }

    /**
     * For error 2005 the message dialog's positive button refreshes the lists and closes the
     * screen; the negative button leaves the screen as it is.
     */
    @Override
    public void changeAndUploadError2005(String msg) {
        dismissProgressDialog();
        if (!CommonUtils.isBlank(msg)) {
            try {
                PickerDialogs.showMessageWithCallback(ScanOrderWareDetailActivity.this, 2131690365, msg, new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                        context.sendBroadcast(intent);
                        Intent intent2 = new Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
                        PickerContext.getContext().sendBroadcast(intent2);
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
     * Shows the result panel and submits with type 1, which only broadcasts the picked count and
     * posts event 5, so no ware list is needed.
     */
    @Override
    public void changeAndUploadResult() {
        dismissProgressDialog();
        orderIdText.setText(getString(2131690077, "" + order.getOrderId()));
        hintText.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, 2131690071, Toast.LENGTH_LONG).show();
        setHeaderVisibility(View.INVISIBLE);
        submitOrder(1, null);
    }

    /**
     * Both ids 0 means plain success; otherwise the exception dialog shows. Either way the
     * picked-task list is told to refresh.
     */
    @Override
    public void changeExceptionOrderResult(long exceptionId, long orderId) {
        dismissProgressDialog();

        if (exceptionId == 0 && orderId == 0) {
            showCancelSuccessDialog();
        } else {
            showExceptionDialog(orderId, exceptionId);
        }

        Intent intent2 = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PICKED_TASK_ACTION");
        PickerContext.getContext().sendBroadcast(intent2);
    }

    /**
     * Same result panel as changeAndUploadResult, but the local order is deleted first;
     * submitOrder type 1 does not use wareData.
     */
    @Override
    public void changeOrderResult(Order responseOrder, List<Ware> wareData) {
        dismissProgressDialog();
        orderIdText.setText(getString(2131690077, "" + order.getOrderId()));
        hintText.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, 2131690071, Toast.LENGTH_LONG).show();
        setHeaderVisibility(View.INVISIBLE);
        TaskHelper.deleteOrder(order);
        submitOrder(1, wareData);
    }

    /**
     * The list instance is kept so the adapter built with it on the first call keeps seeing the
     * new rows; later calls only refresh.
     */
    @Override
    public void initSortAllDatasResult(List<Ware> orderWares) {
        WareUtil.printWareLogs(TAG, "initSortAllDatasResult>>", orderWares);
        if (wareList == null) {
            wareList = new ArrayList<Ware>();
        }
        wareList.clear();
        if (orderWares != null) {
            wareList.addAll(orderWares);
        }
        if (wareAdapter == null) {
            wareAdapter = new OrderConfirmAdapter(wareList, this,
                    canModify, order.getProductionType());
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(wareAdapter);
            wareAdapter.setListener(this);
        } else {
            wareAdapter.refresh();
        }
        updateButtons(wareList);
    }

    @Override
    public void onLablesClick() {//标签号
        PickerDialogs.showMessage(this, 2131690365, getString(2131689589));
    }

    @Override
    public void onRowClick(Ware ware) {//商品行的响应
        PickerDialogs.showItemDetail(ScanOrderWareDetailActivity.this, ware);
    }

    @Override
    public void onCountSelectorClick(Ware ware) {
        PickerDialogs.showEditCountDialog(ScanOrderWareDetailActivity.this, ware, new PickerDialogs.EditCallback<Ware>() {
            @Override
            public void onConfirm(Ware result) {
                confirmPickedWare(result);
            }

            @Override
            public void onCancel(Ware result) {
            }
        });
    }

    /**
     * Applies a count already set on the ware by a dialog or the adapter. Counts above the pick
     * number are ignored completely. Otherwise it raises the modified count if needed, shows and
     * replaces the ware in the list, stamps the end time, marks an exact count done with prompt 7
     * and a delayed panel hide, then saves and re-sorts. Unlike pickWare it never stores a code.
     */
    private void confirmPickedWare(Ware ware) {
        int Remark = ware.getPickNum();
        int wareCount = ware.getPickWareCount();
        if (wareCount <= Remark) {
            // Prompt 6 plays only when at least two units are still missing: pick number 5 with
            // count 3 plays it, count 4 does not.
            if (wareCount < ware.getPickNum() - 1) {
                PlayAudioManager.getInstance(context).playPrompt(6);
            }
            if (wareCount > ware.getModifiedWareCount()) {
                ware.setModifiedWareCount(wareCount);
            }
            updateWare(ware);
            Ware targetWare = null;
            for (Ware o : wareList) {
                if (o.getAttchInfo().getBatchChangeType() == 2) {
                    continue;
                }
                if (o.getOrderId() == ware.getOrderId()
                        && o.getSkuId() == ware.getSkuId()
                        && o.getId() == ware.getId()) {
                    targetWare = o;
                }
            }
            if (targetWare != null) {
                wareList.remove(targetWare);
                wareList.add(ware);
            }

            if (ware.getModifiedWareCount() == wareCount) {
                ware.setPickEndTime("" + System.currentTimeMillis());
            }
            if (wareCount == Remark) {
                ware.setPickEndTime("" + System.currentTimeMillis());//更新拣货完成时间
                ware.setWareStatus(0);
                PlayAudioManager.getInstance(context).playPrompt(7);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        hideOverlay();
                    }

                }.execute();
            }
            TaskHelper.saveWare(ware);
            presenter.updateSortWares(wareList);
        }
    }

    /**
     * Both key callbacks submit the current field content.
     */
    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        onInputSubmit();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "dialogEvent");
        onInputSubmit();
    }

    private ImageView statusIcon;
    private boolean focusEnabled = true;
    /**
     * Set only by updateProductionIcon for production type 11 and passed to isInputAllowed by each
     * keyboard and input check.
     */
    boolean inputHidden = false;

    /**
     * Box codes are handled as if they were scanned; empty codes are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoxCodeEvent boxCodeEvent) {
        if (!TextUtils.isEmpty(boxCodeEvent.code)) {
            this.onScanResult(boxCodeEvent.code);
        }

    }

}
