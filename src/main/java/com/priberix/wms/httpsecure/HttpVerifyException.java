/*
 * Carries what a failed response check saw: the response, whose headers stay readable, its body
 * decoded as UTF-8 text, and the signTime the request was signed with, so a handler can log or
 * show them. HttpSecureInterceptor throws it from its response check, and OkHttp reports it like
 * any other I/O failure.
 */
package com.priberix.wms.httpsecure;

import java.io.IOException;

import okhttp3.Response;

/**
 * 返回结果验签失败。是 IOException，所以在 OkHttp 的同步和异步调用里都按请求失败处理。
 */
public final class HttpVerifyException extends IOException {

    /**
     * 验签失败的响应，它的 body 已经读出，只能再看响应头。
     */
    private final Response response;
    /**
     * 读出的响应内容
     */
    private final String body;
    /**
     * 请求签名时用的时间戳（服务器时间，毫秒）
     */
    private final String timeStamp;

    public HttpVerifyException(String message, Response response, String body, String timeStamp) {
        super(message);
        this.response = response;
        this.body = body;
        this.timeStamp = timeStamp;
    }

    public Response getResponse() {
        return response;
    }

    public String getBody() {
        return body;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
