/*
 * Callback that receives one O2OResult through onResult2.
 */
package com.priberix.wms.picker.changeware.globalselect;

import com.priberix.wms.picker.model.O2OResult;

/**
 * O2OResult 的回调
 */

public interface O2OResultCallback {
    void onResult2(O2OResult result);
}
