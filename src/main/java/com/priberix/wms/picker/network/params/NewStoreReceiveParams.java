/*
 * Carries the order id as a string, the warehouse id, and two int settings, autoGenStorageNo and
 * receiveBox.
 */
package com.priberix.wms.picker.network.params;

/**
 * @Description: 通知门店收货
 */
public class NewStoreReceiveParams extends ApiParam {

    public static final String TAG = "StoreReceiveParams";
    public String orderId;
    public long erpStoreId;
    public int autoGenStorageNo;
    public int receiveBox;

    public NewStoreReceiveParams(String orderId, long erpStoreId, int autoGenStorageNo, int receiveBox) {
        this.orderId = orderId;
        this.erpStoreId = erpStoreId;
        this.autoGenStorageNo = autoGenStorageNo;
        this.receiveBox = receiveBox;
    }
}
