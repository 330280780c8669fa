/*
 * Request parameters for a paged ware search in which every value, including page size and page
 * number, is held as a string.
 */
package com.priberix.wms.picker.network.params;

public class GetWaresParam extends ApiParam {
    public static final String TAG = GetWaresParam.class.getSimpleName();

    private String pageSize;
    private String pageNo;
    private String categoryId;
    private String keyword;
    private String erpStoreId;

    /**
     * All five arguments are Strings, so passing them out of order still compiles; keep pageSize
     * before pageNo.
     */
    public GetWaresParam(String pageSize, String pageNo, String categoryId, String keyword, String erpStoreId) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.erpStoreId = erpStoreId;
    }
}
