/*
 * One page of picked orders with total count, page size and current page.
 */
package com.priberix.wms.picker.model;

public class HavePickedBean1 extends BaseModel {
    public BasePage<Order> page;  //页面
    public int amount;            //总订单量
    public int pageSize;          //页面大小
    public int curPage;           //当前页
}
