/*
 * Wraps one ApiParam under a single JSON key, so the request body becomes an object such as
 * {"request": {...}}. The static factories fix the key and call wrap, which sets the name after
 * construction. toJson builds a fresh JSONObject on each call and yields "{}" when the wrapped
 * param is null, as it is after empty().
 */
package com.priberix.wms.picker.network.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.api.BaseUserParam;

public class ApiParamWrapper extends ApiParam {

    /**
     * The wrapped parameter. It is null only after empty() or a wrap call given null, and then
     * toJson writes no key.
     */
    private ApiParam mApiParam;
    private String name;

    private ApiParamWrapper(ApiParam param) {
        this.mApiParam = param;
    }

    public static ApiParamWrapper empty() {
        return new ApiParamWrapper(null);
    }

    public static ApiParamWrapper request(ApiParam param) {
        return wrap(param, "request");
    }

    public static ApiParamWrapper train(ApiParam param) {
        return wrap(param, "train");
    }

    /**
     * Builds a new BaseUserParam on each call and wraps it under "train".
     */
    public static ApiParamWrapper train() {
        return wrap(new BaseUserParam(), "train");
    }

    public static ApiParamWrapper wrap(ApiParam param, String name) {
        ApiParamWrapper apiParamWrapper = new ApiParamWrapper(param);
        apiParamWrapper.name = name;
        return apiParamWrapper;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        if (mApiParam != null) {
            jsonObject.put(name, mApiParam);
        }
        return JSON.toJSONString(jsonObject);
    }
}
