/*
 * Holds one ware line of a new compensation request: the SKU, quantity, images and the applied
 * reason with its id and description. The constructor fills every public field from its arguments
 * in a single call and keeps the images list reference as given.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public class AcCreateWareInfo extends BaseModel {

    private static final String TAG = "AcCreateWareInfo";
    public long   skuId;
    public int    amount;
    public String matnr;
    public String applyReasonDesc;
    public long   applyReasonId;
    public String chine;
    /**
     * Kept as a String, not a Date like the time fields on the other models.
     */
    public String wareToStoreTime;
    public String skuName;
    public String applyReason;
    public List<String> images;


    public AcCreateWareInfo(long skuId, String skuName, String matnr, String chine,
                            List<String> images, int amount, long applyReasonId,
                            String applyReason, String applyReasonDesc, String wareToStoreTime) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.matnr = matnr;
        this.chine = chine;
        this.images = images;
        this.amount = amount;
        this.applyReasonId = applyReasonId;
        this.applyReason = applyReason;
        this.applyReasonDesc = applyReasonDesc;
        this.wareToStoreTime = wareToStoreTime;
    }

}
