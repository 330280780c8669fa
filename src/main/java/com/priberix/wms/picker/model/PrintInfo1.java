/*
 * Describes one printer device and the store it belongs to, with a check flag for marking it in a
 * selection list.
 */
package com.priberix.wms.picker.model;

/**
 * 打印机设备
 */
public class PrintInfo1 extends BaseModel {
    /** 设备编号 */
    public String code;
    /** 设备id */
    public String deviceId;
    /** 所在门店 */
    private String storeName;
    /**
     * code and deviceId are public while these store fields are private, so the store names can
     * only be reached through their accessors.
     */
    private String erpStoreName;
    /** 是否选中 */
    private boolean check;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getErpStoreName() {
        return erpStoreName;
    }

    public void setErpStoreName(String erpStoreName) {
        this.erpStoreName = erpStoreName;
    }

    /**
     * Defaults to false and only setCheck changes it; nothing here unchecks other devices when one
     * is checked.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
