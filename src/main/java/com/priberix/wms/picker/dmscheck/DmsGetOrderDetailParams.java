/*
 * Request parameters for looking up one delivery order by its orderId, sent as an ApiParam.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 按单号查询配送订单参数
 */
public class DmsGetOrderDetailParams extends ApiParam {

    public String orderId;

    public DmsGetOrderDetailParams() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
