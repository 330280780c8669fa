/*
 * Both payload fields are final and exposed only through getters, so an event cannot be changed
 * after it is posted.
 */
package com.priberix.wms.picker.BusEvent;

import com.priberix.wms.picker.model.Store;

/**
 * 申请换店：要换去的门店和当前门店的sap编码（事件类型31）
 */
public class StoreChangeEvent extends BaseEvent {
    private final Store store;
    private final String currentStoreSapId;

    public StoreChangeEvent(Store store, String currentStoreSapId) {
        // The type is fixed here rather than passed in, so every instance reports 31.
        super(31);
        this.store = store;
        this.currentStoreSapId = currentStoreSapId;
    }

    public Store getStore() {
        return store;
    }

    public String getCurrentStoreSapId() {
        return currentStoreSapId;
    }
}
