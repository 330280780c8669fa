/*
 * Bundles the ware, input source, WareCode, barcode parse result, position to update and audio
 * type from a saved scan.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

/**
 * 保存扫码信息返回结果
 */
public class SingleSaveCodeResult extends BaseModel {
    public static final String TAG = "SingleSaveCodeResult";

    public Ware sWare;
    public int inputSource;
    public WareCode wCode;
    public PLUParseResult pluResult;
    public int updatePos;
    public int audioType;
}
