/*
 * Holds the container detail rows a query returns; the getter gives null if none were set.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 容器明细列表
 */
public class ContainerInfoResult extends BaseModel {
    private List<ContainerData> containerVoList;

    public List<ContainerData> getContainerVoList() {
        return containerVoList;
    }

    public void setContainerVoList(List<ContainerData> containerVoList) {
        this.containerVoList = containerVoList;
    }
}
