/*
 * Serves both as the paging request, through the three-argument constructor with pageNo, pageSize
 * and msgDate, and as the response, where total and the data list of messages are filled in.
 */
package com.priberix.wms.picker.messagecenter.model;

import com.priberix.wms.picker.model.BaseModel;

import java.util.ArrayList;

public class PageInfo extends BaseModel {
    public int pageNo;
    public int pageSize;
    public int total;
    public long msgDate;

    public ArrayList<MessageData> data;

    public PageInfo() {
    }

    public PageInfo(int pageNo, int pageSize, long msgDate) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.msgDate = msgDate;
    }
}
