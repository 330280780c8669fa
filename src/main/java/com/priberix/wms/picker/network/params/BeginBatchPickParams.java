/*
 * Request parameters carrying a single batch code string to the server.
 */
package com.priberix.wms.picker.network.params;

/**
 * 拣货详情页入参
 */
public class BeginBatchPickParams extends ApiParam {
    public String batchCode = "";

    public BeginBatchPickParams(String batchCode) {
        this.batchCode = batchCode;
    }
}
