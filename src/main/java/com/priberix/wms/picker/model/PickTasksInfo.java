/*
 * Holds a list of Order tasks on top of BaseModel. The field is public, so the getter and setter
 * are only one way to reach it.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PickTasksInfo extends BaseModel {
    public List<Order> taskList;

    public List<Order> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Order> taskList) {
        this.taskList = taskList;
    }
}
