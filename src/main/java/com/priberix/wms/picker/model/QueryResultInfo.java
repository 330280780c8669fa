/*
 * Bundles a PLUParseResult with a state code, a scan position and a notice text, on top of
 * BaseModel.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

public class QueryResultInfo extends BaseModel {
    public static final String TAG = "QueryResultInfo";
    public PLUParseResult mResult;
    public int qrState;
    public int wScanPos;
    public String notice;
}
