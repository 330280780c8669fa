/*
 * Callback for repeating a promotion query: onSuccess also reports isSingleAdd alongside the
 * BuyFeeResultBean2, and onError gives a message and code.
 */
package com.priberix.wms.picker.base.listener;

import com.priberix.wms.picker.model.BuyFeeResultBean2;

/**
 * 商品促销信息重新查询结果
 */
public interface PromotionRequeryCallback {
    void onSuccess(BuyFeeResultBean2 result, boolean isSingleAdd);

    void onError(String message, int code);
}
