/*
 * Lets the user pick a status filter from a list dialog and reports the pick to listener, turning
 * the "all" entry into null. The list dialog is built lazily on first use. The first
 * showStatusChooser call only fills it through setItems2 with three entries; later calls find
 * items present and call show2.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.R
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.CommonItemStatus
import com.priberix.wms.picker.common.PlainListAdapter
import com.priberix.wms.picker.common.SelectListener

/**
 * 状态选择器
 */
class TaskStatusChooseDialog(
        val activity: BaseActivity,
        val listener: (CommonItemStatus?) -> Unit) {


    private val allStatus: CommonItemStatus = CommonItemStatus(-1, activity.getString(R.string.all))

    private val dialog: PlainListAdapter<CommonItemStatus> by lazy {
        PlainListAdapter(activity,
                R.string.dialog_status_filter_title,
                object : SelectListener<CommonItemStatus> {
                    override fun onSelect(status: CommonItemStatus?) {
                        // Choosing the all entry, id -1, gives the listener null; any other pick
                        // is passed through as is.
                        if (status == allStatus) {
                            listener(null)
                        } else {
                            listener(status)
                        }
                    }
                })
    }

    fun showStatusChooser() {
        // The items are built once; after that each call only shows the existing list.
        if (dialog.hasItems()) {
            dialog.show2()
        } else {
            val allStatusList: MutableList<CommonItemStatus> = ArrayList<CommonItemStatus>()
            allStatusList.add(allStatus)
            allStatusList.add(CommonItemStatus(1, activity.getString(R.string.exception_report_wait)))
            allStatusList.add(CommonItemStatus(2, activity.getString(R.string.have_done)))
            dialog.setItems2(allStatusList)
        }
    }
}
