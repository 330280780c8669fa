/*
 * Holds a store's basic ids and names and converts them into a Store, the type used for store
 * lists.
 */
package com.priberix.wms.picker.model;

/**
 * 商家下的门店基础信息
 */
public class OopStoreInfo extends BaseModel {
    private long erpStoreId;
    private String erpStoreName;
    private String sapId;
    private long storeId;
    private String storeName;
    private int venderId;
    private String venderName;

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
     * 转成门店列表用的 Store
     */
    public Store toStore() {
        // A fresh Store is made on each call, so later changes to it do not touch this object; the
        // string fields point to the same String objects.
        Store store = new Store();
        store.setErpStoreId(erpStoreId);
        store.setErpStoreName(erpStoreName);
        store.setSapId(sapId);
        store.setStoreId(storeId);
        store.setStoreName(storeName);
        // venderId is an int and erpStoreId and storeId are longs in both types, so the copy
        // narrows nothing.
        store.setVenderId(venderId);
        store.setVenderName(venderName);
        // sortLetters is never set here, so it is null on the result until a caller fills it.
        return store;
    }
}
