/*
 * Holds one order under delivery review: the delivery person, counts, wares, a flag string, the
 * check time, an exception person, and a local status that the reissue screen maps into a review
 * request. equals and hashCode use only orderId, which is how the reissue screen finds and removes
 * orders from its lists. isBlack reads one position of reviewFlag, and hasFreeze checks the
 * storage type of each ware.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class DmsReviewOrderInfo extends BaseDto {

    private static final long serialVersionUID = 1L;

    /**
     * Text and count fields start as empty strings and zeros, so the detail screen can show them
     * before they are set.
     */
    private String deliveryName = "";

    private String confluenceCode = "";

    private Integer wareTotal = 0;

    private Integer skuNum = 0;

    private Integer storageType = 1;

    private List<DmsWareInfo> wares;

    //订单编号
    private String orderId;

    /**
     * A string of '0' and '1' characters; isBlack(i) is true only where position i is '1'.
     */
    private String reviewFlag;

    private Date checkTime;

    private String exceptionPerson;

    private long exceptionPersonId;

    private int exceptionCode;

    /**
     * Defaults to 0. In buildReviewRequest, a value of 2 makes reviewStatus 1, and a value of 1
     * sends the exception person in place of the delivery person.
     */
    private int localOrderStatue = 0;

    private String deliveryPhone;
    /**
     * A Long that may be null; a negative value adds the carrier name to the review request.
     */
    private Long deliveryId;
    private String carrierName;
    private Integer interceptYn = 0;
    private Integer waybillStatusCode;

    public DmsReviewOrderInfo() {
    }

    /**
     * Two orders are equal when their orderIds are equal. A null orderId on this object gives
     * false, even when it is compared with itself.
     */
    @Override
    public boolean equals(Object rhs) {
        DmsReviewOrderInfo order = (DmsReviewOrderInfo) rhs;
        if (this.getOrderId() != null) {
            return this.getOrderId().equals(order.getOrderId());
        }
        return false;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public String getConfluenceCode() {
        return confluenceCode;
    }

    public Long getDeliveryId() {
        return deliveryId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionPerson() {
        return exceptionPerson;
    }

    public long getExceptionPersonId() {
        return exceptionPersonId;
    }

    public Integer getInterceptYn() {
        return interceptYn;
    }

    public int getLocalOrderStatue() {
        return localOrderStatue;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReviewFlag() {
        return reviewFlag;
    }

    public Integer getSkuNum() {
        return skuNum;
    }

    public Integer getStorageType() {
        return storageType;
    }

    public Integer getWareTotal() {
        return wareTotal;
    }

    public List<DmsWareInfo> getWares() {
        return wares;
    }

    public Integer getWaybillStatusCode() {
        return waybillStatusCode;
    }

    /**
     * Returns true as soon as any ware has storage type 2 or 3. Wares with a null type are
     * skipped, and false is returned when isListNotEmpty is false.
     */
    public boolean hasFreeze() {
        if (CommonUtils.isListNotEmpty(wares)) {
            for (int index = 0; index < wares.size(); index++) {
                DmsWareInfo wareInfo = wares.get(index);
                if (wareInfo.getStorageType() != null) {
                    int wareType = wareInfo.getStorageType();
                    if (wareType == 2 || wareType == 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses only orderId, matching equals, so orderId must be set before the object is put in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return this.getOrderId().hashCode();
    }

    /**
     * Example: with reviewFlag "010", isBlack(1) is true, isBlack(0) is false, and isBlack(3) is
     * false because 3 is not less than the length. A blank flag always gives false.
     */
    public boolean isBlack(final int type) {
        if (CommonUtils.isBlank(reviewFlag)) {
            return false;
        }
        if (type >= reviewFlag.length()) {
            return false;
        }
        return reviewFlag.charAt(type) == '1';
    }

    public void setCarrierName(final String carrierName) {
        this.carrierName = carrierName;
    }

    public void setCheckTime(final Date checkTime) {
        this.checkTime = checkTime;
    }

    public void setConfluenceCode(final String confluenceCode) {
        this.confluenceCode = confluenceCode;
    }

    public void setDeliveryId(final Long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setDeliveryName(final String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPhone(final String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public void setExceptionCode(final int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public void setExceptionPerson(final String exceptionPerson) {
        this.exceptionPerson = exceptionPerson;
    }

    public void setExceptionPersonId(final long exceptionPersonId) {
        this.exceptionPersonId = exceptionPersonId;
    }

    public void setInterceptYn(final Integer interceptYn) {
        this.interceptYn = interceptYn;
    }

    public void setLocalOrderStatue(final int localOrderStatue) {
        this.localOrderStatue = localOrderStatue;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setReviewFlag(final String reviewFlag) {
        this.reviewFlag = reviewFlag;
    }

    public void setSkuNum(final Integer skuNum) {
        this.skuNum = skuNum;
    }

    public void setStorageType(final Integer storageType) {
        this.storageType = storageType;
    }

    public void setWareTotal(final Integer wareTotal) {
        this.wareTotal = wareTotal;
    }

    public void setWares(final List<DmsWareInfo> wares) {
        this.wares = wares;
    }

    public void setWaybillStatusCode(final Integer waybillStatusCode) {
        this.waybillStatusCode = waybillStatusCode;
    }
}
