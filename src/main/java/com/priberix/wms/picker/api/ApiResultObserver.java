/*
 * Adapts a Maybe observer of BaseResult to a ResultCallback: errors are logged and turned into a
 * fixed network-error message, while results are handed to ApiResultHelper.dispatchResult with the
 * same callback.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.model.BaseResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.rx.BaseMaybeObserver;
import com.priberix.wms.picker.util.LogUtil;

public class ApiResultObserver<T> extends BaseMaybeObserver<BaseResult<T>> {

    private final String tag = "ApiResultObserver";
    private final ResultCallback<T> resultListener;

    public ApiResultObserver(ResultCallback<T> resultListener) {
        this.resultListener = resultListener;
    }
    // 由BaseMaybeObserver内部调用，异常走这里
    @Override
    public void onErrorLogic(Throwable e) {
        LogUtil.e(tag, "onErrorLogic: " + e.getMessage());
        // The real error text only reaches the log; the callback always sees the same message and
        // the code -1.
        resultListener.onResultError("网络异常，请稍后再试", -1);
    }
    // 由BaseMaybeObserver内部调用，成功走这里
    @Override
    public void onSuccessLogic(BaseResult<T> value) {
        ApiResultHelper.dispatchResult(value, resultListener);
    }
}
