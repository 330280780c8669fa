/*
 * Wraps OrderInterceptUtil for the older screens: checkOrders lets it look for intercepted orders
 * in the list and maps its two outcomes onto ConfirmCallback, while handleBlockOrder processes one
 * intercepted order and reports success through BlockCallback. Either callback may be null, and
 * the result is then dropped.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.Order;

import java.util.List;

/**
 * 操作订单前检查拦截（旧版页面入口），转到 {@link OrderInterceptUtil}：
 * 没有被拦截的订单时继续原操作；有被拦截的订单时提示并停止这些订单，结束后回调结果。
 */
public final class BatchCreateHelper {

    /**
     * 检查结果回调，按需重写：
     * 没有被拦截的订单 -> onNormal；停止了被拦截的订单 -> onResult(是否已停止)。
     */
    public abstract static class ConfirmCallback {
        /**
         * Empty defaults, so a subclass overrides only the outcome it cares about.
         */
        public void onNormal() {
        }

        public void onResult(boolean stopped) {
        }
    }

    public interface BlockCallback {
        /**
         * 拦截订单是否处理成功
         */
        void onResult(boolean isSuccess);
    }

    private BatchCreateHelper() {
    }

    public static void checkOrders(BaseActivity activity, List<Order> orders, final ConfirmCallback callback) {
        // onNoOrders maps to onNormal and onStopFinished to onResult, with the stopped flag passed
        // through unchanged.
        OrderInterceptUtil.stopOrders(activity, orders, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onNoOrders() {
                if (callback != null) {
                    callback.onNormal();
                }
            }

            @Override
            public void onStopFinished(boolean stopped) {
                if (callback != null) {
                    callback.onResult(stopped);
                }
            }
        });
    }

    /**
     * 处理被拦截的订单（取消并更新本地状态），见 {@link OrderInterceptUtil#interceptOrder}
     */
    public static void handleBlockOrder(BaseActivity activity, Order order, final BlockCallback callback) {
        OrderInterceptUtil.interceptOrder(activity, order, new OrderInterceptUtil.InterceptCallback() {
            @Override
            public void onInterceptResult(boolean successed) {
                // The boolean is forwarded as is; with a null callback it is simply ignored.
                if (callback != null) {
                    callback.onResult(successed);
                }
            }
        });
    }
}
