/*
 * ApiParam pairing an order id kept as a string with the numeric erpStoreId, both assigned
 * directly.
 */
package com.priberix.wms.picker.network.params;

public class StoreReceiveParams extends ApiParam {
    public static final String TAG = "StoreReceiveParams";

    public String orderId;
    public long erpStoreId;

    public StoreReceiveParams(String orderId, long erpStoreId) {
        this.orderId = orderId;
        this.erpStoreId = erpStoreId;
    }

}
