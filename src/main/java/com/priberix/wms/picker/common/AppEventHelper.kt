/*
 * Queues diagnostic log events and uploads them to the app/recordLog endpoint from one background
 * coroutine. Most report methods build a string map inside a queued block and then call reportLog,
 * which queues the actual upload as a second event, so the map is built off the caller's thread.
 * Events go through a bounded channel to a single consumer that runs them one after another. An
 * event that fails with ApiFailException goes to the back of the queue until its retry budget is
 * spent. reportLog also sends each event to AnalyticsUtil right away, and the two exception
 * reporters pass the throwable to AnalyticsUtil.reportError.
 */
package com.priberix.wms.picker.common

import com.alibaba.fastjson.JSON
import com.priberix.wms.httpsecure.HttpVerifyException
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.POSPreScan.ConfigUtil
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare
import com.priberix.wms.picker.batchscandetail.o2omarket.O2OMarketWareUtils
import com.priberix.wms.picker.constants.Constants
import com.priberix.wms.picker.getui.GetuiPushMsg
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.BatchDetailInitData
import com.priberix.wms.picker.packbox.OrderPackBox
import com.priberix.wms.picker.packbox.PackBoxBatch
import com.priberix.wms.picker.util.AnalyticsUtil
import com.priberix.wms.picker.util.LogUtil
import com.priberix.wms.picker.util.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * App事件观测辅助类
 * see [reportLog]
 * see [reportUploadPackBoxFail]
 * see [reportHttpRequestException]
 * see [reportHttpVerifyException]
 * see [reportPushEvent]
 * see [reportBatchScan]
 * see [reportBatchScanSubmit]
 */
object AppEventHelper {

    /**
     * Buffered channel holding up to 49 pending events; it is shared by first attempts and retries
     * alike.
     */
    private val eventChannel = Channel<EventRunnable>(49)

    // 后台协程依次执行队列中的事件
    init {
        // Exactly one consumer reads the channel, so events run strictly in order. An event that
        // suspends, such as reportLog waiting for a network, holds back every event queued behind
        // it.
        GlobalScope.launch(Dispatchers.IO) {
            for (r in eventChannel) {
                r.run()
            }
        }
    }

    /**
     * offer never suspends the caller. When the buffer is full it returns false and the event is
     * not queued; an exception it throws is logged and swallowed.
     */
    private fun post(r: EventRunnable) {
        try {
            eventChannel.offer(r)
        } catch (e: Throwable) {
            LogUtil.e("AppEventHelper", "postRunnable", e)
        }
    }

    /**
     * retryCount is the total number of attempts allowed, not extra attempts; see
     * EventRunnable.run.
     */
    private fun enqueue(retryCount: Int, block: suspend () -> Unit) {
        post(EventRunnable(block, retryCount))
    }

    /**
     * Wraps a suspend block with its own attempt counter, so the same instance can be posted again
     * and keep its count.
     */
    class EventRunnable(private val runnable: suspend () -> Unit, private val maxRetryCount: Int) {
        //记录当前重试了多少次
        private var retryCount: Int = 0

        /**
         * 自定义的Runnable
         */
        suspend fun run() {
            // The counter goes up before the block runs. With maxRetryCount 3, failures on
            // attempts 1 and 2 re-post the event; after the third failure 3 < 3 is false, so it is
            // dropped. With 0, the first failure gives 1 < 0, so there is no retry.
            try {
                retryCount++
                runnable()
            } catch (e: ApiFailException) {
                LogUtil.e("AppEventHelper", "EventRunnable", e)
                // Only ApiFailException leads to a retry. The retry is posted to the tail of the
                // channel, behind events queued meanwhile, and is subject to the same full-buffer
                // rule as post.
                if (retryCount < maxRetryCount) {
                    DebugLog.logDebug("AppEventHelper") { "retry runnable" }
                    post(this)
                } else {
                    DebugLog.logDebug("AppEventHelper") { "give up retry runnable" }
                }
            } catch (e: Throwable) {
                // Any other failure is logged once and the event is discarded without a retry.
                LogUtil.e("AppEventHelper", "EventRunnable", e)
            }
        }
    }

