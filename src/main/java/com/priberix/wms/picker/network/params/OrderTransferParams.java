/*
 * Carries several string order ids together with one delivery id, delivery account and warehouse
 * id, so a single request covers many orders.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class OrderTransferParams extends ApiParam {

    public static final String TAG = "OrderTransferParams";

    public List<String> orderId;
    public long deliveryId;
    public String deliveryAccount;
    public long erpStoreId;

    public OrderTransferParams(List<String> orderId, long deliveryId, String deliveryAccount, long erpStoreId) {
        this.orderId = orderId;
        this.deliveryId = deliveryId;
        this.deliveryAccount = deliveryAccount;
        this.erpStoreId = erpStoreId;
    }
}
