/*
 * Binds one input row for a required element. bindElement puts the element name into the label and
 * hint format strings, and etNum stays public so the caller can read what was typed.
 */
package com.priberix.wms.picker.exception.report

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.priberix.wms.picker.R

class RequiredElementViewHolder constructor(private val view: View) {


    private val tvNum: TextView = view.findViewById(R.id.tv_num)
    val etNum: EditText = view.findViewById(R.id.et_num)

    fun bindElement(context: Context, elementVO: RequiredElementVo) {
        tvNum.text = context.getString(R.string.input_exception_order_info, elementVO.eleName)
        etNum.hint = context.getString(R.string.input_hint, elementVO.eleName)
    }

}
