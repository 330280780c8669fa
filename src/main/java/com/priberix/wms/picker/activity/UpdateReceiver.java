package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes ChangeProActivity when the wares of its order line change elsewhere (a scanned add,
 * new presents of the source or of a related ware): the related wares and the buy-gift groups are
 * read again.
 */
class UpdateReceiver extends BroadcastReceiver {

    private final ChangeProActivity activity;

    UpdateReceiver(ChangeProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.sourceWare == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.priberix.wms.picker.MIP_CHANGE_PRO_UPDATE_ACTION".equals(action)
                || "com.priberix.wms.picker.UPDATE_SOURCE_WARE_PRESENT_INFO".equals(action)
                || "com.priberix.wms.picker.UPDATE_REF_WARE_PRESENT_INFO".equals(action)) {
            activity.reloadRelatedWares();
            activity.refreshPresentList(true);
        }
    }
}
