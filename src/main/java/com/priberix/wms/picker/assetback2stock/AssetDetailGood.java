/*
 * Plain bean for one asset in a return order's details, holding its code and name with getters and
 * setters.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 退库明细中的一件资产
 */
public class AssetDetailGood extends BaseModel {
    /** 资产编码 */
    private String code;
    /** 资产名称 */
    private String name;

    /**
     * Fields stay null until their setters run.
     */
    public AssetDetailGood() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
