/*
 * Request body for container count statistics: the store id as a string and the date to count.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Date;

/**
 * 容器数量统计参数
 */
public class ContainerCountParams extends ApiParam {

    public String erpStoreId;
    public Date date;

    public ContainerCountParams(String erpStoreId, Date date) {
        this.erpStoreId = erpStoreId;
        this.date = date;
    }
}
