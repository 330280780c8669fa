/*
 * Request parameters holding a vendor id and an order id; the vendorId argument fills the venderId
 * field.
 */
package com.priberix.wms.picker.network.params;

public class GetPosNumParams extends ApiParam {

    public static final String TAG = "GetPosNumParams";
    public long venderId;
    public long orderId;
    public GetPosNumParams(long vendorId, long orderId) {
        this.venderId = vendorId;
        this.orderId = orderId;
    }

}
