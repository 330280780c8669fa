/*
 * Reports, after a code is deleted, which ware position the UI should refresh and how many codes
 * remain.
 */
package com.priberix.wms.picker.model;

public class DeleteCodeResult extends BaseModel {
    public static final String TAG = "DeleteCodeResult";

    /**
     * 更新界面需要提示商品更新的商品下标
     */
    public int updateWarePos;

    /**
     * 剩余码数量
     */
    public int remindCodes;

}
