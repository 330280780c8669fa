/*
 * Carries the receive state of one order: waybill number, delivery mode, package and invoice
 * counts, validity flags, checked package ids, and related orders with their own package counts.
 * The fields are public yet also have getters and setters that only read or write them, so nothing
 * derives complete or allComplete from the counts. The constructor sets both completion flags to
 * false, which matches their Java default.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class StoreReceive extends BaseDto {
    //物流运单号
    public String storageNo;
    // 派送方式
    public int delivery;
    // 配送小票张数
    public int deliverPackageNum;
    //打印发票张数
    public int invoice;
    /**
     * totalPackageNum sits beside deliverPackageNum, but no code here checks that the delivered
     * count stays within the total.
     */
    public int totalPackageNum;

    //单据编号
    public long orderId;
    public int yn;
    //订单有效标志
    public int orderYn;
    //核验包装号列表
    public List<String> packageIds;

    /**
     * newStorageNo and hasStorageNo are ints, not booleans, so they hold whatever integer codes
     * the source sends, separate from the String storageNo.
     */
    public int newStorageNo;
    public boolean complete;
    public boolean allComplete;
    /**
     * parentOrderId is a plain long, so a value of 0 cannot be told apart from an unset parent.
     */
    public long parentOrderId;
    //关联单据编号列表
    public List<RelationOrderBean> relationOrders;

    public int getNewStorageNo() {
        return newStorageNo;
    }

    public void setNewStorageNo(int newStorageNo) {
        this.newStorageNo = newStorageNo;
    }

    public StoreReceive() {
        complete = false;
        allComplete = false;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isAllComplete() {
        return allComplete;
    }

    public void setAllComplete(boolean allComplete) {
        this.allComplete = allComplete;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getParentOrderId() {
        return parentOrderId;
    }

    public void setParentOrderId(long parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so both sides share
     * one list object. The same holds for relationOrders.
     */
    public List<String> getPackageIds() {
        return packageIds;
    }

    public void setPackageIds(List<String> packageIds) {
        this.packageIds = packageIds;
    }

    public int hasStorageNo;

    public int getHasStorageNo() {
        return hasStorageNo;
    }

    public void setHasStorageNo(int hasStorageNo) {
        this.hasStorageNo = hasStorageNo;
    }


    public String getStorageNo() {
        return storageNo;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getDeliverPackageNum() {
        return deliverPackageNum;
    }

    public void setDeliverPackageNum(int deliverPackageNum) {
        this.deliverPackageNum = deliverPackageNum;
    }

    public int getTotalPackageNum() {
        return totalPackageNum;
    }

    public void setTotalPackageNum(int totalPackageNum) {
        this.totalPackageNum = totalPackageNum;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public List<RelationOrderBean> getRelationOrders() {
        return relationOrders;
    }

    public void setRelationOrders(List<RelationOrderBean> relationOrders) {
        this.relationOrders = relationOrders;
    }

    public int getYn() {
        return yn;
    }

    public void setYn(int yn) {
        this.yn = yn;
    }

    public int getOrderYn() {
        return orderYn;
    }

    public void setOrderYn(int orderYn) {
        this.orderYn = orderYn;
    }
}
