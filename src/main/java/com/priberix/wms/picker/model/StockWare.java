/*
 * Plain bean describing one ware in a stock listing, used as the element type of
 * StockSearchWares.getWares. Fields are set and read through plain accessors with no checks;
 * strings start null and numbers zero.
 */
package com.priberix.wms.picker.model;

public class StockWare extends BaseModel {

    private String imgUri;
    private String itemNum;
    private String matnr;
    /**
     * A long, and this class applies no unit or scale to it.
     */
    private long price;
    private long skuId;
    /**
     * Held as an int; setStock stores negative values as given.
     */
    private int stock;
    private long venderId;
    private String wareName;
    /**
     * Raw int status with no mapping in this class.
     */
    private int wareStatus;

    public String getImgUri() {
        return imgUri;
    }

    public String getItemNum() {
        return itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public long getPrice() {
        return price;
    }

    public long getSkuId() {
        return skuId;
    }

    public int getStock() {
        return stock;
    }

    public long getVenderId() {
        return venderId;
    }

    public String getWareName() {
        return wareName;
    }

    public int getWareStatus() {
        return wareStatus;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setVenderId(long venderId) {
        this.venderId = venderId;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public void setWareStatus(int wareStatus) {
        this.wareStatus = wareStatus;
    }
}
