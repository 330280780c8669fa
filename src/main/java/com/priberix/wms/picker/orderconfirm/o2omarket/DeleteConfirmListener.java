/*
 * Runs the confirmed deletion of one stored code from the pick dialog. It removes the code row
 * from storage, lowers the dialog's count title by one and re-sorts the ware list, and it can
 * clear the stored ware's pick end time.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.BaseDialog;

class DeleteConfirmListener implements BaseDialog.DialogButtonListener {
    final CodeDeleteListener listener;
    final BaseDialog dialog;

    DeleteConfirmListener(CodeDeleteListener listener, BaseDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onPositiveClick() {
        dialog.dismiss();

    }

    @Override
    public void onNegativeClick() {
        dialog.dismiss();
        // Here the negative button is the one that deletes; the positive button only closes the
        // dialog.
        DaoManager.getWareHouseDao().delete(listener.dbId);
        String count = CommonUtils.formatResString(listener.activity, 2131690197, "" + (listener.activity.codeAdapter.getCount() - 1));
        listener.activity.pickDialog.setRightTitle(count);
        listener.activity.presenter.updateSortWares(listener.activity.wareList);
        LogUtil.i("ScanOrderWareDetailAct", "111111111 count" + listener.activity.codeAdapter.getCount());
        // When the adapter still reports a single code at this point, the ware read back from
        // storage has its pick end time emptied and saved.
        if (listener.activity.codeAdapter.getCount() == 1) {
            Ware dbWare = DaoManager.getWareDao().getWare(listener.orderId, listener.orderWareId, listener.sku);
            dbWare.setPickEndTime("");
            TaskHelper.saveWare(dbWare);
        }
    }

}
