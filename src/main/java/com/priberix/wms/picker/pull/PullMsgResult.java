/*
 * Response model for the notice pull, a list of entries; PullHelper reads only each entry's
 * content, which it parses as a JSON push message.
 */
package com.priberix.wms.picker.pull;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public final class PullMsgResult extends BaseModel {

    public List<AppNoticeRespDetailVOS> appNoticRespDetailVOS;

    public static class AppNoticeRespDetailVOS extends BaseModel {

        public String appTargetId;

        public int appType;

        public int subMsgType;

        public String content;

        public long userId;
    }

}
