/*
 * Dialog around a CommonScanInput view. The optional title, hint and button text are applied when
 * the view is bound. Each submitted scan result goes to the input listener before the dialog
 * closes itself. Show and dismiss events are forwarded to any listeners the caller holds, and
 * setOnInputListener can replace the constructor's listener before a result arrives.
 */
package com.priberix.wms.picker.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.common.CommonScanInput

/**
 * 弹出 扫描输入框对话框
 *
 */
open class ScanInputDialog(
    private val title: String? = null, // 标题
    private val inputHint: String? = null, // 输入框提示文案
    private val btnText: String? = null, //按钮文案
    private var inputListener: ((String) -> Unit)? = null

) : BaseDialogFragment(), DialogInterface.OnShowListener {

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The fragment itself receives the show event so that it can pass it on to showListener.
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun getLayoutId(): Int = R.layout.dialog_scan_input

    override fun onInitView(view: View) {
        //设置标题
        title?.let { view.findViewById<TextView>(R.id.tv_title).text = it }
        val scanInput = view.findViewById<CommonScanInput>(R.id.scan_input)
        //设置输入框hint
        scanInput.setInputHint(inputHint)
        //设置按钮文本
        scanInput.setConfirmText(btnText)
        //设置扫码输入框监听
        scanInput.setListener {
            inputListener?.invoke(it)
            // Allowing state loss keeps the dismissal from throwing if the result arrives after
            // the activity has saved its state.
            dismissAllowingStateLoss()
        }
        //开始扫描输入
        scanInput.startScanning(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }


    override fun onShow(dialog: DialogInterface?) {
        showListener?.onShow(dialog)
    }

    /**
     * 设置输入结果回调
     */
    fun setOnInputListener(listener: ((String) -> Unit)?) {
        inputListener = listener
    }

    /**
     * 设置对话框关闭回调
     */
    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }
}
