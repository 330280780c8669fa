package com.priberix.wms.picker.activity.gathering;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 配送收款信息，金额单位为分
 */
public class DeliveryPayment extends BaseModel {
    /** 订单号，多个以逗号分隔 */
    public String orderId;
    public String orderIds;
    public String orderNo;
    /** 收款单号 */
    public String receiptNum;
    public String remark;

    /** 订单金额 */
    public long orderPrice;
    public long orderTotal;
    /** 商品总价 */
    public long totalPrice;
    /** 实付金额 */
    public long paidPrice;
    public long paidTotal;
    /** 应收金额 */
    public long receivableAmount;
    public long receivableTotal;
    /** 收款金额 */
    public long amount;

    /** 各支付方式的金额 */
    public long cash;
    public long card;
    public long pos;
    public long alipay;
    public long aliPay;
    public long weChat;
    public long weixinPay;
    public long cashAmount;
    public long cardAmount;
    public long posAmount;
    public long aliAmount;
    public long wechatAmount;
    public long meitongAmount;
    public long changeAmount;

    /** 现金实收（输入的文字） */
    public String actualCash;
    public String cashReceived;
    /** 找零（文字） */
    public String change;

    public DeliveryPayment() {
    }
}
