/*
 * Asks, in a dialog the user cannot cancel, for an exception quantity for one ware under one
 * exception type, and hands the typed text to a callback. The ware, the type and the callback live
 * only in fields set by the secondary constructor. An instance made through the no-arg
 * constructor, as on system recreation, therefore dismisses itself in onViewCreated instead of
 * binding. bindViews fills the labels and wires the clear, confirm and close buttons. Confirm
 * leaves the dialog open, so closing after a valid entry is up to the caller.
 */
package com.priberix.wms.picker.exception.report

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.view.SimpleTextWatcher
import android.os.Bundle

// 异常上报商品弹窗
class ExceptionWareDialog() : DialogFragment() {

    private lateinit var mWare: Ware
    /**
     * This is null when the no-arg constructor was used; confirm then does nothing.
     */
    private var onConfirm: ((String) -> Unit)? = null
    private lateinit var mExceptionType: ExceptionType

    constructor(ware: Ware, exceptionType: ExceptionType, listener: (String) -> Unit) : this() {
        this.mWare = ware
        this.mExceptionType = exceptionType
        this.onConfirm = listener
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog)
        // Back presses and outside taps do not close it; only btn_close or the caller's dismiss
        // do.
        isCancelable = false
    }

    private fun bindViews() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_title).text = mExceptionType.typeName
        root.findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.enter_exception_quantity_title,
                        mExceptionType.typeName)
        root.findViewById<TextView>(R.id.tv_name).text = mWare.wareName
        root.findViewById<TextView>(R.id.tv_num_1).text = mWare.itemNum
        root.findViewById<TextView>(R.id.tv_num_2).text = mWare.matnr
        // The clear icon is visible exactly while the field holds text.
        root.findViewById<EditText>(R.id.et_input).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                val s = editable?.toString()
                if (s.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // Setting null empties the field, which fires the watcher above and hides the icon.
            requireView().findViewById<EditText>(R.id.et_input).setText(null)
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val input = requireView().findViewById<EditText>(R.id.et_input).text?.toString()
            // Only emptiness is checked; any non-empty text, such as "abc", is passed on
            // unchanged.
            if (input.isNullOrEmpty()) {
                showToastInt(R.string.empty_enter_exception_quantity)
                return@setOnClickListener
            }
            onConfirm?.invoke(input ?: "")
        }
        requireView().findViewById<ImageButton>(R.id.btn_close).setOnClickListener { dismiss() }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_exception_report_ware, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fields were never set, as after recreation, the dialog closes instead of binding
        // views that would throw on the lateinit reads.
        if (!::mWare.isInitialized || !::mExceptionType.isInitialized) {
            dismiss()
            return
        }
        bindViews()
    }

    fun isSameWare(ware: Ware) : Boolean{
        // The fully qualified name reaches the top-level function rather than this member of the
        // same name. It throws UninitializedPropertyAccessException if mWare was never set.
        return com.priberix.wms.picker.exception.report.isSameWare(ware, this.mWare)
    }

    fun showDialog(manager: FragmentManager) {
        manager.beginTransaction().apply {
            // The dialog is added under a fixed tag with plain commit, which throws
            // IllegalStateException if the manager has already saved its state.
            add(this@ExceptionWareDialog, "ExceptionReportWareDialog")
            commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
