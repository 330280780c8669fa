/*
 * Adapts separate listeners into a ScanCallback. Scan results and key events are forwarded to
 * whichever target was supplied, and a null target makes that event a no-op.
 */
package com.priberix.wms.picker.base

import android.view.KeyEvent

class DelegatingScanCallback(private val scanListener: PDAScanHelper.ScanResultListener?,
    private val keyCallback: KeyEventCallback?) : ScanCallback() {

    constructor(scanListener: PDAScanHelper.ScanResultListener) : this(scanListener, null)

    constructor(scanKeyCallBack: KeyEventCallback) : this(null, scanKeyCallBack)

    /**
     * The same object is passed as both targets, so a BaseCallback must be both a
     * ScanResultListener and a KeyEventCallback.
     */
    constructor(pdaScanListener: BaseCallback) : this(pdaScanListener, pdaScanListener)

    override fun onScanResult(result: String) {
        scanListener?.onScanResult(result)
    }

    override fun onKeyEvent(keyEvent: KeyEvent) {
        keyCallback?.onKeyEvent(keyEvent)
    }

}
