package com.priberix.wms.picker.api;

import com.priberix.wms.picker.model.BaseResult;

public class RxResultTransformer<T>
        implements io.reactivex.s<BaseResult<T>, T>, io.reactivex.h<BaseResult<T>, T> {

    /**
     * Returns true only for an ApiFailException whose result is token-invalid. In that case
     * central handling has already run.
     */
    public static io.reactivex.v.g_2<Throwable> ERROR_FILTER = new io.reactivex.v.g_2<Throwable>() {
        @Override
        public boolean a(Throwable throwable) {
            if (throwable instanceof ApiFailException) {
                return ApiResultHelper.handleTokenInvalid(((ApiFailException) throwable).mBaseResult);
            }
            return false;
        }
    };
    /**
     * Holds no state, so one raw instance is shared for every T.
     */
    private static RxResultTransformer INSTANCE = new RxResultTransformer<>();

    public static <T> RxResultTransformer<T> getInstance() {
        return INSTANCE;
    }

    @Override
    public io.reactivex.r<T> a(io.reactivex.p<BaseResult<T>> upstream) {
        return upstream.e(new io.reactivex.v.f_2<BaseResult<T>, io.reactivex.r<? extends T>>() {
            @Override
            public io.reactivex.r<? extends T> apply(BaseResult<T> result) {
                // Success emits only the data. Failure becomes an ApiFailException that carries
                // the whole result.
                if (result.isSuccessful()) {
                    return io.reactivex.p.g(result.data);
                } else {
                    return io.reactivex.p.c(new ApiFailException(result));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public io.reactivex.g_2<T> b(io.reactivex.e_2<BaseResult<T>> upstream) {
        return upstream.d(new io.reactivex.v.f_2<BaseResult<T>, io.reactivex.g_2<? extends T>>() {
            @Override
            public io.reactivex.g_2<? extends T> apply(BaseResult<T> result) {
                if (result.isSuccessful()) {
                    return io.reactivex.e_2.e(result.data);
                } else {
                    return io.reactivex.e_2.c(new ApiFailException(result));
                }
            }
        });
    }
}
