/*
 * Request fields that move a list of order ids in one store to a delivery identified by both a
 * numeric id and an account string.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class StoreTransferParams extends ApiParam {
    public static final String TAG = "StoreTransferParams";
    public List<String> orderId;
    public long deliveryId;
    public String deliveryAccount;
    public long erpStoreId;

    /**
     * Arguments follow the field declaration order.
     */
    public StoreTransferParams(List<String> orderId, long deliveryId, String deliveryAccount, long erpStoreId) {
        this.orderId = orderId;
        this.deliveryId = deliveryId;
        this.deliveryAccount = deliveryAccount;
        this.erpStoreId = erpStoreId;
    }
}
