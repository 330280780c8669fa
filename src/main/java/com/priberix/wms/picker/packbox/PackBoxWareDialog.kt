/*
 * Shows a list dialog of the goods recorded in one pack box for a batch. loadWares runs the query
 * in a coroutine, fills the adapter, shows the dialog and then titles it with the box code.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.BaseListDialog
import com.priberix.wms.picker.ktx.launchSuspend

/**
 * 包裹箱中的商品信息弹框
 */
class PackBoxWareDialog(private val activity: BaseActivity, title: String? = null) :
    BaseListDialog<PackBoxWare>(activity, title, 250) {

    /**
     * Kept as a field so that createAdapter and loadWares use the same adapter instance.
     */
    private val adapter = PackBoxWareAdapter(activity)

    override fun createAdapter(): BaseListAdapter2<PackBoxWare, *> = adapter

    fun loadWares(packBox: OrderPackBox, batch: String) {
        activity.launchSuspend {
            val items = findWaresByBoxAndBatch(packBox.id, batch)
            adapter.replaceItems(items)
            show2()
            setBoxCodeTitle(packBox.boxCode)
        }
    }

    fun setBoxCodeTitle(code: String?) = setTitle(activity.getString(R.string.current_pack_box_code, code))
}
