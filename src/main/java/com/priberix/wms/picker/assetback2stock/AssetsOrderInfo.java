/*
 * Plain bean holding the return order number returned when an asset return order is created.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 创建退库单的结果
 */
public class AssetsOrderInfo extends BaseModel {
    /** 退库单号 */
    private String refundOrderId;

    /**
     * The id stays null until set.
     */
    public AssetsOrderInfo() {
    }

    public String getRefundOrderId() {
        return refundOrderId;
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }
}
