/*
 * Identifies the applicant whose store-change applications are to be listed.
 */
package com.priberix.wms.picker.network.params;

/**
 * 查询调店申请列表参数
 */
public class GetStoreChangeListParams extends ApiParam {

    public long applicantId;

    public GetStoreChangeListParams(long applicantId) {
        this.applicantId = applicantId;
    }
}
