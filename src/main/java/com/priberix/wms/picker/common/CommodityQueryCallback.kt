/*
 * Callback for a commodity query: it decides whether a returned result fits the params that
 * produced it, and it is told when the result is cleared.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.CommodityQueryResult
import com.priberix.wms.picker.network.params.CommodityQueryParams

interface CommodityQueryCallback {

    /**
     * 是否接受这个查询结果。
     */
    fun shouldAcceptResult(params: CommodityQueryParams, result: CommodityQueryResult): Boolean

    /**
     * 重置查询结果
     */
    fun onQueryReset()
}
