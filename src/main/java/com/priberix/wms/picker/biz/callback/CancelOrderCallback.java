/*
 * Reports a cancel-order request: the response on success, or a message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.BaseDto;

/**
 * 取消订单结果
 */
public interface CancelOrderCallback {
    void onSuccess(BaseDto result);

    void onError(String message, int code);
}
