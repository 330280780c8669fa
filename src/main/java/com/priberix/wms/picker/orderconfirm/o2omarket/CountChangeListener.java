/*
 * Keeps the pick dialog's manual counter and its ware in step: each change is written to both the
 * pick and modified counts and saved at once, and the minus button is disabled at a count of one
 * or below.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.view.SelectCountView;

class CountChangeListener implements SelectCountView.SelectCountCallBack {
    final WareDialogTask task;
    final SelectCountView countView;

    CountChangeListener(WareDialogTask task, SelectCountView countView) {
        this.task = task;
        this.countView = countView;
    }

    @Override
    public int adjustCount(int oldNum, int newNum) {
        task.ware.setPickWareCount(newNum);
        task.ware.setModifiedWareCount(newNum);
        TaskHelper.saveWare(task.ware);
        if (newNum <= 1) {
            countView.setMinusEnabled(false);
        } else {
            countView.setMinusEnabled(true);
        }
        return newNum;
    }
}
