/*
 * Result of creating a batch: the batch code plus task ids held as an ArrayList of strings.
 */
package com.priberix.wms.picker.model;

import java.util.ArrayList;

public class CreateBatchResult extends BaseModel {
    private String batchCode;
    private ArrayList<String> taskIds;

    public String getBatchCode() {
        return batchCode;
    }

    public ArrayList<String> getTaskIds() {
        return taskIds;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setTaskIds(ArrayList<String> taskIds) {
        this.taskIds = taskIds;
    }
}
