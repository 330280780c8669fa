/*
 * Opens the community group pack screen from the given activity; a null activity does nothing.
 */
package com.priberix.wms.picker.packbox

import android.app.Activity
import android.content.Intent

object CommunityGroupPackLauncher {

    @JvmStatic
    fun startCommunityGroupPack(activity: Activity?) {
        activity?.apply {
            startActivity(Intent(this, CommunityGroupPackAct::class.java))
        }
    }

}
