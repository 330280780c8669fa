package com.priberix.wms.picker.session;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Categorys;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.Stores;

import java.util.HashMap;
import java.util.Map;

/**
 * The stores and ware categories that the stock query screens load, kept for the running app.
 * The current store is the app's (UserSession); the selected store is the one the stock query
 * shows, the current store until another is chosen.
 */
public class LocalDataStore {

    private Stores stores;

    private Store selectedStore;

    private boolean storesLoaded;

    private final Map<String, Categorys> categorys = new HashMap<>();

    public Store getStore() {
        return UserSession.getCurrentStore();
    }

    public Store getCurrentStore() {
        return UserSession.getCurrentStore();
    }

    public Store getStoreInfo() {
        return UserSession.getCurrentStore();
    }

    public synchronized Store getSelectedStore() {
        return selectedStore != null ? selectedStore : getCurrentStore();
    }

    public synchronized void saveSelectedStore(Store store) {
        this.selectedStore = store;
    }

    public synchronized Stores getStores() {
        return stores;
    }

    public synchronized void saveStores(Stores stores) {
        this.stores = stores;
        this.storesLoaded = stores != null;
    }

    public synchronized boolean isStoresLoaded() {
        return storesLoaded;
    }

    public synchronized void setStoresLoaded(boolean storesLoaded) {
        this.storesLoaded = storesLoaded;
    }

    public synchronized Categorys getCategorys(long venderId, long storeId) {
        return categorys.get(venderId + "_" + storeId);
    }

    public synchronized void saveCategorys(long venderId, long storeId, Categorys value) {
        categorys.put(venderId + "_" + storeId, value);
    }
}
