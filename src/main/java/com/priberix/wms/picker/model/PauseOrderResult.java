/*
 * Carries the single batch code that the pause request returns.
 */
package com.priberix.wms.picker.model;

/**
 * 暂停接口返回结果
 */
public class PauseOrderResult extends BaseModel {
    public String batchCode;
}
