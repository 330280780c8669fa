/*
 * One ware entry in the list held by BuyFreeBean2: the gift sku and quantity, its barcode,
 * location and name, a host ware id, a new-ware flag and two integer type codes. Fields are
 * private and reached only through plain getters and setters; there is no logic.
 */
package com.priberix.wms.picker.model;

public class BuyFreeBean1 extends BaseModel {
    public static final String TAG = "BuyFreeBean1";
    /**
     * Null until set, so callers check it before reading gift details.
     */
    private PromotionWare promotionWare;
    /**
     * Kept as text, unlike the numeric sku and primaryId.
     */
    private String hostWareId;
    private String itemNum;           // 货位号
    private String matnr;             // 条形码
    /**
     * Reading is inverted: false is the normal case, so a default object counts as an existing
     * ware.
     */
    private boolean newWare;          // 是否存在,false-存在 true不存在
    /**
     * Integer code whose values are not listed here; reads 0 when unset.
     */
    private int newWareType;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    private long primaryId;           // 操作标记
    /**
     * Also primitive; 0 when unset.
     */
    private long sku;                 // 促销赠品sku
    private String wareName;          // 商品名称
    /**
     * Quantity as a long; 0 when the server sends nothing.
     */
    private long wareNum;             // 配赠数量
    // 商品类型
    private int wareType;

    public PromotionWare getPromotionWare() {
        return promotionWare;
    }

    public void setPromotionWare(PromotionWare promotionWare) {
        this.promotionWare = promotionWare;
    }

    public String getHostWareId() {
        return hostWareId;
    }

    public void setHostWareId(String hostWareId) {
        this.hostWareId = hostWareId;
    }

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

    public int getNewWareType() {
        return newWareType;
    }

    public void setNewWareType(int newWareType) {
        this.newWareType = newWareType;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(long primaryId) {
        this.primaryId = primaryId;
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

    public int getWareType() {
        return wareType;
    }

    /**
     * Integer type code like newWareType; 0 when unset.
     */
    public void setWareType(int wareType) {
        this.wareType = wareType;
    }
}
