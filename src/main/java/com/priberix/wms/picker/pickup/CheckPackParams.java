/*
 * Parameter type with no request fields beyond what ApiParam supplies.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.network.params.ApiParam;

public class CheckPackParams extends ApiParam {
    private static final String TAG = "CheckPackParams";
}
