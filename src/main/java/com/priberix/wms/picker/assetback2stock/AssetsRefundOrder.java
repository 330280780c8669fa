/*
 * Wraps the list of asset return orders not yet shipped, each an AssetsRefundDetail, with one
 * getter and one setter.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;
import java.util.List;

/**
 * 未发货的退库单列表
 */
public class AssetsRefundOrder extends BaseModel {
    private List<AssetsRefundDetail> unDeliverAssetsRefundOrderList;

    public AssetsRefundOrder() {
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<AssetsRefundDetail> getUnDeliverAssetsRefundOrderList() {
        return unDeliverAssetsRefundOrderList;
    }

    public void setUnDeliverAssetsRefundOrderList(List<AssetsRefundDetail> unDeliverAssetsRefundOrderList) {
        this.unDeliverAssetsRefundOrderList = unDeliverAssetsRefundOrderList;
    }
}
