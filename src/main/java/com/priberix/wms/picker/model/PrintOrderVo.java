/*
 * Pairs an order id with an index id, both given to its only constructor.
 */
package com.priberix.wms.picker.model;

public class PrintOrderVo {

   public PrintOrderVo(long orderId, long indexId) {
        this.orderId = orderId;
        this.indexId = indexId;
    }

    public long orderId;   // 订单ID
    public long indexId;   // 索引
}
