/*
 * Holds a picker's achievement figures: a total item count, item and order counts split into
 * delivery and customer, a date string, a code and a list of daily breakdowns. Every field has a
 * plain getter and setter.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class MyAchievementInfo extends BaseModel {
    private int itemCnt;
    private int deliveryItemCnt;
    private int customerItemCnt;

    private int deliveryOrderCnt;
    private int customerOrderCnt;

    /**
     * date is kept as the raw string passed to setDate; nothing here parses or checks its format.
     */
    private String date;

    /**
     * code is stored exactly as given; nothing in this class reads or interprets its value.
     */
    private int code;
    /**
     * details is public as well as having a getter and setter, so callers can replace or change it
     * directly without going through setDetails.
     */
    public List<DailyAchievementBean> details;

    public int getItemCnt() {
        return itemCnt;
    }

    public int getDeliveryItemCnt() {
        return deliveryItemCnt;
    }

    public int getCustomerItemCnt() {
        return customerItemCnt;
    }

    public int getDeliveryOrderCnt() {
        return deliveryOrderCnt;
    }

    public int getCustomerOrderCnt() {
        return customerOrderCnt;
    }

    public String getDate() {
        return date;
    }

    public int getCode() {
        return code;
    }

    public List<DailyAchievementBean> getDetails() {
        return details;
    }

    public void setItemCnt(int itemCnt) {
        this.itemCnt = itemCnt;
    }

    public void setDeliveryItemCnt(int deliveryItemCnt) {
        this.deliveryItemCnt = deliveryItemCnt;
    }

    public void setCustomerItemCnt(int customerItemCnt) {
        this.customerItemCnt = customerItemCnt;
    }

    public void setDeliveryOrderCnt(int deliveryOrderCnt) {
        this.deliveryOrderCnt = deliveryOrderCnt;
    }

    public void setCustomerOrderCnt(int customerOrderCnt) {
        this.customerOrderCnt = customerOrderCnt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetails(List<DailyAchievementBean> details) {
        this.details = details;
    }
}
