/*
 * Holds one store's ids and names, plus sortLetters for ordering a list; OopStoreInfo.toStore in
 * this document fills every field except sortLetters.
 */
package com.priberix.wms.picker.model;

/**
 * 门店信息
 */
public class Store extends BaseModel {
    /** erp门店id */
    private long erpStoreId;
    /** erp门店名称 */
    private String erpStoreName;
    /** sap编码 */
    private String sapId;
    /** 门店id */
    private long storeId;
    /** 门店名称 */
    private String storeName;
    /** 商家id */
    private int venderId;
    /** 商家名称 */
    private String venderName;
    /** 按拼音排序用的首字母 */
    private String sortLetters;

    /**
     * Both erpStoreId and storeId are kept, so one store has two separate long ids; neither getter
     * falls back to the other.
     */
    public long getErpStoreId() {
        return erpStoreId;
    }

    public void setErpStoreId(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public String getErpStoreName() {
        return erpStoreName;
    }

    public void setErpStoreName(String erpStoreName) {
        this.erpStoreName = erpStoreName;
    }

    public String getSapId() {
        return sapId;
    }

    public void setSapId(String sapId) {
        this.sapId = sapId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public String getVenderName() {
        return venderName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    /**
     * Null until setSortLetters is called, since toStore copies only the other seven fields; code
     * that sorts or groups by it must set it first.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
