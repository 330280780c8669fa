package com.priberix.wms.picker.model;

/**
 * 扫描移除返回信息。
 */
public class ScanDeleteUpdateInfo extends BaseModel {
    public static final String TAG = "ScanDeleteUpdateInfo";

    /**
     * Null until set; the positions and counts default to 0.
     */
    public Ware delMainWare;//上一个主品 原数据。
    public int delCodeStartPos;//被删除的码。开始位置。
    public int delCodesCount; // 被删除的码。数量。
    public int delWareStartPos; // 被删除的品之位置。
    public int delWareCount;//品数量。
}
