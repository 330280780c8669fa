/*
 * Request parameters for a paged ware lookup by category and warehouse, with the page number and
 * page size passed alongside.
 */
package com.priberix.wms.picker.network.params;

public class GetWaresByCategoryParams extends ApiParam {

    public int categoryId;
    public int erpStoreId;
    public int currentPage;
    public int pageSize;

    public GetWaresByCategoryParams(int categoryId, int erpStoreId, int currentPage, int pageSize) {
        this.categoryId = categoryId;
        this.erpStoreId = erpStoreId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
