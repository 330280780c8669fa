/*
 * Offers order types as a list whose items carry codes -1 and 1 to 5 and hands the chosen item to
 * the listener; the list is built on the first show and reused afterwards.
 */
package com.priberix.wms.picker.common

import androidx.fragment.app.FragmentActivity
import com.priberix.wms.picker.R

/**
 * 订单类型
 */
class OrderTypeChooseDialog(private val activity: FragmentActivity, private val listener: SelectListener<CommonItem>) {

    /**
     * The lazy mode is unsynchronized, so the first access must come from the thread that shows
     * the dialog.
     */
    private val dialog by lazy(LazyThreadSafetyMode.NONE) {
        val dialog = PlainListAdapter<CommonItem>(activity, R.string.order_type, listener)
        val data = ArrayList<CommonItem>()
        data += CommonItem(-1, activity.getString(R.string.all))
        data += CommonItem(1, activity.getString(R.string.order_type_o2o))
        data += CommonItem(2, activity.getString(R.string.order_type_back_house))
        data += CommonItem(3, activity.getString(R.string.order_type_pre_sale))
        data += CommonItem(4, activity.getString(R.string.order_type_community_group))
        data += CommonItem(5, activity.getString(R.string.order_type_third))
        dialog.setItems(data)
        dialog
    }

    fun show() {
        dialog.show2()
    }
}
