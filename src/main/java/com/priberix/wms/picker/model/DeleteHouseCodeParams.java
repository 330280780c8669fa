/*
 * Request parameters that name the store and the user whose storage location codes are to be
 * cleared; the constructor sets both ids once.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 清空门店储位参数
 */
public class DeleteHouseCodeParams extends ApiParam {

    public long erpStoreId;
    public long userId;

    public DeleteHouseCodeParams(long erpStoreId, long userId) {
        this.erpStoreId = erpStoreId;
        this.userId = userId;
    }
}
