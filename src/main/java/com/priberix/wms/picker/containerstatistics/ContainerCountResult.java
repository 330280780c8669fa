/*
 * Holds a day's container totals: how many exist, how many were uploaded, and the rate. The rate
 * is stored as received, not worked out from the two counts, so a total of zero needs no special
 * handling here.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 容器数量统计：总数、已上传数和上传比例
 */
public class ContainerCountResult extends BaseModel {
    private int totalCount;
    private int uploadCount;
    private double uploadRate;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public double getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(double uploadRate) {
        this.uploadRate = uploadRate;
    }
}
