package com.priberix.wms.picker.model;

/**
 * 门店转运的结果
 */
public class StoreTransferData extends BaseDto {
    /** 转运单号 */
    public String transferOrderId;
}
