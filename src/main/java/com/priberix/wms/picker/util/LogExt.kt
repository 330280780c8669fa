/*
 * Top-level Kotlin functions forwarding debug and info calls to LogUtil.
 */
package com.priberix.wms.picker.util

/**
 * Kotlin 中的日志简写，转到 [LogUtil]
 */
fun debug(tag: String, message: String) {
    LogUtil.debug(tag, message)
}

fun info(tag: String, message: String) {
    LogUtil.info(tag, message)
}
