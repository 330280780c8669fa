/*
 * Implemented by receivers that react to PDA scan key presses forwarded from a ScanCallback.
 */
package com.priberix.wms.picker.base

import android.view.KeyEvent

interface KeyEventCallback {

    /**
     * pda扫描按键事件回调
     */
    fun onKeyEvent(keyEvent: KeyEvent)
}
