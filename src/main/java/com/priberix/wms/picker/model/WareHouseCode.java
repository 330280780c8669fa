/*
 * Plain record of storehouse, item, SKU and order identifiers plus picked and maximum counts,
 * stored as an ObjectBox entity because of the @Entity annotation and keyed by the dbId field it
 * inherits. WareHouseCodeCursor reads each of the twelve fields declared here through the getters
 * below when it writes a record. WareHouseCode_ describes the same twelve fields for queries, so a
 * new stored field has to appear in both places. The full constructor fills nine of them and
 * leaves containerId, maxCount and recommend at their defaults, so callers set those three
 * afterwards through the setters.
 */
package com.priberix.wms.picker.model;

import io.objectbox.annotation.Entity;

@Entity
public class WareHouseCode extends DatabaseModel {

    public static final String TAG = "WareHouseCode";

    public String storehouseId;
    public String itemNum;
    public String matnr;
    public int wareNum;
    public long skuId;                 //skuId 商品唯一标示
    public String containerId;         //容器ID
    public long orderWareId;           //单个订单下的商品唯一标示
    public int pickedCount;            //已拣货数量
    public long orderId;               //订单唯一标示
    public int inputSource;
    public int maxCount;
    public int recommend;              //是否推荐货位，1 是推荐货位

    /**
     * Leaves every field at its Java default: null for the strings and 0 for the numbers, which
     * makes isRecommend false.
     */
    public WareHouseCode() {
    }

    /**
     * containerId stays null here, so the cursor skips that column on put until setContainerId is
     * called. maxCount and recommend stay 0.
     */
    public WareHouseCode(String storehouseId, String itemNum, String matnr, int wareNum, long orderWareId, int pickedCount, long orderId, long skuId, int inputSource) {
        this.storehouseId = storehouseId;
        this.itemNum = itemNum;
        this.wareNum = wareNum;
        this.matnr = matnr;
        this.orderWareId = orderWareId;
        this.pickedCount = pickedCount;
        this.orderId = orderId;
        this.skuId = skuId;
        this.inputSource = inputSource;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public int getInputSource() {
        return inputSource;
    }

    public void setInputSource(int inputSource) {
        this.inputSource = inputSource;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderWareId() {
        return orderWareId;
    }

    public void setOrderWareId(long orderWareId) {
        this.orderWareId = orderWareId;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public void setPickedCount(int pickedCount) {
        this.pickedCount = pickedCount;
    }

    public int getRecommend() {
        return recommend;
    }

    /**
     * True only for the exact value 1. For example, recommend 0 or 2 both give false, while
     * getRecommend returns the raw number unchanged.
     */
    public boolean isRecommend() {
        return recommend == 1;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getStorehouseId() {
        return storehouseId;
    }

    public void setStorehouseId(String storehouseId) {
        this.storehouseId = storehouseId;
    }

    public int getWareNum() {
        return wareNum;
    }

    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers printed bare. The recommend value is
        // not part of this text, so two objects that differ only in recommend print the same.
        return "WareHouseCode{" +
                "storehouseId='" + storehouseId + '\'' +
                ", itemNum='" + itemNum + '\'' +
                ", matnr='" + matnr + '\'' +
                ", wareNum=" + wareNum +
                ", skuId=" + skuId +
                ", containerId='" + containerId + '\'' +
                ", orderWareId=" + orderWareId +
                ", pickedCount=" + pickedCount +
                ", orderId=" + orderId +
                ", inputSource=" + inputSource +
                ", maxCount=" + maxCount +
                '}';
    }

}
