/*
 * Holds a per-order working record used while a batch is processed. It covers the order id and
 * status codes, the seller and ERP store ids, a colour tag, the order's ware codes and their
 * count, a start time, a tip string, a storage location as both text and an object, and a count
 * still to scan. It only stores values: no method derives one field from another or checks a
 * range. When serialized by the inherited toJson, fastjson names the keys after the getters, so
 * names such as ordreId, exptionStatus and lactTipStr appear exactly as written, and renaming a
 * getter changes the JSON key.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 批次附属信息，自定义临时模型，业务使用。
 */

public class BatchAttachWareInfo extends BaseModel {
    /**
     * Constant equal to the simple class name; fastjson skips static fields, so it never appears
     * in the instance's JSON.
     */
    public static final String TAG = "BatchAttachWareInfo";

    /**
     * 订单id
     */
    private long ordreId;

    /**
     * 变化类型（界面 UI 变化）
     */
    private int batchChangeType = 0;

    /**
     * 异常状态
     */
    private int exptionStatus = 0;

    /**
     * 订单状态
     */
    private int orderStatus = 0;

    /**
     * 订单销售方式
     */
    private int orderSaleType = 0;

    /**
     * 商家id
     */
    private long venderId;

    /**
     * erp门店id
     */
    private long erpStoreId;

    /**
     * 订单颜色编码
     */
    private int orderColorTag;

    /**
     * 订单商品包含的wms商品编码
     */
    private List<WareCode> wareCodes;

    /**
     * 商品编码数量
     */
    private int wareCodecount;

    /**
     * 开始时间
     */
    private long orderStartTime;

    /**
     * 提示字符串信息
     */
    private String lactTipStr;

    /**
     * 库位码字符串
     */
    private String houseCodeStr;

    /**
     * 库位码
     */
    private WareHouseCode itemHouseCode;

    /**
     * 待扫描数量
     */
    private int waitScanCount;

    /**
     * 订单 生产类型
     */
    private int orderProductionType;

    /**
     * Defaults to 0, as do the exception status, order status and sale type; a caller that never
     * sets them reads 0, not a missing value.
     */
    public int getBatchChangeType() {
        return batchChangeType;
    }

    public long getErpStoreId() {
        return erpStoreId;
    }

    public int getExptionStatus() {
        return exptionStatus;
    }

    public String getHouseCodeStr() {
        return houseCodeStr;
    }

    /**
     * Independent of houseCodeStr: setting one does not update the other, so callers must set both
     * when the location changes.
     */
    public WareHouseCode getItemHouseCode() {
        return itemHouseCode;
    }

    public String getLactTipStr() {
        return lactTipStr;
    }

    public int getOrderColorTag() {
        return orderColorTag;
    }

    public int getOrderProductionType() {
        return orderProductionType;
    }

    public int getOrderSaleType() {
        return orderSaleType;
    }

    public long getOrderStartTime() {
        return orderStartTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getOrdreId() {
        return ordreId;
    }

    public long getVenderId() {
        return venderId;
    }

    public int getWaitScanCount() {
        return waitScanCount;
    }

    /**
     * Not derived from wareCodes; setWareCodes leaves this count unchanged, so it can differ from
     * the list size unless callers update both.
     */
    public int getWareCodecount() {
        return wareCodecount;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's contents.
     */
    public List<WareCode> getWareCodes() {
        return wareCodes;
    }

    public void setBatchChangeType(int batchChangeType) {
        this.batchChangeType = batchChangeType;
    }

    public void setErpStoreId(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public void setExptionStatus(int exptionStatus) {
        this.exptionStatus = exptionStatus;
    }

    public void setHouseCodeStr(String houseCodeStr) {
        this.houseCodeStr = houseCodeStr;
    }

    public void setItemHouseCode(WareHouseCode itemHouseCode) {
        this.itemHouseCode = itemHouseCode;
    }

    public void setLactTipStr(String lactTipStr) {
        this.lactTipStr = lactTipStr;
    }

    public void setOrderColorTag(int orderColorTag) {
        this.orderColorTag = orderColorTag;
    }

    public void setOrderProductionType(int orderProductionType) {
        this.orderProductionType = orderProductionType;
    }

    public void setOrderSaleType(int orderSaleType) {
        this.orderSaleType = orderSaleType;
    }

    public void setOrderStartTime(long orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrdreId(long ordreId) {
        this.ordreId = ordreId;
    }

    public void setVenderId(long venderId) {
        this.venderId = venderId;
    }

    public void setWaitScanCount(int waitScanCount) {
        this.waitScanCount = waitScanCount;
    }

    public void setWareCodecount(int wareCodecount) {
        this.wareCodecount = wareCodecount;
    }

    /**
     * Keeps the reference passed in; a null is accepted and later read back as null.
     */
    public void setWareCodes(List<WareCode> wareCodes) {
        this.wareCodes = wareCodes;
    }

    /**
     * Human-readable dump of the fields for logs; the JSON form comes from toJson instead.
     */
    @Override
    public String toString() {
        return "BatchAttachWareInfo{" +
                "ordreId=" + ordreId +
                ", batchChangeType=" + batchChangeType +
                ", exptionStatus=" + exptionStatus +
                ", orderStatus=" + orderStatus +
                ", orderSaleType=" + orderSaleType +
                ", venderId=" + venderId +
                ", erpStoreId=" + erpStoreId +
                ", orderColorTag=" + orderColorTag +
                ", wareCodecount=" + wareCodecount +
                ", orderStartTime='" + orderStartTime + '\'' +
                ", wareCodes=" + wareCodes +
                ", lactTipStr='" + lactTipStr + '\'' +
                ", houseCodeStr='" + houseCodeStr + '\'' +
                ", itemHouseCode=" + itemHouseCode +
                ", waitScanCount=" + waitScanCount +
                '}';
    }
}
