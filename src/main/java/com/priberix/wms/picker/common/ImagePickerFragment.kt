/*
 * Fragment that catches activity results and forwards successful ones to the attached
 * ChooseImageDialog.
 */
package com.priberix.wms.picker.common

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.fragment.app.Fragment

class ImagePickerFragment : Fragment() {

    /**
     * While this is null, incoming results are dropped.
     */
    var chooseImageDialog: ChooseImageDialog? = null

    /**
     * Only RESULT_OK results reach the dialog. Request 12 passes the returned Intent's data URI,
     * and request 11 calls callListener with no argument. Other request codes, or a null Intent
     * for request 12, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                12 -> {
                    intent?.let {
                        chooseImageDialog?.callListener(it.data)
                    }
                }

                11 -> {
                    chooseImageDialog?.callListener()
                }
            }
        }
    }
}
