/*
 * Request body that records the outcome of a delivery review: status and code, the order, the
 * courier's id, name, phone and carrier, the store, the reviewer and the review time. Every field
 * is public and set through plain setters.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Date;

/**
 * 配送复核记录
 */
public class ReviewRecordReq extends ApiParam {

    public int reviewStatus;
    public int reviewCode;
    public String orderId;
    /**
     * Unlike erpStoreId and reviewerId, which default to 0, deliveryId is a boxed Long, so it can
     * be left null.
     */
    public Long deliveryId;
    public String deliveryName;
    public String deliveryPhone;
    public String carrierName;
    public long erpStoreId;
    public long reviewerId;
    public String reviewerName;
    public Date reviewTime;

    public ReviewRecordReq() {
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setReviewCode(int reviewCode) {
        this.reviewCode = reviewCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeliveryId(Long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setErpStoreId(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public void setReviewerId(long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public void setReviewTime(Date reviewTime) {
        this.reviewTime = reviewTime;
    }
}
