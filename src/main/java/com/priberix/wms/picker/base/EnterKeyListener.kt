/*
 * View key listener that runs the action and consumes the event only when ScanKeyUtil accepts it
 * as a scan key. Otherwise it returns false and the view handles the key as usual.
 */
package com.priberix.wms.picker.base

import android.view.KeyEvent
import android.view.View

class EnterKeyListener(private val action: Runnable) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (ScanKeyUtil.isValidScanKey(event)) {
            action.run()
            return true
        }
        return false
    }

}
