/*
 * Fills one exception report row and forwards its taps. The click handlers are set once, in the
 * constructor, and read mItem only when clicked. So they report whichever item bind stored last as
 * the row is recycled, and bind must run before any click.
 */
package com.priberix.wms.picker.exception.report

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.defaultIfEmpty

class ExceptionReportViewHolder(
    itemView: View,
    val listener: ExceptionReportListener
) : RecyclerView.ViewHolder(itemView) {

    private lateinit var mItem: MyExceptionReport

    private val reasonView: TextView = itemView.findViewById(R.id.tv_exception_reason)
    private val typeView: TextView = itemView.findViewById(R.id.tv_exception_type)
    private val resultView: TextView = itemView.findViewById(R.id.tv_result)
    private val statusView: TextView = itemView.findViewById(R.id.tv_status_desc)
    private val confirmView: TextView = itemView.findViewById(R.id.tv_confirm)

    init {
        confirmView.setOnClickListener { listener.onConfirmClick(mItem) }
        itemView.setOnClickListener { listener.onItemClick(mItem) }
    }

    fun bind(context: Context, item: MyExceptionReport) {
        this.mItem = item

        // Placeholder for a cause or type that is null or empty. Both fields follow the same rule:
        // one through defaultIfEmpty, the other inline.
        val textNull = context.getString(R.string.none_desc)
        reasonView.text = defaultIfEmpty(item.exceptionCause, textNull)
        typeView.text =
            if (TextUtils.isEmpty(item.exceptionType)) {
                textNull
            } else item.exceptionType

        // A null operComments still fills the format argument, with an empty string, so the
        // template's fixed text always shows.
        resultView.text = context.getString(
            R.string.report_result_desc,
            item.operComments ?: ""
        )
        statusView.text = item.statusDesc
        applyStatusBackground(context, statusView, item)
        // Both branches set visibility because holders are recycled. A row that showed the button
        // for a waiting item must hide it again for the next item, and GONE also removes its space
        // from the layout.
        if (item.isWaitSure) {
            confirmView.visibility = View.VISIBLE
        } else {
            confirmView.visibility = View.GONE
        }
    }

    companion object StatusHelper {
        /**
         * Finished reports get the outlined box and all others the filled one. One branch always
         * runs, so a recycled view never keeps an old background.
         */
        fun applyStatusBackground(context: Context, view: View, item: MyExceptionReport) {
            if (item.isFinished) {
                ViewCompat.setBackground(
                    view,
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_blue_trans_box
                    )
                )
            } else {
                ViewCompat.setBackground(
                    view,
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_blue_trans_filled_box
                    )
                )
            }
        }
    }
}
