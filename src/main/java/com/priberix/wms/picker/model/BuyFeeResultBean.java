/*
 * Gift data for a promotion ware: sku, name, barcode and location text, the PromotionWare details
 * and the gift count. It extends ApiParam rather than a model base, and has only plain getters and
 * setters with no logic.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.network.params.ApiParam;

public class BuyFeeResultBean extends ApiParam{
    public static final String TAG = "BuyFeeResultBean";
    private String itemNum; // 商品货位 - 自定义对象
    private String matnr; // 商品条码 - 自定义对象
    /**
     * Defaults to false when never set.
     */
    private boolean newWare;
    private long primaryId; // 商品集合id
    /**
     * Null until set, so callers check it before reading gift details.
     */
    private PromotionWare promotionWare; // 赠品信息
    /**
     * Primitive long, so a missing value reads as 0 rather than null.
     */
    private long sku; // 商品sku
    private String wareName; // 商品名称
    /**
     * Also primitive, so an unset gift count is 0.
     */
    private long wareNum; // 赠品数量

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public boolean isNewWare() {
        return newWare;
    }

    public void setNewWare(boolean newWare) {
        this.newWare = newWare;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(long primaryId) {
        this.primaryId = primaryId;
    }

    public PromotionWare getPromotionWare() {
        return promotionWare;
    }

    public void setPromotionWare(PromotionWare promotionWare) {
        this.promotionWare = promotionWare;
    }

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public long getWareNum() {
        return wareNum;
    }

    public void setWareNum(long wareNum) {
        this.wareNum = wareNum;
    }
}
