/*
 * Carries only the id text the server returns for a new refund order; it stays null until set.
 */
package com.priberix.wms.picker.model;

/**
 * Description:创建退货订单响应
 */
public class CreateRefundOrderInfo extends BaseDto {

    public static final String TAG = CreateRefundOrderInfo.class.getSimpleName();
    private String refundOrderId;


    public String getRefundOrderId() {
        return refundOrderId;
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }
}
