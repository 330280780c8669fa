/*
 * Request body for the message detail query, holding the user id and the requested message id.
 */
package com.priberix.wms.picker.messagecenter.network.params;

import com.priberix.wms.picker.network.params.ApiParam;

public class MessageDetailInfoParam extends ApiParam {
    public long userId;
    public int messageId;

    public MessageDetailInfoParam(long userId, int messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }
}
