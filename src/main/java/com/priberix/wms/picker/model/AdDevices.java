/*
 * Response holder for a list of AdDeviceInfo devices; the list is null until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class AdDevices extends BaseDto {

    public static final String TAG = AdDevices.class.getSimpleName();

    private List<AdDeviceInfo> deviceList;

    public List<AdDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<AdDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
