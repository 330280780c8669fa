/*
 * Carries the store and date for a group-buy batch query; date is a String, and its format is left
 * to the caller.
 */
package com.priberix.wms.picker.network.params;

/**
 * 查询团购批次参数：门店与日期
 */
public class QueryPtBatchParams extends ApiParam {

    public long erpStoreId;
    public String date;

    public QueryPtBatchParams(long erpStoreId, String date) {
        this.erpStoreId = erpStoreId;
        this.date = date;
    }
}
