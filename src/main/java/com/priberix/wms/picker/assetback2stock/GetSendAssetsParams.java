/*
 * Request parameters for shipping asset return batches; batchNos stays null until setBatchNos
 * supplies the batch numbers.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 发出资产退库批次参数
 */
public class GetSendAssetsParams extends ApiParam {

    public List<String> batchNos;

    public GetSendAssetsParams() {
    }

    public void setBatchNos(List<String> batchNos) {
        this.batchNos = batchNos;
    }
}
