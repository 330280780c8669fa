/*
 * Request body for the container detail list: store, date, and query and filter types. The types
 * are passed on as plain ints with no check here.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Date;

/**
 * 容器明细查询参数
 */
public class ContainerInfoParams extends ApiParam {

    public long erpStoreId;
    public Date date;
    public int queryType;
    public int filterType;

    public ContainerInfoParams(long erpStoreId, Date date, int queryType, int filterType) {
        this.erpStoreId = erpStoreId;
        this.date = date;
        this.queryType = queryType;
        this.filterType = filterType;
    }
}
