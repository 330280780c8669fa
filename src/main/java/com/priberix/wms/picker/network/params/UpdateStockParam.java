/*
 * Request fields for changing a SKU's stock in a store, with the new stock value sent as a string
 * rather than a number.
 */
package com.priberix.wms.picker.network.params;

/**
 * 更新库存的参数
 */

public class UpdateStockParam extends ApiParam {
    public long erpStoreId;
    public String skuId;
    public String newStock;

    public UpdateStockParam(long erpStoreId, String skuId, String newStock) {
        this.erpStoreId = erpStoreId;
        this.skuId = skuId;
        this.newStock = newStock;
    }
}
