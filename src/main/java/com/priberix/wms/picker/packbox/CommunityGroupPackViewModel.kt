/*
 * Loads a store's pack boxes and submits a box pack, publishing each outcome to LiveData as
 * Success or Failure. loadPackBoxList fetches the boxes, groups them off the main thread and posts
 * the groups. putUpPackBox posts back the box it was given once the request returns without error.
 * Both run in viewModelScope, so leaving the screen cancels them.
 */
package com.priberix.wms.picker.packbox

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priberix.wms.picker.api.ApiResult
import com.priberix.wms.picker.api.Failure
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.api.Success
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunityGroupPackViewModel : ViewModel() {

    val packBoxListData = MutableLiveData<ApiResult<List<PackBoxGroup>>>()
    val packBoxData = MutableLiveData<ApiResult<OrderPackBox>>()

    /**
     * Groups follow the order in which each groupId first appears: ids g1, g2, g1 give [box1,
     * box3] then [box2].
     */
    suspend fun groupPackBoxList(list: List<OrderPackBox>) = withContext(Dispatchers.Default) {
        list.groupBy { it.groupId }
            .map { entry -> PackBoxGroup(entry.value) }
    }

    fun loadPackBoxList() {
        viewModelScope.launch {
            val request = PackBoxRequest()
            // viewModelScope runs on the main thread, so value can be assigned directly.
            packBoxListData.value = try {
                val proxy = ProxyRequest(
                    "priberix-fulfillment-produce-ProduceManagerService-getPackBoxListByStoreId",
                    AppProxyParamWrapper.request(request)
                )

                val list: List<OrderPackBox> = HttpApi.requestData(proxy)
                Success(groupPackBoxList(list))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Failure(e)
            }
        }
    }

    fun putUpPackBox(orderPackBox: OrderPackBox, pickCode: String?, quantity: Int) {
        viewModelScope.launch {
            val request = createPackBoxRequest(
                boxCode = orderPackBox.boxCode,
                shelfCode = pickCode,
                shipmentType = quantity
            )
            packBoxData.value = try {
                val proxy = ProxyRequest(
                    "priberix-fulfillment-produce-ProduceManagerService-boxPack",
                    AppProxyParamWrapper.request(request)
                )

                // The response body is ignored, and only a thrown error changes the outcome.
                HttpApi.requestData<Unit>(proxy)
                Success(orderPackBox)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Failure(e)
            }
        }
    }

    companion object PackBoxCodeValidator {
        /**
         * The second dash-separated part must be T followed by at least one digit: "A-T12-B"
         * passes, "A-T-B" fails on length, and "A-X12-B" fails on the letter.
         */
        fun isValid(text: String): Boolean {
            val split = text.split("-")
            if (split.size < 3) {
                return false
            }
            val centerItem = split[1]
            if (centerItem.length < 2) {
                return false
            }
            if (centerItem.firstOrNull() != 'T') {
                return false
            }
            centerItem.substring(1).forEach {
                if (it.isDigit().not()) {
                    return false
                }
            }
            return true
        }
    }


}
