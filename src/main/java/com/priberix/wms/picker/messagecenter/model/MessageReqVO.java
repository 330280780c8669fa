/*
 * Builds the filter for the message page query: vendor and user id come from the caller, appType
 * and personType are fixed at 2, and storeId is read from UserSession at construction.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 消息中心的查询条件
 */
public class MessageReqVO extends ApiParam {

    public int venderId;
    public int appType;
    public int personType;
    public long userId;
    public long storeId;

    public MessageReqVO(int venderId, long userId) {
        this.venderId = venderId;
        this.appType = 2;
        this.personType = 2;
        this.userId = userId;
        this.storeId = UserSession.getErpStoreId2();
    }
}
