/*
 * Carries the scanned item number, material number and sku for a ware detail query. When the query
 * is made for an order, it also carries the order id and production type.
 */
package com.priberix.wms.picker.network.params;

/**
 * 商品详情查询参数：扫到的货号与物料号；按订单查询时带上订单号与生产类型
 */
public class ScaleWareDetailParams extends ApiParam {

    public String itemNum;
    public String matnr;
    public String skuId;
    public long orderId;
    public int productionType;

    public ScaleWareDetailParams(String itemNum, String matnr, String skuId) {
        this.itemNum = itemNum;
        this.matnr = matnr;
        this.skuId = skuId;
    }

    /**
     * Chains to the three-argument constructor. When that shorter constructor is used instead,
     * orderId and productionType stay 0.
     */
    public ScaleWareDetailParams(String itemNum, String matnr, String skuId, long orderId, int productionType) {
        this(itemNum, matnr, skuId);
        this.orderId = orderId;
        this.productionType = productionType;
    }
}
