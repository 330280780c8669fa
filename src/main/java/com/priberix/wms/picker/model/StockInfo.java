/*
 * Reports one SKU's id together with its stock number after a stock change.
 */
package com.priberix.wms.picker.model;

/**
 * 修改库存的结果
 */
public class StockInfo extends BaseModel {
    public long skuId;
    /** 库存数量 */
    public int stockNumber;
}
