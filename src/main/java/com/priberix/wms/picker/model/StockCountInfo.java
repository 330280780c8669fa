/*
 * Public fields pairing erpStoreId and skuId with a long stock value.
 */
package com.priberix.wms.picker.model;

public class StockCountInfo extends BaseModel {
    public long erpStoreId;
    public long skuId;
    public long stock;
}
