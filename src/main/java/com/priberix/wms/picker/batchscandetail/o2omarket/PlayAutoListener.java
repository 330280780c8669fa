/*
 * Receives auto-play toggles for an order, plus failures through FailureCallback.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.callback.FailureCallback;

public interface PlayAutoListener extends FailureCallback {
    void onPlayAutoChanged(boolean isChecked, long orderId);
}
