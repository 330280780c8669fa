/*
 * Fills the pick dialog once its views exist. The right title shows the code count captured when
 * the dialog was built, and the code list gets the activity's code adapter, which must already be
 * set by then.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.widget.ListView;

import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.view.BaseDialog;

class DialogShowListener implements BaseDialog.OnViewReadyListener {
    final WareDialogTask task;
    final int codeSize;
    final ListView codeListview;

    DialogShowListener(WareDialogTask task, int codeSize, ListView codeListview) {
        this.task = task;
        this.codeSize = codeSize;
        this.codeListview = codeListview;
    }

    @Override
    public void onViewReady() {
        String title = CommonUtils.formatResString(task.activity, 2131690197, "" + codeSize);
        task.activity.pickDialog.setRightTitle(title);
        codeListview.setAdapter(task.activity.codeAdapter);
    }
}
