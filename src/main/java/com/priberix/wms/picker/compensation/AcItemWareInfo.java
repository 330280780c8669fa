/*
 * Holds one ware inside a compensation order as returned for display: SKU, quantities, apply and
 * DC reasons, images, and return-to-store status and times. The detail screen's adapter shows
 * skuName, amount, matnr and applyReason from it.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.Date;
import java.util.List;

public class AcItemWareInfo extends BaseModel {

    private static final String TAG = "AcItemWareInfo";
    public int    returnStore;
    public long   skuId;
    public String matnr;
    public int    dcAmount;
    public Date   returnStoreTime;
    public String dcReasonDesc;
    public long   dcReasonId;
    public String chine;
    public String dcReason;
    public Date   replenishTime;
    public Date   arrangeReturnStoreTime;
    public Date   created;
    public String storeType;
    public String skuName;
    public List<String>  images;
    public int    returnStoreStatus;
    public String returnStoreStatusName;
    public String applyReason;
    public int    amount;
    public String applyReasonDesc;
    public String compensationNum;
    public long   applyReasonId;

}
