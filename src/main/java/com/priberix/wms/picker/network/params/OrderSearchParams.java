/*
 * Carries the order and the user for an abnormal-order query.
 */
package com.priberix.wms.picker.network.params;

/**
 * 异常订单查询参数
 */
public class OrderSearchParams extends ApiParam {

    public long orderId;
    public long userId;

    public OrderSearchParams(long orderId, long userId) {
        this.orderId = orderId;
        this.userId = userId;
    }
}
