/*
 * Picking totals for one day: item and order counts split into delivery and customer work, plus
 * the day as yyyyMMdd text. getDateMMDD reformats that text for display and is the only method
 * with logic.
 */
package com.priberix.wms.picker.model;

public class DailyAchievementBean extends BaseModel {
    private int itemCnt;// 总商品数量
    private int deliveryItemCnt;// 外送拣货商品数量
    private int customerItemCnt;// 客户单拣货商品数量
    private int deliveryOrderCnt;// 外送拣货单量
    private int customerOrderCnt;// 客户单拣货单量
    private String date;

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

    /**
     * 将时间yyyyMMdd转换成MM.dd
     */
    public String getDateMMDD() {
        StringBuilder mmdd = new StringBuilder();
        // Needs at least 8 characters; for yyyyMMdd text, characters 4-5 become the month and 6-7
        // the day. Longer text is accepted and anything after position 8 is ignored.
        if (date != null && date.length() >= 8) {
            mmdd.append(date.substring(4, 6));
            mmdd.append(".");
            mmdd.append(date.substring(6, 8));
        }
        // Returns an empty string, never null, when the date is null or shorter than 8 characters.
        return mmdd.toString();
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
}
