/*
 * Result of adding a picked ware: a merge flag and the ware still left to pick.
 */
package com.priberix.wms.picker.model;

public class AddAndUpdateResult extends BaseModel {
    public static final String TAG = "AddAndUpdateResult";
    // true-合并相同数量，false-添加不同数量的同商品
    public boolean isUpdate;
    // 添加后剩余待分拣商品
    public Ware leftFillWare;
}
