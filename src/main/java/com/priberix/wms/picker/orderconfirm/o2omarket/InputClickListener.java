/*
 * Hides the soft keyboard when the pick dialog's input field is tapped, unless the config allows
 * typed input for the current inputHidden setting.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.view.View;

import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.util.DeviceUtil;

class InputClickListener implements View.OnClickListener {
    final WareDialogTask task;

    InputClickListener(WareDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        if (!ConfigManager.getInstance().isInputAllowed(task.activity.inputHidden)) {
            DeviceUtil.hideKeyboard(task.activity, task.activity.inputEdit);
        }
    }
}
