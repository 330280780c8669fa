package com.priberix.wms.picker.common

// Logging is disabled: the message block is never invoked.
object DebugLog {
    /**
     * Inline with an empty body, so message blocks cost nothing.
     */
    inline fun logDebug(
        tag: String,
        messageBlock: () -> String
    ) {
    }

    inline fun logInfo(
        tag: String,
        messageBlock: () -> String
    ) {
    }
}
