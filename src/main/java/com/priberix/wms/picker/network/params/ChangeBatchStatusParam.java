/*
 * Request parameters holding a batch code as a long and a status as an int, both private with no
 * getters.
 */
package com.priberix.wms.picker.network.params;

public class ChangeBatchStatusParam extends ApiParam {

    private static final String TAG = ChangeBatchStatusParam.class.getSimpleName();

    private long batchCode;
    private int batchStatus;

    public ChangeBatchStatusParam(long batchCode, int batchStatus) {
        this.batchCode = batchCode;
        this.batchStatus = batchStatus;
    }
}
