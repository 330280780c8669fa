/*
 * Wraps one RefundWare and a callback so a click reports that ware.
 */
package com.priberix.wms.picker.batchscandetail

import android.view.View

internal class ClickListener(
    private val listener: (RefundWare) -> Unit,
    private val refundWare: RefundWare,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener(refundWare)
    }
}
