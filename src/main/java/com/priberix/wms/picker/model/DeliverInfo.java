/*
 * Carries the id, name and phone of a delivery person; because it extends BaseDto, the same object
 * also holds the reply's result text.
 */
package com.priberix.wms.picker.model;

/**
 * 配送员信息
 */
public class DeliverInfo extends BaseDto {
    private long deliveryId;
    private String deliveryName;
    private String deliveryPhone;

    /**
     * All three fields have plain accessors with no checks; an unset id reads as 0.
     */
    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }
}
