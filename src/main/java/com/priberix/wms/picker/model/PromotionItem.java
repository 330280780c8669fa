/*
 * Describes one promotion that an item takes part in: its id, its name, and its type and sub-type
 * codes.
 */
package com.priberix.wms.picker.model;

/**
 * 商品参与的一个促销
 */
public class PromotionItem extends BaseModel {
    private long promotionId;
    private String promotionName;
    /** 促销类型 */
    private int type;
    /** 促销子类型 */
    private int subType;

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    /**
     * type and subType are raw ints; no codes are interpreted here, and both default to 0 when
     * unset.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
