/*
 * Carries a front-order flag and a change-state code, which default to false and 0 until set.
 */
package com.priberix.wms.picker.model;

/**
 * 扫描批次初始化操作返回给界面的bean
 */

public class BatchInitResult extends BaseModel{
    public static final String TAG = "BatchInitResult";

    public boolean isFrontOrder;

    /**
     * 变化状态
     */
    public int changeState;

}
