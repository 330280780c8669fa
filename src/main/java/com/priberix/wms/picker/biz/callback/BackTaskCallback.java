/*
 * Reports a send-back task request: the response and order, or a message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Order;

/**
 * 退回任务结果
 */
public interface BackTaskCallback {
    void onSuccess(BaseDto result, Order order);

    void onError(String message, int code);
}
