/*
 * Print request body for a list of print ids on one device. printType is fixed to "2", and the
 * user id and name come from the caller, not the session.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class PrintPtOrderParams extends ApiParam {
    public String deviceId;
    public String printType;
    public long userId;
    public String userName;
    public List<String> printIdList;

    public PrintPtOrderParams(String deviceId, long userId, String userName, List<String> printIdList) {
        this.deviceId = deviceId;
        this.printType = "2";
        this.userId = userId;
        this.userName = userName;
        this.printIdList = printIdList;
    }
}
