/*
 * Wraps a list of HavePickedCountBean statistics with an end time kept as text. Unlike its entry
 * type it extends no base class, and both fields are null until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class HavePickedCountBean2 {
    public static final String TAG = "HavePickedCountBean2";
    private String endTime; // 结束时间
    private List<HavePickedCountBean> countArray; // 统计数据集合

    public List<HavePickedCountBean> getCountArray() {
        return countArray;
    }

    public void setCountArray(List<HavePickedCountBean> countArray) {
        this.countArray = countArray;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
