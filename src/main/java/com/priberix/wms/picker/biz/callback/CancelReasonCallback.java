/*
 * Reports a cancel-reason list query: the result, or a message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.CancelOrderReasonBean2;

/**
 * 取消原因列表查询结果
 */
public interface CancelReasonCallback {
    void onSuccess(CancelOrderReasonBean2 result);

    void onError(String message, int code);
}
