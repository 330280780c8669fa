/*
 * Turns the device's hardware scan head off while selected activities are in use and back on when
 * they go away. The android.device.ScanDevice class is loaded by reflection once. Where that class
 * is missing the handle stays null, so every open and close call does nothing. register installs
 * app-wide lifecycle callbacks that track a started-activity count, to detect when the app comes
 * to the foreground or moves fully to the background.
 */
package com.priberix.wms.picker.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * PDA开关实体扫描头控制类
 */
object PDAControlHelper {
    private val DEBUG = false

    private var scanDevice: Any? = null

    /**
     * Any load failure is swallowed and leaves scanDevice null.
     */
    init {
        try {
            scanDevice = Class.forName("android.device.ScanDevice").newInstance()
        } catch (e: Throwable) {
        }
    }

    /**
     * @param clz 需要控制实体扫描头的页面的class列表
     */
    @JvmStatic
    fun register(application: Application, vararg clz: Class<*>) {
        val classList = clz.toList()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            // Counts started minus stopped activities across the whole app; 0 means none is
            // started.
            private var startedCount = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (DEBUG) Log.d("PDAControlHelper", "Lifecycle.Event.onActivityCreated")
                // Creating a listed activity closes the head, and destroying one reopens it,
                // regardless of the started count.
                if (classList.contains(activity.javaClass)) closeScanDevice()
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (DEBUG) Log.d("PDAControlHelper", "Lifecycle.Event.onActivityDestroyed")
                if (classList.contains(activity.javaClass)) openScanDevice()
            }

            override fun onActivityStarted(activity: Activity) {
                // Only a start from a count of 0, i.e. the app coming to the front, can close the
                // head. A second activity starting (count 1 to 2) is ignored.
                if (startedCount <= 0) {
                    if (DEBUG) Log.d("PDAControlHelper", "Lifecycle.Event.ON_START")
                    if (classList.contains(activity.javaClass)) closeScanDevice()
                }
                startedCount++
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            // When the last started activity stops (count back to 0), the head is reopened if that
            // activity's class is in the list.
            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount <= 0) {
                    if (DEBUG) Log.d("PDAControlHelper", "Lifecycle.Event.Back")
                    if (classList.contains(activity.javaClass)) openScanDevice()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

            }

        })
    }

    fun closeScanDevice() {
        try {
            // Reflection lets this compile without the vendor class; any failure is only printed.
            scanDevice?.run { javaClass.getDeclaredMethod("closeScan").invoke(scanDevice) }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun openScanDevice() {
        try {
            scanDevice?.run { javaClass.getDeclaredMethod("openScan").invoke(this) }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }
}
