/*
 * Keeps one boolean, lanch_state, in guide_display_config; isLaunchState, getValue and both
 * setters share it, and it reads false until set.
 */
package com.priberix.wms.picker.manager;

public class GuideDisplayConfig extends BaseConfig {

    public GuideDisplayConfig() {
        prefsName = "guide_display_config";
    }

    /**
     * The key is spelled lanch_state, and changing the spelling would stop this from finding
     * values already stored.
     */
    public boolean isLaunchState() {
        return getBooleanWithDefault("lanch_state", false);
    }

    public void setLaunchState(boolean launch) {
        setBooleanValue("lanch_state", launch);
    }

    public boolean getValue() {
        return isLaunchState();
    }

    public void setValue(boolean launch) {
        setLaunchState(launch);
    }
}
