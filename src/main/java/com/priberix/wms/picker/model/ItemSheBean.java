/*
 * Wraps one count, set through the constructor but left publicly mutable.
 */
package com.priberix.wms.picker.model;

public class ItemSheBean {
    private static final String TAG = "ItemSheBean";
    public int sheNumber; //单笔任务中的单品类总种数

    public ItemSheBean(int sheNumber) {
        this.sheNumber = sheNumber;
    }
}
