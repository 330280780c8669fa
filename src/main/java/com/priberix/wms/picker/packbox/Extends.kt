package com.priberix.wms.picker.packbox

import android.content.DialogInterface
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resumes with the selected box. Dismissing without a selection cancels the caller.
 */
suspend fun AddPackBoxDialog.awaitResult(): OrderPackBox {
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
