package com.priberix.wms.picker.executor;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;

/**
 * The picking-input switch. It answers from the store's pick config
 * (ConfigUtil.getAllowInputSetting(): 1 allows manual input while picking, which includes typing a
 * national standard code); the order-kind argument names the case the caller is in and does not
 * change the answer.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are read from the stored config on every call, so there is nothing to load.
     */
    public void init(Context context) {
    }

    public boolean isInputAllowed(boolean frontOrder) {
        return ConfigUtil.getAllowInputSetting() == 1;
    }

    /**
     * A changed ware is confirmed at once when manual input is allowed.
     */
    public boolean isAutoConfirm() {
        return ConfigUtil.getAllowInputSetting() == 1;
    }
}
