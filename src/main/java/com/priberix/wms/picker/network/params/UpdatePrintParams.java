/*
 * Carries the store, the user and the printer device to set as that user's default printer in that
 * store.
 */
package com.priberix.wms.picker.network.params;

/**
 * 设置默认打印机参数
 */
public class UpdatePrintParams extends ApiParam {

    public long erpStoreId;
    public long userId;
    public String deviceId;

    public UpdatePrintParams(long erpStoreId, long userId, String deviceId) {
        this.erpStoreId = erpStoreId;
        this.userId = userId;
        this.deviceId = deviceId;
    }
}
