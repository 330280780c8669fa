/*
 * Wraps a list of refund orders. The getter and setter are named refundOrdersList while the field
 * is refundOrders, and toString prints the list inline.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.back2stock.RefundOrders;

import java.util.List;

public class RefundOrdersList extends BaseDto {
    public List<RefundOrders> refundOrders;

    public List<RefundOrders> getRefundOrdersList() {
        return refundOrders;
    }

    public void setRefundOrdersList(List<RefundOrders> refundOrders) {
        this.refundOrders = refundOrders;
    }

    @Override
    public String toString() {
        return "RefundOrders{" +
                "refundOrders=" + refundOrders +
                '}';
    }
}
