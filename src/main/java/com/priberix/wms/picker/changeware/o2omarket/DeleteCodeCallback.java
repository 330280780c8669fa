/*
 * Handles a delete action on a row of the scan dialog's code list by first asking the user to
 * confirm in a positioned dialog; the answer goes to a DeleteDialogListener that holds this
 * callback, the chosen code and its index.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.WareCodeRecyclerAdapter;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.PickerDialogs;

class DeleteCodeCallback implements WareCodeRecyclerAdapter.OnWareCodeActionListener {
    final SourceWareFragment fragment;
    final O2OResult result;

    DeleteCodeCallback(SourceWareFragment fragment, O2OResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    /**
     * Only code and index are passed on; type, id and batchType are not used.
     */
    @Override
    public void onItemAction(final WareCode code, final int index, long type, long id, long batchType) {
        PickerDialogs.showPositionedDialogWithCallback(fragment.activity,
                R.string.tip_is_change, R.string.confirm_delete_tip, R.string.cancel, R.string.ok,
                new DeleteDialogListener(this,code,index));
    }
}
