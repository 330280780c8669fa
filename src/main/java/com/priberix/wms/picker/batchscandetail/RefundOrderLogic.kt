/*
 * Submits the orders of a batch to end picking and, when the server answers an order with refund
 * wares, stops and lists them in a RefundOrderView. trySubmitBatch is the entry point and proceeds
 * only when the batch holds a type-B order. submitBatch first checks locally that each order has a
 * picked ware. It then posts the orders one at a time inside launchWithContext while a progress
 * dialog shows. An empty answer marks the order picked, removes its panel and notifies the
 * listener, and tapping a listed ware sends its id to the listener.
 */
package com.priberix.wms.picker.batchscandetail

import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.isTypeB
import com.priberix.wms.picker.common.markOrderPicked
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.network.params.EndPickParamsNew
import com.priberix.wms.picker.util.ToastUtil

class RefundOrderLogic(
    private val activity: BaseActivity,
    private val listener: RefundListener,
) {

    /**
     * Created on the first refund answer and then reused, so only one order's panel is shown at a
     * time.
     */
    private var refundView: RefundOrderView? = null

    private fun showRefundWares(order: Order, list: List<RefundWare>) {
        list.forEach {
            // A ware whose id is not found in the order keeps its previous refundText.
            val ware = order.wares?.firstOrNull { ware -> ware.id == it.id }
            ware?.let { w ->
                it.refundText = if (w.isSanShou)
                    // For isSanShou wares the total weight is added: a count of 3 with wareWeight
                    // 250 passes 750.
                    activity.getString(R.string.refund_info, it.userRefundCount, (w.wareWeight * it.userRefundCount).toLong())
                else
                    activity.getString(R.string.refund_info_2, it.userRefundCount)
            }
        }

        if (refundView == null) {
            refundView = RefundOrderView(activity) {
                listener.onWareSelected(it.id)
            }
        }

        // 单独列出每个商品
        refundView?.showOrder(activity.findViewById(listener.getContainerId()), order, list)
    }

    private fun submitBatch(orders: List<Order>) {
        orders.forEach { order ->
            order.wares = DaoManager.getWareDao().findByOrderId(order.orderId)
            // Blocks the whole batch when an order's reloaded wares exist but none has
            // pickWareCount above zero; a null list skips the check.
            order.wares?.any { it.pickWareCount > 0 }?.not()?.let {
                if (it) {
                    ToastUtil.showLongToast(PickerContext.getFormattedString(R.string.cannot_submit_without_wares_picked, order.orderId))
                    // This is a non-local return out of submitBatch, so no order is sent and no
                    // progress dialog is opened.
                    return
                }
            }
        }
        activity.launchWithContext {
            activity.showProgressDialog()
            orders.forEach { order ->
                try {
                    val eppn = EndPickParamsNew(order)
                    val result = HttpApi.requestData<List<RefundWare>>(
                        ProxyRequest("priberix-fulfillment-pick-api-AllotTaskDubbo-uploadTaskWithRefundCheck", eppn),
                        RefundWareListType().type
                    )
                    // Null or empty means the server found nothing to refund for this order.
                    if (result.isNullOrEmpty()) {
                        markOrderPicked(order)
                        refundView?.hideOrder(order)
                        listener.onOrderSubmitted(order)
                    } else {
                        showRefundWares(order, result)
                        activity.dismissProgressDialog()
                        // Later orders are not sent; orders already accepted stay marked picked.
                        return@launchWithContext
                    }

                } catch (e: ApiFailException) {
                    // Any API failure stops the loop at the current order.
                    showApiFailMessage(e)
                    activity.dismissProgressDialog()
                    return@launchWithContext
                }
            }
            activity.dismissProgressDialog()
        }
    }

    fun trySubmitBatch(batchId: String): Boolean {
        val orders = DaoManager.getOrderDao().findByBatchId(batchId)
        // Returns true once submission starts, even if the local check then stops it.
        if (orders?.any { isTypeB(it) } == true) {
            submitBatch(orders)
            return true
        }

        return false
    }
}
