/*
 * Picking totals for one day in four channels, front warehouse, back warehouse, presale and Bento,
 * each with an item count and an order count, plus the day as yyyyMMdd text. The snake_case field
 * names carry through to the getters and setters. getDateMMDD turns the stored date into MM.dd for
 * display.
 */
package com.priberix.wms.picker.model;

public class DailyAchievementBeanNew extends BaseModel {
    private int o2o_front_item;// 前置仓商品数
    private int o2o_behind_item;// 后置仓商品数
    private int presale_item;// 预定商品数
    private int bento_item; // Bento商品数
    private int o2o_front_order;// 前置仓订单数
    private int o2o_behind_order;// 后置仓订单数
    private int presale_order;// 预定订单数
    private int bento_order; // Bento订单数
    /**
     * Expected as yyyyMMdd text; getDateMMDD depends on that layout.
     */
    private String date;

    public int getO2o_front_item() {
        return o2o_front_item;
    }

    public void setO2o_front_item(int o2o_front_item) {
        this.o2o_front_item = o2o_front_item;
    }

    public int getO2o_behind_item() {
        return o2o_behind_item;
    }

    public void setO2o_behind_item(int o2o_behind_item) {
        this.o2o_behind_item = o2o_behind_item;
    }

    public int getPresale_item() {
        return presale_item;
    }

    public void setPresale_item(int presale_item) {
        this.presale_item = presale_item;
    }

    public int getBento_item() {
        return bento_item;
    }

    public void setBento_item(int bento_item) {
        this.bento_item = bento_item;
    }

    public int getO2o_front_order() {
        return o2o_front_order;
    }

    public void setO2o_front_order(int o2o_front_order) {
        this.o2o_front_order = o2o_front_order;
    }

    public int getO2o_behind_order() {
        return o2o_behind_order;
    }

    public void setO2o_behind_order(int o2o_behind_order) {
        this.o2o_behind_order = o2o_behind_order;
    }

    public int getPresale_order() {
        return presale_order;
    }

    public void setPresale_order(int presale_order) {
        this.presale_order = presale_order;
    }

    public int getBento_order() {
        return bento_order;
    }

    public void setBento_order(int bento_order) {
        this.bento_order = bento_order;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 将时间yyyyMMdd转换成MM.dd
     */
    public String getDateMMDD() {
        StringBuilder mmdd = new StringBuilder();
        // Accepts only exactly 8 characters, so null, shorter or longer text all give an empty
        // string. For yyyyMMdd input, characters 4-5 form the month and 6-7 the day, joined by a
        // dot.
        if (date != null && date.length() == 8) {
            mmdd.append(date.substring(4, 6));
            mmdd.append(".");
            mmdd.append(date.substring(6, 8));
        }
        // Never returns null; callers get an empty string when the date does not fit.
        return mmdd.toString();
    }

}
