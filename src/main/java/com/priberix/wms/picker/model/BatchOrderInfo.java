/*
 * Holds one order's view of a product during batch picking: the order itself, a BatchWare holding
 * only that order's quantities for the product, and the order lines that match it.
 * BatchWare.makeBatchOrderInfos fills all three.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/*
 * 用于批次配货中，展示所有包含该商品的订单
 * */
public class BatchOrderInfo extends BaseModel {
    private Order order;
    private BatchWare batchWare;
    private List<Ware> wares;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public BatchWare getBatchWare() {
        return batchWare;
    }

    public void setBatchWare(BatchWare batchWare) {
        this.batchWare = batchWare;
    }

    public List<Ware> getWares() {
        return wares;
    }

    public void setWares(List<Ware> wares) {
        this.wares = wares;
    }


}
