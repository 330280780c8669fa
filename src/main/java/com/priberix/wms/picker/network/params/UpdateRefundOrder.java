/*
 * Holds a numeric order id, a string refund order id and a list of refund SKUs in one ApiParam;
 * the constructor assigns each field directly with no validation.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.back2stock.RefundSkus;

import java.util.List;

public class UpdateRefundOrder extends ApiParam {
    public static final String TAG = "CreateRefundOrder";
    public long orderId;
    public String refundOrderId;

    public List<RefundSkus> refundSkus;

    public UpdateRefundOrder(long orderId,String refundOrderId,List<RefundSkus> refundSkus) {
        this.orderId = orderId;
        this.refundOrderId = refundOrderId;
        this.refundSkus = refundSkus;
    }
}
