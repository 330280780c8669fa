/*
 * Describes one ware inside an order cancellation: its sku, its status, an optional shortage
 * reason and location codes. It extends nothing and is the element type of
 * NewCancelOrderParams.wareList.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderWareParams{

    public long skuId;
    public int wareStatus;
    public String submitLackReasonCode; //缺货描述代码
    public String submitLackReason; //缺货描述
    public List<String> locationCodes = new ArrayList<>();

    public static final String TAG = "CancelReasonParams";


    public CancelOrderWareParams(long skuId, int wareStatus,  String submitLackReasonCode,String submitLackReason,List<String> locationCodeList) {
        this.skuId = skuId;
        this.wareStatus = wareStatus;
        this.submitLackReasonCode = submitLackReasonCode;
        this.submitLackReason = submitLackReason;
        // Copies into the class's own list. A null or empty argument therefore leaves
        // locationCodes empty, never null, and later changes to the caller's list are not seen
        // here.
        if(CommonUtils.isListNotEmpty(locationCodeList)) {
            locationCodes.addAll(locationCodeList);
        }
    }

    /**
     * 不带缺货原因和库位
     */
    public CancelOrderWareParams(long skuId, int wareStatus) {
        this(skuId, wareStatus, null, null, null);
    }
}
