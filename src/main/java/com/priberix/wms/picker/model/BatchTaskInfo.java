/*
 * Pairs an order id with the color tag that marks it inside a batch; the only constructor sets
 * both public fields.
 */
package com.priberix.wms.picker.model;

/**
 * 创建批次时的一个订单和它在批次中的颜色标记
 */
public class BatchTaskInfo extends BaseModel {
    public long orderId;
    public int batchColorTag;

    public BatchTaskInfo(long orderId, int batchColorTag) {
        this.orderId = orderId;
        this.batchColorTag = batchColorTag;
    }
}
