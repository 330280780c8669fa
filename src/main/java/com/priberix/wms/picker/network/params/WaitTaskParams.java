/*
 * Request fields for the waiting-order list, filtered by allot status and optionally by an id
 * string.
 */
package com.priberix.wms.picker.network.params;

/**
 * 等单列表请求参数
 */

public class WaitTaskParams extends ApiParam {

    public static final String TAG = "WaitTaskParams";
    public String oderIds;
    public String allotStatus;


    public WaitTaskParams(String ids, String allotStatus) {
        oderIds = ids;
        this.allotStatus = allotStatus;
    }
    /**
     * Leaves oderIds null, so only the allot status is sent.
     */
    public WaitTaskParams(String allotStatus) {
        this.allotStatus = allotStatus;
    }

}
