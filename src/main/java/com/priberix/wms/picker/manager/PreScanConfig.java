/*
 * Not backed by preferences: each call asks ConfigUtil for the allow-input setting, and only the
 * value 1 counts as enabled.
 */
package com.priberix.wms.picker.manager;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;

public class PreScanConfig {

    public boolean isPreScanEnabled() {
        return ConfigUtil.getAllowInputSetting() == 1;
    }

    public boolean isEnabled() {
        return isPreScanEnabled();
    }

    public boolean isInputEnabled() {
        return isPreScanEnabled();
    }
}
