/*
 * ApiParam wrapping a single store id, set once by the constructor.
 */
package com.priberix.wms.picker.network.params;

public class GetNoSendRefundOrder extends ApiParam {
    public static final String TAG = "GetNoSendRefundOrder";
    public long storeId;

    public GetNoSendRefundOrder(long storeId) {
        this.storeId = storeId;
    }
}
