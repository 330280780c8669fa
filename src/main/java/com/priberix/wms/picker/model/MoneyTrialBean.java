/*
 * Holds the figures of one order price check as separate long amounts, with plain getters and
 * setters and no arithmetic between them.
 */
package com.priberix.wms.picker.model;

/**
 * 订单价格试算结果，金额单位为分
 */
public class MoneyTrialBean extends BaseModel {
    /** 已支付金额 */
    private long alreadyPay;
    /** 优惠码抵扣金额 */
    private long couponCodeAmount;
    /** 运费 */
    private long freightFee;
    /** 运费优惠后展示金额 */
    private long freightFeeDisplay;
    /** 订单金额 */
    private long orderPrice;
    /** 促销优惠展示金额 */
    private long promotionPriceDisplay;
    /** 优惠券金额 */
    private long useCoupon;
    /** 待支付（退款）金额 */
    private long waitPay;
    /** 商品总价展示金额 */
    private long wareTotalPriceDisplay;

    /**
     * Amounts are whole hundredths, so 1250 stands for 12.50 in the main currency unit; divide by
     * 100 only when formatting.
     */
    public long getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(long alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public long getCouponCodeAmount() {
        return couponCodeAmount;
    }

    public void setCouponCodeAmount(long couponCodeAmount) {
        this.couponCodeAmount = couponCodeAmount;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public void setFreightFee(long freightFee) {
        this.freightFee = freightFee;
    }

    /**
     * Each display field is stored next to its raw counterpart, such as freightFee and
     * freightFeeDisplay; nothing here computes one from the other, so both must be set.
     */
    public long getFreightFeeDisplay() {
        return freightFeeDisplay;
    }

    public void setFreightFeeDisplay(long freightFeeDisplay) {
        this.freightFeeDisplay = freightFeeDisplay;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getPromotionPriceDisplay() {
        return promotionPriceDisplay;
    }

    public void setPromotionPriceDisplay(long promotionPriceDisplay) {
        this.promotionPriceDisplay = promotionPriceDisplay;
    }

    public long getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(long useCoupon) {
        this.useCoupon = useCoupon;
    }

    /**
     * waitPay is not derived from orderPrice and alreadyPay here; if either of them changes, this
     * value stays as it was set.
     */
    public long getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(long waitPay) {
        this.waitPay = waitPay;
    }

    /**
     * Every amount is 0 until a setter or a mapper assigns it.
     */
    public long getWareTotalPriceDisplay() {
        return wareTotalPriceDisplay;
    }

    public void setWareTotalPriceDisplay(long wareTotalPriceDisplay) {
        this.wareTotalPriceDisplay = wareTotalPriceDisplay;
    }
}
