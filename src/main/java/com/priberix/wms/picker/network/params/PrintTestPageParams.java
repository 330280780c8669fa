/*
 * Names the printer device that should print a test page.
 */
package com.priberix.wms.picker.network.params;

/**
 * 打印测试页参数
 */
public class PrintTestPageParams extends ApiParam {

    public String deviceId;

    public PrintTestPageParams(String deviceId) {
        this.deviceId = deviceId;
    }
}
