package com.priberix.wms.picker.dialog

/**
 * 输入完成后，结果回调
 *
 */
interface LongInputListener {

    /**
     * 提交解析后的 Long 值
     */
    fun onValueSubmitted(value: Long)
}
