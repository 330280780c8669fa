package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.ChooseCountView;

/**
 * Count chooser of the ware detail dialog in ChangeProActivity: the chosen count becomes the count
 * of the ware to add.
 */
class DialogCountListener implements ChooseCountView.OnCountChangeListener {

    private final ChangeProActivity activity;
    private final ChooseCountView countView;
    private final Ware ware;

    DialogCountListener(ChangeProActivity activity, ChooseCountView countView, Ware ware) {
        this.activity = activity;
        this.countView = countView;
        this.ware = ware;
    }

    @Override
    public void onCountChanged(ChooseCountView view, int countValue) {
        countView.setChooseValue(countValue);
        ware.setModifiedWareCount("" + countValue);
        ware.setWareCount("" + countValue);
    }
}
