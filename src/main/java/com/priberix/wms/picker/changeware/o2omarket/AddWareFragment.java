/*
 * Shows the wares being added to an order during a ware change and drives the adding through
 * AddWarePresenter. addWares and addWareCodes are the shared state: the adapter renders addWares,
 * and the presenter calls that add or re-price wares receive both lists. Scans go from
 * onScanResult to the presenter's interceptInputCode. Results come back through onO2OResult, which
 * dispatches on logicType to the money bar, query-state handling, list refresh, scan-detail
 * handling or a toast. A scanned ware that passes every check in handleScanQuery is confirmed in a
 * dialog before the presenter adds it with its promotion.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.MessageEvent;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.changeware.o2omarket.addware.AddWarePresenter;
import com.priberix.wms.picker.changeware.o2omarket.addware.AddWareView;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.WareUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddWareFragment extends BaseWareFragment implements ChangeWareAdapter.OnWareClickListener,
        AddWareView {

    /**
     * Backing list of the adapter. onWaresLoaded replaces the reference before it builds the
     * adapter, while refreshWareList and onWareClick change this list in place.
     */
    private List<Ware> addWares = new ArrayList<>();
    private List<WareCode> addWareCodes = new ArrayList<>();
    private RelativeLayout moneyLayout;
    private TextView moneyIcon;
    private TextView moneyText;
    /**
     * Set only by showReturnMoney, and only for a nonzero waitPay. While it is set and returnMoney
     * is not negative, onScanResult refuses scans.
     */
    private boolean hasReturnMoney = false;
    /**
     * Last nonzero waitPay, passed to CommonUtils.formatCents for display. It keeps its old value
     * when the bar is hidden, and onScanResult reads it only while hasReturnMoney is true.
     */
    private long returnMoney;
    private ChangeWareAdapter wareAdapter;
    private AddWarePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created by initPresenter, which the base class calls from onCreateView.
        presenter.detach();
    }

    @Override
    protected List<WareCode> getWareCodes2() {
        // Returns the live list rather than a copy, so callers see and share later in-place
        // changes.
        return addWareCodes;
    }

    @Override
    protected List<Ware> getWares() {
        return addWares;
    }

    @Override
    protected void initPresenter() {
        presenter = new AddWarePresenter(this);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        moneyLayout = (RelativeLayout) DeviceUtil.findChildView(view, R.id.money_layout);
        moneyIcon = (TextView) DeviceUtil.findChildView(view, R.id.money_icon);
        moneyText = (TextView) DeviceUtil.findChildView(view, R.id.return_money);
    }

    @Override
    public void onWareClick(int position) {
        // A size of 1 short-circuits to false without calling WareUtil, so tapping the only ware
        // always takes the clearing branch below.
        boolean hasOtherNonGiftPromotionWare = addWares.size() - 1 == 0 ? false : WareUtil.hasOtherNonGiftWare(addWares, position);
        if (hasOtherNonGiftPromotionWare) {
            activity.showProgressMessage(activity.getString(2131690258));
            presenter.addWareWithPromotion(activity, UserSession.getUserIdValue(),
                    UserSession.getUserName(), CommonUtils.parseLongSafe(activity.storeId),
                    activity.orderId, addWares, addWareCodes, position);
        } else {
            // Both lists are cleared in place so the adapter, which holds the same list, renders
            // empty after refresh. hasChanged marks the order as modified for the activity.
            addWares.clear();
            addWareCodes.clear();
            wareAdapter.refresh();
            activity.hasChanged = true;
            showError(getString(2131690254));
        }
    }

    @Override
    protected void onWaresLoaded(List<Ware> wares, List<WareCode> wareCodes) {
        // When the list is null or empty, the existing lists stay as they are (empty on first
        // load) and the error message shows. The adapter is still created so that later refreshes
        // and addBatchData have one.
        if (CommonUtils.isListNotEmpty(wares)) {
            dismissLoading();
            // The lists are taken by reference, so the adapter built below shares them with this
            // fragment.
            this.addWares = wares;
            this.addWareCodes = wareCodes;
        } else {
            showError(getString(2131690254));
        }
        wareAdapter = new ChangeWareAdapter(addWares, activity);
        wareAdapter.setListener(this);
        recyclerView.setAdapter(wareAdapter);

        // Hands the loaded wares to the presenter with the constant 11 and the order id.
        presenter.addWares(AddWareFragment.this, this.addWares, activity.orderId, 11);
    }

    @Override
    protected void onScanResult(final O2OResult res) {
        LogUtil.log("AddWareFragment", "addware scanWare >>>>>>>>>>: " + activity.currentSourceWare());
        boolean showError = false;
        // Example: hasReturnMoney true with returnMoney 250 plays prompt 27, shows the dialog and
        // skips the presenter. With returnMoney -250 the scan goes on to interceptInputCode.
        if (hasReturnMoney) {
            if (returnMoney >= 0) {
                showError = true;
            }
        }
        if (showError) {
            PlayAudioManager.getInstance(activity).playPrompt(27);
            PickerDialogs.showMessageById(activity, 2131690365, 2131690250);
            return;
        }
        presenter.interceptInputCode(res.pluParseResult, activity.orderId, activity.currentSourceWare(), addWares, addWareCodes);
    }

    @Override
    public void onO2OResult(O2OResult res) {
        if (res != null) {
            int logicType = res.logicType;
            // Any other logicType, like a null result, is ignored.
            switch (logicType) {
                case 20:
                    showReturnMoney(res);
                    break;
                case 39:
                    handleQueryState(res);
                    break;
                case 41:
                    refreshWareList(res);
                    break;
                case 40:
                    handleScanQuery(res);
                    break;
                case 0:
                    handleKeyValue(res);
                    break;
            }
        }
    }

    private void handleKeyValue(O2OResult res) {
        // The progress dialog is dismissed even when there is no key to toast.
        activity.dismissProgressDialog();
        if (res != null && res.keyValue != null) {
            ToastUtil.showShortToast(res.keyValue.key);
        }
    }

    public void handleQueryState(O2OResult res) {
        if (res != null) {
            LogUtil.log("AddWareFragment", "queryResultState  state: " + res.toString());
            int subLogicType = res.subLogicType;
            // Any subLogicType other than 1, 3, 4 and 5 does nothing.
            switch (subLogicType) {
                case 1:
                    String itemNum = res.strValue1;
                    String contents = getString(2131689599, itemNum);
                    PickerDialogs.showMessage(activity, 2131689600, contents);
                    break;
                case 3:
                    LogUtil.log("AddWareFragment", "matnr: " + res.pluParseResult.getMatnr() + " bCode: " + res.pluParseResult.getItemNum());
                    // In debug builds a MessageEvent is posted instead of showing the progress
                    // dialog. handleScanQuery mirrors this by posting BaseEvents instead of
                    // dismissing it.
                    if (DPApplication.debugEnabled) {
                        EventBus.getDefault().post(new MessageEvent(20, getString(2131689596)));
                    } else {
                        activity.showProgressMessage(getString(2131689596));
                    }
                    presenter.queryWareDetail(activity, res.pluParseResult, activity.storeId, activity.venderId, activity.orderId);
                    break;
                case 5:
                    PickerDialogs.showMessageWithCallback(activity, 2131689600, activity.getString(2131689598),
                            new PickerDialogs.ActionCallback() {
                                @Override
                                public void onPositive() {
                                    // The positive button switches the activity to tab 0, and the
                                    // negative button does nothing.
                                    activity.setCurrentTab(0);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    break;
                case 4:
                    // The batch value from IntValue1 goes to the adapter, and the order is marked
                    // as changed.
                    wareAdapter.addBatchData(res.IntValue1);
                    activity.hasChanged = true;
                    break;
            }
        }
    }

    public void refreshWareList(final O2OResult response) {
        // Runs on the UI thread because it updates views, dialogs and the adapter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    MoneyTrialBean moneyTrialBean = response.moneyTrialBean;
                    if (moneyTrialBean != null) {
                        // This local shadows the field. The field returnMoney changes only inside
                        // showReturnMoney.
                        long returnMoney = moneyTrialBean.getWaitPay();
                        LogUtil.log("AddWareFragment", "returnMoney: " + returnMoney);
                        String returnMoenyStr = CommonUtils.formatCents(Math.abs(returnMoney));
                        // A positive waitPay stops the refresh with the list untouched: a prompt,
                        // then a dialog showing the amount (Math.abs above keeps it unsigned).
                        // Zero or a negative amount updates the money bar and then replaces the
                        // list.
                        if (returnMoney > 0) {
                            PlayAudioManager.getInstance(activity).playPrompt(27);
                            activity.dismissProgressDialog();
                            PickerDialogs.showTextDialog(activity, 2131690365, getString(2131690249, returnMoenyStr));
                            return;
                        } else {
                            showReturnMoney(response);
                        }
                    }
                    LogUtil.log("AddWareFragment", "this.addWareSize: " + addWares.size());
                    LogUtil.log("AddWareFragment", "this.addCodeSize: " + addWareCodes.size());
                    if (response.allWares != null) {
                        LogUtil.log("AddWareFragment", "newAddWaresSize: " + response.allWares.size());
                    }
                    if (response.wareCodes != null) {
                        LogUtil.log("AddWareFragment", "newAddCodesSize: " + response.wareCodes.size());
                    }

                    // An empty addWares means the error message from onWaresLoaded or onWareClick
                    // may be showing, so dismissLoading switches back to content. There is nothing
                    // to clear in that case.
                    if (CommonUtils.isListNotEmpty(addWares)) {
                        addWares.clear();
                    } else {
                        dismissLoading();
                    }
                    // The lists are cleared and refilled instead of reassigned because the adapter
                    // holds this same addWares list.
                    addWareCodes.clear();
                    addWareCodes.addAll(response.wareCodes);
                    addWares.addAll(response.allWares);
                    wareAdapter.notifyDataSetChanged();
                    activity.hasChanged = true;
                }
                // Reached on every path except the positive-waitPay return, which dismisses the
                // dialog itself.
                activity.dismissProgressDialog();
            }
        });
    }

    public void showReturnMoney(O2OResult response) {
        if (response != null) {
            MoneyTrialBean moneyTrialBean = response.moneyTrialBean;
            // A null bean or a waitPay of 0 falls through to hide the bar and clear
            // hasReturnMoney.
            if (moneyTrialBean != null && moneyTrialBean.getWaitPay() != 0) {
                returnMoney = response.moneyTrialBean.getWaitPay();
                LogUtil.log("AddWareFragment", "return money: " + returnMoney);

                moneyLayout.setVisibility(View.VISIBLE);
                int orderColorTag = activity.orderColorTag;
                // The background comes from orderColorTag, and tag 9 gets a different text color
                // from all other tags.
                moneyLayout.setBackgroundResource(WareUtil.getWareStatusIconRes(orderColorTag));
                if (orderColorTag == 9) {
                    moneyText.setTextColor(activity.getResources().getColor(2131099883));
                } else {
                    moneyText.setTextColor(activity.getResources().getColor(2131099890));
                }
                moneyIcon.setVisibility(View.GONE);
                // The displayed sign is the reverse of waitPay: 150 shows as "-" plus
                // formatCents(150), and -150 shows as formatCents(150) with no sign.
                if (returnMoney > 0) {
                    moneyText.setText(getString(2131690018, "-" + CommonUtils.formatCents(returnMoney)));
                } else {
                    moneyText.setText(getString(2131690018,
                            CommonUtils.formatCents(Math.abs(returnMoney))));
                }
                hasReturnMoney = true;
                return;
            }
        }
        hasReturnMoney = false;
        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * 扫码查询商品详情的回调
     */
    public void handleScanQuery(final O2OResult response) {
        // Debug builds post two BaseEvents instead of dismissing the progress dialog, matching
        // handleQueryState case 3, which posts an event instead of showing it.
        if (DPApplication.debugEnabled) {
            EventBus.getDefault().post(new BaseEvent(21));
            EventBus.getDefault().post(new BaseEvent(17));
        } else {
            activity.dismissProgressDialog();
        }
        // Without a SKU detail nothing else happens, and the progress dialog has already been
        // handled above.
        if (response.QWresult.bean2 == null || response.QWresult.bean2.getSkuWareVO() == null) {
            return;
        }
        LogUtil.log("AddWareFragment", "scanQueryWareDetailSuccess: " + response.toString());
        String hint = response.QWresult.bean2.getSkuWareVO().getMsg();
        // A non-blank message from the detail shows as a long toast, and processing continues
        // either way.
        if (!CommonUtils.isBlank(hint)) {
            BaseActivity.showToastText(hint, Toast.LENGTH_LONG);
        }
        Ware ware = WareUtil.createWareFromDetail(response.QWresult.bean2.getSkuWareVO(), activity.orderId);
        // isSell gates the whole add path. False shows a dialog and adds nothing.
        boolean leastStockFlag = response.QWresult.bean2.getSkuWareVO().isSell();
        if (ware != null) {
            WareUtil.printWareLog("AddWareFragment", "QueryWareInfo: ", ware);
            if (leastStockFlag) {
                // The checks stop at the first hit: the three ware-type rejections, then ratio
                // above 1, then the wrapper check. Only a ware that passes all of them reaches
                // confirmAddWare; for example, a plain ware with ratio 2 gets the dialog at the
                // ratio check and is not added.
                if (ware.isSanShou()) {
                    PickerDialogs.showMessageById(activity, 2131690365, 2131690206);
                    return;
                } else if (ware.isFreshStWare()) {
                    PickerDialogs.showMessageById(activity, 2131690365, 2131689779);
                    return;
                } else if (ware.isFreshCtWare()) {
                    PickerDialogs.showMessageById(activity, 2131690365, 2131689766);
                    return;
                }

                int wareMultiple = response.QWresult.bean2.getSkuWareVO().getRatio();
                if (wareMultiple > 1) {
                    PickerDialogs.showMessageById(activity, 2131690365, 2131689590);
                    return;
                }
                LogUtil.log("AddWareFragment", "SHOW!");

                // The wrapper is built with takeWeight set, and any non-null result from check()
                // rejects the ware.
                VwrapperWare ww = PreScanManager.getInstance(activity).createWrapper(ware, response.QWresult.reslut);
                ww.setTakeWeight(true);
                if (ww.check() != null) {
                    PickerDialogs.showMessageById(activity, 2131690365, 2131690339);
                    return;
                }
                confirmAddWare(ware, response.QWresult.reslut);
            } else {
                PickerDialogs.showMessageById(activity, 2131690365, 2131690208);
            }
        }
    }

    public void confirmAddWare(final Ware ware, final PLUParseResult pluParseResult) {
        // Only the positive button sends anything: it shows progress and passes both lists, the
        // ware and its parse result to the presenter. Cancelling leaves everything unchanged.
        PickerDialogs.showWareConfirm(activity, ware, new PickerDialogs.ActionCallback() {
            @Override
            public void onPositive() {
                activity.showProgressMessage(activity.getString(2131690257));
                presenter.addWareWithPromotionAndWare(activity,
                        UserSession.getUserIdValue(), UserSession.getUserName(),
                        CommonUtils.parseLongSafe(activity.storeId), activity.orderId,
                        addWares, addWareCodes, ware, pluParseResult);
            }

            @Override
            public void onNegative() {

            }
        });
    }
}
