package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.model.Ware;

/**
 * Posted when ChangeProActivity was opened for a ware queried on another order line: shows that
 * ware with the count asked for, to be confirmed and added here.
 */
class QueryWareRunnable implements Runnable {

    private final ChangeProActivity activity;
    private final Ware ware;

    QueryWareRunnable(ChangeProActivity activity, Ware ware) {
        this.activity = activity;
        this.ware = ware;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showWareDetailDialog(ware, true, activity.addCount);
        }
    }
}
