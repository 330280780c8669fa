/*
 * Holds the order, store and apply ids plus a list of refund SKUs in one ApiParam. The constructor
 * assigns the four public fields without checks, so a zero id or null list passes through
 * unchanged.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.back2stock.RefundSkus;

import java.util.List;

public class CreateRefundOrder extends ApiParam {
    public static final String TAG = "CreateRefundOrder";
    public long orderId;
    public long storeId;
    public long applyId;
    public List<RefundSkus> refundSkus;

    public CreateRefundOrder(long orderId,long storeId,long applyId, List<RefundSkus> refundSkus) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.applyId = applyId;
        this.refundSkus = refundSkus;
    }
}
