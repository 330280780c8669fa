/*
 * isComplete starts as true, so a producer must set it to false explicitly when work remains;
 * uWare stays null unless assigned.
 */
package com.priberix.wms.picker.model;

public class DetailChangeCountResult extends BaseModel {
    public static final String TAG = "DetailChangeCountResult";

    /***
     * 是否已完成
     */
    public boolean isComplete = true;

    /**
     * 提示音类型
     */
    public int audioType;

    public Ware uWare;
}
