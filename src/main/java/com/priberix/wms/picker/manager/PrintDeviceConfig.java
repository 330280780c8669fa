/*
 * Saves the default printer as JSON text for each pair of user and ERP store in
 * print_device_config. Entries are keyed "<userId>_<erpStoreId>", and a read that finds that entry
 * blank falls back to a key of the user id alone. getPrintInfo turns the entry for the session's
 * store into a PrintInfo1, and the alias methods map other names onto the same get, set and clear.
 */
package com.priberix.wms.picker.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

public class PrintDeviceConfig extends BaseConfig {

    public PrintDeviceConfig() {
        prefsName = "print_device_config";
    }

    /**
     * Returns null both when nothing is saved and when the JSON fails to parse, in which case the
     * error is only printed. It reads through the registry's shared instance rather than through
     * this object.
     */
    @Nullable
    public static PrintInfo1 getPrintInfo() {
        String printInfoStr = ConfigRegistry.getPrintDeviceConfig().getPrintSettings(UserSession.getErpStoreId2());
        if (!TextUtils.isEmpty(printInfoStr)) {
            try {
                return JSON.parseObject(printInfoStr, PrintInfo1.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes the first store in the logged-in user's list and clears its saved printer; when the
     * user has no stores, nothing changes.
     */
    public void initDefaultStore() {
        if (CommonUtils.isListNotEmpty(UserSession.getUserInfo().stores)) {
            long erpStoreId = UserSession.getUserInfo().stores.get(0).getErpStoreId();
            setDefaultStore(erpStoreId);
        }
    }

    public void setDefaultStore(long erpStoreId) {
        clearPrintSettings(erpStoreId);
    }

    /**
     * Clearing writes an empty string rather than removing the key; for user 42 and store 7 the
     * key is "42_7".
     */
    public void clearPrintSettings(long erpStoreId) {
        setStringValue(UserSession.getUserIdValue() + "_" + String.valueOf(erpStoreId), "");
    }

    public String getPrintSettings(long erpStoreId) {
        String stringBase = String.valueOf(UserSession.getUserIdValue());

        String s = getString3(stringBase + "_" + String.valueOf(erpStoreId));
        // The fallback key is the user id alone, for example "42", and is read when "42_7" holds
        // no usable value.
        if (CommonUtils.isBlank(s)) {
            LogUtil.e("PrintDeviceConfig", "getCurDefalutPrintSet through only userId");
            s = getString3(stringBase);
        }
        return s;
    }

    /**
     * The text is stored as given; getPrintInfo later expects JSON that maps onto PrintInfo1.
     */
    public void setPrintSettings(long erpStoreId, String settingLayout) {
        setStringValue(UserSession.getUserIdValue() + "_" + String.valueOf(erpStoreId), settingLayout);
    }

    // The names the screens use for the saved printer of a store.

    public String getDefaultPrinter(long erpStoreId) {
        return getPrintSettings(erpStoreId);
    }

    public String getPrintInfoJson(long erpStoreId) {
        return getPrintSettings(erpStoreId);
    }

    public void saveDefaultPrinter(long erpStoreId, String printInfoJson) {
        setPrintSettings(erpStoreId, printInfoJson);
    }

    public void removeDefaultPrinter(long erpStoreId) {
        clearPrintSettings(erpStoreId);
    }
}
