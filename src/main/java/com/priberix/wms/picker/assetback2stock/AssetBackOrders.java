/*
 * Plain bean for one asset return order awaiting shipment, as shown in a list: destination, asset
 * count, order number, operator, creation time and batch number. Each has a getter and setter, and
 * there is no other logic. The time is kept as a string, unlike the Date used by AssetsBatchDetail
 * and AssetsRefundDetail.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 待发货的资产退库单（列表展示用）
 */
public class AssetBackOrders extends BaseModel {
    /** 目的地 */
    private String addr;
    /** 资产数量 */
    private int count;
    /** 退库单号 */
    private String orderNum;
    /** 操作人 */
    private String person;
    /** 创建时间 */
    private String time;
    /** 批次号 */
    private String transferNum;

    /**
     * No-argument constructor; strings stay null and count stays 0 until set.
     */
    public AssetBackOrders() {
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTransferNum() {
        return transferNum;
    }

    public void setTransferNum(String transferNum) {
        this.transferNum = transferNum;
    }
}
