/*
 * Runs a request described by IRequest as a coroutine. A Retrofit call is built and awaited, then
 * its string response is turned into a BaseResult off the main thread, and the outcome reaches a
 * callback on the main thread. Transport failures and unsuccessful results both become
 * ApiFailException, which the callback paths turn into onResultError with a message and an int
 * code. An invalid token instead ends the coroutine with a CancellationException, so no callback
 * fires.
 */
package com.priberix.wms.picker.api

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.priberix.wms.httpsecure.HttpVerifyException
import com.priberix.wms.picker.model.BaseResult
import com.priberix.wms.picker.network.ResultCallback
import com.priberix.wms.picker.network.ResultCallback2
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response
import retrofit2.awaitResponse

object HttpApi {

    /** The object itself, for the callers that write HttpApi.instance. */
    val instance: HttpApi
        get() = this

    /**
     * 请求。指定页面生命周期，页面关闭异步任务自动取消，避免空指针
     */
    @JvmStatic
    fun <T> requestWithLifecycle(owner: LifecycleOwner?, request: IRequest, resultListener: ResultCallback<T>) {
        (owner?.lifecycleScope ?: GlobalScope).launch {
            requestAsync(request, resultListener)
        }
    }

    /**
     * 请求[ResultCallback2]回调的方法。指定页面生命周期，页面关闭异步任务自动取消，避免空指针
     */
    @JvmStatic
    fun <T> requestWithLifecycleCallback(owner: LifecycleOwner?, request: IRequest, resultListener: ResultCallback2<T>) {
        (owner?.lifecycleScope ?: GlobalScope).launch {
            requestAsyncCallback(request, resultListener)
        }
    }

    /**直接返回数据，方便联动其他异步*/
    suspend fun <T> requestData(request: IRequest, type: Type): T {
        val baseResult = requestBaseResult<T>(request, type)
        if (baseResult.isSuccessful()) {
            return baseResult.data
        }
        // A CancellationException skips the callers' ApiFailException catch, so no error callback
        // runs for an invalid token.
        if (ApiResultHelper.handleTokenInvalid(baseResult)) {
            throw CancellationException()
        }
        throw ApiFailException(baseResult)
    }

    private suspend fun <T> requestAsync(request: IRequest, resultListener: ResultCallback<T>) {
        withContext(Dispatchers.Main) {
            // The parse target type comes from the listener's generic parameter.
            val type = ApiResultHelper.getGenericType(resultListener)
            try {
                val data = requestData<T>(request, type)
                resultListener.onResult(data)
            } catch (e: ApiFailException) {
                val baseResult = e.mBaseResult
                resultListener.onResultError(baseResult.message, baseResult.intCode())
            }
        }
    }

    private suspend fun <T> requestAsyncCallback(request: IRequest, resultListener: ResultCallback2<T>) {
        withContext(Dispatchers.Main) {
            val type = ApiResultHelper.getGenericType(resultListener)
            try {
                // Unlike requestAsync, an unsuccessful result still reaches onResult with its
                // code; only failures raised in requestCall go to onResultError.
                val baseResult: BaseResult<T> = requestBaseResult<T>(request, type)
                resultListener.onResult(baseResult.message, baseResult.code, baseResult.data)
            } catch (e: ApiFailException) {
                val baseResult = e.mBaseResult
                resultListener.onResultError(baseResult.message, baseResult.intCode())
            }
        }
    }

    /**返回完整结构的数据*/
    private suspend fun <T> requestBaseResult(request: IRequest, type: Type): BaseResult<T> {
        val response: Response<String> = requestCall(request)
        // Parsing runs on Dispatchers.Default, and the secure flag tells the helper how to read
        // the body.
        return withContext(Dispatchers.Default) {
            ApiResultHelper.toBaseResult(response, type, request.isSecure())
        }
    }

    private suspend fun requestCall(request: IRequest): Response<String> {
        val call: Call<String> = withContext(Dispatchers.Default) {
            ApiRequests.createCall(request)
        }
        return try {
            call.awaitResponse()
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpVerifyException) {
            throw ApiFailException.sVerifyFail
        } catch (e: IOException) {
            throw ApiFailException.sNetFail
        } catch (e: Throwable) {
            // Any other error becomes code -1000, with the message prefixed by UnknownFailed|.
            throw ApiFailException(BaseResult<Any>((-1000).toString(), "UnknownFailed|" + e.message))
        }
    }
}
