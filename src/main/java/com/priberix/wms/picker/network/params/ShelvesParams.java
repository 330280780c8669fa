/*
 * Request fields for an order's shelving step: the order id, a list of integer location codes, a
 * package count, the login name and a request source code.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class ShelvesParams extends ApiParam {

    private static final String TAG = "ShelvesParams";
    public long orderId;
    public List<Integer> locationCode;
    public int packNum;
    public String loginName;
    public int reqSource;

    /**
     * All five values are stored as passed, with none checked or defaulted.
     */
    public ShelvesParams(long orderId, List<Integer> locationCode, int packNum, String loginName, int reqSource) {
        this.orderId = orderId;
        this.locationCode = locationCode;
        this.packNum = packNum;
        this.loginName = loginName;
        this.reqSource = reqSource;
    }
}
