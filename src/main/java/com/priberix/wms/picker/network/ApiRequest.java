package com.priberix.wms.picker.network;

import android.content.Context;

import com.priberix.wms.picker.api.CommonParams;
import com.priberix.wms.picker.api.IRequest;
import com.priberix.wms.picker.api.MultipartBodyProvider;
import com.priberix.wms.picker.api.RequestBodyProvider;
import com.priberix.wms.picker.api.RequestParams;
import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Map;

/**
 * Request of the older network stack, sent by RequestManager through the current one (an
 * IRequest for ApiRequests). ApiData builds the bare form that holds the params, the auth pair and
 * the url code; the caller wraps it with the url, the reply class and the callback.
 */
public class ApiRequest<T> implements IRequest {

    private ApiParam params;
    private String auth;
    private String authId;
    private String urlCode;

    private Context context;
    private String url;
    private Class<T> clz;
    private ResultCallback<T> callback;
    private ResponseListener<T> listener;

    private final RequestParams headers = new RequestParams();

    public ApiRequest(ApiParam params) {
        this.params = params;
    }

    public ApiRequest(Context context, String url, Class<T> clz, ResultCallback<T> callback) {
        this(context, url, clz, null, callback);
    }

    public ApiRequest(Context context, String url, Class<T> clz, ApiRequest request) {
        this(context, url, clz, request, null);
    }

    /**
     * Takes the params, the auth pair and the url code of request (which may be null for a call
     * without input).
     */
    public ApiRequest(Context context, String url, Class<T> clz, ApiRequest request, ResultCallback<T> callback) {
        this.context = context;
        this.url = url;
        this.clz = clz;
        this.callback = callback;
        if (request != null) {
            this.params = request.params;
            this.auth = request.auth;
            this.authId = request.authId;
            this.urlCode = request.urlCode;
        }
        headers.getParams().putAll(CommonParams.buildCommonParams());
    }

    public void setAuth(String auth, String authId) {
        this.auth = auth;
        this.authId = authId;
    }

    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

    public void setListener(ResponseListener<T> listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Class<T> getResultClass() {
        return clz;
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    public ResponseListener<T> getListener() {
        return listener;
    }

    public ApiParam getApiParam() {
        return params;
    }

    @Override
    public void put(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The common headers, the auth pair and the url code, which selects the action as the
     * interfaceCode of the proxy does.
     */
    @Override
    public Map<String, String> getParams() {
        put("auth", auth);
        put("authId", authId);
        put("interfaceCode", urlCode);
        return headers.getParams();
    }

    @Override
    public RequestBodyProvider getBody() {
        return new MultipartBodyProvider(params);
    }

    /**
     * Empty: the gateway of the current stack is the base, and getPath gives the path below it.
     */
    @Override
    public String getUrl() {
        return "";
    }

    /**
     * The url relative to the gateway root, so that the current stack's gateway setting applies;
     * a url on another host is kept whole.
     */
    @Override
    public String getPath() {
        if (url != null && url.startsWith(ApiBase.baseUrl + "/")) {
            return url.substring(ApiBase.baseUrl.length() + 1);
        }
        return url;
    }

    @Override
    public boolean isSecure() {
        return false;
    }
}
