/*
 * Plain bean for one order result: order id, category sum, expected production time as text, store
 * and vendor names, a logo string and four int codes. Each getter returns the stored value and
 * each setter overwrites it with no checks, so String fields stay null until set.
 */
package com.priberix.wms.picker.model;

public class SnatcheResultBean2 extends BaseModel {


    private int categorySum;
    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String expectedProductionTime;
    /**
     * A long, unlike the int fields, so order ids beyond the int range fit.
     */
    private long orderId;
    /**
     * This and the next three fields are raw int codes; no mapping to meanings exists in this
     * class, and unset ones read zero.
     */
    private int orderOrigin;
    private int orderStorageType;
    private int productionType;
    private int shipmentType;
    private String storeName;
    private String venderLogo;
    private String vendorName;

    public int getCategorySum() {
        return categorySum;
    }

    public String getExpectedProductionTime() {
        return expectedProductionTime;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderOrigin() {
        return orderOrigin;
    }

    public int getOrderStorageType() {
        return orderStorageType;
    }

    public int getProductionType() {
        return productionType;
    }

    public int getShipmentType() {
        return shipmentType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getVenderLogo() {
        return venderLogo;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setCategorySum(int categorySum) {
        this.categorySum = categorySum;
    }

    public void setExpectedProductionTime(String expectedProductionTime) {
        this.expectedProductionTime = expectedProductionTime;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderOrigin(int orderOrigin) {
        this.orderOrigin = orderOrigin;
    }

    public void setOrderStorageType(int orderStorageType) {
        this.orderStorageType = orderStorageType;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public void setShipmentType(int shipmentType) {
        this.shipmentType = shipmentType;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setVenderLogo(String venderLogo) {
        this.venderLogo = venderLogo;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
