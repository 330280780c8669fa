/*
 * Wraps a single QueryProDetailBean under skuWareVO, so the detail sits one level inside the reply
 * object.
 */
package com.priberix.wms.picker.model;

/**
 * 商品详情查询结果
 */
public class QueryProDetailBean2 extends BaseModel {
    private QueryProDetailBean skuWareVO;

    public QueryProDetailBean getSkuWareVO() {
        return skuWareVO;
    }

    public void setSkuWareVO(QueryProDetailBean skuWareVO) {
        this.skuWareVO = skuWareVO;
    }
}
