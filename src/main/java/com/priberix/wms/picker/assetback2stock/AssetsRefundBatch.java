/*
 * Wraps the list of asset return batches awaiting shipment, each an AssetsBatchDetail.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;
import java.util.List;

/**
 * 待发货的退库批次列表
 */
public class AssetsRefundBatch extends BaseModel {
    private List<AssetsBatchDetail> assetsRefundBatchList;

    public AssetsRefundBatch() {
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<AssetsBatchDetail> getAssetsRefundBatchList() {
        return assetsRefundBatchList;
    }

    public void setAssetsRefundBatchList(List<AssetsBatchDetail> assetsRefundBatchList) {
        this.assetsRefundBatchList = assetsRefundBatchList;
    }
}
