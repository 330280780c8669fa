/*
 * Holds a list of orders and a PageInfo, reachable both as public fields and through getters and
 * setters.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class WaitPickBean extends BaseModel {

    public static final String TAG = "WaitPickBean";

    /**
     * Public, so it can change without going through the setter; it stays null until it is
     * assigned.
     */
    public List<Order> taskList;
    public PageInfo pageInfo;

    public List<Order> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Order> taskList) {
        this.taskList = taskList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
