/*
 * Plain bean for one asset category in a return order's details, with how many assets of it there
 * are.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 退库明细中一类资产的数量
 */
public class AssetDetailSpecies extends BaseModel {
    /** 资产类别 */
    private String name;
    /** 数量 */
    private int count;

    /**
     * The name stays null and count stays 0 until set.
     */
    public AssetDetailSpecies() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
