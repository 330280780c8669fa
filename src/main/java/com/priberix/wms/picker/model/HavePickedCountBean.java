/*
 * Picked-work counts for one time option: task and ware totals, plus separate totals for
 * self-pickup orders. HavePickedCountBean2 holds a list of these entries.
 */
package com.priberix.wms.picker.model;

public class HavePickedCountBean extends BaseModel {
    public static final String TAG = "HavePickedCountBean";
    private int taskSum;  // 订单数量
    /**
     * Integer option code whose values are not listed here; 0 when unset.
     */
    private int timeOption; // 时间
    private int wareSum; // 商品数量
    //自提单的拣货任务总数
    private int selfPickTaskSum;
    //自提单的拣货总数
    private int selfPickWareSum;

    public int getTaskSum() {
        return taskSum;
    }

    public void setTaskSum(int taskSum) {
        this.taskSum = taskSum;
    }

    public int getTimeOption() {
        return timeOption;
    }

    public void setTimeOption(int timeOption) {
        this.timeOption = timeOption;
    }

    public int getWareSum() {
        return wareSum;
    }

    public void setWareSum(int wareSum) {
        this.wareSum = wareSum;
    }

    public int getSelfPickTaskSum() {
        return selfPickTaskSum;
    }

    public void setSelfPickTaskSum(int selfPickTaskSum) {
        this.selfPickTaskSum = selfPickTaskSum;
    }

    public int getSelfPickWareSum() {
        return selfPickWareSum;
    }

    public void setSelfPickWareSum(int selfPickWareSum) {
        this.selfPickWareSum = selfPickWareSum;
    }
}
