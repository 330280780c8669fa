/*
 * Pairs a user id with a message id for the read-feedback call, built in
 * MessageDetailActivity.reportReadStatus and wrapped in MessageReadFeedbackParam.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.model.BaseModel;

public class MessageReadReqVO extends BaseModel {

    public long userId;
    public int messageId;

    public MessageReadReqVO() {
    }

    public MessageReadReqVO(long userId, int messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }
}
