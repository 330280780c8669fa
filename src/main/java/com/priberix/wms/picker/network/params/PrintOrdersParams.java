/*
 * Request parameters carrying a list of strings under the field name refundOrders.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class PrintOrdersParams extends ApiParam {

    public List<String> refundOrders;

    public PrintOrdersParams(List<String> refundOrders) {
        this.refundOrders = refundOrders;
    }

}
