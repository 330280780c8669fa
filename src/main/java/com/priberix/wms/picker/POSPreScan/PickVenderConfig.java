/*
 * Holds a merchant's picking limits as plain beans: upper and lower bounds for scanned weight in
 * grams and price in cents, each with its own comparison code, plus a logo reference, a warning
 * lead time and a nested extension block. Neither class performs a range check; both only store
 * and print values.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 商家的拣货配置：扫码重量和价格的范围（条件 1 为小于，3 为大于，其他含边界），商家标识和预警时间
 */
public class PickVenderConfig extends BaseModel {
    /** 重量上限（克） */
    private long weightMax;
    /**
     * Read with the class note, weightMax 5000 (5 kg) with condition 1 means below 5000 g, while
     * the default 0 means up to and including 5000 g.
     */
    private int weightMaxCondition;
    /** 重量下限（克） */
    private long weightMin;
    private int weightMinCondition;
    /** 价格上限（分） */
    private long priceMax;
    /**
     * priceMax is in cents, so 10000 is 100.00.
     */
    private int priceMaxCondition;
    /** 价格下限（分） */
    private long priceMin;
    /**
     * Read with the class note, priceMin 100 with condition 3 means above 1.00, while the default
     * 0 includes 1.00.
     */
    private int priceMinCondition;
    /** 商家标识图片 */
    private String venderLogo;
    /** 订单临近超时的预警时间（分钟） */
    private int urgentWarning;
    /**
     * Null until set, so check it before reading premiumThreshold.
     */
    private VenderExtendFields extendFields;

    public long getWeightMax() {
        return weightMax;
    }

    public void setWeightMax(long weightMax) {
        this.weightMax = weightMax;
    }

    public int getWeightMaxCondition() {
        return weightMaxCondition;
    }

    public void setWeightMaxCondition(int weightMaxCondition) {
        this.weightMaxCondition = weightMaxCondition;
    }

    public long getWeightMin() {
        return weightMin;
    }

    public void setWeightMin(long weightMin) {
        this.weightMin = weightMin;
    }

    public int getWeightMinCondition() {
        return weightMinCondition;
    }

    public void setWeightMinCondition(int weightMinCondition) {
        this.weightMinCondition = weightMinCondition;
    }

    public long getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(long priceMax) {
        this.priceMax = priceMax;
    }

    public int getPriceMaxCondition() {
        return priceMaxCondition;
    }

    public void setPriceMaxCondition(int priceMaxCondition) {
        this.priceMaxCondition = priceMaxCondition;
    }

    public long getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(long priceMin) {
        this.priceMin = priceMin;
    }

    public int getPriceMinCondition() {
        return priceMinCondition;
    }

    public void setPriceMinCondition(int priceMinCondition) {
        this.priceMinCondition = priceMinCondition;
    }

    public String getVenderLogo() {
        return venderLogo;
    }

    public void setVenderLogo(String venderLogo) {
        this.venderLogo = venderLogo;
    }

    public int getUrgentWarning() {
        return urgentWarning;
    }

    public void setUrgentWarning(int urgentWarning) {
        this.urgentWarning = urgentWarning;
    }

    public VenderExtendFields getExtendFields() {
        return extendFields;
    }

    public void setExtendFields(VenderExtendFields extendFields) {
        this.extendFields = extendFields;
    }

    /**
     * 商家配置的扩展字段
     */
    public static class VenderExtendFields extends BaseModel {
        /** 溢价比例的上限，超过视为价格异常 */
        private float premiumThreshold;

        public float getPremiumThreshold() {
            return premiumThreshold;
        }

        /**
         * Stored as a float ratio; it is 0 on a fresh instance.
         */
        public void setPremiumThreshold(float premiumThreshold) {
            this.premiumThreshold = premiumThreshold;
        }

        @Override
        public String toString() {
            return "VenderExtendFields{premiumThreshold=" + premiumThreshold + "}";
        }
    }

    @Override
    public String toString() {
        // Nests the extension block's own text, or prints null when it is absent.
        return "PickVenderConfig{" + "weightMax=" + weightMax + ", weightMaxCondition=" + weightMaxCondition + ", weightMin=" + weightMin + ", weightMinCondition=" + weightMinCondition + ", priceMax=" + priceMax + ", priceMaxCondition=" + priceMaxCondition + ", priceMin=" + priceMin + ", priceMinCondition=" + priceMinCondition + ", venderLogo=" + venderLogo + ", urgentWarning=" + urgentWarning + ", extendFields=" + extendFields + "}";
    }
}
