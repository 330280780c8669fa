/*
 * Reports an out-of-stock cancellation: a boolean result, or a message and code.
 */
package com.priberix.wms.picker.callback.listener;

/**
 * 缺货取消订单结果
 */
public interface OosCancelCallback {
    void onSuccess(boolean result);

    void onFailure(String message, int code);
}
