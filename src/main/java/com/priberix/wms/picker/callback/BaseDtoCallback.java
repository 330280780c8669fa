/*
 * Callback for a BaseDto result, a completion signal, and inherited failures.
 */
package com.priberix.wms.picker.callback;

import com.priberix.wms.picker.model.BaseDto;

public interface BaseDtoCallback extends FailureCallback {
    void onCompleted();

    void onDtoResult(BaseDto result);
}
