/*
 * Plain bean of per-store picking switches and limits. The int flags mean on at 1, and every field
 * starts at 0, so a fresh instance has all switches off and both grab limits unlimited.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 门店的拣货配置
 */
public class PickStoreConfig extends BaseModel {
    /** 允许手工输入条码：1 允许 */
    private int allowInput;
    /** 按货格排序：1 是 */
    private int backHouseWareSort;
    /** 启用回仓：1 是 */
    private int priberixBackHouse;
    /** 最多抓取的品类数，0 及以下不限 */
    private int grabCategorySum;
    /** 最多抓取的订单数，0 及以下不限 */
    private int grabOrderNum;
    /** 催单提醒的间隔（分钟） */
    private int pushTimeInterval;

    public int getAllowInput() {
        return allowInput;
    }

    public void setAllowInput(int allowInput) {
        this.allowInput = allowInput;
    }

    public int getBackHouseWareSort() {
        return backHouseWareSort;
    }

    public void setBackHouseWareSort(int backHouseWareSort) {
        this.backHouseWareSort = backHouseWareSort;
    }

    public int getPriberixBackHouse() {
        return priberixBackHouse;
    }

    public void setPriberixBackHouse(int priberixBackHouse) {
        this.priberixBackHouse = priberixBackHouse;
    }

    public int getGrabCategorySum() {
        return grabCategorySum;
    }

    /**
     * For example, 5 caps a grab at five categories, while 0 or -1 removes the cap.
     */
    public void setGrabCategorySum(int grabCategorySum) {
        this.grabCategorySum = grabCategorySum;
    }

    public int getGrabOrderNum() {
        return grabOrderNum;
    }

    /**
     * Follows the same rule as grabCategorySum, applied to orders.
     */
    public void setGrabOrderNum(int grabOrderNum) {
        this.grabOrderNum = grabOrderNum;
    }

    public int getPushTimeInterval() {
        return pushTimeInterval;
    }

    /**
     * In minutes, so 15 means a reminder every quarter hour.
     */
    public void setPushTimeInterval(int pushTimeInterval) {
        this.pushTimeInterval = pushTimeInterval;
    }

    @Override
    public String toString() {
        return "PickStoreConfig{" + "allowInput=" + allowInput + ", backHouseWareSort=" + backHouseWareSort + ", priberixBackHouse=" + priberixBackHouse + ", grabCategorySum=" + grabCategorySum + ", grabOrderNum=" + grabOrderNum + ", pushTimeInterval=" + pushTimeInterval + "}";
    }
}
