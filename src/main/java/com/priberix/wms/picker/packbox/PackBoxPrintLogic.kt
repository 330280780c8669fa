/*
 * Asks the print service for a pack box's print commands and sends each one to its LAN printer in
 * turn. printPackBox checks that a print device is configured and that no earlier print job is
 * still running. It then fetches the WmsPrintData list through a proxy request and hands it to
 * printWithResponse, but only on WiFi. printWithResponse runs one main-thread coroutine that sends
 * each command on the IO dispatcher, pauses between items and finally asks the view to refresh.
 * The view is held weakly, and clearing that reference when the activity is destroyed makes the
 * loop skip the remaining items and the refresh.
 */
package com.priberix.wms.picker.packbox

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.common.AppEventHelper
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchUi
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.manager.PrintDeviceConfig
import com.priberix.wms.picker.model.PrintInfo1
import com.priberix.wms.picker.model.WmsPrintData
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.util.DeviceUtil
import com.priberix.wms.picker.util.LogUtil
import com.priberix.wms.picker.util.NetworkUtil
import com.priberix.wms.picker.util.PickerDialogs
import com.priberix.wms.picker.util.PrintUtil
import com.priberix.wms.picker.util.ToastUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "PackBoxPrintLogic"

class PackBoxPrintLogic(listener: PackBoxView2) {

    /**
     * Every use goes through get(), so each step silently does nothing once the view is gone or
     * the reference has been cleared.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Set only by printWithResponse; printPackBox reads isActive to refuse a new print while this
     * loop or its delays are still running.
     */
    private var printJob: Job? = null

    private fun printWithResponse(boxPrintDataList: List<WmsPrintData>, printInfo1: PrintInfo1) {
        printJob = GlobalScope.launch(Dispatchers.Main) {
            for (data in boxPrintDataList) {
                // An item is skipped when no activity is reachable, so after onDestroy clears the
                // reference the loop runs to its end without printing anything more.
                listenerRef.get()?.getBaseActivity()?.let {
                    it.showProgressMessage(it.getString(R.string.printing))
                    withContext(Dispatchers.IO) {
                        LogUtil.d(TAG, "printWithResponse-doLocalPrint:${data.toSimpleString()}")
                        // The outcome is reported only through this callback: a failure toasts the
                        // message and reports the printer IP, the target and the device IP (empty
                        // if unknown), while a success toasts print_start with the printer code.
                        PrintUtil.getInstance().sendToPrinter(data.lanIp, data.command, object : PrintUtil.PrintCallback {
                            override fun onError(msg: String) {
                                LogUtil.i(TAG, "printTargetId = [${data.printTargetId}] print fail")
                                ToastUtil.showShortToast(msg)
                                AppEventHelper.reportLog("pack-box-print-fail", hashMapOf<String, String>("myIp" to (DeviceUtil.getLocalIpAddress() ?: ""),
                                        "lanIp" to data.lanIp, "printTargetId" to data.printTargetId, "msg" to msg, "from" to TAG))
                            }

                            override fun onSuccess() {
                                LogUtil.i(TAG, "printTargetId = [${data.printTargetId}] print success")
                                ToastUtil.showLongFormatToast(R.string.print_start, printInfo1.code)
                                AppEventHelper.reportLog("pack-box-print-success", hashMapOf<String, String>("printTargetId" to data.printTargetId, "from" to TAG))
                            }
                        })
                    }
                    listenerRef.get()?.getBaseActivity()?.let { activity ->
                        activity.dismissProgressDialog()
                        // For example, items of 1 and 2 pages wait 3500 ms and then 8000 ms, so
                        // the refresh comes 11.5 s after the sends; the wait also follows the last
                        // item, and it is skipped if the activity is gone.
                        val interval = if (data.printPage == 1) 3500L else 8000L
                        LogUtil.d(TAG, "printWithResponse-delay:$interval")
                        delay(interval)
                    }
                }

            }
            // canceled is logged as true when onDestroy has cleared the reference.
            LogUtil.d(TAG, "printWithResponse-end,canceled:${listenerRef.get() == null}")
            listenerRef.get()?.refresh()
        }
        // The observer is added on every call and removes itself on destroy; it stops the work by
        // clearing the reference, not by cancelling printJob.
        listenerRef.get()?.getBaseActivity()?.let {
            val lifecycle = it.lifecycle
            lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    it.lifecycle.removeObserver(this)
                    LogUtil.d(TAG, "printWithResponse-cancel-print-job")
                    listenerRef.clear()
                }
            })
        }
    }


    fun printPackBox(boxCode: String) {
        val printInfo1 = PrintDeviceConfig.getPrintInfo()
        listenerRef.get()?.getBaseActivity()?.let { activity ->
            if (printInfo1 == null) {
                PickerDialogs.showSimpleDialog(listenerRef.get()?.getBaseActivity(), R.string.printer_not_exist)
            } else {
                // printJob is null before the first print, so the first call always passes this
                // check.
                if (printJob?.isActive == true) {
                    showToastInt(R.string.print_in_progress)
                } else {
                    activity.launchUi {
                        activity.showLoadingDialog()
                        val printPackBox = PrintPackBox(boxCode, printInfo1.deviceId)
                        // The try block's value becomes the list; on ApiFailException the server
                        // message is shown and the coroutine returns, and finally dismisses the
                        // dialog in both cases.
                        val boxPrintDataList = try {
                            val proxy = ProxyRequest("priberix-fulfillment-print-api-PrintService-printOrderBox",
                                    AppProxyParamWrapper.wrap(printPackBox, "orderBoxPrintVo"))
                            // The TypeToken2 type carries the generic list type, so the response
                            // is parsed as a List<WmsPrintData>.
                            HttpApi.requestData<List<WmsPrintData>>(proxy, object : TypeToken2<List<WmsPrintData>>() {}.type())
                        } catch (fail: ApiFailException) {
                            PickerDialogs.showInfoDialog(activity, fail.mBaseResult.message)
                            return@launchUi
                        } finally {
                            activity.dismissProgressDialog()
                        }
                        if (boxPrintDataList.isNullOrEmpty()) {  // 没有打印任务，提示打印机已经接单
                            ToastUtil.showLongFormatToast(R.string.print_start, printInfo1.code)
                            listenerRef.get()?.refresh()
                        } else {
                            // Commands go straight to the printers' LAN IPs, so without WiFi
                            // nothing is sent and printJob is left unchanged.
                            if (NetworkUtil.isWifiConnected()) {
                                printWithResponse(boxPrintDataList, printInfo1)
                            } else {
                                ToastUtil.showLongToastRes(R.string.tip_please_check_wifi)  // 当前非WiFi环境，请连接WiFi再打印
                            }
                        }
                    }
                }
            }

        }
    }
}
