/*
 * Carries the entered string, the resulting Ware and an int code for the input source.
 */
package com.priberix.wms.picker.model;

/**
 * 自定义单品码输入框内的关键信息记录类
 */
public class SSdialogResultBean extends BaseModel {
    public static final String TAG = "SSdialogResultBean";
    public String inputStr;
    public Ware sWare;
    public int scanInputSource;
}
