/*
 * Wraps an OrderStatusGetResult in a private status property on top of BaseModel. The getter
 * returns null until the setter has been called.
 */
package com.priberix.wms.picker.model;

public class OrderStatusGetResul2 extends BaseModel {
    private static final String TAG = "OrderStatusGetResul2";
    private OrderStatusGetResult status;

    public OrderStatusGetResult getStatus() {
        return status;
    }

    public void setStatus(OrderStatusGetResult status) {
        this.status = status;
    }
}
