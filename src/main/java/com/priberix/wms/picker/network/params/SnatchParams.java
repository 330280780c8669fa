/*
 * Marker parameter type that adds only a tag constant to ApiParam.
 */
package com.priberix.wms.picker.network.params;

/**
 * 抢单参数
 */

public class SnatchParams extends ApiParam {
    public static final String TAG = "SnatchParams";
}
