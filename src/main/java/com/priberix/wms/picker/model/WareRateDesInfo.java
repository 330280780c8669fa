/*
 * Holds the packaging description of one ware, as text to show the picker.
 */
package com.priberix.wms.picker.model;

/**
 * 商品的售卖包装说明
 */
public class WareRateDesInfo extends BaseModel {
    /** 展示给拣货员的文字 */
    private String frontText;

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }
}
