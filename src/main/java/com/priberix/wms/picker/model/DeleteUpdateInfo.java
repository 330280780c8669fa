/*
 * Plain holder describing a preview change after a delete: the main ware, affected positions, scan
 * count, and the positions to remove and to update.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 结果预览删除及更新数量信息
 */
public class DeleteUpdateInfo extends BaseModel {
    public static final String TAG = "DeleteUpdateInfo";
    /* 主商品 */
    public Ware mainWare;
    /* 相关位置集合 */
    public List<Integer> poses;
    /* 扫描次数 */
    public int itemCount;
    /* 删除的主栏目位置 */
    public int deletePos;
    /* 更新数量的主栏目位置 */
    public int mainWarePos;
}
