/*
 * Data object for a back-to-stock order's state: whether it can be refunded, its SKU list and its
 * applyments. Each field has a plain getter and setter with no checks or defaults beyond Java's
 * own.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.back2stock.Applyments;
import com.priberix.wms.picker.back2stock.SkuInfo;

import java.util.List;

public class GetBackStockOrderStateInfo extends BaseDto {
    public static final String TAG = GetBackStockOrderStateInfo.class.getSimpleName();

    private boolean refundable;
    private List<SkuInfo> skuList;
    private List<Applyments> applyments;

    public boolean getRefundable() {
        return refundable;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public List<SkuInfo> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuInfo> skuList) {
        this.skuList = skuList;
    }

    public List<Applyments> getApplyments() {
        return applyments;
    }

    public void setApplyments(List<Applyments> applyments) {
        this.applyments = applyments;
    }
}
