/*
 * Callback for a goods promotion query, receiving a BuyFeeResultBean2 or an error message and
 * code.
 */
package com.priberix.wms.picker.base.listener;

import com.priberix.wms.picker.model.BuyFeeResultBean2;

/**
 * 商品促销信息查询结果
 */
public interface PromotionInfoCallback {
    void onSuccess(BuyFeeResultBean2 result);

    void onError(String message, int code);
}
