/*
 * Callback for an order search, receiving the found Order or an error message and code.
 */
package com.priberix.wms.picker.base.listener;

import com.priberix.wms.picker.model.Order;

/**
 * 订单查询结果
 */
public interface OrderSearchCallback {
    void onSuccess(Order order);

    void onError(String message, int code);
}
