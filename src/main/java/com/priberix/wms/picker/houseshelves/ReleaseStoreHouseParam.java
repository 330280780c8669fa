/*
 * Request parameter pairing a store's ERP id with one storage-room container code.
 */
package com.priberix.wms.picker.houseshelves;

import com.priberix.wms.picker.network.params.ApiParam;

public class ReleaseStoreHouseParam extends ApiParam {

    // 门店erpId
    public long erpStoreId;

    // 存储房条码
    public String storeHouseId;

    public ReleaseStoreHouseParam(long erpStoreId, String storeHouseId) {
        this.erpStoreId = erpStoreId;
        this.storeHouseId = storeHouseId;
    }
}
