/*
 * Carries the order and the user, both as long ids, for binding a privacy number to that order.
 */
package com.priberix.wms.picker.network.params;

/**
 * 绑定隐私号参数
 */
public class BindHideNumParams extends ApiParam {

    public long orderId;
    public long userId;

    public BindHideNumParams(long orderId, long userId) {
        this.orderId = orderId;
        this.userId = userId;
    }
}
