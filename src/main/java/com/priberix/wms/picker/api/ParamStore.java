/*
 * Contract for collecting string request parameters by key and reading them back.
 */
package com.priberix.wms.picker.api;

import java.util.Map;

public interface ParamStore {

    void put(String key, String value);

    Map<String, String> getParams();
}
