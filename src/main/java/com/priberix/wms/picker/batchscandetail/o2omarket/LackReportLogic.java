/*
 * Reports a ware as lacking stock. checkOrderForLack first passes the ware's order to
 * OrderInterceptUtil.stopOrders. If that reports no orders, the user confirms a dialog and picks
 * warehouses through WareHouseHelper. The selection is then sent to the lack service behind a
 * progress dialog, with a toast for the outcome. If stopOrders instead finishes, the caller's
 * callback is told the report was interrupted.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.ReportLackParams;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

public final class LackReportLogic {
    private BaseActivity activity;

    private LackInterceptCallback callback;

    public LackReportLogic(BaseActivity activity, LackInterceptCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void loadWareHouses(final Ware ware) {
        // The report is sent only once a warehouse selection is delivered to the lambda.
        WareHouseHelper.chooseWareHouse(activity, ware, selection -> reportLack(ware, selection));
    }

    /**
     * Takes a raw List and passes it on as the warehouse-code list that submitLack expects.
     */
    private void reportLack(Ware ware, final List houseCodes) {
        submitLack(ware, houseCodes);
    }

    private void confirmLack(final Ware ware) {
        PickerDialogs.showPositionedDialogWithCallback(activity,
                R.string.lackReport,
                R.string.ware_lack_text,
                R.string.cancel,
                R.string.btn_ok,
                new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        loadWareHouses(ware);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void submitLack(Ware ware, List<WareHouseCode> selection) {
        activity.showProgressMessageCancelable(activity.getString(R.string.lackReport), false);
        // The request carries the ware and only the storehouse ids extracted from the selection,
        // wrapped under the lackRequest key.
        ReportLackParams request = new ReportLackParams(ware, WareHouseHelper.extractStorehouseIds(selection));
        ApiRequests.requestDubbo(activity,
                "priberix-fulfillment-pick-api-LeadWarehouseLackDubbo-lack",
                AppProxyParamWrapper.wrap(request, "lackRequest"),
                new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        activity.dismissProgressDialog();
                        ToastUtil.showShortToastRes(R.string.report_car_success);
                    }

                    @Override
                    public void onResultError(String errMsg, int retcode) {
                        // Errors end the progress dialog and show the server message; nothing is
                        // retried.
                        activity.dismissProgressDialog();
                        ToastUtil.showShortToast(errMsg);
                    }
                });
    }

    public void checkOrderForLack(final Ware ware) {
        // Looks the order up by the ware's order id and hands it to stopOrders as a one-element
        // list.
        final Order order = DaoManager.getOrderDao().findOrder(ware.getOrderId());
        OrderInterceptUtil.stopOrders(activity, Arrays.asList(order), new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                confirmLack(ware);
            }

            @Override
            public void onStopFinished(boolean isSuccess) {
                // Fires whether or not stopping succeeded, and no lack report is made.
                callback.onLackInterrupted();
            }

        });
    }

    public interface LackInterceptCallback {
        void onLackInterrupted();
    }
}
