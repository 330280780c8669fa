/*
 * Reports the outcome of a ware detail query: the result, or a message and code.
 */
package com.priberix.wms.picker.base.listener;

import com.priberix.wms.picker.model.QueryWareDetialResult;

/**
 * 商品详情查询结果
 */
public interface WareDetailListener {
    void onQuerySuccess(QueryWareDetialResult result);

    void onQueryError(String message, int code);
}
