/*
 * On confirmation, deletes the chosen code through the fragment's dispatcher, with the result's
 * filter ware and the fragment's ware list as it is when the button is pressed.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.PickerDialogs;

class DeleteDialogListener implements PickerDialogs.ActionCallback{

    final DeleteCodeCallback callback;
    final WareCode code;
    final int index;
    DeleteDialogListener (DeleteCodeCallback callback, WareCode code, int index) {
        this.callback =callback;
        this.code = code;
        this.index = index;
    }

    @Override
    public void onPositive() {
        callback.fragment.changeOrderPresenter.deleteCode(code, index, callback.result.filterWare, callback.fragment.wareList);
    }

    /**
     * Cancelling leaves the code in place.
     */
    @Override
    public void onNegative() {

    }
}
