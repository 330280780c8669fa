/*
 * Request parameters carrying a list of strings named refundOrders, set at construction.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class RefundOrdersParams extends ApiParam {

    public List<String> refundOrders;

    public RefundOrdersParams(List<String> refundOrders) {
        this.refundOrders = refundOrders;
    }

}
