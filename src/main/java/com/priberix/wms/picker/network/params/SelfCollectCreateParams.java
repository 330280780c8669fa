/*
 * Request parameters with no constructor, so callers assign each field. The payment type is a
 * boxed Integer, so it stays null unless set, while the long amounts default to zero.
 */
package com.priberix.wms.picker.network.params;

public class SelfCollectCreateParams extends ApiParam {
    public String orderIds;
    public long card;
    public long cash;
    public long pos;
    public long receivableTotal;
    public String loginName;
    public String receiptNum;
    /**
     * 支付方式 1-微信；2-线上支付 3-会员卡；4-POS机；5- 支付宝；6-欠款；7-储值卡；10-现金
     */
    public Integer paymentType;
    public String remark;
}
