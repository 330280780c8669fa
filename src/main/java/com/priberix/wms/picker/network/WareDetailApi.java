package com.priberix.wms.picker.network;

import com.priberix.wms.picker.network.params.ScaleWareDetailParams;

/**
 * The ware detail query of the older screens: ApiData.WareDetailApi, sent with the store and
 * vendor as its auth pair.
 */
public final class WareDetailApi {

    public static final String URL = ApiData.WareDetailApi.url;

    private WareDetailApi() {
    }

    public static ApiRequest buildParams(ScaleWareDetailParams params, String storeId, String venderId) {
        return ApiData.WareDetailApi.newRequest(params, storeId, venderId);
    }
}
