/*
 * Runs two coroutine flows on the given activity for packing by order. checkInputOrder parses a
 * typed order id, rejects ids already listed, validates the order remotely, then fetches it and
 * passes it to the listener if its production type qualifies. packOrder binds a box, fetches what
 * the box already holds, merges in local wares, uploads the result and finishes the activity. Both
 * show a loading dialog that each handled failure dismisses.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.BusEvent.PlainEvent
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.isSpecialStatus
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import org.greenrobot.eventbus.EventBus

class PackByOrderLogic(private val activity: BaseActivity, private val listener: (SimplePackOrder) -> Unit) {

    fun checkInputOrder(text: String, list: List<OrderWareGroup>) {
        // Non-numeric text, including empty or overflowing input such as twenty digits, shows a
        // toast and stops before any request.
        val orderIdValue = try {
            text.toLong()
        } catch (e: Exception) {
            showToastInt(R.string.order_id_not_number)
            return
        }
        // An id equal to any existing group's id counts as a duplicate and is rejected.
        if (list.any { it.id == orderIdValue }) {
            showToastInt(R.string.order_exist)
            return
        }
        activity.launchWithContext {
            activity.showLoadingDialog()
            val param = PackBoxRequest()
            param.orderId = orderIdValue
            // The validation result is discarded; only a thrown ApiFailException matters, so this
            // try dismisses the dialog itself.
            try {
                val requestData = AppProxyParamWrapper.request(param)
                val proxy = ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-scanOrderValidate", requestData)
                HttpApi.instance.requestData<Unit>(proxy, UnitTypeToken().type)
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
                activity.dismissProgressDialog()
                return@launchWithContext
            }
            val order = try {
                val requestData3 = AppProxyParamWrapper.param(param)
                val proxy3 = ProxyRequest(
                    "priberix-fulfillment-pick-api-PickOrderDubbo-getPickOrderItemByOrderId",
                    requestData3
                )
                HttpApi.instance.requestData<SimplePackOrder>(
                    proxy3,
                    SimplePackOrderTypeToken().type
                )
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
                return@launchWithContext
            } finally {
                activity.dismissProgressDialog()
            }
            // Orders whose productionType fails isSpecialStatus never reach the listener.
            if (order.productionType.isSpecialStatus()) {
                listener(order)
            } else {
                showToastInt(R.string.shipment_type_not_match)
                return@launchWithContext
            }
        }
    }

    fun packOrder(
        groupBatchInfo: GroupBatchInfo,
        orderPackBox: OrderPackBox,
        boxIndex: Int,
        localWareList: List<PackBoxWare>
    ) {
        activity.launchWithContext {
            activity.showLoadingDialog()

            //绑定箱码
            try {
                PackBoxHelper.bindBox(groupBatchInfo, orderPackBox, boxIndex)
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
                activity.dismissProgressDialog()
                return@launchWithContext
            }

            // Each step returns early on ApiFailException, so later steps run only after the
            // earlier ones succeed.
            val mergePackBoxList = try {
                PackBoxHelper.getBoxInfoByBoxCode(orderPackBox.boxCode)
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
                activity.dismissProgressDialog()
                return@launchWithContext
            }

            //合并本地商品与箱内已有商品
            val wareList = mutableListOf<PackBoxWare>().apply {
                addAll(localWareList)
                val boxWares = mergePackBoxList.wareList
                if (!boxWares.isNullOrEmpty()) {
                    addAll(boxWares)
                }
            }
            mergePackBoxList.wareList = wareList
            // Order ids are rebuilt from the merged list, e.g. wares with order ids 5, 5, 7 give
            // [5, 7].
            mergePackBoxList.orderIds = wareList.map { it.orderId }.distinct()
            mergePackBoxList.shipmentType = groupBatchInfo.shipmentType

            //上传组盘操作结果
            try {
                PackBoxHelper.uploadBoxWares(listOf(mergePackBoxList))
                showToastInt(R.string.pack_complete)
                // Posted sticky, so a subscriber that registers after this activity finishes still
                // receives it.
                EventBus.getDefault().postSticky(PlainEvent())
                activity.finish()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            } finally {
                activity.dismissProgressDialog()
            }
        }
    }
}
