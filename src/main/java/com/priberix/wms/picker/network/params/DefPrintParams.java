/*
 * Identifies the user and store whose default printer is to be queried.
 */
package com.priberix.wms.picker.network.params;

/**
 * 查询默认打印机参数
 */
public class DefPrintParams extends ApiParam {

    public long userId;
    public long erpStoreId;

    public DefPrintParams(long userId, long erpStoreId) {
        this.userId = userId;
        this.erpStoreId = erpStoreId;
    }
}
