/*
 * Holds one ware found by a ware query, with its name and two codes.
 */
package com.priberix.wms.picker.model;

/**
 * 商品查询结果中的商品
 */
public class WmsProduceWare extends BaseModel {
    public String wareName;
    public String matnr;
    public String itemNum;
}
