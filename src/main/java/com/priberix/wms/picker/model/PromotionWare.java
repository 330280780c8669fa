/*
 * Holds a ware's original and promotion prices as long values, a flag telling whether the original
 * price is shown, and its list of PromotionItem entries, with getters, setters and a readable
 * toString.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PromotionWare extends BaseModel {

    private static final String TAG = "PromotionWare";

    // 原价
    private long originalPrice;
    // 促销价
    private long promotionPrice;
    // 是否显示原价
    private boolean showOriginalPrice;

    private List<PromotionItem> promotionList;

    /**
     * Needed because declaring the four-argument constructor removes the implicit default one, so
     * an empty instance filled through setters stays possible.
     */
    public PromotionWare() {
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public List<PromotionItem> getPromotionList() {
        return promotionList;
    }

    public long getPromotionPrice() {
        return promotionPrice;
    }

    public boolean isShowOriginalPrice() {
        return showOriginalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPromotionList(List<PromotionItem> promotionList) {
        this.promotionList = promotionList;
    }

    public void setPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setShowOriginalPrice(boolean showOriginalPrice) {
        this.showOriginalPrice = showOriginalPrice;
    }

    /**
     * The list is rendered by its own toString, so each PromotionItem appears as that class prints
     * it, and a null list appears as "null".
     */
    @Override
    public String toString() {
        return "PromotionWare{" +
                "originalPrice=" + originalPrice +
                ", promotionPrice=" + promotionPrice +
                ", showOriginalPrice=" + showOriginalPrice +
                ", promotionList=" + promotionList +
                '}';
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public PromotionWare(long originalPrice, long promotionPrice,
                         boolean showOriginalPrice, List<PromotionItem> promotionList) {
        this.originalPrice = originalPrice;
        this.promotionPrice = promotionPrice;
        this.showOriginalPrice = showOriginalPrice;
        this.promotionList = promotionList;
    }
}
