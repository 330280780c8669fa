/*
 * Names the store-change application to withdraw, by its id and the id of the applicant who filed
 * it.
 */
package com.priberix.wms.picker.network.params;

/**
 * 撤销调店申请参数
 */
public class CancelStoreChangeParam extends ApiParam {

    public long applicantId;
    public long id;

    public CancelStoreChangeParam(long applicantId, long id) {
        this.applicantId = applicantId;
        this.id = id;
    }
}
