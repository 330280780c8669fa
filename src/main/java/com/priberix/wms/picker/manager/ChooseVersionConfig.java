/*
 * Keeps one integer, choose_type, in the choose_version_config preferences; every getter here
 * returns it and both setters write it, so the names are interchangeable.
 */
package com.priberix.wms.picker.manager;

public class ChooseVersionConfig extends BaseConfig {

    public ChooseVersionConfig() {
        prefsName = "choose_version_config";
    }

    /**
     * Falls back to 2 until a value has been written.
     */
    public int getChooseType() {
        return getIntWithDefault("choose_type", 2);
    }

    public void setChooseType(int type) {
        setIntValue("choose_type", type);
    }

    public int getMode() {
        return getChooseType();
    }

    public int getPickMode() {
        return getChooseType();
    }

    public int getValue() {
        return getChooseType();
    }

    public void setPickMode(int type) {
        setChooseType(type);
    }
}
