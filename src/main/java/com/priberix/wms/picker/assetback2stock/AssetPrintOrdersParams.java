/*
 * Request parameters for printing an asset return order, set once in the constructor and exposed
 * as public fields.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 打印资产退库单参数
 */
public class AssetPrintOrdersParams extends ApiParam {

    public String orderNo;
    public int isMainBox;
    public String userId;
    public String userName;
    public List<String> srItems;

    public AssetPrintOrdersParams(String orderNo, int isMainBox, String userId, String userName, List<String> srItems) {
        this.orderNo = orderNo;
        this.isMainBox = isMainBox;
        this.userId = userId;
        this.userName = userName;
        // The srItems list is stored as passed, not copied.
        this.srItems = srItems;
    }
}
