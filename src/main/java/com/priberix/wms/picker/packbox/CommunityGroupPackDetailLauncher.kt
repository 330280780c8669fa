package com.priberix.wms.picker.packbox

import android.app.Activity
import android.content.Intent
import org.greenrobot.eventbus.EventBus

object CommunityGroupPackDetailLauncher {

    @JvmStatic
    fun startCommunityGroupPackDetail(activity: Activity?, orderPackBox: OrderPackBox) {
        // The box is posted sticky, for the detail screen to take, even when the activity is
        // null. Only the box type goes into the intent.
        EventBus.getDefault().postSticky(orderPackBox)
        activity?.apply {
            val intent = Intent(this, CommunityGroupPackDetailAct::class.java)
            intent.putExtra("box_pack_type", orderPackBox.boxPackType)
            startActivity(intent)
        }
    }

}
