/*
 * Loads a picker's achievement figures through named remote service methods and publishes each
 * outcome as an ApiResult on its own LiveData. Each load method launches a coroutine in
 * viewModelScope, builds a parameter object, wraps it in a ProxyRequest with a service name,
 * decodes the reply with a type token and posts Success or Failure. Cancellation is rethrown, not
 * recorded. The monthly and ability loads choose their target LiveData from the type code passed
 * in, so a code with no matching branch sends the request but posts nothing. Only the description
 * result is wrapped in OneTimeEvent.
 */
package com.priberix.wms.picker.achievement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priberix.wms.picker.api.ApiResult
import com.priberix.wms.picker.api.Failure
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.OneTimeEvent
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.api.Success
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.ktx.hideLiveData
import com.priberix.wms.picker.model.PickedInfoByDate
import com.priberix.wms.picker.model.PickedInfoByMonth
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.GetMyAchievementParam
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class UserAchievementVM : ViewModel() {
    /**
     * Unlike the other results, each description result is wrapped in its own OneTimeEvent, and
     * hideLiveData is applied on each descLive read, not in init.
     */
    private val descResult = MutableLiveData<OneTimeEvent<ApiResult<String>>>()
    private val dailyResult = MutableLiveData<ApiResult<PickedInfoByDate>>()
    val dailyLive: LiveData<ApiResult<PickedInfoByDate>> = dailyResult

    /**
     * The suffix is the achievementType string that loadAchievementMonthly routes here, "102";
     * monthlyResult101 takes "101".
     */
    private val monthlyResult102 = MutableLiveData<ApiResult<PickedInfoByMonth>>()
    val monthlyLive102: LiveData<ApiResult<PickedInfoByMonth>> = monthlyResult102

    private val monthlyResult101 = MutableLiveData<ApiResult<PickedInfoByMonth>>()
    val monthlyLive101: LiveData<ApiResult<PickedInfoByMonth>> = monthlyResult101

    /**
     * These suffixes match the abilityType codes 102, 201 and 202 that loadPickerAbility routes to
     * each field.
     */
    private val ability102Result = MutableLiveData<ApiResult<PickerAbility>>()
    val ability102Live: LiveData<ApiResult<PickerAbility>> = ability102Result

    private val ability201Result = MutableLiveData<ApiResult<PickerAbility>>()
    val ability201Live: LiveData<ApiResult<PickerAbility>> = ability201Result

    private val ability202Result = MutableLiveData<ApiResult<PickerAbility>>()
    val ability202Live: LiveData<ApiResult<PickerAbility>> = ability202Result

    init {
        dailyResult.hideLiveData()
        monthlyResult102.hideLiveData()
        monthlyResult101.hideLiveData()
        ability102Result.hideLiveData()
        ability201Result.hideLiveData()
        ability202Result.hideLiveData()
    }

    val descLive: LiveData<OneTimeEvent<ApiResult<String>>>
        get() {
            descResult.hideLiveData()
            return descResult
        }

    /**
     * Sends a default GetMyAchievementParam to the dayPerformance method and posts the decoded
     * PickedInfoByDate as Success.
     */
    fun loadAchievementDaily() {
        viewModelScope.launch {
            val result: ApiResult<PickedInfoByDate> = try {
                val param = AppProxyParamWrapper.request(
                    GetMyAchievementParam()
                )

                val r: ProxyRequest = ProxyRequest(
                    "priberix-fulfillment-produce-ProduceManagerService-dayPerformance",
                    param
                )

                Success(
                    HttpApi.instance.requestData(
                        r,
                        DailyPerformanceType().type
                    )
                )
            } catch (exception: CancellationException) {
                throw exception
            } catch (o_O: Throwable) {
                Failure(o_O)
            }

            // postValue delivers on the main thread later, so if two posts land before dispatch,
            // observers see only the last one.
            dailyResult.postValue(result)
        }
    }

    /**
     * Uses the same default parameter as the daily load but the performanceDesc method. Each call
     * posts a fresh OneTimeEvent.
     */
    fun loadAchievementDesc() {
        viewModelScope.launch {
            val result: ApiResult<String> = try {
                val param = AppProxyParamWrapper.request(
                    GetMyAchievementParam()
                )

                val r: ProxyRequest = ProxyRequest(
                    "priberix-fulfillment-produce-ProduceManagerService-performanceDesc",
                    param
                )

                Success(
                    HttpApi.instance.requestData(
                        r,
                        DescriptionType().type
                    )
                )
            } catch (exception: CancellationException) {
                throw exception
            } catch (o_O: Throwable) {
                Failure(o_O)
            }
            descResult.postValue(OneTimeEvent(result))
        }
    }

    /**
     * achievementType is sent in the parameter and also picks the target LiveData. For example,
     * "102" posts to monthlyResult102, while "103" still makes the request and then drops the
     * result.
     */
    fun loadAchievementMonthly(achievementType: String) {
        viewModelScope.launch {
            val result: ApiResult<PickedInfoByMonth> = try {
                val param = AppProxyParamWrapper.request(
                    GetMyAchievementParam(achievementType)
                )

                val r: ProxyRequest = ProxyRequest(
                    "priberix-fulfillment-produce-ProduceManagerService-monthPerformance",
                    param
                )

                Success(
                    HttpApi.instance.requestData(
                        r,
                        MonthlyPerformanceType().type
                    )
                )
            } catch (exception: CancellationException) {
                throw exception
            } catch (o_O: Throwable) {
                Failure(o_O)
            }
            // The when has no else branch, so an unmatched type silently discards both Success and
            // Failure.
            when (achievementType) {
                "102" -> monthlyResult102.postValue(result)
                "101" -> monthlyResult101.postValue(result)
            }
        }
    }


    /**
     * Queries quota records for a store or set of users and posts only the entry for the current
     * session user.
     */
    fun loadPickerAbility(abilityType: Int) {
        viewModelScope.launch {
            val result: ApiResult<PickerAbility> = try {
                // The parameter goes in through wrap with the key "req", not through request as in
                // the other loads.
                val param =
                    AppProxyParamWrapper.wrap(
                        PickerAbilityParam(abilityType),
                        "req"
                    )

                val r: ProxyRequest = ProxyRequest(
                    "priberix-fulfillment-portrayal-rpc-PickerQuotaServiceApi-queryPickerQuotaByStoreIdOrUserIds",
                    param
                )

                val json: List<PickerAbility> = HttpApi.instance.requestData(
                    r,
                    PickerAbilityListType().type
                )

                // Matches by userId against UserSession.getUserIdValue(); if several entries
                // match, the first in list order wins.
                val targetItem = json.firstOrNull { it.userId == UserSession.getUserIdValue() }

                // No match, including an empty list, gives Success with a default PickerAbility,
                // so observers cannot tell it from real data by status alone.
                Success(targetItem ?: PickerAbility())
            } catch (exception: CancellationException) {
                throw exception
            } catch (o_O: Throwable) {
                Failure(o_O)
            }

            // Only 102, 201 and 202 have a LiveData. For example, abilityType 101 fetches and
            // filters the list but posts nothing.
            when (abilityType) {
                102 -> ability102Result.postValue(result)
                201 -> ability201Result.postValue(result)
                202 -> ability202Result.postValue(result)
            }
        }
    }
}
