/*
 * Request fields for reporting an order's account tag, holding the order id, the tag value and the
 * operator's name.
 */
package com.priberix.wms.picker.network.params;

public class SendAccountTagStatusParams extends ApiParam {

    /**
     * 欠账识别标签
     */
    public int accountTag;
    public long orderId;
    public String opUserName;
    public static final String TAG = "SendAccountTagStatusParams";

    /**
     * Arguments come in the order orderId, accountTag, opUserName, not the field declaration
     * order.
     */
    public SendAccountTagStatusParams(long orderId, int accountTag, String opUserName) {
        this.orderId = orderId;
        this.accountTag = accountTag;
        this.opUserName = opUserName;
    }
}
