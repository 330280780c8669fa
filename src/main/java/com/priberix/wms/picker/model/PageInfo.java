/*
 * Carries a page number, a page size and a total count as public ints, each 0 until set.
 */
package com.priberix.wms.picker.model;

/**
 * 分页信息
 */
public class PageInfo extends BaseModel {
    public int pageNo;
    public int pageSize;
    public int total;
}
