/*
 * Asks a remote print service for print data for a set of orders, then sends each returned command
 * to a LAN printer. Both public entry points remove duplicate orders and go through runAfterCheck,
 * which checks the listener, the network, the printer info and any running job before launching
 * printOrderTask. If the server returns no print data, the orders are marked printed locally.
 * Otherwise a GlobalScope job on the main thread prints each item in turn with a pause between
 * items. It then refreshes the listener and reports the ids that printed successfully. The
 * listener is held weakly and is cleared when its activity is destroyed.
 */
package com.priberix.wms.picker.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.launchInScope
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.model.PrintInfo1
import com.priberix.wms.picker.model.PrintOrderVo
import com.priberix.wms.picker.model.WmsPrintData
import com.priberix.wms.picker.network.PrintOrdersParams
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.SendNotifyPrintOrderStatusParams
import com.priberix.wms.picker.util.DeviceUtil
import com.priberix.wms.picker.util.NetworkUtil
import com.priberix.wms.picker.util.OrderScanUtil
import com.priberix.wms.picker.util.PickerDialogs
import com.priberix.wms.picker.util.PrintUtil
import com.priberix.wms.picker.util.ToastUtil
import com.priberix.wms.picker.util.debug
import com.priberix.wms.picker.util.info

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderPrintLogic(listener : NullableBaseProvider) {
    /**
     * Being weak, this reference does not keep the listener or its activity alive. Once it is
     * cleared, the print loop skips the remaining items and the refresh calls do nothing.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * Holds the printer loop. It stays null until the first server reply that has print data, so
     * runAfterCheck only blocks new prints while that loop runs.
     */
    private var job : Job? = null

    /**
     * distinctBy keeps the first Order for each orderId. A null or empty list only shows a toast.
     */
    fun printOrderList(wmsInfo : PrintInfo1?, printType : Int, orderList : List<Order>?, from : String) {
        val unique = orderList?.distinctBy { it.orderId }
        if (unique.isNullOrEmpty()) {
            showToastInt(R.string.no_need_print_order)
            return
        }
        runAfterCheck(wmsInfo) {
            // runAfterCheck has already returned when wmsInfo is null, so the non-null assertion
            // holds inside this block.
            printOrderTask(it, wmsInfo!!, printType, unique.toPrintOrders(), from)
        }
    }

    /**
     * Duplicate ids are dropped, for example [5, 5, 7] becomes [5, 7].
     */
    fun printOrders(wmsInfo : PrintInfo1?, printType : Int, orderIds : List<Long>, from : String) {
        val unique = orderIds.distinct()
        if (unique.isEmpty()) {
            showToastInt(R.string.no_need_print_order)
            return
        }
        runAfterCheck(wmsInfo) {
            printOrderTask(it, wmsInfo!!, printType, unique.toIndexedPrintOrders(), from)
        }
    }

    /**
     * Checks run in order: a live activity, then the network, then the printer info, then no
     * active job. The first failure shows its message (a missing activity fails silently), and the
     * block never runs.
     */
    private fun runAfterCheck(wmsInfo : PrintInfo1?, block : suspend (BaseActivity) -> Unit) {
        val activity = listenerRef.get()?.baseActivity ?: return
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.showShortToastRes(R.string.network_unavailable)
            return
        }
        wmsInfo ?: run {
            PickerDialogs.showSimpleDialog(activity, R.string.no_print)
            return
        }
        if (job?.isActive == true) {
            showToastInt(R.string.is_printing)
            return
        }
        // The block receives the activity that was resolved here, not one looked up again later.
        activity.launchInScope {
            block(activity)
        }
    }

    private suspend fun printOrderTask(activity : BaseActivity, wmsInfo : PrintInfo1, printType : Int, list : List<PrintOrderVo>, from : String) {
        // The finally block dismisses this dialog on every path, including the early return from
        // the catch.
        activity.showProgressDialogRes(R.string.logging, false)
        val param = PrintOrdersParams(wmsInfo.deviceId, printType, list)
        val printOrdersResult = try {
            val wrap = AppProxyParamWrapper.wrap(param, "request")
            val request = ProxyRequest(PrintOrdersMethod, wrap)
            HttpApi.instance.requestData<List<WmsPrintData>>(request, PrintDataListType().type)
        } catch (e : ApiFailException) {
            PickerDialogs.showInfoDialog(activity, e.mBaseResult.message)
            return
        }finally {
            activity.dismissProgressDialog()
        }

        // With null or empty print data, the orders are marked printStatus 2 and the listener is
        // refreshed. NonCancellable lets the database update finish even if the launching scope is
        // cancelled.
        if (printOrdersResult.isNullOrEmpty()) {
            withContext(Dispatchers.IO + NonCancellable) {
                val orderList = DaoManager.getOrderDao().getListByIds(list.map { it.orderId }.toLongArray()).onEach {
                    it.printStatus = 2
                    it.printCheck = OrderScanUtil.getOrderCheckState(it)
                }
                DaoManager.getOrderDao().updateOrders(orderList)
            }
            ToastUtil.showLongToastByFormat(R.string.need_print_goods_need_go_home, wmsInfo.code)
            listenerRef.get()?.refresh()
            return
        }

        // Wi-Fi is checked only after the server call, because the commands go straight to each
        // item's lanIp.
        if (!NetworkUtil.isWifiConnected()) {
            ToastUtil.showShortToastRes(R.string.need_wifi)
            return
        }

        // Filled from onSuccess callbacks and read once after the loop. The set removes duplicates
        // and keeps the order of first success.
        val printedOrderIds = LinkedHashSet<Long>()
        // GlobalScope keeps the loop running after the launching scope ends. Losing the listener
        // only makes later iterations skip.
        job = GlobalScope.launch(Dispatchers.Main) {
            for (printData in printOrdersResult) {
                // Skip the remaining items once the listener has been released
                val printActivity = listenerRef.get()?.baseActivity ?: continue
                printActivity.showProgressMessage(printActivity.getString(R.string.printing))
                withContext(Dispatchers.IO) {
                    info(TAG, "printWithResponse-doLocalPrint:${printData.toSimpleString()}")
                    PrintUtil.getInstance().sendToPrinter(printData.lanIp, printData.command, object : PrintUtil.PrintCallback {
                        override fun onError(msg : String) {
                            debug(TAG, "printTargetId = [${printData.printTargetId}] print fail")
                            ToastUtil.showShortToast(msg)
                            val logMap = HashMap<String, String>()
                            logMap["myIp"] = DeviceUtil.getLocalIpAddress() ?: ""
                            logMap["lanIp"] = printData.lanIp
                            logMap["printTargetId"] = printData.printTargetId
                            logMap["msg"] = msg
                            logMap["from"] = from
                            AppEventHelper.reportLog("picked-order-print-fail-$from", logMap)
                        }

                        override fun onSuccess() {
                            debug(TAG, "printTargetId = [${printData.printTargetId}] print success")
                            ToastUtil.showLongToastByFormat(R.string.need_print_goods_need_go_home, wmsInfo.code)
                            // A non-numeric printTargetId returns from onSuccess after the toast.
                            // The id is not recorded, the database is not updated and no success
                            // log is sent.
                            val longOrderId = try {
                                printData.printTargetId.toLong()
                            } catch (e : Exception) {
                                return
                            }
                            printedOrderIds.add(longOrderId)
                            // 【注意此处对OrderDao的写入在另一个线程，可能导致原分拣页面对数据的刷新稍有冲突】
                            val dbOrder = DaoManager.getOrderDao().getOrderById(longOrderId)
                            if (dbOrder != null) {
                                dbOrder.printStatus = 2
                                dbOrder.printCheck = OrderScanUtil.getOrderCheckState(dbOrder)
                                DaoManager.getOrderDao().updateOrder(dbOrder)
                            }
                            val logMap = HashMap<String, String>()
                            logMap["printTargetId"] = printData.printTargetId
                            logMap["from"] = from
                            AppEventHelper.reportLog("picked-order-print-success-$from", logMap)
                        }
                    })
                }
                // If the listener was cleared during printing, the dismiss and the delay for this
                // item are skipped too.
                val currentActivity = listenerRef.get()?.baseActivity ?: continue
                currentActivity.dismissProgressDialog()
                // 延迟
                val delayTime = if (printData.printPage == 1) 3500 else 8000
                info("OrderPrintLogic", "printWithResponse-delay:$delayTime")
                delay(delayTime.toLong())
            }
            info("OrderPrintLogic", "printWithResponse-end,canceled:${listenerRef.get() == null}")
            // This refresh runs once, after every item has been tried.
            listenerRef.get()?.refresh()
            // The report is still sent when the listener is gone, since it does not use the
            // activity.
            reportPrintedOrders(printedOrderIds.toList())
        }
        // Release the listener when the hosting activity is destroyed
        val observedActivity = listenerRef.get()?.baseActivity
        observedActivity?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner : LifecycleOwner) {
                observedActivity.lifecycle.removeObserver(this)
                info(TAG, "printWithResponse-cancel-print-job")
                listenerRef.clear()
            }
        })
    }

    /**
     * An empty list returns without a request, and so does a null reply. A non-empty reply shows
     * the print_reminding toast, and an API failure shows the server's message.
     */
    private suspend fun reportPrintedOrders(orderIds: List<Long>) {
        if (orderIds.isEmpty()) {
            info(TAG, "reportPrintedOrders,empty list")
            return
        }
        val param = SendNotifyPrintOrderStatusParams(orderIds)
        try {
            val wrap = AppProxyParamWrapper.wrap(param, "request")
            val request = ProxyRequest(NotifyPrintOrderStatusMethod, wrap)
            val result = HttpApi.instance.requestData<List<Long>>(request, OrderIdListType().type) ?: return
            if (result.isNotEmpty()) {
                ToastUtil.showLongToastRes(R.string.print_reminding)
            }
        } catch(e: ApiFailException) {
            ToastUtil.showLongToast(e.mBaseResult.message)
        }
    }

    companion object {
        private const val TAG = "OrderPrintLogic"
        /**
         * These are the method names ProxyRequest sends to the proxy, one for fetching print data
         * and one for reporting printed orders.
         */
        private const val PrintOrdersMethod = "priberix-fulfillment-print-api-PrintService-printOrders"
        private const val NotifyPrintOrderStatusMethod = "priberix-fulfillment-print-api-PrintService-onOrderPrinted"
    }
}
