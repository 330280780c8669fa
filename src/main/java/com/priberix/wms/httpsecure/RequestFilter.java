package com.priberix.wms.httpsecure;

import okhttp3.Request;

/**
 * 请求过滤规则：返回 true 的请求不做签名和验签，原样发出（见 HttpSecureInterceptor）。
 */
public interface RequestFilter {

    boolean filter(Request request);
}
