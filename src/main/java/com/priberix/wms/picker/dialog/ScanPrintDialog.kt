/*
 * Scan dialog with fixed print-label texts that accepts only whole numbers. Each submitted string
 * is trimmed and parsed to Long, then passed to the callback on success, or rejected with a toast
 * otherwise.
 */
package com.priberix.wms.picker.dialog

import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.showToastInt

/**
 * 弹出 扫描输入框对话框,限制输入Long类型数据
 *
 */
class ScanPrintDialog(
    private val callback: LongInputListener? = null
) : ScanInputDialog(
    title = PickerContext.getString(R.string.hint_picker_printf),
    inputHint = PickerContext.getString(R.string.hint_putaway_add_new_label),
    btnText = PickerContext.getString(R.string.text_confirm)
) {

    init {
        // Routes every scan result through the Long parsing below.
        setOnInputListener { dispatchInput(it) }
    }

    private fun dispatchInput(s: String) {
        // 无法解析为 Long 时提示并忽略此次输入
        val value = try {
            s.trim().toLong()
        } catch (e: Exception) {
            showToastInt(2131690006)
            return
        }
        callback?.onValueSubmitted(value)
    }
}
