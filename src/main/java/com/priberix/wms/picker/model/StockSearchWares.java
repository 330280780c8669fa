/*
 * Bean for one page of a stock search: the category and erpStoreId searched, the paging values,
 * and the StockWare list returned for that page.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class StockSearchWares extends BaseModel {

    private int categoryId;
    private int currentPage;
    private int erpStoreId;
    private int pageSize;
    /**
     * Stored and returned by reference, so edits to the list are seen through both; null until
     * setWares runs.
     */
    private List<StockWare> wares;

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getErpStoreId() {
        return erpStoreId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<StockWare> getWares() {
        return wares;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setErpStoreId(int erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setWares(List<StockWare> wares) {
        this.wares = wares;
    }
}
