/*
 * Forwards to LogUtil with the text the block returns; because the functions are inline, call
 * sites create no lambda object.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.util.LogUtil

/**
 * 带消息块的日志，消息块只在输出时才执行。
 */
object Logger {
    inline fun debug(tag: String, messageBlock: () -> String) {
        LogUtil.debug(tag, messageBlock())
    }

    inline fun error(tag: String, messageBlock: () -> String) {
        LogUtil.error(tag, messageBlock())
    }
}
