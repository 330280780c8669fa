/*
 * Describes a picking batch stored through ObjectBox. Only batchCode and batchStatus, plus the
 * dbId read by the entity info, are persisted. The order lists, the tail-number map and the
 * ware-count map are @Transient working data, so an entity read back from its box will not carry
 * them. Getters and setters pass the stored references straight through, so lists and maps are
 * shared with callers rather than copied.
 */
package com.priberix.wms.picker.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

import java.util.ArrayList;
import java.util.Map;

/**
 * 表示一个批次
 */

@Entity
public class Batch extends DatabaseModel {
    /**
     * 批次编码
     */
    private String batchCode;

    /**
     * 批次状态
     */
    private int batchStatus;

    /**
     * 操作描述
     */
    @Transient private String errMsg;

    /**
     * 订单ID列表
     */
    @Transient private ArrayList<Long> orderIds;

    /**
     * 移除的订单
     */
    @Transient private ArrayList<Long> removeOrders;

    /**
     * 其他订单
     */
    @Transient private ArrayList<Long> otherOrders;

    /**
     * 订单id与尾号的映射
     */
    @Transient private Map<Long, String> hideNums;

    /**
     * 商品ID 与 商品数量映射
     */
    @Transient private Map<Long, Integer> waresMap;

    public String getBatchCode() {
        return batchCode;
    }

    public int getBatchStatus() {
        return batchStatus;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Map<Long, String> getHideNums() {
        return hideNums;
    }

    public ArrayList<Long> getOrderIds() {
        return orderIds;
    }

    public ArrayList<Long> getOtherOrders() {
        return otherOrders;
    }

    public ArrayList<Long> getRemoveOrders() {
        return removeOrders;
    }

    public Map<Long, Integer> getWaresMap() {
        return waresMap;
    }

    /**
     * Only this setter and setBatchStatus change persisted state, and the change is stored only
     * when the entity is put back into its box.
     */
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBatchStatus(int batchStatus) {
        this.batchStatus = batchStatus;
    }

    /**
     * errMsg is transient, so a message set here is lost once the batch is reloaded from the
     * database.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setHideNums(Map<Long, String> hideNums) {
        this.hideNums = hideNums;
    }

    public void setOrderIds(ArrayList<Long> orderIds) {
        this.orderIds = orderIds;
    }

    public void setOtherOrders(ArrayList<Long> otherOrders) {
        this.otherOrders = otherOrders;
    }

    public void setRemoveOrders(ArrayList<Long> removeOrders) {
        this.removeOrders = removeOrders;
    }

    public void setWaresMap(Map<Long, Integer> waresMap) {
        this.waresMap = waresMap;
    }

    /**
     * Includes the transient fields, so the printed form can show data that was never persisted.
     */
    @Override
    public String toString() {
        return "Batch{" +
                "batchCode='" + batchCode + '\'' +
                ", batchStatus=" + batchStatus +
                ", errMsg='" + errMsg + '\'' +
                ", orderIds=" + orderIds +
                ", removeOrders=" + removeOrders +
                ", otherOrders=" + otherOrders +
                ", hideNums=" + hideNums +
                ", waresMap=" + waresMap +
                '}';
    }
}
