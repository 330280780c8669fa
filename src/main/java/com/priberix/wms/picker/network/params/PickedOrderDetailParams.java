/*
 * Request parameters with one order id string; the constructor argument oderId fills the field
 * orderId.
 */
package com.priberix.wms.picker.network.params;

/**
 * description 商品分拣出库 订单详情入参
 */
public class PickedOrderDetailParams extends ApiParam {
    
    public static final String TAG = "PickedOrderDetailParams";

    public String orderId;

    public PickedOrderDetailParams(String oderId) {
        this.orderId = oderId;
    }
}
