/*
 * Builds the request body for the notice pull, a nested object that carries the type-to-count map
 * as a JSON string, the current user id, and fixed app type and expiry values.
 */
package com.priberix.wms.picker.pull;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Map;

public final class PullMsgParam extends ApiParam {

    public AppNoticReqVO appNoticReqVO;

    public PullMsgParam(Map<Integer, Integer> subMsgTypeAndNumMap) {
        this.appNoticReqVO = new AppNoticReqVO(subMsgTypeAndNumMap);
    }


    public static class AppNoticReqVO extends ApiParam {

        public String subMsgTypeAndNumStr;

        public long userId;

        public int appType;

        public int expireTime;

        public AppNoticReqVO(Map<Integer, Integer> subMsgTypeAndNumMap) {
            subMsgTypeAndNumStr = JSON.toJSONString(subMsgTypeAndNumMap);
            // Read at construction, so each request carries the id that is current when PullHelper
            // builds it.
            userId = UserSession.getUserIdValue();
            appType = 2;
            expireTime = 30;
        }
    }

}
