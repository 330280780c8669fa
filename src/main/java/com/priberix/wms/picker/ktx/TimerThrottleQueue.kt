/*
 * Runs posted suspend tasks one at a time, each starting at least intervalMillis after the
 * previous one ended. The conflated channel keeps only the newest task not yet received, so posts
 * made during a wait replace each other. A single loop, started in the constructor, waits out the
 * interval, then takes the next task and runs it.
 */
package com.priberix.wms.picker.ktx

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class TimerThrottleQueue(owner: LifecycleOwner?, private val intervalMillis: Long) {
    private val taskChannel = Channel<suspend () -> Unit>(Channel.CONFLATED)
    private var lastRunTime = 0L

    init {
        launchTask(owner)
    }

    private fun launchTask(owner: LifecycleOwner?): Job {
        // Without an owner, the loop runs in GlobalScope and is not tied to any lifecycle.
        val scope: CoroutineScope = owner?.lifecycleScope ?: GlobalScope
        return scope.launch {
            runTask()
        }
    }

    fun post(task: suspend () -> Unit) {
        taskChannel.offer(task)
    }

    private suspend fun runTask() {
        while (coroutineContext.isActive) {
            val curTime = SystemClock.elapsedRealtime()
            // Example: with interval 500, a last task ending at 10000 and now at 10200, it waits
            // 300 ms. Before the first task, lastRunTime is 0, so there is no wait.
            val nextRunAwait = lastRunTime + intervalMillis - curTime
            if (nextRunAwait > 0) {
                delay(nextRunAwait)
            }
            val task = taskChannel.receive()
            try {
                task()
            } catch (e: CancellationException) {
                // Rethrown so that the loop ends when its scope is cancelled.
                throw e
            } catch (e: Exception) {
                // A failing task is dropped so that later tasks still run.
            } finally {
                // The time is taken when the task ends, even on failure, and the loop goes on.
                lastRunTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
