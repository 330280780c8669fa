/*
 * Device entry with a selection flag, a device id and an external code.
 */
package com.priberix.wms.picker.model;

public class AdDeviceInfo extends BaseModel {

    /**
     * Starts false until setCheck is called.
     */
    private boolean isCheck;

    /**
     * Start at 0 and an empty string rather than null, so a fresh object returns usable values.
     */
    private Long deviceId = 0L;
    private String externalCode = "";

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }
}
