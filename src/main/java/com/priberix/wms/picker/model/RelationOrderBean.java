/*
 * Records package counts for one related order (delivered, received and total) plus a complete
 * flag. The fields are public and the accessors only read or write them, so nothing keeps the
 * counts consistent or sets complete from them. Because the class is Serializable and no field is
 * transient, default Java serialization writes every field.
 */
package com.priberix.wms.picker.model;

import java.io.Serializable;

public class RelationOrderBean implements Serializable {
    public long orderId;
    public int deliverPackageNum;
    public int receiptPackageNum;
    public int totalPackageNum;
    public boolean complete;

    public int getDeliverPackageNum() {
        return deliverPackageNum;
    }

    public void setDeliverPackageNum(int deliverPackageNum) {
        this.deliverPackageNum = deliverPackageNum;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getReceiptPackageNum() {
        return receiptPackageNum;
    }

    public void setReceiptPackageNum(int receiptPackageNum) {
        this.receiptPackageNum = receiptPackageNum;
    }

    public int getTotalPackageNum() {
        return totalPackageNum;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setTotalPackageNum(int totalPackageNum) {
        this.totalPackageNum = totalPackageNum;
    }
}
