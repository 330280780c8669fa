/*
 * Identifies a product by two string codes and scopes the query with order, vendor and warehouse
 * ids, all set in one constructor.
 */
package com.priberix.wms.picker.network.params;

public class OrderQueryParams extends ApiParam {

    public String matnr; // 商品sku编号

    public String itemNum;// 商品产地编号

    public long orderId;// 订单id

    public long venderId;// 供应商id

    public long erpStoreId;// 仓库id

    public OrderQueryParams(String matnr, String itemNum, long orderId, long venderId, long erpStoreId) {
        this.matnr = matnr;
        this.itemNum = itemNum;
        this.orderId = orderId;
        this.venderId = venderId;
        this.erpStoreId = erpStoreId;
    }
}
