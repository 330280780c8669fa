/*
 * Generic page of results that holds the items of one page together with the total count, the page
 * number and the page size.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 分页结果：本页数据和总条数
 */
public class BasePage<T> extends BaseModel {
    /**
     * Null until set; the getter returns this same reference, not a copy.
     */
    private List<T> data;
    /** 总条数 */
    private int amount;
    /**
     * Nothing here computes a page count; with amount 45 and pageSize 20, a caller would need
     * three pages to see every row.
     */
    private int pageNo;
    private int pageSize;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
