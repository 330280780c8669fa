/*
 * Bundles a BuyFeeResultBean2, a PLUParseResult, a map from long keys to integers and a query
 * type, all set once by the constructor.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;

import java.util.Map;

//扫描查询 促销系列 查询“商品状态”时返回结果。
public class ScanQueryPromoResultBean extends BaseModel {
    public static final String TAG = "ScanQueryPromoResultBean";
    public BuyFeeResultBean2 mBean2;
    public PLUParseResult mResult;
    public int queryType;
    public Map<Long, Integer> refCMap;

    /**
     * Stores the given references as they are, including the map, so the caller's later changes to
     * that map show here.
     */
    public ScanQueryPromoResultBean(BuyFeeResultBean2 bean2, PLUParseResult result, Map<Long, Integer> refCMap,
                                    int queryType) {
        this.mBean2 = bean2;
        this.mResult = result;
        this.refCMap = refCMap;
        this.queryType = queryType;
    }
}
