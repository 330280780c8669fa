package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

/**
 * One ware of a promotion (skuInfo) query, the element of SkuInfoParams2.wares.
 */
public class SkuInfoParams extends BaseModel {

    public long skuId;
    public int wareNum;
    public String matnr;
    public String itemNum;
    public long id;
    public String buyGiftSign;

    /**
     * id is the order ware id; 0 for a ware that is not on the order yet.
     */
    public SkuInfoParams(long skuId, int wareNum, String matnr, String itemNum, long id, String buyGiftSign) {
        this.skuId = skuId;
        this.wareNum = wareNum;
        this.matnr = matnr;
        this.itemNum = itemNum;
        this.id = id;
        this.buyGiftSign = buyGiftSign;
    }
}
