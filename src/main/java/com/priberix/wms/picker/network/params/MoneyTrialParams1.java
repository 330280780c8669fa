package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public class MoneyTrialParams1 extends BaseModel {

    public long skuId;
    public int wareNum;
    public int wareStatus;
    public String itemNum;
    public float weightLowerLimitRatio;
    public float weightLimitRatio;
    public long id;
    public int wareType;
    public String buyGiftSign;
    public List<UploadCodesParams> barCodes;

    public static final String TAG = "MoneyTrialParams1";

    /**
     * Only six fields are set here. wareStatus, itemNum and both weight ratios keep their defaults
     * (0, null, 0.0) unless they are assigned afterwards.
     */
    public MoneyTrialParams1(long skuId, int wareNum, long id, int wareType, String buyGiftSign, List<UploadCodesParams> barCodes) {
        this.skuId = skuId;
        this.wareNum = wareNum;
        this.id = id;
        this.wareType = wareType;
        this.buyGiftSign = buyGiftSign;
        this.barCodes = barCodes;
    }


}
