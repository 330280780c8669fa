/*
 * Links an order id to a color tag and its share count; the no-argument constructor leaves all
 * three at 0.
 */
package com.priberix.wms.picker.model;

public class ColorTagInfo extends BaseModel {
    public static final String TAG = "ColorTagInfo";
    /*     颜色标签*/
    public int colorTag;
    /*     各标签订单所占比例*/
    public int owcount;
    /*     订单ID*/
    public long orderId;

    public ColorTagInfo() {

    }

    public ColorTagInfo(int colorTag, int owcount, long orderId) {
        this.colorTag = colorTag;
        this.owcount = owcount;
        this.orderId = orderId;
    }
}
