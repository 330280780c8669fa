/*
 * Sends MAX print requests through the proxy API. Before printing an order, printOrder makes sure
 * a default printer is stored in printInfo, querying it with the store id when none is held. Once
 * a device id is present, it sends the print call. Every outcome is posted to orderResult as a
 * Success holding a MAXPrintOrder or as a Failure. Calls run in viewModelScope, so they stop when
 * the ViewModel is cleared.
 */
package com.priberix.wms.picker.maxprint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priberix.wms.picker.Global
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.ApiResult
import com.priberix.wms.picker.api.Failure
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.api.Success
import com.priberix.wms.picker.api.apiFailure
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.model.PrintInfo1
import com.priberix.wms.picker.model.PrintOrderVo
import com.priberix.wms.picker.network.PrintOrdersParams
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.DefPrintParams
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class MAXPrintViewModel : ViewModel() {
    /**
     * 获取打印机接口返回数据
     */
    private var printInfo: PrintInfo1? = null

    val orderResult = MutableLiveData<ApiResult<MAXPrintOrder>>()

    /**
     * 查询默认打印机
     */
    suspend fun queryDefaultDevice(storeId: Long): PrintInfo1 {
        // The default device is looked up for the current user within the given store.
        val params = DefPrintParams(UserSession.getUserIdValue(), storeId)
        val request = AppProxyParamWrapper.wrap(params, "request")
        return HttpApi.instance.requestData(
            ProxyRequest("priberix-fulfillment-print-api-DeviceService-queryDefaultDevice", request),
            PrintInfoType().type
        )
    }

    /**
     * 订单打印请求
     * @param orderId 订单号
     * @param storeId erp仓库Id
     */
    fun printOrder(orderId: Long, storeId: Long) {
        // 首次进入获取默认打印机
        viewModelScope.launch {
            // The default printer is queried until a usable one is found, then reused for later
            // orders while this ViewModel lives.
            try {
                if (printInfo == null) {
                    printInfo = queryDefaultDevice(storeId)
                }
            } catch (e: ApiFailException) {
                orderResult.value = Failure(e)
                return@launch
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other error reaches the observer as a Failure, the same way an API failure
                // does.
                orderResult.value = Failure(e)
                return@launch
            }
            // 获取打印机数据成功
            val defaultPrinter = printInfo
            // A missing printer or a null or empty deviceId clears the stored value. The next
            // printOrder then queries the printer again instead of reusing an unusable one.
            if (defaultPrinter?.deviceId.isNullOrEmpty()) {
                // 未获取到可用的打印机
                printInfo = null
                orderResult.value = apiFailure(Global.getString(R.string.hp_repeat_print_notice))
                return@launch
            }
            // 走到这里，拿到了一个合法的printInfo，执行打印请求
            val items = listOf(PrintOrderVo(orderId, 1))
            val params = PrintOrdersParams(defaultPrinter?.deviceId, 2, items)
            orderResult.value = try {
                val request = AppProxyParamWrapper.wrap(params, "request")
                val r = HttpApi.instance.requestData<MAXPrintResponse>(
                    ProxyRequest("priberix-fulfillment-print-api-PrintService-printOrdersForMax", request),
                    MAXPrintResponseType().type
                )
                // The response is wrapped together with the scanned order id, so the list can show
                // which order was printed.
                Success(MAXPrintOrder(orderId, r))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Failure(e)
            }
        }
    }
}
