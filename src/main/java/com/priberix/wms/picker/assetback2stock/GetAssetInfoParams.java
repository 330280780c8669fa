/*
 * Request parameters for looking up one asset by its code, set in the constructor.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 按资产码查询资产参数
 */
public class GetAssetInfoParams extends ApiParam {

    public String code;

    public GetAssetInfoParams(String code) {
        this.code = code;
    }
}
