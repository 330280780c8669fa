/*
 * Plain bean for an asset looked up by its code: code, name, the DC it belongs to by id and by
 * name, and its category name. It has only getters and setters, no logic.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 扫码查到的资产
 */
public class AssetsCard extends BaseModel {
    /** 资产编码 */
    private String code;
    /** 资产名称 */
    private String name;
    /** 所属DC */
    private long dcId;
    /** DC名称 */
    private String dcName;
    /** 资产类别 */
    private String parentTypeName;

    /**
     * Strings stay null and dcId stays 0 until set.
     */
    public AssetsCard() {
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

    /**
     * The DC id is a long, so an unset card returns 0 here.
     */
    public long getDcId() {
        return dcId;
    }

    public void setDcId(long dcId) {
        this.dcId = dcId;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public String getParentTypeName() {
        return parentTypeName;
    }

    public void setParentTypeName(String parentTypeName) {
        this.parentTypeName = parentTypeName;
    }
}
