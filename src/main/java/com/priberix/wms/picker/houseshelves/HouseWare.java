/*
 * One ware held in a storage container: skuId, name, matnr, item number and count.
 */
package com.priberix.wms.picker.houseshelves;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 容器中的一个货品
 */
public class HouseWare extends BaseModel {
    public long skuId;
    public String wareName;
    public String matnr;
    public String itemNum;
    public int wareNum;
}
