/*
 * Plain bean holding one picker's pick counts: a grabbed count and category sum, and a waiting
 * count and category sum, each read and written through a getter and setter that store the value
 * unchanged.
 */
package com.priberix.wms.picker.model;

public class SnatceCountBean extends BaseModel {

    /**
     * All counts are int and read zero until set; setters accept any value, including negatives.
     */
    private int grabPickCategorySum;
    private int pickerId;
    private int grabPickCount;
    private int waitCategorySum;
    private int waitPickCount;

    public int getGrabPickCategorySum() {
        return grabPickCategorySum;
    }

    public int getGrabPickCount() {
        return grabPickCount;
    }

    public int getPickerId() {
        return pickerId;
    }

    public int getWaitCategorySum() {
        return waitCategorySum;
    }

    public int getWaitPickCount() {
        return waitPickCount;
    }

    public void setGrabPickCategorySum(int grabPickCategorySum) {
        this.grabPickCategorySum = grabPickCategorySum;
    }

    public void setGrabPickCount(int grabPickCount) {
        this.grabPickCount = grabPickCount;
    }

    public void setPickerId(int pickerId) {
        this.pickerId = pickerId;
    }

    public void setWaitCategorySum(int waitCategorySum) {
        this.waitCategorySum = waitCategorySum;
    }

    public void setWaitPickCount(int waitPickCount) {
        this.waitPickCount = waitPickCount;
    }
}
