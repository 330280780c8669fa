/*
 * Holds the picked order total and the picked item total for one time option.
 */
package com.priberix.wms.picker.model;

/**
 * 已拣货的订单数和商品数，option 是统计的时间选项
 */
public class TaskSkuCount2 extends BaseModel {
    /**
     * A boxed Integer, so the option can be null when none is set, while the two sums default to
     * 0.
     */
    private Integer option;
    private int skuSum;
    private int taskSum;

    public Integer getOption() {
        return option;
    }

    public void setOption(Integer option) {
        this.option = option;
    }

    public int getSkuSum() {
        return skuSum;
    }

    public void setSkuSum(int skuSum) {
        this.skuSum = skuSum;
    }

    public int getTaskSum() {
        return taskSum;
    }

    public void setTaskSum(int taskSum) {
        this.taskSum = taskSum;
    }
}
