/*
 * Pairs a PageInfo with a MessageReqVO in one request body, both stored as given in public fields;
 * neither is checked, so either may be null.
 */
package com.priberix.wms.picker.messagecenter.network.params;

import com.priberix.wms.picker.messagecenter.model.MessageReqVO;
import com.priberix.wms.picker.messagecenter.model.PageInfo;
import com.priberix.wms.picker.network.params.ApiParam;

/**
 * Request body for one page of a user's messages.
 */
public class MessagePageInfoParam extends ApiParam {
    public PageInfo pageInfo;
    public MessageReqVO messageReqVO;

    public MessagePageInfoParam(PageInfo pageInfo, MessageReqVO messageReqVO) {
        this.pageInfo = pageInfo;
        this.messageReqVO = messageReqVO;
    }
}
