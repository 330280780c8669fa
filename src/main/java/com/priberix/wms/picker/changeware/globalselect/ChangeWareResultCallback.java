/*
 * Hands an O2OResult to handleResult, or reports a failure message and its request code.
 */
package com.priberix.wms.picker.changeware.globalselect;

import com.priberix.wms.picker.callback.FailureCallback;
import com.priberix.wms.picker.model.O2OResult;

public interface ChangeWareResultCallback extends FailureCallback {
    void handleResult(O2OResult result);
}
