/*
 * Pairs a SKU number with a count as a plain BaseModel, with no logic beyond its accessors.
 */
package com.priberix.wms.picker.back2stock;

import com.priberix.wms.picker.model.BaseModel;

public class RefundSkus extends BaseModel {
    private long sku;
    private int count;

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
