/*
 * Request parameters naming the store whose unshipped asset return orders or batches are queried.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 查询门店未发出的资产退库单/批次参数
 */
public class GetAssetListParams extends ApiParam {

    public long erpStoreId;

    public GetAssetListParams(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }
}
