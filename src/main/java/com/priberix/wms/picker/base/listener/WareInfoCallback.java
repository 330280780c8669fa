package com.priberix.wms.picker.base.listener;

/**
 * 商品信息查询结果（ChangeWareModel.queryWareInfo 不回调）
 */
public interface WareInfoCallback {
}
