/*
 * Holds the single shared OkHttp client and small helpers that run requests on it. initClient must
 * run before execute, get or getClient, since they read the static field and it stays null until
 * then. Later calls to initClient keep the first client. The client stacks application
 * interceptors, an on-disk cache under the app cache directory, an in-memory cookie jar keyed by
 * host, and a dispatcher whose parallel request limit follows the CPU count.
 */
package com.priberix.wms.picker.api;

import android.content.Context;
import android.text.TextUtils;

import com.priberix.wms.httpsecure.HttpSecureInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientFactory {

    private static OkHttpClient client;

    /**
     * Runs the call synchronously on the calling thread and hands the open response to the caller,
     * who must close it.
     */
    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    public static Response get(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        return execute(builder.build());
    }

    public static File getHttpCacheDir(Context context) {
        File cacheDir = new File(context.getCacheDir(), "http-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void initClient(File cacheDir) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB cap on the response cache.
            Cache cache = new Cache(cacheDir, 20971520L);
            builder.cache(cache);
            // Application interceptors run in the order added, so the error logger sees the
            // outcome of the secure interceptor and, when the logging branch runs, of the body
            // logger behind it.
            builder.addInterceptor(new ErrorLogInterceptor());
            builder.addInterceptor(new HttpSecureInterceptor(!isOfficialEnv()));
            if (isDebugBuild()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(loggingInterceptor);
                    //添加一个自定义interceptor，用于将接口名称放到response header中
                    builder.addNetworkInterceptor(new InterfaceCodeInterceptor());
            } else {
                //关闭代理
                builder.proxy(Proxy.NO_PROXY);
            }

            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.cookieJar(new MemoryCookieJar());

            //更改默认的网络请求线程池
            Dispatcher dispatcher = new Dispatcher();
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            if (availableProcessors <= 0) {
                availableProcessors = 2;
            }
            // The limit is twice the cores plus one, clamped to 5..10: 1 core gives 5, 4 cores
            // give 9 and 8 cores give 10.
            int maxRequests = Math.max(availableProcessors * 2 + 1, 5);
            maxRequests = Math.min(10, maxRequests);
            dispatcher.setMaxRequests(maxRequests);
            builder.dispatcher(dispatcher);

            client = builder.build();
        }
    }

    private static boolean isOfficialEnv() {
        return "official".toLowerCase().contains("official");
    }

    private static boolean isDebugBuild() {
        return TextUtils.equals("debug", "release") || !isOfficialEnv();
    }

    static final class InterfaceCodeInterceptor implements Interceptor {
        /**
         * Copies the request's interfaceCode header onto the response after the call returns.
         * Without that header the response passes through untouched.
         */
        @Override public Response intercept(Chain chain) throws IOException {
            String interfaceCode =chain.request().header("interfaceCode");
            Response originalResponse = chain.proceed(chain.request());
            if(!TextUtils.isEmpty(interfaceCode)){
                Response.Builder builder = originalResponse.newBuilder();
                builder.addHeader("interfaceCode",interfaceCode);
                return builder.build();
            }else {
                return originalResponse;
            }
        }
    }

    // 内存保存cookies
    static final class MemoryCookieJar implements CookieJar {
        /**
         * Keyed by host only and kept in memory, so cookies are lost when the process ends.
         */
        private Map<String, List<Cookie>> cookieStore =
                Collections.synchronizedMap(new HashMap<String, List<Cookie>>());

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            return cookies != null ? cookies : Collections.<Cookie>emptyList();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Replaces the whole list for the host with the cookies from this response instead of
            // merging them.
            cookieStore.put(url.host(), cookies);
        }
    }
}
