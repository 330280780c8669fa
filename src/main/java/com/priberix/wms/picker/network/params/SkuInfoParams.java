package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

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
    /** 旧版界面：商品参与的促销id，为null时不发送 */
    public List<Long> promotionIds;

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

    /**
     * 旧版界面：按条码（itemNum）或物料号查询，带上促销id
     */
    public SkuInfoParams(long skuId, int wareNum, String matnr, String itemNum, List<Long> promotionIds, long id) {
        this.skuId = skuId;
        this.wareNum = wareNum;
        this.matnr = matnr;
        this.itemNum = itemNum;
        this.promotionIds = promotionIds;
        this.id = id;
    }

    /**
     * 旧版界面：按sku查询，带上促销id
     */
    public SkuInfoParams(long skuId, int wareNum, List<Long> promotionIds, long id) {
        this(skuId, wareNum, null, null, promotionIds, id);
    }
}
