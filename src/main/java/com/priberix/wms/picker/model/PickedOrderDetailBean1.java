/*
 * Holds the receiver's name, phone and address for an order; the fields are public and also have
 * getters and setters, so both ways of access read the same value.
 */
package com.priberix.wms.picker.model;

/**
 * 订单的收货人
 */
public class PickedOrderDetailBean1 extends BaseModel {
    public String name;
    public String phone;
    public String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
