package com.priberix.wms.picker.messagecenter.network.params;

import com.priberix.wms.picker.messagecenter.model.MessageReqVO;
import com.priberix.wms.picker.network.params.ApiParam;

/**
 * Request body for the unread message count of one user.
 */
public class MessageCountQueryParam extends ApiParam {
    public MessageReqVO messageReqVO;

    public MessageCountQueryParam(MessageReqVO messageReqVO) {
        this.messageReqVO = messageReqVO;
    }
}
