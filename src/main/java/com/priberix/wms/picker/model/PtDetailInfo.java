/*
 * One order in a group batch: its order id, the batch number string and a ware count.
 */
package com.priberix.wms.picker.model;

/**
 * 团购批次中的一个订单
 */
public class PtDetailInfo extends BaseModel {
    public long orderId;
    public String groupBatchNum;
    public int wareNum;
}
