/*
 * Submits the text typed in the pick dialog as a code for the dialog's ware, with scan source 2.
 * Non-blank text is trimmed first; blank text is passed on untrimmed to processScanCode.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.view.View;

import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.OrderScanUtil;

class ManualInputListener implements View.OnClickListener {
    final WareDialogTask task;

    ManualInputListener(WareDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.activity.scanSource = 2;
        String inputValue = task.activity.inputEdit.getText().toString();
        if (!CommonUtils.isBlank(inputValue)) {
            inputValue = OrderScanUtil.trimToNull(inputValue);
        }
        task.activity.processScanCode(inputValue, task.ware);
    }
}
