/*
 * Request for one page of a store's containers. The page number goes in pageNo, while the page
 * size is stored as a string in the inherited pageSize.
 */
package com.priberix.wms.picker.houseshelves;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 分页查询门店容器参数；页码为 pageNo，页大小放在基类的 pageSize 中
 */
public class ShelvesListParams extends ApiParam {

    public String erpStoreId;
    public int pageNo;

    public ShelvesListParams(String erpStoreId, int pageNo, int pageSize) {
        this.erpStoreId = erpStoreId;
        this.pageNo = pageNo;
        this.pageSize = String.valueOf(pageSize);
    }
}
