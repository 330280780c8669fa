package com.priberix.wms.picker.network;

import com.priberix.wms.picker.api.ApiRequests;

/**
 * Roots of the older urls (ApiData). They all stand on the one gateway of the current stack
 * (ApiRequests.DEFAULT_GATEWAY, without its trailing slash); ApiRequest sends them through the
 * current stack, which points the host at the gateway setting when one is given.
 */
public class ApiBase {

    public static final String baseUrl = ApiRequests.DEFAULT_GATEWAY.substring(0, ApiRequests.DEFAULT_GATEWAY.length() - 1);

    /**
     * The shared endpoint whose action is chosen by the url code alone: the gateway's proxy, where
     * the url code travels as the interfaceCode header.
     */
    public static final String apiUrl = baseUrl + "/app/proxy";

    public static final String API_URL = apiUrl;

    public static final String createUrl = apiUrl;

    public static final String SELF_COLLECT_CREATE_URL = createUrl;

    public static final String testUrl = baseUrl + "/";

    public static final String appModuleUrl = baseUrl;
}
