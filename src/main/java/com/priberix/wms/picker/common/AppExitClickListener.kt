/*
 * Dialog click listener that, for whichever button was pressed, asks the application instance to
 * finish all activities.
 */
package com.priberix.wms.picker.common

import android.content.DialogInterface
import com.priberix.wms.picker.base.DPApplication

internal object AppExitClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DPApplication.getInstance().finishAllActivities()
    }
}
