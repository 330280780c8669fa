package com.priberix.wms.picker.network;

import com.priberix.wms.picker.network.params.SkuInfoParams2;

/**
 * The promotion (buy-gift) query of the older screens: ApiData.WareWithPromotionApi.
 */
public final class BuyFeeApi {

    public static final String URL = ApiData.WareWithPromotionApi.url;

    private BuyFeeApi() {
    }

    public static ApiRequest buildParams(SkuInfoParams2 params) {
        return ApiData.WareWithPromotionApi.newRequest(params);
    }
}
