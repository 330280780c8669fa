/*
 * One entry in the message list: id, title, push time, importance and read state, with the
 * importance turned into a display label.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 消息列表中的一条消息
 */
public class MessageData extends BaseModel {
    public int id;
    public String title;
    /** 推送时间 */
    public String pushTime;
    /** 重要程度：1 重要，其他为普通 */
    public int importantStatus;
    /** 阅读状态：0 未读，1 已读 */
    public int readStatus;

    public int getId() {
        return id;
    }

    public String getPushTime() {
        return pushTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getImportantStatusAsString() {
        // Any value other than 1, including 0, gives the normal label.
        return importantStatus == 1 ? "重要" : "普通";
    }
}
