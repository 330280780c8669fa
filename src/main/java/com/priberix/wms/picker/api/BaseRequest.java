/*
 * Describes a request for ApiRequests: a base url, a path, a body provider, a secure flag and a
 * params map that RetrofitService sends as HTTP headers. Every constructor funnels into the
 * four-argument one. The shorter constructors default the base to "", so ApiRequests falls back to
 * its gateway, and the params are seeded with CommonParams.buildCommonParams() before any put.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.Map;

public class BaseRequest implements IRequest {

    private final boolean isSecure;
    private final String endpoint;
    private final String baseUrl;

    private final RequestParams headers;
    private final RequestBodyProvider body;

    public BaseRequest(String path) {
        this(path, false);
    }

    public BaseRequest(String path,  boolean secure) {
        this(path, new MultipartBodyProvider(), secure);
    }

    public BaseRequest(String path, ApiParam params) {
        this(path, params, false);
    }

    public BaseRequest(String path, ApiParam params, boolean secure) {
        this(path, new MultipartBodyProvider(params), secure);
    }

    public BaseRequest(String path, RequestBodyProvider body, boolean secure) {
        this("", path, body, secure);
    }

    public BaseRequest(String base, String path, RequestBodyProvider body) {
        this(base, path, body, false);
    }

    /**
     * A null body becomes a NullBodyProvider, so getBody never returns null.
     */
    public BaseRequest(String base, String path, RequestBodyProvider body, boolean secure) {
        endpoint = path;
        baseUrl = base;
        isSecure = secure;
        if (body == null) {
            this.body = new NullBodyProvider();
        } else {
            this.body = body;
        }

        this.headers = new RequestParams();
        this.headers.getParams().putAll(CommonParams.buildCommonParams());
    }

    /**
     * Writes through the RequestParams whose map getParams returns; ProxyRequest uses it to add
     * interfaceCode.
     */
    @Override
    public void put(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public RequestBodyProvider getBody() {
        return body;
    }

    @Override
    public Map<String, String> getParams() {
        return headers.getParams();
    }

    @Override
    public String getUrl() {
        return baseUrl;
    }

    @Override
    public String getPath() {
        return endpoint;
    }

    @Override
    public boolean isSecure() {
        return isSecure;
    }
}
