/*
 * Posts to app/proxy, naming the backend interface in an interfaceCode header next to the common
 * params.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.network.params.ApiParam;

public class ProxyRequest extends BaseRequest {

    public ProxyRequest(String code) {
        this(code, null);
    }

    public ProxyRequest(String code, ApiParam params) {
        super("app/proxy", params);
        put("interfaceCode", code);
    }

}
