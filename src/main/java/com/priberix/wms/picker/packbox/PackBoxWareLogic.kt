/*
 * Drives the pack-box strip of the picking screen. bindWare shows or hides the view, then
 * initPackBox reads the order's batch and shipment type, picks a box and caches its goods in
 * wares. updatePickCount edits that cache and saveWare passes the ware to PackBoxHelper. Both
 * return early until a box is set and the view is visible. Tapping the box name shows the cache in
 * the dialog.
 */
package com.priberix.wms.picker.packbox

import android.view.View
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.isPrimaryStatus
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.isVisible
import com.priberix.wms.picker.ktx.launchSuspend
import com.priberix.wms.picker.model.Ware
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackBoxWareLogic(private val activity: BaseActivity, private val packBoxView: PackBoxView) {

    /**当前订单的批次号*/
    private lateinit var mPickBatchCode: String
    /**
     * Holds 1 until initPackBox reads the order's shipment type.
     */
    private var shipmentType: Int = 1
    private lateinit var mCurrentPackBox: OrderPackBox
    private val wares = mutableListOf<PackBoxWare>()   // 当前箱号中的商品
    //加载包裹箱中商品信息弹框
    private val wareDialog by lazy(LazyThreadSafetyMode.NONE) {
        PackBoxWareDialog(activity)
    }

    private fun initPackBox(ware: Ware) {
        activity.launchSuspend {
            val order = DaoManager.getOrderDao().getOrderById(ware.orderId)
            mPickBatchCode = order.batchCode
            shipmentType = order.shipmentType
            // Prefers a box that already holds this ware, otherwise the latest box for the batch.
            // If neither exists, the coroutine ends and the current box stays unset, so the other
            // methods do nothing.
            val orderPackBox = withContext(Dispatchers.IO) {
                //优先匹配当前商品，没有召回同组订单的包裹箱
                (findBoxByWareId(ware.id) ?: findLatestBoxByBatch(order.batchCode))
            } ?: return@launchSuspend
            mCurrentPackBox = orderPackBox

            packBoxView.tvName.text = mCurrentPackBox.boxCode
            //初始化已拣数量
            val wareList = withContext(Dispatchers.IO) {
                findWaresByBoxAndBatch(orderPackBox.id, mPickBatchCode)
            }
            wares.clear()
            wares.addAll(wareList)
        }
    }

    fun bindWare(ware: Ware, status: Int) {
        if (!status.isPrimaryStatus()) {
            packBoxView.visibility = View.GONE
            return
        }
        packBoxView.visibility = View.VISIBLE
        packBoxView.btnSwitch.visibility = View.GONE
        packBoxView.tvName.setOnClickListener {
            // A tap before initPackBox has found a box is ignored.
            if (!::mCurrentPackBox.isInitialized) return@setOnClickListener
            wareDialog.setItems(wares)
            wareDialog.show2()
            wareDialog.setBoxCodeTitle(mCurrentPackBox.boxCode)
        }
        initPackBox(ware)
    }

    /**
     * 更新当前商品的拣货数量
     */
    fun updatePickCount(wares: List<Ware>?) {
        if (!packBoxView.isVisible() || !::mCurrentPackBox.isInitialized) return
        val ware = wares?.firstOrNull() ?: return
        // Only the first ware in the list is used, and it is matched by ware id alone.
        val found = this.wares.firstOrNull { it.wareId == ware.id }
        if (found == null) {
            val boxWare = createBoxWare(ware, mCurrentPackBox.id, mPickBatchCode, shipmentType)
            boxWare.pickNum = ware.pickWareCount
            this.wares.add(boxWare)
        } else {
            found.pickNum = ware.pickWareCount
        }
    }

    fun saveWare(ware: Ware) {
        if (!packBoxView.isVisible() || !::mCurrentPackBox.isInitialized) return
        // The helper receives the box id, batch code and shipment type cached by initPackBox. The
        // in-memory list is not touched here.
        PackBoxHelper.savePickWare(ware, mCurrentPackBox.id, mPickBatchCode, shipmentType)
    }
}
