/*
 * Holds a list of orders and a caller-supplied time value in one ApiParam; the constructor stores
 * the list reference and the time as given.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.SimpleOrder;

import java.util.List;

public class EndPickParams extends ApiParam {
    private static final String TAG = "EndPickParams";
    public List<SimpleOrder> taskList;
    public long currentTime;

    public EndPickParams(List<SimpleOrder> taskList, long currentTime) {
        this.taskList = taskList;
        this.currentTime = currentTime;
    }
}
