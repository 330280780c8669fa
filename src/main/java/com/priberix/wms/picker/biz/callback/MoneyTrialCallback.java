/*
 * Reports an amount trial calculation: the result, or a message and code.
 */
package com.priberix.wms.picker.biz.callback;

import com.priberix.wms.picker.model.MoneyTrialBean;

/**
 * 金额试算结果
 */
public interface MoneyTrialCallback {
    void onSuccess(MoneyTrialBean result);

    void onError(String message, int code);
}
