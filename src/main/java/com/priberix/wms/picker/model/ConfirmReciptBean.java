/*
 * Receipt confirmation data for one order: order id, order number, item count, whether a delivery
 * note is needed and a shipment type code. Unlike most models here it extends no base class.
 */
package com.priberix.wms.picker.model;

public class ConfirmReciptBean {
    public static final String TAG = "ConfirmReciptBean";

    private long orderId;//订单ID
    /**
     * Stored apart from orderId, so the two can differ.
     */
    private long orderNum;
    private int goodShelvesNum;//商品件数
    private boolean hasInvoice;//是否需要发货单
    /**
     * Integer code whose values are not listed here; 0 when unset.
     */
    private int shipmentType;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public int getGoodShelvesNum() {
        return goodShelvesNum;
    }

    public void setGoodShelvesNum(int goodShelvesNum) {
        this.goodShelvesNum = goodShelvesNum;
    }

    public boolean isHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public int getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(int shipmentType) {
        this.shipmentType = shipmentType;
    }
}
