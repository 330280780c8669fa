/*
 * Describes one ware in a picked order's detail: sku and sku type, ware id, image, name, count and
 * two prices. All fields are private behind getters and setters that store and return values with
 * no checks. It is the element type of PickedOrderDetailBean3's ware list.
 */
package com.priberix.wms.picker.model;

public class PickedOrderDetailBean2 {

    public static final String TAG = "PickedOrderDetailBean2";

    private long sku;
    private int skuType;
    /**
     * The ware count is kept as a String, not a number, so callers must parse it before doing
     * arithmetic and must allow for null.
     */
    private String wareCount;
    private long wareId;
    private String wareImg;
    private String wareName;
    /**
     * Regular and promotion prices are separate longs. Nothing here relates one to the other or
     * checks that either is non-negative.
     */
    private long warePrice;
    private long warePromotionPrice;

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public int getSkuType() {
        return skuType;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public String getWareCount() {
        return wareCount;
    }

    public void setWareCount(String wareCount) {
        this.wareCount = wareCount;
    }

    public long getWareId() {
        return wareId;
    }

    public void setWareId(long wareId) {
        this.wareId = wareId;
    }

    public String getWareImg() {
        return wareImg;
    }

    public void setWareImg(String wareImg) {
        this.wareImg = wareImg;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public long getWarePrice() {
        return warePrice;
    }

    public void setWarePrice(long warePrice) {
        this.warePrice = warePrice;
    }

    public long getWarePromotionPrice() {
        return warePromotionPrice;
    }

    public void setWarePromotionPrice(long warePromotionPrice) {
        this.warePromotionPrice = warePromotionPrice;
    }

}
