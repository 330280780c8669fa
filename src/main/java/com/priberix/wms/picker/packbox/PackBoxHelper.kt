/*
 * Collects picked orders and wares for box packing into local storage and uploads them box by box
 * to a remote produce-manager service. The entry points check productionType with isPrimaryStatus,
 * copy orders or wares into local pack-box records on Dispatchers.IO, and in most cases then call
 * startUploadPackBox. Each upload pass builds batch and box pairs from local records, fetches the
 * box's remote state, merges the wares, uploads them and removes the local batch on success. The
 * uploadJob and hasPendingUpload pair is checked under the object's monitor, so a call made while
 * a loop is active only marks one more pass instead of starting a second loop.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.BusEvent.PackBoxUploadRemainEvent
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.common.AppEventHelper
import com.priberix.wms.picker.common.DebugLog
import com.priberix.wms.picker.common.isPrimaryStatus
import com.priberix.wms.picker.common.primaryStatusCodes
import com.priberix.wms.picker.common.secondaryStatusCodes
import com.priberix.wms.picker.common.tertiaryStatusCodes
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastIfNotNull
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 自动装箱需求-拣货装箱集中控制类
 */
object PackBoxHelper {

    //上传任务正在运行时再次请求上传，置为true，当前任务结束后会再跑一轮
    @Volatile
    private var hasPendingUpload = false
    /**
     * The running upload loop. It is read and written only inside the synchronized methods, and
     * continueUpload resets it to null when no pass is pending, so the next start launches a new
     * coroutine.
     */
    private var uploadJob: Job? = null


    /**
     * If the job is still active, this only sets hasPendingUpload and returns, so the running loop
     * makes another pass instead of a second loop uploading the same boxes at once. Otherwise it
     * launches an IO coroutine that repeats build-and-upload passes until continueUpload returns
     * false.
     */
    @Synchronized
    fun startUploadPackBox() {
        uploadJob?.let {
            if (it.isActive) {
                hasPendingUpload = true
                DebugLog.logDebug("PackBoxHelper") { "uploadPackBox has running job,return" }
                return
            }
        }
        uploadJob = GlobalScope.launch(Dispatchers.IO) {
            do {
                // The flag is cleared before the pairs are read, so a request that arrives at any
                // later point in this pass is seen by continueUpload and gets its own pass.
                hasPendingUpload = false
                val boxBatchWithBox = buildBoxBatchPairs()
                uploadPackBox(boxBatchWithBox)
            } while (continueUpload())
        }
    }

    /**
     * This is synchronized with startUploadPackBox, so the check and the clearing of uploadJob
     * cannot interleave with a new request. Example: a call during pass 1 sets the flag, so pass 2
     * runs; with no call during pass 2 this returns false and uploadJob becomes null.
     */
    @Synchronized
    private fun continueUpload(): Boolean {
        if (!hasPendingUpload) {
            uploadJob = null
        }
        return hasPendingUpload
    }

    /**
     * 创建装箱订单对象 PackBoxOrder，并保存到数据库
     */
    private fun copyOrderToPackBox(orders: List<Order>) {
        // Runs on the caller's IO coroutine. An empty order list still saves nothing and still
        // triggers an upload pass.
        val packOrders = orders.map {
            it.toPackBoxOrder()
        }
        updatePackBoxOrders(packOrders)
        DebugLog.logDebug("PackBoxHelper") { "copyPackBoxOrders-orderIds:${packOrders.map { it.orderId }}" }
        startUploadPackBox()
    }

    /**
     * 合并本地与服务端的商品，服务端已有的同一商品以本地为准
     */
    private fun mergeWares(localWares: List<PackBoxWare>?, remoteWares: List<PackBoxWare>?): List<PackBoxWare>? {
        // When either side is null or empty, the other list is returned unchanged. If both are
        // null, the result is null.
        if (localWares.isNullOrEmpty()) {
            return remoteWares
        }
        if (remoteWares.isNullOrEmpty()) {
            return localWares
        }
        // Remote wares that match a local ware by isContentSame are dropped, and then every local
        // ware is appended, so local entries replace matching remote ones. Example: remote [A, B]
        // and local [B2, C], where B2 is content-same as B, give [A, B2, C].
        val merged = remoteWares.filter { remoteWare ->
            localWares.none { remoteWare.isContentSame(it) }
        }.toMutableList()
        merged.addAll(localWares)
        return merged
    }

