/*
 * Stores stock settings in stock_config under keys made by prefixing the session's user id, so
 * each user on the device has their own selected store, permission flags and tip-dialog switch.
 * The selected store is kept as JSON and parsed back into a Store on each read. needChooseStore
 * looks only at the session's user info and does not touch preferences.
 */
package com.priberix.wms.picker.manager;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.util.CommonUtils;

public class StockConfig extends BaseConfig {

    public StockConfig() {
        prefsName = "stock_config";
    }

    /**
     * Only delegates, so it behaves exactly like BaseConfig.removeKey.
     */
    @Override
    public void removeKey(String key) {
        super.removeKey(key);
    }

    public boolean isErpShopRight() {
        // Both permission flags read false until they are set for the current user.
        return getBoolean2(getStockKey("KEY_ERP_SHOP_RIGHT"));
    }

    public boolean isDeleteShelvesPermission() {
        return getBoolean2(getStockKey("KEY_DELETE_SHELVES_PERMISSION"));
    }

    public Store getSelectStore() {
        return JSON.parseObject(getString3(getStockKey("KEY_SELECT_STORE")), Store.class);
    }

    /**
     * No separator is added: user id 42 and "KEY_SELECT_STORE" give "42KEY_SELECT_STORE".
     */
    public String getStockKey(String pref) {
        return UserSession.getUserIdValue() + pref;
    }

    public void setErpShopRight(boolean off) {
        setBooleanValue(getStockKey("KEY_ERP_SHOP_RIGHT"), off);
    }

    public void setDeleteShelvesPermission(boolean off) {
        setBooleanValue(getStockKey("KEY_DELETE_SHELVES_PERMISSION"), off);
    }

    /**
     * The store must not be null, because toJson is called on it directly.
     */
    public void setSelectStore(Store store) {
        setStringValue(getStockKey("KEY_SELECT_STORE"), store.toJson());
    }

    public void setShowTipDialog(boolean isShow) {
        setBooleanValue(getStockKey("KEY_SHOW_TIP_DIALOG"), isShow);
    }

    // The names the screens use for the selected store and the permissions above.

    public Store getStore() {
        return getSelectStore();
    }

    public Store getCurrentStore() {
        return getSelectStore();
    }

    public Store getSelectedStore() {
        return getSelectStore();
    }

    /**
     * The key is used as given, with no user prefix, so pass the output of getStockKey to reach
     * per-user entries.
     */
    public void clearValue(String key) {
        removeKey(key);
    }

    public boolean isClearAllowed() {
        return isDeleteShelvesPermission();
    }

    /**
     * A store can be chosen when the user has stores to choose from.
     */
    public boolean needChooseStore() {
        UserInfo userInfo = UserSession.getUserInfo();
        // False when the session has no user info or when the user's store list is empty.
        return userInfo != null && CommonUtils.isListNotEmpty(userInfo.stores);
    }

    public boolean canChooseStore() {
        return needChooseStore();
    }

    public void setStoreSelected(boolean selected) {
        setBooleanValue(getStockKey("KEY_STORE_SELECTED"), selected);
    }
}
