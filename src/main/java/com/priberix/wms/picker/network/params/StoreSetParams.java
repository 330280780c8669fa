/*
 * Carries the single store id sent when choosing a store's tasks.
 */
package com.priberix.wms.picker.network.params;

/**
 * 选门店任务请求参数
 */

public class StoreSetParams extends ApiParam {
    private static final String TAG = "StoreSetParams";
    public long erpStoreId;

    public StoreSetParams(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }
}
