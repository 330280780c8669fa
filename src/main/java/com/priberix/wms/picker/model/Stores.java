/*
 * Wraps a list of Store objects and adds a size count and indexed access.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 门店列表
 */
public class Stores extends BaseModel {
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    /**
     * Needs a non-null list and an index below size(); otherwise the list access throws.
     */
    public Store get(int index) {
        return stores.get(index);
    }

    /** 门店个数，没有列表时为 0 */
    public int size() {
        return stores == null ? 0 : stores.size();
    }
}
