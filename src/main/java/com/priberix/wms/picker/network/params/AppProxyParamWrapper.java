/*
 * Does the same wrapping as ApiParamWrapper but for app-proxy calls. Any object can be wrapped
 * under a key that the factory chooses, and toJson always adds the inherited context field beside
 * it. For example, request(x) serializes as an object with the keys "request" and "context", while
 * empty() yields an object with only "context".
 */
package com.priberix.wms.picker.network.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.api.BaseUserParam;

public class AppProxyParamWrapper extends BaseAppProxyParam {

    /**
     * Typed as Object so that maps or model objects can be wrapped, not only ApiParam subclasses.
     */
    private Object mApiParam;
    private String name;

    private AppProxyParamWrapper(Object param) {
        this.mApiParam = param;
    }

    public static AppProxyParamWrapper empty() {
        return new AppProxyParamWrapper(null);
    }

    /**
     * 以 "param" 为键包装请求参数
     */
    public static AppProxyParamWrapper param(Object param) {
        return wrap(param, "param");
    }

    public static AppProxyParamWrapper request(Object param) {
        return wrap(param, "request");
    }

    public static AppProxyParamWrapper train(Object param) {
        return wrap(param, "train");
    }

    public static AppProxyParamWrapper train() {
        return wrap(new BaseUserParam(), "train");
    }

    public static AppProxyParamWrapper wrap(Object param, String name) {
        AppProxyParamWrapper apiParamWrapper = new AppProxyParamWrapper(param);
        apiParamWrapper.name = name;
        return apiParamWrapper;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        if (mApiParam != null) {
            jsonObject.put(name, mApiParam);
        }
        // Added whether or not a payload is present, so every proxied body carries the context.
        jsonObject.put("context", context);
        return JSON.toJSONString(jsonObject);
    }

}
