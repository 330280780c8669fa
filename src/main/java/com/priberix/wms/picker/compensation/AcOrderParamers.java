/*
 * Request body for the compensation order list, holding the store and vendor ids stored as given.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 查询预售补偿单列表参数
 */
public class AcOrderParamers extends ApiParam {

    public long erpStoreId;
    public long venderId;

    public AcOrderParamers(long erpStoreId, long venderId) {
        this.erpStoreId = erpStoreId;
        this.venderId = venderId;
    }
}
