/*
 * Request parameters carrying a single order id as a long, set at construction.
 */
package com.priberix.wms.picker.network.params;

public class OrderStatusParams  extends ApiParam {

    private static final String TAG = OrderStatusParams.class.getSimpleName();

    public long orderId;

    public OrderStatusParams(long orderId) {
        this.orderId = orderId;
    }
}
