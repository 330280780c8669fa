package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.view.CommonDialog;

/**
 * The notice that the queried ware is off sale: its button only closes it.
 */
class UnonlineDialogListener implements CommonDialog.ActionListener {

    private final ChangeProActivity activity;
    private final CommonDialog dialog;

    UnonlineDialogListener(ChangeProActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.close();
    }

    @Override
    public void onRightClick() {
        dialog.close();
    }
}
