/*
 * Callback for a promotion query made by scanning, receiving a ScanQueryPromoResultBean or an
 * error message and code.
 */
package com.priberix.wms.picker.base.listener;

import com.priberix.wms.picker.model.ScanQueryPromoResultBean;

/**
 * 扫码查询促销结果
 */
public interface PromotionQueryListener {
    void onQuerySuccess(ScanQueryPromoResultBean result);

    void onQueryError(String message, int code);
}
