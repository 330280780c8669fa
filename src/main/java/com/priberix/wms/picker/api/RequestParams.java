/*
 * Holds request parameters in a HashMap and drops any pair whose key or value is null or empty.
 */
package com.priberix.wms.picker.api;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams implements ParamStore {

    private final Map<String, String> params;

    public RequestParams() {
        this.params = new HashMap<>();
    }

    @Override
    public void put(String key, String value) {
        CommonParams.putIfNotEmpty(this.params, key, value);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, so later put calls show up in it.
        return this.params;
    }
}
