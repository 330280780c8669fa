/*
 * Request parameters for a paged ware search by query code within one warehouse, with the page
 * number and page size given as ints.
 */
package com.priberix.wms.picker.network.params;

public class SearchWaresByKeyWordsParams extends ApiParam {
    public String queryCode;
    public int erpStoreId;
    public int currentPage;
    public int pageSize;

    public SearchWaresByKeyWordsParams(String queryCode, int erpStoreId, int currentPage, int pageSize) {
        this.queryCode = queryCode;
        this.erpStoreId = erpStoreId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
