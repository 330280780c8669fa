package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.ChooseCountView;
import com.priberix.wms.picker.view.CommonDialog;

/**
 * Buttons of the ware detail dialog in ChangeProActivity: cancel closes it, confirm closes it and
 * adds the ware with the chosen count (or opens its own order line).
 */
class WareDetailDialogListener implements CommonDialog.ActionListener {

    private final ChangeProActivity activity;
    private final CommonDialog dialog;
    private final ChooseCountView countView;
    private final Ware ware;

    WareDetailDialogListener(ChangeProActivity activity, CommonDialog dialog, ChooseCountView countView, Ware ware) {
        this.activity = activity;
        this.dialog = dialog;
        this.countView = countView;
        this.ware = ware;
    }

    @Override
    public void onLeftClick() {
        dialog.close();
    }

    @Override
    public void onRightClick() {
        dialog.close();
        activity.jumpOrAdd(ware, countView.getCurrentValue());
    }
}
