/*
 * Reports an order change with three outcomes: a new order was created, the order was updated with
 * its wares, or an error with message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * 修改订单结果
 */
public interface ChangeOrderCallback {
    /**
     * 生成了新订单（没有新任务时两个参数都是 0）
     */
    void onOrderCreated(long sourceOrderId, long newOrderId);

    void onOrderUpdated(Order order, List<Ware> wares);

    void onError(String message, int code);
}
