/*
 * Delivers a loaded CancelOrderReasonBean2, or a failure message with its request code.
 */
package com.priberix.wms.picker.callback;

import com.priberix.wms.picker.model.CancelOrderReasonBean2;

public interface CancelReasonCallback extends FailureCallback {
    void onCancelReasonLoaded(CancelOrderReasonBean2 result);
}
