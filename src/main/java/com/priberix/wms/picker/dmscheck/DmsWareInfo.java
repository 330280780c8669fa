/*
 * One ware in an order under delivery review, holding its item number, storage type, image URL,
 * name and count, each with a plain getter and setter.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 配送复核订单中的一个商品
 */
public class DmsWareInfo extends BaseModel {
    private String itemNum;
    /** 存储类型，2、3 显示温层图标 */
    private Integer storageType;
    private String wareImgUrl;
    private String wareName;
    private int wareNum;

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public Integer getStorageType() {
        return storageType;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType;
    }

    public String getWareImgUrl() {
        return wareImgUrl;
    }

    public void setWareImgUrl(String wareImgUrl) {
        this.wareImgUrl = wareImgUrl;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public int getWareNum() {
        return wareNum;
    }

    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }
}
