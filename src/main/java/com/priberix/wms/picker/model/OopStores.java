/*
 * Holds a list of store info entries; the list is stored and returned by reference and stays null
 * until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 全部门店列表
 */

public class OopStores extends BaseModel {
    public static final String TAG = Stores.class.getSimpleName();
    /**
     * 委托人信息
     */
    private List<OopStoreInfo> stores;

    public OopStores() {
    }

    public List<OopStoreInfo> getStores() {
        return stores;
    }

    public void setStores(List<OopStoreInfo> stores) {
        this.stores = stores;
    }
}
