/*
 * Confirmation action created by PickDialogCallback. A positive answer calls the presenter's
 * replaceWareCode with the stored order id, the pick dialog's ware and the activity's shared
 * allGroupWares list; a negative answer does nothing.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.util.PickerDialogs;

class ReplaceWareCallback implements PickerDialogs.ActionCallback {
        final PickDialogCallback pickCallback;
        final long orderId;

        ReplaceWareCallback(PickDialogCallback pickCallback, long orderId){
            this.pickCallback = pickCallback;
            this.orderId = orderId;
        }

        @Override
        public void onPositive() {
            PickDialogCallback callback = this.pickCallback;
            callback.activity.presenter.replaceWareCode(orderId, callback.ware, callback.activity.allGroupWares);
        }

        @Override
        public void onNegative() {
        }
    }
