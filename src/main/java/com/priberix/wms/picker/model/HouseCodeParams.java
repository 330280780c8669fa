/*
 * Request parameters for looking up storage location codes by order: a store id, a user id and the
 * order ids.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 按订单查询储位参数
 */
public class HouseCodeParams extends ApiParam {

    public long erpStoreId;
    public long userId;
    /**
     * Kept by reference, so changes made to the passed list after construction show up here.
     */
    public List<Long> orderIds;

    public HouseCodeParams(long erpStoreId, long userId, List<Long> orderIds) {
        this.erpStoreId = erpStoreId;
        this.userId = userId;
        this.orderIds = orderIds;
    }
}
