/*
 * Request parameters carrying one delivery account string, set at construction and public
 * afterwards.
 */
package com.priberix.wms.picker.network.params;

public class GetDeliveryInfoParams extends ApiParam {

    public static final String TAG = "GetDeliveryInfoParams";

    public String deliveryAccount;

    public GetDeliveryInfoParams(String deliveryAccount) {
        this.deliveryAccount = deliveryAccount;
    }
}
