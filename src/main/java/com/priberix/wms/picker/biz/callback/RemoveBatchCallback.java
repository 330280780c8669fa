/*
 * Reports removing an order from a batch: the batch and order, or a message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.Order;

/**
 * 订单移出批次结果
 */
public interface RemoveBatchCallback {
    void onSuccess(Batch batch, Order order);

    void onError(String message, int code);
}
