/*
 * Pairs a change-order parameter set with an upload-order parameter set in one ApiParam; the
 * constructor stores both references as given, nulls included.
 */
package com.priberix.wms.picker.network.params;

public class ChangeAndUploadOrderParams extends ApiParam {
    public static final String TAG = "ChangeAndUploadOrderParams";
    public NewChangeOrderParams modifyParam;
    public NewUploadOrderParams uploadParam;

    public ChangeAndUploadOrderParams(NewChangeOrderParams orderParams,NewUploadOrderParams uploadOrderParams){
        this.modifyParam = orderParams;
        this.uploadParam = uploadOrderParams;
    }
}
