/*
 * Request parameters for creating an asset return order, fixed in the constructor as public
 * fields.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 创建资产退库单参数：扫到的资产码与门店
 */
public class CreateAssetRefundOrderParams extends ApiParam {

    public List<String> assetsCodes;
    public long erpStoreId;

    public CreateAssetRefundOrderParams(List<String> assetsCodes, long erpStoreId) {
        // The code list is kept as passed, not copied.
        this.assetsCodes = assetsCodes;
        this.erpStoreId = erpStoreId;
    }
}
