/*
 * Result of checking a scanned ware against the current group: add or update, matching indexes,
 * merged count, ware and preview.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

import java.util.List;
import java.util.Map;

public class CheckFillAddUpdateBean extends BaseModel {
    public static final String TAG = "CheckFillAddUpdateBean";
    // 0 - 添加；1 - 更新（hashCode相同，数量更新）
    public int resultType;
    // 当前分组内，相同商品的index集合
    public List<Integer> fIndexs;
    // 在原拣货数量上增加的数量（合并计算后，相同商品对应的实际拣货数）
    public int mergeCount;
    // 真实拣货商品
    public Ware addWare;
    // 预览结果
    public PLUParseResult pResult;

    /**
     * Map from Long keys to Integer values; null until assigned.
     */
    public Map<Long, Integer> refPcMap;

}
