/*
 * Wraps the cancel params of an order and, when a picking result is uploaded with the cancel, the
 * upload params as well.
 */
package com.priberix.wms.picker.network.params;

/**
 * 取消订单参数；取消时一并上传拣货结果的，带上 uploadOrderParams
 */
public class CancelAndUploadParams extends ApiParam {

    public NewCancelOrderParams cancelOrderParams;
    public NewUploadOrderParams uploadOrderParams;

    /**
     * Leaves uploadOrderParams null, for a cancel that uploads no picking result.
     */
    public CancelAndUploadParams(NewCancelOrderParams cancelOrderParams) {
        this.cancelOrderParams = cancelOrderParams;
    }

    public CancelAndUploadParams(NewCancelOrderParams cancelOrderParams, NewUploadOrderParams uploadOrderParams) {
        this.cancelOrderParams = cancelOrderParams;
        this.uploadOrderParams = uploadOrderParams;
    }
}
