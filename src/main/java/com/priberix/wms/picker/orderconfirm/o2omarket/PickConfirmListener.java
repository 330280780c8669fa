/*
 * Handles the two buttons of the per-ware pick dialog. The positive button just closes it; the
 * negative one takes the counter's value as the picked count, checks the scanned weight and count,
 * and only if every check passes writes the ware back into the activity's list, saves it and
 * closes. Both closing paths cancel the code adapter's subscription and null pickDialog, which
 * sends later scans back to the main list.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.wrapperware.SanWrapperWare;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.SelectCountView;

class PickConfirmListener implements BaseDialog.DialogButtonListener {
    final WareDialogTask task;
    final SelectCountView countView;

    PickConfirmListener(WareDialogTask task, SelectCountView countView) {
        this.task = task;
        this.countView = countView;
    }

    @Override
    public void onPositiveClick() {
        if (task.activity.codeAdapter != null) {
            task.activity.codeAdapter.cancelSubscription();
        }
        task.activity.pickDialog.dismissAllowingStateLoss();
        task.activity.pickDialog = null;
    }

    @Override
    public void onNegativeClick() {
        LogUtil.i("ScanOrderWareDetailAct", "更新拣货完成时间!: " + task.ware.getSkuId());
        // The end time and both counts are set on task.ware before the checks, so an early return
        // below leaves them changed in memory but not saved.
        String endTime = "" + System.currentTimeMillis();
        task.ware.setPickEndTime(endTime);
        int inputNum = countView.getCurrentNum();
        task.ware.setPickWareCount(inputNum);
        task.ware.setModifiedWareCount(inputNum);

        PreScanManager manager = PreScanManager.getInstance(task.activity);
        SanWrapperWare sanwrapperWare = (SanWrapperWare) manager.createWrapper(task.ware, task.result);
        VwrapperWare.WeightData weightData = sanwrapperWare.getWeightResult();
        if (weightData != null) {
            // A zero or negative picked weight stops with an error message and keeps the dialog
            // open.
            if (weightData.pickedWeight <= 0.0F && task.ware.getPickWareCount() >= 0) {
                LogUtil.e("ScanOrderWareDetailAct", "pickedWeight: " + weightData.pickedWeight + " number: " + task.ware.getPickWareCount());
                PickerDialogs.showMessage(task.activity, 2131690365,
                        task.activity.getString(2131689899));
                return;
            }

            //当前重量小于购买重量
            if (weightData.pickedWeight < weightData.wareBuyWeight) {
                task.activity.showNoMoreWareDialog(task.ware);
                return;
            }
            // With enough weight but fewer units than the pick number, for example 2 of 3, the
            // stock-short dialog opens instead of confirming.
            if (task.ware.getPickWareCount() < task.ware.getPickNum()) {
                task.activity.showStockShortDialog(task.ware);
                return;
            }
        }

        Ware targetWare = null;
        // Matches on order, sku, row id and ware type, skipping rows with batch change type 2; if
        // several rows match, the last one wins.
        for (Ware o : task.activity.wareList) {
            if (o.getAttchInfo().getBatchChangeType() == 2) {
                continue;
            }
            if (o.getOrderId() == task.ware.getOrderId()
                    && o.getSkuId() == task.ware.getSkuId()
                    && o.getId() == task.ware.getId()
                    && o.getWareType() == task.ware.getWareType()) {
                targetWare = o;
            }
        }

        // Only an exact count marks the ware done with status 0; a smaller count that got past the
        // weight checks keeps its status.
        if (task.ware.getPickWareCount() == task.ware.getPickNum()) {
            task.ware.setWareStatus(0);

        }
        // The matched row is swapped for task.ware, which takes over the row's attach info and
        // moves to the end of the list before the presenter re-sorts it.
        if (targetWare != null) {
            task.ware.setAttchInfo(targetWare.getAttchInfo());
            task.activity.wareList.remove(targetWare);
            task.activity.wareList.add(task.ware);
        }
        TaskHelper.saveWare(task.ware);
        task.activity.presenter.updateSortWares(task.activity.wareList);
        if (task.activity.codeAdapter != null) {
            task.activity.codeAdapter.cancelSubscription();
        }
        task.activity.pickDialog.dismissAllowingStateLoss();
        task.activity.pickDialog = null;
    }
}
