/*
 * Rx map step that turns a Retrofit String response into a BaseResult through
 * ApiResultHelper.toBaseResult, using the target type and the request's secure flag as
 * parseResult's include flag.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.model.BaseResult;

import java.lang.reflect.Type;

public class ApiResultMapper<T> implements io.reactivex.functions.Function<retrofit2.Response<String>, BaseResult<T>> {

    private final Type type;
    private final boolean ensureSecure;

    public ApiResultMapper(Type type, boolean ensureSecure) {
        this.type = type;
        this.ensureSecure = ensureSecure;
    }

    @Override
    public BaseResult<T> apply(retrofit2.Response<String> response) {
        return ApiResultHelper.toBaseResult(response, type, ensureSecure);
    }
}
