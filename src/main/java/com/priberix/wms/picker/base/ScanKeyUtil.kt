/*
 * Decides whether a key event counts as a scan trigger: an Enter key-down on a device whose global
 * config reports type one.
 */
package com.priberix.wms.picker.base

import android.view.KeyEvent
import com.priberix.wms.picker.manager.ConfigRegistry as ConfigFactory

object ScanKeyUtil {

    @JvmStatic
    fun isValidScanKey(keyEvent: KeyEvent): Boolean {
        if (!isEnterKeyDown(keyEvent)) {
            return false
        }
        val config = ConfigFactory.getGlobalConfig()
        return config.isDeviceTypeOne()
    }

    @JvmStatic
    fun isEnterKeyDown(keyEvent: KeyEvent): Boolean {
        return (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
                && keyEvent.action == KeyEvent.ACTION_DOWN)
    }
}
