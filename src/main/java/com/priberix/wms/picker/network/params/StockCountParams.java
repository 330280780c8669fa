package com.priberix.wms.picker.network.params;

/**
 * 商品库存查询参数
 */
public class StockCountParams extends ApiParam {
}
