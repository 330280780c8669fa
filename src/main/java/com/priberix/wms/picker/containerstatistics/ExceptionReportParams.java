/*
 * Request body for reporting a container exception: store, container, reason code and name, report
 * time, pictures by position, and shipment date.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Date;
import java.util.Map;

/**
 * 容器异常上报参数
 */
public class ExceptionReportParams extends ApiParam {

    public long erpStoreId;
    public String containerId;
    public String dictName;
    public String dictCode;
    public Date reportTime;
    public Map<String, String> imgUrlMap;
    public Date shipmentDate;

    /**
     * Each argument is stored as given; the picture map is kept by reference, so later changes to
     * it show in the request.
     */
    public ExceptionReportParams(long erpStoreId, String containerId, String dictName, String dictCode,
                                 Date reportTime, Map<String, String> imgUrlMap, Date shipmentDate) {
        this.erpStoreId = erpStoreId;
        this.containerId = containerId;
        this.dictName = dictName;
        this.dictCode = dictCode;
        this.reportTime = reportTime;
        this.imgUrlMap = imgUrlMap;
        this.shipmentDate = shipmentDate;
    }
}
