/*
 * Returns the result of a ware check: the add type, which position to refresh, the matched code,
 * the ware to show and a prompt sound type.
 */
package com.priberix.wms.picker.model;

public class CheckWareResultBean extends BaseModel {
    public static final String TAG = "CheckWareResultBean";


    /**
     * 扫描添加类型
     */
    public int scanAddType;

    /**
     * 需要更新的商品位置
     */
    public int updatePos;

    /**
     * wms商品码
     */
    public WareCode wCode;

    /**
     * 更新界面的商品数据
     */
    public Ware showWare;

    /**
     * 提示音类型
     */
    public int audioType;
}
