/*
 * Identifies the store and the user whose printers are to be listed.
 */
package com.priberix.wms.picker.network.params;

/**
 * 查询门店打印机列表参数
 */
public class QueryPrinterListParams extends ApiParam {

    public long erpStoreId;
    public long userId;

    public QueryPrinterListParams(long erpStoreId, long userId) {
        this.erpStoreId = erpStoreId;
        this.userId = userId;
    }
}
