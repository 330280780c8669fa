/*
 * Offers the pause states -1, 1 and 2 as a list and hands the chosen item to the listener; it is
 * built on the first show and reused.
 */
package com.priberix.wms.picker.common

import androidx.fragment.app.FragmentActivity
import com.priberix.wms.picker.R

/**
 * 暂揽件状态
 */
class PauseStatusChooseDialog(private val activity: FragmentActivity, private val listener: SelectListener<CommonItemStatus>) {

    /**
     * The lazy mode is unsynchronized, so access it from a single thread.
     */
    private val dialog by lazy(LazyThreadSafetyMode.NONE) {
        val dialog = PlainListAdapter<CommonItemStatus>(activity, R.string.pause_status, listener)
        val data = ArrayList<CommonItemStatus>()
        data += CommonItemStatus(-1, activity.getString(R.string.all))
        data += CommonItemStatus(1, activity.getString(R.string.order_paused))
        data += CommonItemStatus(2, activity.getString(R.string.order_not_paused))
        dialog.setItems(data)
        dialog
    }

    fun show() {
        dialog.show2()
    }
}
