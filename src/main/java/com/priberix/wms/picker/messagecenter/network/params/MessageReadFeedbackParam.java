package com.priberix.wms.picker.messagecenter.network.params;

import com.priberix.wms.picker.messagecenter.model.MessageReadReqVO;
import com.priberix.wms.picker.network.params.ApiParam;

/**
 * Request body reporting that a user has read a message.
 */
public class MessageReadFeedbackParam extends ApiParam {
    public MessageReadReqVO messageReadReqVO;

    public MessageReadFeedbackParam(MessageReadReqVO messageReadReqVO) {
        this.messageReadReqVO = messageReadReqVO;
    }
}
