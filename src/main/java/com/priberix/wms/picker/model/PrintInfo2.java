/*
 * Holds a list of PrintInfo1 device entries on top of BaseDto, reached through a getter and
 * setter. The list is null until it is set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PrintInfo2 extends BaseDto {
    public static final String TAG = "PrintInfo2";
    private List<PrintInfo1> deviceList;


    public List<PrintInfo1> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<PrintInfo1> deviceList) {
        this.deviceList = deviceList;
    }
}
