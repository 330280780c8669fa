/*
 * Request parameters for a ware quantity query: the constructor's date string goes into
 * wareCompensationTime, together with the ERP store id and matnr.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.network.params.ApiParam;

public class QueryWareNumParam extends ApiParam {

    public String wareCompensationTime;
    public long erpStoreId;
    public String matnr;

    public QueryWareNumParam(String date, long erpStoreId, String matnr) {
        this.wareCompensationTime = date;
        this.erpStoreId = erpStoreId;
        this.matnr = matnr;
    }
}