    /**
     * 埋点统计：播种拔苗，必带生产类型
     */
    /**
     * 生产初始化完成之后日志打点
     * @param batchId
     */
    fun reportBatchScan(batchId: String, productionType: Int, data: BatchDetailInitData?) {
        // When data is null, nothing is queued and no event is reported.
        if (data != null) {
            enqueue(3) {
                val allGroupWares = data.allGroupWares
                val allWareSorts = data.allWareSorts
                val map: MutableMap<String, String> = HashMap()
                map["batchId"] = batchId
                map["productionType"] = productionType.toString()
                // Collects the order ids of every item ware across all groups, removes duplicates
                // and stores the list's toString form, e.g. orders A, B, A become "[A, B]". A null
                // group list yields the string "null".
                map["orderIds"] = allGroupWares?.flatMap { it.itemWares }?.map { it.orderId }?.distinct()?.toString() ?: "null"
                map["wareSorts"] = allWareSorts.toSortJson()
                map["isBackHouse"] = Constants.isOfflineType(productionType).toString() // 后置仓
                map["isWMStoreNoPribeRixHouse"] = O2OMarketWareUtils.isSpecialModeEnabled(UserSession.getVenderId2()).toString() // 合并仓模式
                map["isBackHouseWareSort"] = ConfigUtil.isBackHouseWareSort().toString() // 后置仓分拣出仓
                map["isPribeRixBackHouse"] = ConfigUtil.isPribeRixBackHouse().toString() // dmall后置仓
                map["batchWareList"] = data.batchWareList.toWareJson()
                map["backHouseWareList"] = data.backHouseWareList.toWareJson()
                map["backHouseWareSortList"] = data.backHouseWareSortList.toSortJson()
                map["batchWareSortList"] = data.batchWareSortList.toSortJson()
                reportLog("batch-scan-initial", map)

            }
        }
    }

    /**
     * 全局选单的批次扫码初始化日志打点
     * 与 [reportBatchScan] 不同，此处只上报订单信息
     */
    fun reportBatchScanForGlobalSelect(batchId: String, productionType: Int, groupWares: List<GroupWare>?) {
        // Unlike reportBatchScan, this is queued even when groupWares is null. In that case
        // orderIds becomes "emptyOrderIds" instead of "null".
        enqueue(3) {
            val map: MutableMap<String, String> = HashMap()
            map["batchId"] = batchId
            map["productionType"] = productionType.toString()
            map["orderIds"] = groupWares?.flatMap { it.itemWares }?.map { it.orderId }?.distinct()?.toString() ?: "emptyOrderIds"
            reportLog("global-select-batch-scan-initial", map)
        }
    }

    /**
     * 生产任务提交完之后日志打点
     * @param batchId
     */
    fun reportBatchScanSubmit(batchId: String, productionType: Int, allComplete: Boolean) {
        enqueue(3) {
            val map: MutableMap<String, String> = HashMap()
            map["batchId"] = batchId
            map["productionType"] = productionType.toString()
            // allComplete chooses between the completion message, which is formatted with batchId,
            // and the generic notice string.
            if (allComplete) {
                map["msg"] = PickerContext.getContext().getString(R.string.batch_all_complete, batchId)
            } else {
                map["msg"] = PickerContext.getContext().getString(R.string.batch_notify_notice)
            }
            reportLog("batch-scan-submitted", map)
        }
    }

    /**
     * 全局选单生产提交时日志打点
     */
    fun reportBatchScanSubmitForGlobalSelect(batchId: String, productionType: Int, allComplete: Boolean) {
        enqueue(3) {
            val map: MutableMap<String, String> = HashMap()
            map["batchId"] = batchId
            map["productionType"] = productionType.toString()
            if (allComplete) {
                map["msg"] = PickerContext.getContext().getString(R.string.batch_all_complete, batchId)
            } else {
                map["msg"] = PickerContext.getContext().getString(R.string.batch_notify_notice)
            }
            reportLog("global-select-batch-scan-submitted", map)
        }
    }

    /**
     * 删除箱子时日志打点
     */
    fun reportDeleteOrderPackBox(packBoxBatch: PackBoxBatch) {
        enqueue(3) {
            val map: MutableMap<String, String> = HashMap()
            map["pickBatchCode"] = packBoxBatch.pickBatchCode
            map["boxId"] = packBoxBatch.boxId.toString()
            reportLog("delete-OrderPackBox", map)
        }
    }

    /**
     * 删除整个箱子批次时日志打点
     */
    fun reportDeletePackBoxBatch(packBoxBatch: PackBoxBatch) {
        enqueue(3) {
            val map: MutableMap<String, String> = HashMap()
            map["pickBatchCode"] = packBoxBatch.pickBatchCode
            map["boxId"] = packBoxBatch.boxId.toString()
            reportLog("delete-PackBoxBatch", map)
        }
    }

