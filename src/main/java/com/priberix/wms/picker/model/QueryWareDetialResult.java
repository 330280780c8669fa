/*
 * Bundles the ware detail reply with the PLUParseResult from a scan, so both can be passed on as
 * one object.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

/**
 * 商品详情查询结果和扫码解析结果
 */
public class QueryWareDetialResult extends BaseModel {
    public QueryProDetailBean2 bean2;
    public PLUParseResult reslut;

    public QueryWareDetialResult() {
    }
}
