/*
 * Request fields for checking one delegate order, where the order id is a single string rather
 * than a list.
 */
package com.priberix.wms.picker.network.params;

public class VerifyDelegateOrderParams extends ApiParam {
    public static final String TAG = "VerifyDelegateOrderParams";
    public String orderId;
    public long erpStoreId;

    public VerifyDelegateOrderParams(String orderId, long erpStoreId) {
        this.orderId = orderId;
        this.erpStoreId = erpStoreId;
    }
}
