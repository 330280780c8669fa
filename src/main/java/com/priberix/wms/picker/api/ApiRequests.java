/*
 * Static entry points that build a request and hand it to HttpApi along with an optional lifecycle
 * owner. Proxy requests carry an interface code to app/proxy, direct requests post to a path, and
 * upload wraps the files in a FileUploadApi. The Rx path builds a Retrofit service for the
 * request's base url and posts to it. It then maps the String response into a BaseResult with
 * ApiResultMapper and unwraps it with RxResultTransformer. The sync path runs the same post on the
 * calling thread and dispatches the result through ApiResultHelper; every base url passes through
 * gatewayOr.
 */
package com.priberix.wms.picker.api;

import android.text.TextUtils;

import com.priberix.wms.picker.model.BaseResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.ResultCallback2;
import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class ApiRequests {

    /**
     * The gateway that the requests go to unless a request names its own host.
     */
    public static final String DEFAULT_GATEWAY = "http://gateway.example/";

    /**
     * The one setting that points the hosts named in the code at another server: the Java system
     * property "picker.gateway", a base url such as http://127.0.0.1:8080/ (with the trailing slash).
     */
    public static final String GATEWAY_PROPERTY = "picker.gateway";

    /**
     * With no params, the ProxyRequest passes a null ApiParam down to MultipartBodyProvider, and
     * the interface code still goes out with the headers.
     */
    public static <T> void requestProxy(androidx.lifecycle.LifecycleOwner owner, String code, ResultCallback<T> callback) {
        send(owner, new ProxyRequest(code), callback);
    }

    public static <T> void requestDubbo(androidx.lifecycle.LifecycleOwner owner, String code, ApiParam params, ResultCallback<T> callback) {
        send(owner, new ProxyRequest(code, params), callback);
    }

    /**
     * The NoOwner variants pass null as the owner to HttpApi.
     */
    public static <T> void requestProxyNoOwner(String code, ApiParam params, ResultCallback<T> callback) {
        send(null, new ProxyRequest(code, params), callback);
    }

    public static <T> void requestDirect(androidx.lifecycle.LifecycleOwner owner, String path, ResultCallback<T> callback) {
        send(owner, new BaseRequest(path), callback);
    }

    /**
     * The callers' names of requestDirect (a path) and requestDubbo (an interface code and params).
     */
    public static <T> void request(androidx.lifecycle.LifecycleOwner owner, String path, ResultCallback<T> callback) {
        requestDirect(owner, path, callback);
    }

    public static <T> void request(androidx.lifecycle.LifecycleOwner owner, String code, ApiParam params, ResultCallback<T> callback) {
        requestDubbo(owner, code, params, callback);
    }

    public static <T> void requestDirectNoOwner(String path, ResultCallback<T> callback) {
        send(null, new BaseRequest(path), callback);
    }

    /**
     * A non-empty url on the request wins over DEFAULT_GATEWAY, but both then go through
     * gatewayOr, so a set property overrides even a request's own host. With the property unset
     * and an empty url, as in any BaseRequest built without a base, the result is DEFAULT_GATEWAY.
     */
    private static String getBaseUrl(IRequest request) {
        String base = request.getUrl();
        if (!TextUtils.isEmpty(base)) {
            return gatewayOr(base);
        }
        return gatewayOr(DEFAULT_GATEWAY);
    }

    /**
     * The host given by the gateway setting, read on every request; without the setting, host.
     */
    public static String gatewayOr(String host) {
        // The property is read per call rather than cached, so setting it at runtime takes effect
        // on the next request; an empty value counts as unset.
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        return TextUtils.isEmpty(gateway) ? host : gateway;
    }

    private static io.reactivex.Maybe<retrofit2.Response<String>> buildObservable(IRequest request) {
        return RetrofitFactory.createService(getBaseUrl(request), RetrofitService.class)
                .postForObservable(request.getPath(), request.getParams(), request.getBody());
    }

    /**
     * onErrorComplete with ERROR_FILTER turns a token-invalid failure into an empty completion
     * once handleTokenInvalid has run its error handling. Any other failure, including other
     * ApiFailExceptions, still reaches subscribers as an error.
     */
    public static <T> io.reactivex.Maybe<T> toObservable(IRequest request, Type type) {
        io.reactivex.functions.Function<retrofit2.Response<String>, BaseResult<T>> mapper = new ApiResultMapper<>(type, request.isSecure());
        return buildObservable(request).map(mapper).compose(RxResultTransformer.<T>getInstance()).onErrorComplete(RxResultTransformer.ERROR_FILTER);
    }

    public static <T> void send(androidx.lifecycle.LifecycleOwner owner, IRequest request, ResultCallback<T> callback) {
        HttpApi.requestWithLifecycle(owner, request, callback);
    }

    public static <T> void sendWithCallback(androidx.lifecycle.LifecycleOwner owner, IRequest request, ResultCallback2<T> callback) {
        HttpApi.requestWithLifecycleCallback(owner, request, callback);
    }

    public static retrofit2.Call<String> createCall(IRequest request) {
        return RetrofitFactory.createService(getBaseUrl(request), RetrofitService.class)
                .postForCall(request.getPath(), request.getParams(), request.getBody());
    }

    /**
     * Blocks on execute, so it must not run on the Android main thread. The result type comes from
     * getGenericType(callback), which needs a class that directly implements ResultCallback<T> as
     * its first interface.
     */
    public static <T> void requestSync(IRequest request, ResultCallback<T> callback) {
        retrofit2.Call<String> responseCall = createCall(request);
        try {
            BaseResult<T> baseResult = ApiResultHelper.toBaseResult(responseCall.execute(), ApiResultHelper.getGenericType(callback), request.isSecure());
            ApiResultHelper.dispatchResult(baseResult, callback);
        } catch (IOException e) {
            LogUtil.logError("PLog", "requestSync", e);
            ApiResultHelper.notifyThrowable(e, callback);
        }
    }

    public static <T> void upload(androidx.lifecycle.LifecycleOwner owner, String path, String[] workNames, File[] files, ResultCallback<T> callback) {
        send(owner, new FileUploadApi(path, workNames, files), callback);
    }
}
