/*
 * Delivers a loaded Order, or a failure message with its request code.
 */
package com.priberix.wms.picker.callback;

import com.priberix.wms.picker.model.Order;

public interface OrderResultCallback extends FailureCallback {
    void onOrderLoaded(Order order);
}
