/*
 * Unwraps a BaseResult stream into its data for both Single and Maybe: success emits result.data,
 * and anything else errors with an ApiFailException holding the result. ERROR_FILTER lets callers
 * turn token-invalid failures into completion.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.model.BaseResult;

public class RxResultTransformer<T>
        implements io.reactivex.SingleTransformer<BaseResult<T>, T>, io.reactivex.MaybeTransformer<BaseResult<T>, T> {

    /**
     * Returns true only for an ApiFailException whose result handleTokenInvalid accepts, and that
     * call also runs the error handling, so evaluating the filter has a side effect.
     */
    public static io.reactivex.functions.Predicate<Throwable> ERROR_FILTER = new io.reactivex.functions.Predicate<Throwable>() {
        @Override
        public boolean test(Throwable throwable) {
            if (throwable instanceof ApiFailException) {
                return ApiResultHelper.handleTokenInvalid(((ApiFailException) throwable).mBaseResult);
            }
            return false;
        }
    };
    /**
     * One raw instance is shared for every T; it holds no state, and getInstance casts it
     * unchecked.
     */
    private static RxResultTransformer INSTANCE = new RxResultTransformer<>();

    public static <T> RxResultTransformer<T> getInstance() {
        return INSTANCE;
    }

    @Override
    public io.reactivex.SingleSource<T> apply(io.reactivex.Single<BaseResult<T>> upstream) {
        return upstream.flatMap(new io.reactivex.functions.Function<BaseResult<T>, io.reactivex.SingleSource<? extends T>>() {
            @Override
            public io.reactivex.SingleSource<? extends T> apply(BaseResult<T> result) {
                if (result.isSuccessful()) {
                    // Single.just and Maybe.just reject null, so a successful result with null
                    // data, such as a Void response, ends the stream with an error.
                    return io.reactivex.Single.just(result.data);
                } else {
                    return io.reactivex.Single.error(new ApiFailException(result));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public io.reactivex.MaybeSource<T> apply(io.reactivex.Maybe<BaseResult<T>> upstream) {
        return upstream.flatMap(new io.reactivex.functions.Function<BaseResult<T>, io.reactivex.MaybeSource<? extends T>>() {
            @Override
            public io.reactivex.MaybeSource<? extends T> apply(BaseResult<T> result) {
                if (result.isSuccessful()) {
                    return io.reactivex.Maybe.just(result.data);
                } else {
                    return io.reactivex.Maybe.error(new ApiFailException(result));
                }
            }
        });
    }
}
