/*
 * Base for bottom-sheet dialogs: subclasses supply a layout id and bind its views, and the sheet
 * is built lazily on the first show2 or dismiss2 call. Building it inflates the layout, calls
 * bindContentView, registers this object for show, cancel and dismiss callbacks, and finally calls
 * onDialogCreated.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomDialog(val context: Context) :
    DialogInterface.OnShowListener,
    DialogInterface.OnCancelListener,
    DialogInterface.OnDismissListener {

    /**
     * Created without locking, so first access is expected on a single thread.
     */
    private val dialog: BottomSheetDialog by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetDialog(context).apply {
            setContentView(createContentView())
            setCancelable(false)
            // Android's Dialog makes itself cancelable again when this is set to true, so back
            // presses can still cancel despite the previous line.
            setCanceledOnTouchOutside(true)
            setOnShowListener(this@BaseBottomDialog)
            setOnCancelListener(this@BaseBottomDialog)
            setOnDismissListener(this@BaseBottomDialog)
            onDialogCreated(this)
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun bindContentView(contentView: View)

    open fun onDialogCreated(dialog: BottomSheetDialog) = Unit

    override fun onShow(dialog: DialogInterface) = Unit

    override fun onCancel(dialog: DialogInterface) = Unit

    override fun onDismiss(dialog: DialogInterface) = Unit

    private fun createContentView(): View =
        LayoutInflater.from(context).inflate(getLayoutId(), null).also {
            bindContentView(it)
        }

    open fun dismiss2() {
        dialog.dismiss()
    }

    open fun show2() {
        dialog.show()
    }
}
