/*
 * Wraps the list of cancellation reasons under the field name reason.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 取消订单原因列表
 */
public class CancelOrderReasonBean2 extends BaseModel {
    /**
     * Null until set; the getter hands back the same list without copying it.
     */
    private List<CancelOrderReasonBean> reason;

    public List<CancelOrderReasonBean> getReason() {
        return reason;
    }

    public void setReason(List<CancelOrderReasonBean> reason) {
        this.reason = reason;
    }
}
