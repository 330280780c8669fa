/*
 * Suspending helpers that wait for a dialog's box selection and parse responses by the call site's
 * type.
 */
package com.priberix.wms.picker.packbox

import android.content.DialogInterface
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.IRequest
import com.priberix.wms.picker.ktx.TypeToken2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun AddPackBoxDialog.awaitResult(): OrderPackBox {
    // A selection resumes with the box, and a dismissal cancels the caller. The isActive checks
    // allow only one of the two to take effect.
    return suspendCancellableCoroutine { continuation ->
        setOnBoxSelected {
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }

        addOnDismissListener(DialogInterface.OnDismissListener {
            if (continuation.isActive) {
                continuation.cancel()
            }
        })
    }
}

/**
 * 按调用处的泛型类型解析返回数据（HttpApi.requestData 的单参数写法）
 */
internal suspend inline fun <reified T> HttpApi.requestData(request: IRequest): T {
    // The anonymous subclass keeps generic types such as List<OrderPackBox>.
    return requestData(request, object : TypeToken2<T>() {}.type)
}
