/*
 * OkHttp interceptor that passes each request through unchanged. When the chain throws, it reports
 * the error with the encoded path and the interfaceCode header, then rethrows the same throwable
 * so callers still see the failure.
 */
package com.priberix.wms.picker.api

import com.priberix.wms.httpsecure.HttpVerifyException
import com.priberix.wms.picker.common.AppEventHelper
import okhttp3.Interceptor
import okhttp3.Response

class ErrorLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (t: Throwable) {
            val url = chain.request().url().encodedPath()
            // Failures on paths containing app/recordLog are not reported, and neither are
            // failures with an empty path.
            if (url.isNullOrEmpty().not() && !url.contains("app/recordLog")) {
                val interfaceCode = chain.request().header("interfaceCode")
                if (t is HttpVerifyException) {
                    AppEventHelper.reportHttpVerifyException(t, url, interfaceCode)
                } else {
                    AppEventHelper.reportHttpRequestException(t, url, interfaceCode)
                }
            }
            throw t
        }
    }


}
