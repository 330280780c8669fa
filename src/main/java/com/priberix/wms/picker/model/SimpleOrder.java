/*
 * Names one order, its task id and its pick status as public fields, with pickStatus left as a raw
 * int.
 */
package com.priberix.wms.picker.model;

/**
 * 上传拣货结果时的订单简要信息
 */
public class SimpleOrder extends BaseModel {
    public long orderId;
    public long taskId;
    public int pickStatus;
}
