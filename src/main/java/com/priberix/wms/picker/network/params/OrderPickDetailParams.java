/*
 * Request parameters carrying one order id string, stored in a field named oderId.
 */
package com.priberix.wms.picker.network.params;

/**
 * description 商品分拣出库 订单详情入参
 */
public class OrderPickDetailParams extends ApiParam {

    public static final String TAG = "OrderPickDetailParams";

    public String oderId;

    public OrderPickDetailParams(String oderId) {
        this.oderId = oderId;
    }

}
