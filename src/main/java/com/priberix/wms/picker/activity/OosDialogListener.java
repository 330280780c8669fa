package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.view.CommonDialog;

/**
 * The "save as out of stock?" dialog of ChangeProActivity. Confirm marks the source ware out of
 * stock and saves it: a buy-gift source (isExit) only through the single-update broadcast, any
 * other with the given count in its row. Cancel puts the count chooser back to the saved count.
 * Both confirm paths close the screen.
 */
class OosDialogListener implements CommonDialog.ActionListener {

    private final ChangeProActivity activity;
    private final CommonDialog dialog;
    private final int count;
    private final boolean isExit;

    OosDialogListener(ChangeProActivity activity, CommonDialog dialog, int count, boolean isExit) {
        this.activity = activity;
        this.dialog = dialog;
        this.count = count;
        this.isExit = isExit;
    }

    @Override
    public void onLeftClick() {
        dialog.close();
        activity.refreshCountView();
    }

    @Override
    public void onRightClick() {
        dialog.close();
        activity.checked = true;
        activity.checkImage.setBackgroundResource(R.drawable.checkbox_select);
        activity.sourceWare.setWareStatus(1);
        if (isExit) {
            activity.sendSingleUpdateBroadcast();
        } else {
            activity.sourceWare.setModifiedWareCount("" + count);
            activity.saveSourceWareToDb();
        }
        activity.finish();
    }
}
