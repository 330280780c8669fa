/*
 * Retry button action that re-requests the same order through the activity that owns the given
 * callback.
 */
package com.priberix.wms.picker.activity;

import android.view.View;

class OrderRetryListener implements View.OnClickListener {
    final OrderLoadCallback loadCallback;

    OrderRetryListener(OrderLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick(View view) {
        loadCallback.detailActivity.loadOrderRemote(this.loadCallback.orderId);
    }
}
