/*
 * Plain bean for one category of returned assets and its count, used in the detail lists of
 * batches and return orders.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 一类退库资产及数量
 */
public class RefundAssets extends BaseModel {
    /** 资产类别 */
    private String typeName;
    /** 数量 */
    private int count;

    /**
     * typeName stays null and count stays 0 until set.
     */
    public RefundAssets() {
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
