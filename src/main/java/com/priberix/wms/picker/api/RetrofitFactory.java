/*
 * Hands out Retrofit service proxies, building one Retrofit per base URL on first request and
 * reusing it afterwards. Each instance captures the shared OkHttp client at build time, so
 * HttpClientFactory.initClient has to run before the first lookup.
 */
package com.priberix.wms.picker.api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {

    private static Map<String, Retrofit> retrofitCache = new HashMap<>();

    public static <T> T createService(String baseUrl, Class<T> clz) {
        Retrofit retrofit = getRetrofit(baseUrl);
        return retrofit.create(clz);
    }

    static Retrofit buildRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(HttpClientFactory.getClient());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit asks converter factories in order, so scalars handle strings and primitives and
        // ApiConverterFactory gets RequestBodyProvider parameters.
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        builder.addConverterFactory(new ApiConverterFactory());
        return builder.build();
    }

    public static Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = buildRetrofit(baseUrl);
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
