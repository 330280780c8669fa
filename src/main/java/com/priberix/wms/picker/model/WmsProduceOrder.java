/*
 * Holds one order that contains the queried ware. The transient itemBgColor is set on the client
 * for list display and is kept out of standard serialization.
 */
package com.priberix.wms.picker.model;

/**
 * 商品查询结果中含该商品的订单
 */
public class WmsProduceOrder extends BaseModel {
    public long orderId;
    public String orderStatusDesc;
    /** 商品数量（显示用） */
    public String wareNum;
    public int saleType;
    public int shipmentType;
    public int productionType;
    /** 集单号 */
    public String confluenceCode;
    /** 自提码 */
    public String selfCode;
    /** 列表中按状态分组的背景色，不来自服务端 */
    public transient int itemBgColor;
}
