/*
 * Runs commodity queries under a loading dialog, sending each parameter set in order through the
 * proxy API until the callback accepts a result. If no result is accepted, or the list is empty,
 * onQueryReset is called. For example, with three parameter sets and the second accepted, the
 * third is never requested and no reset happens.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.ktx.launchScoped
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.model.CommodityQueryResult
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.CommodityQueryParams

fun commodityQuery(
        baseActivity: BaseActivity,
        list: List<CommodityQueryParams>,
        listener: CommodityQueryCallback
) {
    baseActivity.launchScoped {
        baseActivity.showLoadingDialogCancelable(false)
        try {
            var allQueryReset = true
            for (param in list) {
                val params = AppProxyParamWrapper.wrap(param, "request")
                val request = ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-searchOrderWareList", params)
                val result: CommodityQueryResult = HttpApi.instance.requestData(request, CommodityQueryResultType().getType())
                if (listener.shouldAcceptResult(param, result)) {
                    allQueryReset = false
                    break
                }
            }
            if (allQueryReset) {
                listener.onQueryReset()
            }
        } catch (e: ApiFailException) {
            showToast(e.mBaseResult.message)
        } finally {
            baseActivity.dismissProgressDialog()
        }
    }
}
