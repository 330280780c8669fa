/*
 * Request body for finding compensable wares by material number or item number, within one vendor
 * and store.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 查询补偿商品参数
 */
public class AcQueryWareParam extends ApiParam {

    public String matnr;
    public String itemNum;
    public long venderId;
    public long erpStoreId;

    public AcQueryWareParam(String matnr, String itemNum, long venderId, long erpStoreId) {
        this.matnr = matnr;
        this.itemNum = itemNum;
        this.venderId = venderId;
        this.erpStoreId = erpStoreId;
    }
}
