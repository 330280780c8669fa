/*
 * Describes one ware for a price trial calculation. Unlike most bodies here, it extends BaseModel
 * rather than ApiParam and reads nothing from the session.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.util.CommonUtils;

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
    /** 主品id，旧版界面试算时带上 */
    public String hostWareId;

    public static final String TAG = "MoneyTrialParams1";

    /**
     * Leaves hostWareId null. wareStatus, itemNum and both weight ratios stay at their defaults
     * under both constructors.
     */
    public MoneyTrialParams1(long skuId, int wareNum, long id, int wareType, String buyGiftSign, List<UploadCodesParams> barCodes) {
        this.skuId = skuId;
        this.wareNum = wareNum;
        this.id = id;
        this.wareType = wareType;
        this.buyGiftSign = buyGiftSign;
        this.barCodes = barCodes;
    }

    /**
     * 旧版界面的数字都是文本，无法解析时为0
     */
    public MoneyTrialParams1(String skuId, String wareNum, String id, int wareType, String hostWareId) {
        // This form leaves buyGiftSign and barCodes null and passes hostWareId through as text.
        this.skuId = CommonUtils.parseLongSafe(skuId);
        this.wareNum = CommonUtils.parseIntSafe(wareNum);
        this.id = CommonUtils.parseLongSafe(id);
        this.wareType = wareType;
        this.hostWareId = hostWareId;
    }


}
