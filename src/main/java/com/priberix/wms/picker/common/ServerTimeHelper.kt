/*
 * Estimates server time by fetching it once and then adding the time elapsed since that fetch.
 * Once synced, currentTimeMillis returns this estimate. Before that, it starts loadServerTime and
 * falls back to the device clock. loadServerTime keeps at most one GlobalScope job active at a
 * time and retries every five seconds on ApiFailException. When a value arrives, it is stored on
 * the main thread.
 */
package com.priberix.wms.picker.common

import android.os.SystemClock
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.ktx.TypeToken2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ServerTimeHelper {

    private var serverTime = 0L
    private var syncElapsedTime = 0L
    private var loadJob: Job? = null

    @JvmStatic
    fun currentTimeMillis(): Long {
        return if (isSynced()) {
            // elapsedRealtime is monotonic and unaffected by device clock changes. For example, a
            // server time of 1,000,000 saved at elapsed 500 and read at elapsed 2,500 gives
            // 1,002,000.
            serverTime + (SystemClock.elapsedRealtime() - syncElapsedTime)
        } else {
            loadServerTime()
            System.currentTimeMillis()
        }
    }

    private fun isSynced(): Boolean {
        return serverTime > 0L && syncElapsedTime > 0L
    }

    @JvmStatic
    fun loadServerTime() {
        if (isSynced()) {
            return
        }
        if (loadJob?.isActive == true) {
            return
        }
        loadJob = GlobalScope.launch {
            // retries every 5 seconds until the server time has been loaded
            while (true) {
                try {
                    val request = BaseRequest("app/currentTime", null)
                    val result = HttpApi.instance.requestData<Long>(request, LongTypeToken().getType())
                    withContext(Dispatchers.Main) {
                        saveServerTime(result)
                    }
                    Logger.debug("ServerTimeHelper") { "loadServerTime success:$result" }
                    return@launch
                } catch (e: ApiFailException) {
                    Logger.error("ServerTimeHelper") { "loadServerTime fail:${e.mBaseResult.message}" }
                    delay(5 * 1000L)
                }
            }
        }
    }

    private fun saveServerTime(time: Long) {
        serverTime = time
        // Pairs the server value with the monotonic clock reading taken at the moment of saving,
        // which currentTimeMillis relies on.
        syncElapsedTime = SystemClock.elapsedRealtime()
    }

    class LongTypeToken : TypeToken2<Long>()

}
