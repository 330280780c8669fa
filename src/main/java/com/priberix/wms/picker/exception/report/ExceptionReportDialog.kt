/*
 * Shows one exception report read-only in a dialog. The report travels in the fragment arguments
 * as a Serializable under "report". onCreateView inflates the layout, then onViewCreated calls
 * bindReport, which reads the report back and fills the text views, the status background and the
 * required-element rows. Elements of the six known text kinds each get an inflated TextView
 * appended to lay_content, picture elements are skipped, and any other kind is gathered into one
 * toast.
 */
package com.priberix.wms.picker.exception.report

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.defaultIfEmpty
import com.priberix.wms.picker.ktx.showToast

// 查看商品异常详情
class ExceptionReportDialog() : DialogFragment() {

    /**
     * Set by the secondary constructor into the arguments, so a dialog the system makes again
     * with the no-arg constructor shows the same report.
     */
    private val myExceptionReport: MyExceptionReport
        get() = requireArguments().getSerializable("report") as MyExceptionReport

    constructor(item: MyExceptionReport) : this() {
        arguments = Bundle().apply { putSerializable("report", item) }
        // The style is set here because only this constructor is used to open the dialog: a
        // no-title dialog with the light device-default dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog)
    }

    private fun bindReport() {

        // If the fragment has no context yet, it returns before touching any view, so nothing is
        // bound.
        val context = context ?: return
        val textNull = context.getString(R.string.null_text)
        requireView().findViewById<TextView>(R.id.tv_exception_reason).text =
                defaultIfEmpty(myExceptionReport.exceptionCause, textNull)
        // This uses the same fallback as the reason: a null or empty type shows the null_text
        // string.
        requireView().findViewById<TextView>(R.id.tv_exception_type).text =
                if (myExceptionReport.exceptionType.isNullOrEmpty()) textNull else myExceptionReport.exceptionType


        // A null comment becomes an empty string, so the format string shows a blank rather than
        // the word null.
        val operComments = myExceptionReport.operComments ?: ""
        requireView().findViewById<TextView>(R.id.tv_result).text = getString(R.string.operComments, operComments)
        requireView().findViewById<TextView>(R.id.tv_status_desc).text = myExceptionReport.statusDesc
        // The status text is set first, then ExceptionReportViewHolder picks the background for
        // this report.
        ExceptionReportViewHolder.applyStatusBackground(context, requireView().findViewById(R.id.tv_status_desc), myExceptionReport)
        requireView().findViewById<TextView>(R.id.tv_comment).text = getString(R.string.appeal_remark, myExceptionReport.remark ?: "")
        // Confirm only closes the dialog; it sends no result back.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }

        // A null element list skips the whole section, including the unknown-type toast.
        myExceptionReport.requiredElements?.let {
            val inexistentEleTypeList = mutableListOf<String>()
            it.forEach { eleVo ->
                when (eleVo.eleType) {
                    // Pictures are neither shown nor counted as unknown types.
                    RequiredElementEnum.PICTURE.eleType -> {//默认不展示图片
                    }
                    RequiredElementEnum.WARE_BARCODE.eleType,
                    RequiredElementEnum.WARE_NAME.eleType,
                    RequiredElementEnum.ORDER_NO.eleType,
                    RequiredElementEnum.APPEAL_NO.eleType,
                    RequiredElementEnum.CUSTOMER_SERVICE_NO.eleType,
                    RequiredElementEnum.JOB_NO.eleType -> {
                        // The row is inflated against lay_content so it gets that parent's layout
                        // params, but with attachToRoot false. It is then added explicitly in the
                        // also block.
                        LayoutInflater.from(context)
                                .inflate(R.layout.item_exception_report_required_element_show, requireView().findViewById(R.id.lay_content), false)
                                .apply {
                                    // The cast requires the item layout's root to be a TextView;
                                    // any other root throws ClassCastException here.
                                    this as TextView
                                    text = context.getString(
                                            R.string.required_element_show, eleVo.eleName,
                                            if (TextUtils.isEmpty(eleVo.eleText)) "无" else eleVo.eleText)
                                }.also {
                                    requireView().findViewById<LinearLayout>(R.id.lay_content).addView(it)
                                }
                    }
                    else -> {
                        // Unknown types are kept in arrival order, duplicates included.
                        inexistentEleTypeList.add(eleVo.eleType)
                    }
                }

            }
            // For example, the types "Spinner" and "Switch" give List.toString "[Spinner, Switch]"
            // in the message; one toast covers all of them.
            if (inexistentEleTypeList.isNotEmpty()) {
                showToast(getString(R.string.inexistent_ele_type,inexistentEleTypeList.toString()))
            }
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_exception_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindReport uses requireView, so it can only run once the view exists, which is why it
        // sits here and not in onCreate.
        bindReport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
