/*
 * Splits the result of a ware and promotion lookup into the main wares and the gift wares, each a
 * list of QueryProDetailBean.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 商品及其促销查询结果：主商品和赠品
 */
public class BuyFeeResultBean2 extends BaseModel {
    /** 主商品 */
    private List<QueryProDetailBean> majorWares;
    /** 赠品 */
    private List<QueryProDetailBean> giftWares;

    /**
     * Either list is null until it is set, and each getter returns the stored list itself, not a
     * copy.
     */
    public List<QueryProDetailBean> getMajorWares() {
        return majorWares;
    }

    public void setMajorWares(List<QueryProDetailBean> majorWares) {
        this.majorWares = majorWares;
    }

    public List<QueryProDetailBean> getGiftWares() {
        return giftWares;
    }

    public void setGiftWares(List<QueryProDetailBean> giftWares) {
        this.giftWares = giftWares;
    }
}
