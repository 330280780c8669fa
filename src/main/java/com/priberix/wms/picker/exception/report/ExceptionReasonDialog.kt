/*
 * Shows a picker of exception causes for one exception type and passes the chosen cause, or null,
 * to listener. showReasons first checks a per-instance cache keyed by typeId. On a miss,
 * loadReasons fetches the causes in a coroutine tied to the activity, caches them and fills the
 * picker. A progress dialog covers the request and is dismissed whether the request succeeds or
 * fails.
 */
package com.priberix.wms.picker.exception.report

import android.util.LongSparseArray
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.PlainListAdapter
import com.priberix.wms.picker.common.SelectListener
import com.priberix.wms.picker.ktx.launchSafely
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.network.params.ApiParamWrapper
import kotlin.LazyThreadSafetyMode

/**
 * 选择异常原因
 */
class ExceptionReasonDialog(val activity: BaseActivity, val listener: (ExceptionReason?) -> Unit) {
    /**
     * Built on first use without synchronization (LazyThreadSafetyMode.NONE), so it should only be
     * touched from one thread.
     */
    private val chooseDialog: PlainListAdapter<ExceptionReason> by lazy(LazyThreadSafetyMode.NONE) {
        PlainListAdapter<ExceptionReason>(activity, R.string.select_exception_reason, object : SelectListener<ExceptionReason> {
            override fun onSelect(bean: ExceptionReason?) {
                listener.invoke(bean)
            }
        })
    }

    //缓存,以异常类型ID为key
    private val reasonCache = LongSparseArray<List<ExceptionReason>>()

    private fun loadReasons(exceptionType: ExceptionType) {
        activity.showProgressDialogRes(R.string.common_loading, false)
        launchSafely(activity) {
            try {
                val param = ExceptionReasonParam(exceptionType.typeId, exceptionType.typeCode)
                val paramWrapper = ApiParamWrapper.wrap(param, "exceptionCauseRequest")
                val request = ProxyRequest("priberix-fulfillment-exception-report-api-ExceptionReportDubboService-getExceptionCauses", paramWrapper)
                val typeToken = ReasonListTypeToken().type
                val exceptionReasons: List<ExceptionReason> = HttpApi.instance.requestData(request, typeToken)
                // An empty result is stored too, but showReasons treats an empty entry as a miss
                // and fetches again.
                reasonCache.put(exceptionType.typeId, exceptionReasons)

                chooseDialog.setItems2(exceptionReasons)
            } catch (e: ApiFailException) {
                // Only ApiFailException is handled here, by toasting the server message; the
                // finally block still hides the progress dialog.
                showToast(e.mBaseResult.message)
            } finally {
                activity.dismissProgressDialog()
            }
        }
    }

    /**
     * 显示指定类型的异常原因
     * @param exceptionType 类型
     */
    fun showReasons(exceptionType: ExceptionType) {
        // Indexing a LongSparseArray returns null for a typeId that was never loaded.
        val cachedReasons = reasonCache[exceptionType.typeId]
        if (cachedReasons != null && cachedReasons.isNotEmpty()) {
            chooseDialog.setItems2(cachedReasons)
            return
        }
        //没有缓存数据,从网络加载,加载完后刷新弹窗
        loadReasons(exceptionType)
    }
}
