/*
 * Handles a click on a code row in the weighing pick dialog by showing a positioned confirmation
 * dialog. Confirming it hands the clicked order id, together with the activity and ware kept here
 * from showScaleDialog, to ReplaceWareCallback.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.WareCodeCursorAdapter;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.PickerDialogs;

class PickDialogCallback implements WareCodeCursorAdapter.OnWareCodeClickListener {
        final BatchScanDetailActivity activity;
        final Ware ware;

        PickDialogCallback(BatchScanDetailActivity activity, Ware ware){
            this.activity = activity;
            this.ware = ware;
        }

        @Override
        public void onClick2(long orderId, long wareId, long skuId, long codeId) {
            PickerDialogs.showPositionedDialogWithCallback(
                this.activity, 
                R.string.wmis_picker_saoshanbanjianjibukeyong, 
                R.string.wmis_picker_huanguadan, 
                R.string.wmis_picker_cancel, 
                2131689699, 
                new ReplaceWareCallback(this, orderId)
            );
        }
    }
