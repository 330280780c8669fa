package com.priberix.wms.picker.ktx

/**
 * Callback a scan dialog uses to report results to whatever hosts it.
 */
interface ScanCallback {

    /**
     * 传给外层输入完成的码
     */
    fun onInput(text: String)

    /**
     * 外部需要重试
     */
    fun onRetry()

    /**
     * 该对话框不再需要显示
     */
    fun onDismiss()

    /**
     * 将扫码异常消息传给外层
     * [message] 扫码异常消息
     */
    fun onMessage(message: String)

}
