/*
 * Dialog click listener that ignores which button was pressed and calls finishAllActivities on the
 * application instance.
 */
package com.priberix.wms.picker.common

import android.content.DialogInterface
import com.priberix.wms.picker.base.DPApplication

internal object DialogDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DPApplication.getInstance().finishAllActivities()
    }
}