    private fun saveOrderFromBatch(batchCode: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only orders in the batch whose status is in the primary or secondary status codes
            // are copied.
            val orders = DaoManager.getOrderDao().findOrdersByBatchCode(batchCode, primaryStatusCodes, secondaryStatusCodes)
            copyOrderToPackBox(orders)
        }
    }

    private fun saveOrderFromId(orderId: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            val orders = DaoManager.getOrderDao().findOrdersByOrderId(orderId, primaryStatusCodes, secondaryStatusCodes)
            copyOrderToPackBox(orders)
        }
    }

    /**
     * 根据productionType来判断订单是否为新定义的小区团订单，来继续执行收集数据逻辑
     */
    fun onBatchSubmit(batch: String, productionType: Int) {
        // Batches whose productionType fails isPrimaryStatus are only logged; nothing is stored or
        // uploaded.
        if (!productionType.isPrimaryStatus()) {
            DebugLog.logDebug("PackBoxHelper") { "batch:$batch,productionType:$productionType is not new community group" }
            return
        }
        saveOrderFromBatch(batch)
    }

    /**
     * 根据productionType来判断订单是否为新定义的小区团订单，来继续执行更新订单数据逻辑
     */
    fun onOrderBatchChanged(orderId: Long, orderPackBox: OrderPackBox?) {
        GlobalScope.launch(Dispatchers.IO) {
            // Stops silently if the order is missing locally or its productionType is not primary.
            // No upload is started from here.
            val order = DaoManager.getOrderDao().findOrderById(orderId) ?: return@launch
            if (!order.productionType.isPrimaryStatus()) {
                return@launch
            }
            val boxWares = findWaresByOrderId(orderId)
            // When the order has no local wares, the supplied box is saved under the order's batch
            // code; a null orderPackBox means nothing is saved.
            if (boxWares.isNullOrEmpty()) {
                orderPackBox?.let {
                    saveBoxAndBatch(it, order.batchCode)
                }
            } else {
                boxWares.forEach {
                    // Existing wares are moved to the order's current batch code before saving.
                    it.pickBatchCode = order.batchCode
                }
                saveBoxWares(boxWares)
                // Box ids are deduplicated so each box is saved once even when several wares share
                // it; boxes not found locally are skipped.
                boxWares.map { it.boxId }.toSet().toList().forEach { boxId ->
                    findBoxById(boxId)?.let {
                        saveBoxAndBatch(it, order.batchCode)
                    }
                }
            }
        }
    }

    /**
     * 根据拣货流程，将已扫描的拣货数量记录一份在本地数据库，如果本地没有对应的记录，就创建新的
     */
    fun savePickWare(ware: Ware, boxId: Long, pickBatchCode: String, boxPackType: Int) {
        // A picked count of zero deletes the local ware record instead of storing zero. Otherwise
        // the record found by ware.id gets the new pickNum, or a new record is created for the
        // given box, batch and pack type.
        if (ware.pickWareCount == 0) {
            deleteWareById(ware.id)
        } else {
            findWareById(ware.id)?.apply {
                this.pickNum = ware.pickWareCount
                saveBoxWare(this)
            } ?: run {
                val boxWare = createBoxWare(ware, boxId, pickBatchCode, boxPackType).apply { this.pickNum = ware.pickWareCount }
                saveBoxWare(boxWare)
            }
        }
    }

    /**
     * 根据orderId，productionType参数检查需要收集的订单
     */
    fun checkCommunityGroupOrder(order: Order?) {
        // A null order does nothing.
        order?.apply {
            val orderId = this.orderId
            val productionType = this.productionType
            if (!productionType.isPrimaryStatus()) {
                DebugLog.logDebug("PackBoxHelper") { "orderId:$orderId,productionType:${this.productionType} is not new community group" }
            } else {
                saveOrderFromId(orderId)
            }
        }
    }

    /**
     * 清理状态不再需要上传的订单，并组装待上传的批次与箱子
     */
    fun buildBoxBatchPairs(): List<Pair<PackBoxBatch, OrderPackBox>> {
        // Orders whose pickStatus is in tertiaryStatusCodes have their wares and order rows
        // deleted first. After that, only orders with pickStatus 13 supply batch codes and order
        // ids. Orders with a null batchCode add no batch but still limit the ware query.
        val packOrders = findPackBoxOrdersByStatus(secondaryStatusCodes)
        val removedOrderIds = packOrders.filter { tertiaryStatusCodes.contains(it.pickStatus) }.map { it.orderId }
        deleteWaresByOrderIds(removedOrderIds.toLongArray())
        deleteOrdersByOrderIds(removedOrderIds.toLongArray())
        val pickedOrders = packOrders.filter { it.pickStatus == 13 }
        val batchCodes = pickedOrders.mapNotNull { it.batchCode }.toTypedArray()
        val pickedOrderIds = pickedOrders.map { it.orderId }.toLongArray()
        // A batch is dropped when its box is missing locally or has no wares for the picked
        // orders. Otherwise the wares are attached to box.wareList for upload.
        return findBatchesByBatchCodes(*batchCodes).mapNotNull { batch ->
            val box = findBoxById(batch.boxId) ?: return@mapNotNull null
            val wares = findBoxWares(batch.boxId, batch.pickBatchCode, pickedOrderIds)
            if (wares.isNullOrEmpty()) {
                null
            } else {
                box.wareList = wares
                Pair(batch, box)
            }
        }
    }

    /**
     * Supplies the response type that requestData uses to parse a bound box.
     */
    private class OrderPackBoxTypeToken : TypeToken2<OrderPackBox>()

    /**
     * Mutates the passed box with the pick task's group fields, the pack type and the current user
     * id, sends it to bindBoxInfo, and returns the box that the server sends back.
     */
    suspend fun bindBox(pickTask: GroupBatchInfo, orderPackBox: OrderPackBox, boxPackType: Int): OrderPackBox {
        orderPackBox.groupBatchNum = pickTask.groupBatchNum
        orderPackBox.groupId = pickTask.groupId
        orderPackBox.groupName = pickTask.groupName
        orderPackBox.shipmentType = pickTask.shipmentType
        orderPackBox.boxPackType = boxPackType
        orderPackBox.pickerId = UserSession.getUserIdValue()
        val proxyParams = AppProxyParamWrapper.request(orderPackBox)
        val request = ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-bindBoxInfo", proxyParams)
        return HttpApi.instance.requestData(request, OrderPackBoxTypeToken().type)
    }

    private class UnitTypeToken : TypeToken2<Unit>()

    /**
     * Null or empty ids return without calling block. The ids are sent as one comma-joined string,
     * for example [11, 12] becomes "11,12". The block runs only if the request does not throw
     * ApiFailException; on that exception a log and a toast are shown instead, and the local batch
     * stays for a later pass.
     */
    internal suspend fun downgradePack(orderIds: List<Long>?, block: () -> Unit) {
        if (orderIds.isNullOrEmpty()) {
            return
        }
        val orderIdsStr = orderIds.joinToString(separator = ",")
        try {
            val proxyParams = AppProxyParamWrapper.wrap(orderIdsStr, "orderIds")
            val request = ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-downgradingPackCommonBatch", proxyParams)
            HttpApi.instance.requestData<Unit>(request, UnitTypeToken().type)
            block()
        } catch (e: ApiFailException) {
            DebugLog.logInfo("PackBoxHelper") { "downgradePack fail,${e.mBaseResult?.message}" }
            showToast(PickerContext.getFormattedString(R.string.picker_pack_upload_error_msg, e.mBaseResult.message))
        }
    }


    /**
     * The box code is trimmed before the lookup; a null code is sent as null.
     */
    suspend fun getBoxInfoByBoxCode(boxCode: String?): OrderPackBox {
        val request = PackBoxRequest().apply {
            this.boxCode = boxCode?.trim()
        }
        val proxyParams = AppProxyParamWrapper.request(request)
        val proxyRequest = ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-getBoxInfoByBoxCode", proxyParams)
        return HttpApi.instance.requestData(proxyRequest, BoxInfoTypeToken().type)
    }

    private class BoxInfoTypeToken : TypeToken2<OrderPackBox>()

    /**
     * 逐个箱子与服务端数据合并后上传，失败码5023时走降级装箱
     */
    internal suspend fun uploadPackBox(boxBatchWithBox: List<Pair<PackBoxBatch, OrderPackBox>>) {
        /**
         * Boxes are handled one at a time, and each failure is caught per box, so one failing box
         * does not stop the rest. remainCount drops on every upload or downgrade that succeeds and
         * is posted each time. Example: with 3 pairs and the second failing with another code, the
         * posted counts are 2 and then 1.
         */
        if (boxBatchWithBox.isNullOrEmpty()) {
            return
        }
        var remainCount = boxBatchWithBox.size
        boxBatchWithBox.forEach { pair ->
            val batch = pair.first
            val localBox = pair.second
            // Order ids come from the local wares before merging, so removal and downgrade cover
            // only the orders packed on this device.
            val orderIds = localBox.wareList?.map { it.orderId }?.distinct()
            try {
                DebugLog.logDebug("PackBoxHelper") { "uploadPackBox-start,pickBatch:${batch.pickBatchCode},boxId:${batch.boxId}" }
                val remoteBox = getBoxInfoByBoxCode(localBox.boxCode)
                val mergedWares = mergeWares(localBox.wareList, remoteBox.wareList)
                val mergedOrderIds = mergedWares?.map { it.orderId }?.distinct()
                remoteBox.wareList = mergedWares
                remoteBox.orderIds = mergedOrderIds
                // The shipment type is taken from the first merged ware, and is 1 when there are
                // no wares or that ware has none.
                remoteBox.shipmentType = mergedWares?.firstOrNull()?.shipmentType ?: 1
                // A remote pack type of 0 is replaced by a non-zero local one; a non-zero remote
                // value is kept.
                if (remoteBox.boxPackType == 0 && localBox.boxPackType != 0) {
                    remoteBox.boxPackType = localBox.boxPackType
                    DebugLog.logDebug("PackBoxHelper") { "apply local boxPackType:${localBox.boxPackType} for boxCode:${remoteBox.boxCode}" }
                }
                uploadBoxWares(listOf(remoteBox))
                DebugLog.logDebug("PackBoxHelper") { "pickBatch:${batch.pickBatchCode},boxId:${batch.boxId} upload success" }
                // The local batch is removed only after the upload returns, so a box that fails is
                // rebuilt on the next pass.
                removeUploadedBatch(batch, orderIds?.toLongArray())
                remainCount--
                EventBus.getDefault().post(PackBoxUploadRemainEvent(remainCount))
            } catch (e: ApiFailException) {
                DebugLog.logInfo("PackBoxHelper") { "uploadPackBox-fail,pickBatch:${batch.pickBatchCode},boxId:${batch.boxId}" }
                // Code "5023" switches the box to downgradePack. Any other failure is reported and
                // shown as a toast, and the local data is kept.
                if (e.mBaseResult?.code == "5023") {
                    downgradePack(orderIds) {
                        DebugLog.logDebug("PackBoxHelper") { "pickBatch:${batch.pickBatchCode},boxId:${batch.boxId} downgrade-pack success" }
                        removeUploadedBatch(batch, orderIds?.toLongArray())
                        remainCount--
                        EventBus.getDefault().post(PackBoxUploadRemainEvent(remainCount))
                    }
                } else {
                    AppEventHelper.reportUploadPackBoxFail(localBox)
                    showToastIfNotNull(PickerContext.getFormattedString(R.string.picker_pack_upload_error_msg, e.mBaseResult.message))
                }
            }
        }
    }

    /**
     * Wraps the boxes in one request to uploadBoxWares and ignores the response body.
     */
    suspend fun uploadBoxWares(packBoxes: List<OrderPackBox>) {
        val request = UploadPackBoxRequest(packBoxes)
        HttpApi.instance.requestData<Unit>(
                ProxyRequest("priberix-fulfillment-produce-ProduceManagerService-uploadBoxWares", request),
                UploadResultTypeToken().type
        )
    }

    private class UploadResultTypeToken : TypeToken2<Unit>()
}
