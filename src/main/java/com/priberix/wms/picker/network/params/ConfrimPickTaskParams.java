/*
 * Request parameters that confirm picking for an order, built from an order id alone or together
 * with a task id.
 */
package com.priberix.wms.picker.network.params;

/**
 * 订单中心修改：配货的订单完成配货
 */
public class ConfrimPickTaskParams extends ApiParam {

    public String orderId;

    public static final String TAG = "ConfrimPickTaskParams";

    /**
     * Leaves taskId null, so callers that need a task id must use the two-argument constructor.
     */
    public ConfrimPickTaskParams(String orderId) {
        this.orderId = orderId;
    }

    /** 分配任务id，旧版界面确认配货时带上 */
    public String taskId;

    public ConfrimPickTaskParams(String taskId, String orderId) {
        this.taskId = taskId;
        this.orderId = orderId;
    }

}
