package com.priberix.wms.picker.network.params;

/**
 * payWay is a primitive int, so an unset value is zero, which is not one of the listed codes.
 */
public class SelfCollectPayUrlParams extends ApiParam {
    public String orderId;
    public int payWay; //支付方式 1-微信；2-线上支付 3-会员卡；4-POS机；5- 支付宝；6-欠款；7-储值卡；

}
