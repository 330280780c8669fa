/*
 * Matches only requests whose encoded URL path is exactly /app/proxy; the query string is not
 * compared.
 */
package com.priberix.wms.httpsecure

import okhttp3.Request

/**
 * 过滤代理请求
 */
class ProxyPathFilter : RequestFilter {
    override fun filter(request: Request): Boolean {
        return request.url().encodedPath() == "/app/proxy"
    }
}
