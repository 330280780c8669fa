/*
 * Lifecycle-bound Maybe observer that forwards an API result or failure to exactly one of two
 * callback styles, chosen by which constructor was used. Failures are mapped to a code and
 * message: IOException gives -100 with the network error text, the same code as
 * ApiFailException.sNetFail, and anything else gives -1000.
 */
package com.priberix.wms.picker.api;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.model.BaseResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.ResultCallback2;
import com.priberix.wms.picker.rx.MaybeObserverLifecycle;
import com.priberix.wms.picker.util.LogUtil;

import java.io.IOException;

public class ApiResultObserverLifecycle<T> extends MaybeObserverLifecycle<BaseResult<T>> {

    private final ResultCallback<T> resultCallback;
    private final ResultCallback2<T> dataCallback;

    public ApiResultObserverLifecycle(LifecycleOwner lifecycle, ResultCallback<T> resultCallback) {
        super(lifecycle);
        this.resultCallback = resultCallback;
        this.dataCallback = null;
    }

    public ApiResultObserverLifecycle(LifecycleOwner lifecycle, ResultCallback2<T> resultCallback) {
        super(lifecycle);
        this.resultCallback = null;
        this.dataCallback = resultCallback;
    }


    /**
     * Non-IO errors keep the throwable's message after an UnknownFailed| prefix; e.g. a
     * NullPointerException with no message yields UnknownFailed|null.
     */
    @Override
    public void onErrorLogic(Throwable throwable) {
        LogUtil.error("ApiResultObserverLifecycle", "onErrorLogic ", throwable);
        int code;
        String message;
        if (throwable instanceof IOException) {
            code = -100;
            message = PickerContext.getNetErrorText();
        } else {
            code = -1000;
            message = "UnknownFailed|" + throwable.getMessage();
        }
        if (dataCallback != null) {
            dataCallback.onResultError(message, code);
        } else if (resultCallback != null) {
            resultCallback.onResultError(message, code);
        }
    }

    @Override
    public void onSuccessLogic(BaseResult<T> result) {
        // ResultCallback2 receives code, message and data exactly as returned, without any success
        // check, while ResultCallback is routed through ApiResultHelper.dispatchResult.
        if (dataCallback != null) {
            dataCallback.onResult(result.code, result.message, result.data);
        } else if (resultCallback != null) {
            ApiResultHelper.dispatchResult(result, resultCallback);
        }
    }
}
