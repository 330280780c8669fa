/*
 * Request parameters with a timestamp string and warehouse and vendor ids held as ints, all set in
 * the constructor.
 */
package com.priberix.wms.picker.network.params;

public class GetCategorysParam extends ApiParam {
    public String timestamp;
    public int erpStoreId;
    public int venderId;

    public GetCategorysParam(String timestamp, int erpStoreId, int venderId) {
        this.timestamp = timestamp;
        this.erpStoreId = erpStoreId;
        this.venderId = venderId;
    }
}
