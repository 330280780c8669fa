/*
 * Reads the push_type integer from push_data_config, which is 0 until written; getStageFlag
 * returns the same value.
 */
package com.priberix.wms.picker.manager;

public class PushDataConfig extends BaseConfig {

    public PushDataConfig() {
        prefsName = "push_data_config";
    }

    public int getPushType() {
        return getIntWithDefault("push_type", 0);
    }

    public int getStageFlag() {
        return getPushType();
    }
}
