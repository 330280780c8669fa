/*
 * Suspends a single order and moves it to a new batch. checkAndPause gives the order to
 * OrderInterceptUtil.stopOrders first, and only when that reports no orders does the user see a
 * confirmation. The pause request goes to the server after the user confirms. A reply with a batch
 * code marks the local order suspended, stores the new code, broadcasts a wait-pick update and
 * notifies the view. All UI goes through the activity that PauseOrderView returns at each step.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Intent;
import android.text.TextUtils;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PauseOrderResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.PauseOrderParams;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.Arrays;

public final class PauseOrderLogic {
    private PauseOrderView view;

    public PauseOrderLogic(PauseOrderView view) {
        this.view = view;
    }

    private void pauseAndChangeBatch(final long orderId) {
        BaseActivity activity = view.getBaseActivity();
        // 挂起订单
        activity.showProgressMessageCancelable(activity.getString(R.string.hang_up), false);
        ApiRequests.requestDubbo(view.getBaseActivity(),
                "priberix-fulfillment-pick-api-BatchDubbo-pauseAndChangeBatchCode",
                AppProxyParamWrapper.wrap(new PauseOrderParams(orderId), "changeBatchCodeParam"),
                new ResultCallback<PauseOrderResult>() {

                    @Override
                    public void onResult(PauseOrderResult result) {
                        // A null result or an empty batch code is handled as a server error with
                        // retcode -1, through the same error path.
                        if (result != null && !TextUtils.isEmpty(result.batchCode)) {
                            Order order = DaoManager.getOrderDao().findOrderById(orderId);
                            // A missing local order is skipped, but the pause is still reported as
                            // finished.
                            if (order != null) {
                                order.setPickSuspend(1);
                                order.setBatchCode(result.batchCode);
                                DaoManager.getOrderDao().saveOrder(order);
                            }
                            onPauseFinished(orderId);
                        } else {
                            onResultError(PickerContext.getString(R.string.server_err), -1);
                        }
                    }

                    @Override
                    public void onResultError(String errMsg, int retcode) {
                        // Every failure ends the progress dialog and shows the message; local data
                        // is left untouched.
                        view.getBaseActivity().dismissProgressDialog();
                        ToastUtil.showShortToast(errMsg);
                    }

                });
    }

    private void showPauseConfirm(final long orderId) {
        LogUtil.print("PauseOrderLogic", "pause order id: " + orderId);
        PickerDialogs.showPositionedDialogWithCallback(view.getBaseActivity(),
                R.string.hang_up,
                R.string.hang_up_text,
                R.string.cancel,
                R.string.btn_ok,
                new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        pauseAndChangeBatch(orderId);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void onPauseFinished(long orderId) {
        BaseActivity activity = view.getBaseActivity();
        activity.dismissProgressDialog();
        // The wait-pick update is broadcast before the view is told which order was paused.
        activity.sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
        view.onOrderPaused(orderId);
    }

    public void checkAndPause(final long orderId) {
        // The order is looked up in the local DAO and handed to stopOrders as a one-element list.
        final Order order = DaoManager.getOrderDao().findOrder(orderId);
        OrderInterceptUtil.StopOrderCallback callback = new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                showPauseConfirm(orderId);
            }

            @Override
            public void onStopFinished(boolean isSuccess) {
                // Called whether or not stopping succeeded; no pause request is made on this path.
                view.onPauseIntercepted(orderId);
            }

        };
        OrderInterceptUtil.stopOrders(view.getBaseActivity(), Arrays.asList(order), callback);
    }

    public interface PauseOrderView {
        BaseActivity getBaseActivity();

        void onPauseIntercepted(long orderId);

        void onOrderPaused(long orderId);
    }

}
