/*
 * Holds the list of container exception reasons; the getter gives null if none were set.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 容器异常原因列表
 */
public class ExceptReasonResult extends BaseModel {
    private List<ExceptReasonData> dictVoList;

    public List<ExceptReasonData> getDictVoList() {
        return dictVoList;
    }

    public void setDictVoList(List<ExceptReasonData> dictVoList) {
        this.dictVoList = dictVoList;
    }
}
