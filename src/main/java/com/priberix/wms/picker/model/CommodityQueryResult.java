/*
 * Holds a ware query's results: the matching production orders, the ware count as text, and the
 * production ware.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 商品查询结果信息
 */

public class CommodityQueryResult extends BaseModel {

    public List<WmsProduceOrder> wmsProduceOrderList;

    /**
     * 商品数量
     */
    public String wareCount;

    public WmsProduceWare wmsProduceWare;


}
