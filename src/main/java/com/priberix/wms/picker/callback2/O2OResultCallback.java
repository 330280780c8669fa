/*
 * Single-method callback that hands an O2OResult to whoever implements it.
 */
package com.priberix.wms.picker.callback2;

import com.priberix.wms.picker.model.O2OResult;

public interface O2OResultCallback {
    void onO2OResult(O2OResult result);
}
