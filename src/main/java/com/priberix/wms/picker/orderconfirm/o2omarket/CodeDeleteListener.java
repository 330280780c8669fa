/*
 * Handles a tap on a stored code's delete button by opening a confirmation dialog. It carries that
 * code's row id and its ware's ids so the attached DeleteConfirmListener can remove the code and
 * update the ware.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.view.View;

import com.priberix.wms.picker.view.BaseDialog;

class CodeDeleteListener implements View.OnClickListener {

    final ScanOrderWareDetailActivity activity;
    /**
     * dbId is the key of the stored code row that gets deleted; orderId, orderWareId and sku look
     * up the ware that owns it.
     */
    final long dbId;
    final long orderId;
    final long orderWareId;
    final long sku;

    CodeDeleteListener(ScanOrderWareDetailActivity activity, long dbId, long orderId,
                              long orderWareId, long sku) {
        this.activity = activity;
        this.dbId = dbId;
        this.orderId = orderId;
        this.orderWareId = orderWareId;
        this.sku = sku;
    }

    @Override
    public void onClick(View view) {
        BaseDialog dialog = BaseDialog.newDescDialog(2131690200, 2131690201, 2131689697, 2131689699);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new DeleteConfirmListener(this, dialog));
    }
}