    /**
     * 日常报错日志、埋点统计，异常信息统一上报
     * @param e             异常信息
     * @param url           请求url
     * @param interfaceCode 接口code
     */
    @JvmOverloads
    fun reportHttpRequestException(e: Throwable, url: String? = null, interfaceCode: String? = null) {
        // Zero is passed here and to reportLog below, so an exception report gets a single upload
        // attempt with no retry.
        enqueue(0) {
            val map: MutableMap<String, String> = HashMap() //异常上报
            map["Exception"] = e.javaClass.name
            map["message"] = e.message ?: "null"
            map["url"] = url ?: "null"
            map["interfaceCode"] = interfaceCode ?: "null"
            //上传
            reportLog("http-request-exception", map, 0)
        }
        // Runs synchronously on the caller's thread, before the queued upload happens.
        AnalyticsUtil.reportError(e) //异常上报
    }

    /**
     * 签名校验异常，异常信息上报
     * @param e             异常信息
     * @param url           请求url
     * @param interfaceCode 接口code
     */
    @JvmOverloads
    fun reportHttpVerifyException(e: HttpVerifyException, url: String? = null, interfaceCode: String? = null) {
        enqueue(0) {
            val map: MutableMap<String, String> = HashMap() //异常上报
            map["Exception"] = e.javaClass.name
            map["message"] = e.message ?: "null"
            map["url"] = url ?: "null"
            map["interfaceCode"] = interfaceCode ?: "null"
            // Besides the fields shared with reportHttpRequestException, this copies the
            // timestamp, body and response headers carried by the HttpVerifyException.
            map["timeStamp"] = e.timeStamp
            map["body"] = e.body
            map["headers"] = e.response.headers().toString()
            //上传
            reportLog("http-response-verify-exception", map, 0)
        }
        AnalyticsUtil.reportError(e) //异常上报
    }

    //上报事件
    @JvmOverloads
    fun reportLog(
        eventName: String,/*事件名*/
        params: Map<String, String>,/*上传的数据*/
        retryCount: Int = 3/*失败重发次数*/,
    ) {
        // Queued separately from any caller block that invoked it, so its network wait and upload
        // happen as a later event with their own retry count.
        enqueue(retryCount) {
            //判断网络状态
            while (!NetworkUtil.isNetworkConnected()) {
                delay(15000L)
                LogUtil.i("AppEventHelper", "reportLog,has no network,delay")
                //没有网络连接，延迟15秒后重新判断
            }
            // The event name and params are wrapped in AppDevaEyeMessage and posted to
            // app/recordLog. An ApiFailException thrown here is what makes EventRunnable retry.
            HttpApi.requestData<Unit>(
                BaseRequest("app/recordLog", AppDevaEyeMessage(eventName, params)), object : TypeToken2<Unit>() {}.type
            )
            // These debug lines are reached only when requestData returns without throwing.
            DebugLog.logDebug("AppEventHelper") { "reportLog:eventName:$eventName,params:${JSON.toJSONString(params)}" }
            DebugLog.logDebug("AppEventHelper") { "reportLog:[$eventName]success" }
        }
        // The analytics event is recorded immediately and only once, whether the queued upload
        // later succeeds, is retried or is dropped.
        AnalyticsUtil.trackEvent(eventName, params) //埋点
    }

    //上报生产模块收到push
    fun reportPushEvent(
        pushMsg: GetuiPushMsg,  /*收到的push*/
        from: String,/*谁*/
    ) {
        enqueue(3) { //具有重发
            val map: MutableMap<String, String> = HashMap()
            map["from"] = from
            map["extras"] = JSON.toJSONString(pushMsg.extras)
            // The event name includes the from value, so each sender is reported under its own
            // event name.
            reportLog("push-event-by-$from", map)
        }
    }

    /**
     * 播种单位上传失败上报
     */
    fun reportUploadPackBoxFail(
        orderPackBox: OrderPackBox,/*箱*/
    ) {
        enqueue(3) { //具有重发
            val map: MutableMap<String, String> = HashMap()
            map["boxId"] = orderPackBox.id.toString()
            map["boxCode"] = orderPackBox.boxCode ?: "null"
            // Each id list is stored in its toString form. A null list is stored as the literal
            // string "null".
            map["wareIds"] = orderPackBox.wareList?.map { it.wareId }?.toString() ?: "null"
            map["orderIds"] = orderPackBox.orderIds?.toString() ?: "null"
            reportLog("upload-OrderPackBox-fail", map)
        }
    }
}
