/*
 * Routes scan results and scan key events to the most recently added enabled ScanCallback. Results
 * come from two sources: the PDAScanHelper listener, used only when the global config reports
 * device type zero, and EventBus TextEvents. start registers both sources, and stop undoes both
 * registrations. Callbacks tied to a LifecycleOwner become visible on resume, invisible on pause,
 * and are removed on destroy.
 */
package com.priberix.wms.picker.base

import android.app.Application
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.priberix.wms.picker.BusEvent.TextEvent
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.manager.ConfigRegistry as ConfigFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayDeque

object PDAScanDispatcher : PDAScanHelper.ScanResultListener {
    /**
     * Used as a stack: the newest callback sits at the tail and is checked first through
     * descendingIterator.
     */
    private val callbacks = ArrayDeque<ScanCallback>()
    private val scanner = PDAScanHelper()

    @JvmStatic
    fun init(application: Application) {
    }

    /**
     * Scanner results are ignored unless the device type is zero.
     */
    override fun onScanResult(result: String) {
        val config = ConfigFactory.getGlobalConfig()
        if (!config.isDeviceTypeZero()) {
            return
        }
        dispatch(result, true)
    }

    @JvmOverloads
    fun addScanCallback(lifecycleOwner: LifecycleOwner?, scanCallback: ScanCallback) {
        // With a null owner, visibility never changes and the caller must remove the callback
        // itself.
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> scanCallback.isVisible = true
                    Lifecycle.Event.ON_PAUSE -> scanCallback.isVisible = false
                    Lifecycle.Event.ON_DESTROY -> removeScanCallback(scanCallback)
                    else -> {
                    }
                }
            }
        })
        this.callbacks.add(scanCallback)
    }

    fun removeScanCallback(scanCallback: ScanCallback) {
        callbacks.remove(scanCallback)
    }

    /**
     * The first callback that is both enabled and visible handles the key, and hidden ones are
     * skipped. For example, if the newest callback A is hidden and the older B is visible, the key
     * goes to B.
     */
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        if (!ScanKeyUtil.isValidScanKey(keyEvent)) return false
        for (callback in callbacks.descendingIterator()) {
            if (callback.isEnabled && callback.isVisible) {
                callback.onKeyEvent(keyEvent)
                return true
            }
        }
        return false
    }

    fun start() {
        EventBus.getDefault().register(this)
        scanner.setListener(this)
        scanner.register(PickerContext.getContext())

    }

    fun stop() {
        EventBus.getDefault().unregister(this)
        scanner.setListener(null)
        scanner.unregister(PickerContext.getContext())
    }

    /**
     * TextEvents skip the visibility check, so they reach the newest enabled callback even while
     * it is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventScan(event: TextEvent) {
        dispatch(event.text, false)
    }

    /**
     * Only the newest enabled callback is tried. If it is hidden and checkVisibility is true, the
     * result is dropped rather than passed to an older callback.
     */
    private fun dispatch(result: String, checkVisibility: Boolean) {
        for (callback in callbacks.descendingIterator()) {
            if (!callback.isEnabled) {
                continue
            }
            if (!checkVisibility || callback.isVisible) {
                callback.onScanResult(result)
            }
            break
        }
    }


}
