/*
 * Outcomes of an order change: success, a new order id replacing an old one, or error 2005.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.callback.FailureCallback;

public interface OrderChangeListener extends FailureCallback {
    void onSuccess();

    void onChangeExceptionOrderSuccess(long oldOrderId, long newOrderId);

    void onError2005(String errorMsg);
}
