/*
 * Request parameters pairing an order id with an apply id, both longs set once at construction.
 */
package com.priberix.wms.picker.network.params;

public class GetBackStockOrderState extends ApiParam {

    public static final String TAG = "GetBackStockOrderState";

    public long orderId;

    public long applyId;

    public GetBackStockOrderState(long orderId, long applyId) {
        this.orderId = orderId;
        this.applyId = applyId;
    }
}
