package com.priberix.wms.picker.model;

/**
 * sku and wareCount arrive as Strings; only warePrice is numeric.
 */
public class OrderListBean1 {
    public String sku;            //商品sku
    public String wareCount;      //商品数量
    public String wareId;         //商品货位号
    public String wareImg;        //商品图片
    public String wareName;       //商品名字
    public double warePrice;      //商品价格
}
