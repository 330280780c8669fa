/*
 * Shows a picker of exception types, optionally led by an all-types entry, and passes the choice
 * to listener, with null standing for all types. show reuses the picker if it already has items.
 * Otherwise it uses the companion cache shared by every instance. Only when that cache is empty or
 * expired does it call loadTypes, which fetches the types, stores them and fills the picker
 * through showTypes.
 */
package com.priberix.wms.picker.exception.report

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
 * 选择异常类型
 */
class ExceptionTypeDialog(val activity: BaseActivity, private val showAll: Boolean = false, val listener: (ExceptionType?) -> Unit) {
    private val typeDialog: PlainListAdapter<ExceptionType> by lazy(LazyThreadSafetyMode.NONE) {
        PlainListAdapter<ExceptionType>(activity, R.string.select_exception_type, object : SelectListener<ExceptionType> {
            override fun onSelect(bean: ExceptionType?) {
                // Picking the allType sentinel is reported to listener as null rather than as the
                // sentinel object.
                if (bean != allType) {
                    listener.invoke(bean)
                } else {
                    listener.invoke(null)
                }
            }
        })
    }
    private val allType = ExceptionType()

    /**
     * Must follow the allType declaration, since initializers and init blocks run in source order;
     * typeId -1 marks the sentinel.
     */
    init {
        allType.typeName = activity.getString(R.string.report_exception_all_type)
        allType.typeId = -1
    }

    /**
     * 缓存异常类型
     */
    companion object Cache {
        private var cachedTypes: List<ExceptionType> = emptyList<ExceptionType>()
        private var cacheTime: Long = 0     //缓存时间

        fun getCachedTypes(): List<ExceptionType> {
            // 30 minutes is 1,800,000 ms; with cacheTime still at its initial 0, the first call
            // finds the cache expired and returns an empty list.
            val cacheValidTime = 30 * 60 * 1000L //缓存30分钟
            if (System.currentTimeMillis() - cacheTime > cacheValidTime) {
                cachedTypes = emptyList()
            }
            return cachedTypes
        }

        fun storeTypes(list: List<ExceptionType>) {
            cacheTime = System.currentTimeMillis()
            // An empty server result is stored as is, so show will fetch again on its next call.
            cachedTypes = list
        }
    }

    private fun loadTypes() {
        activity.showProgressDialogRes(R.string.common_loading, false)
        launchSafely(activity) {
            try {
                val paramWrapper = ApiParamWrapper.wrap(BaseExceptionParam(), "exceptionTypeRequest")
                val request = ProxyRequest("priberix-fulfillment-exception-report-api-ExceptionReportDubboService-getExceptionTypes", paramWrapper)
                val typeToken = TypeListTypeToken().type
                val exceptionTypes: List<ExceptionType> = HttpApi.instance.requestData(request, typeToken)
                storeTypes(exceptionTypes)

                showTypes(exceptionTypes)
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                activity.dismissProgressDialog()
            }
        }
    }

    private fun showTypes(list: List<ExceptionType>) {
        val data: MutableList<ExceptionType> = ArrayList()
        // The sentinel is prepended only when showAll is set; for example, three server types
        // become four rows.
        if (showAll) {
            data.add(allType)
        }
        data.addAll(list)
        typeDialog.setItems2(data)
    }

    /**
     * 显示异常类型选择
     */
    fun show() {
        // Once the picker holds items it is shown as is, without checking the 30-minute cache age.
        if (typeDialog.hasItems()) {
            typeDialog.show2()
            return
        }
        val cachedTypes = getCachedTypes()
        if (cachedTypes.isNotEmpty()) {
            //有获取成功, 展示dialog
            showTypes(cachedTypes)
        } else {
            loadTypes()
        }
    }
}
