/*
 * Decides whether an order may be picked and reports the answer through OrderInterceptCallback. A
 * finished order is reported as skipped at once. A locked order shows a dialog whose positive
 * button reports it as confirmed. Any other order shows a dialog whose buttons do nothing. Both
 * dialog cases also vibrate the device for 500 ms.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;

public final class OrderInterceptDialog {
    public interface OrderInterceptCallback {
        void onOrderConfirmed(Order order);

        void onOrderSkipped(Order order);
    }

    /**
     * 验证订单是否可以拣货
     *
     * @param activity 上下文
     * @param order    订单
     * @param callback 执行结果回调。
     */
    public static void checkOrderIntercept(final BaseActivity activity, final Order order, final OrderInterceptCallback callback) {
        if (OrderUtils.isOrderFinished(order)) {
            // The callback may be null; the result is then simply dropped.
            if (callback != null) {
                callback.onOrderSkipped(order);
            }
        } else {
            if (OrderUtils.isOrderLocked(order)) {
                PickerDialogs.showStyledDialog(activity,
                        activity.getString(R.string.lock_order_text, String.valueOf(order.getOrderId())),
                        2131689682,
                        2131690070,
                        new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                if (callback != null) {
                                    callback.onOrderConfirmed(order);
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        });

            } else {
                // No callback fires on this path, so the caller gets neither a confirmation nor a
                // skip.
                PickerDialogs.showStyledDialog(activity,
                        activity.getString(R.string.order_finished_text, String.valueOf(order.getOrderId())),
                        0,
                        2131689682,
                        new PickerDialogs.ActionCallback() {
                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onPositive() {

                            }
                        });

            }
            // Runs right after the dialog is requested, not after the user answers.
            PlayAudioManager.getInstance(PickerContext.getContext()).vibrate(500L);
        }
    }

    public static void checkWareIntercept(final BaseActivity activity, final Ware ware, final OrderInterceptCallback callback) {
        // Looks the order up by the ware's order id and applies the same checks.
        Order order = DaoManager.getOrderDao().findOrderById(ware.getOrderId());
        checkOrderIntercept(activity, order, callback);
    }
}
