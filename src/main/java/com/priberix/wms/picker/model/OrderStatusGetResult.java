/*
 * Plain holder for one order's status: two integer codes, a description and two string codes.
 */
package com.priberix.wms.picker.model;

public class OrderStatusGetResult {
    public int orderStatus;
    public int orderStatusCode;
    public String orderStatusDesc;
    public String confluenceCode;
    public String selfCode;
}
