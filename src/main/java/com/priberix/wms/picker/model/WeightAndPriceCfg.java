/*
 * Holds one vendor's allowed weight range as floats and price range as longs.
 */
package com.priberix.wms.picker.model;

public class WeightAndPriceCfg extends BaseModel {
    private static final String TAG = WeightAndPriceCfg.class.getSimpleName();

    public long venderId;
    public float weightMax; //最大称重
    public float weightMin; //最小称重
    public long priceMax;
    public long priceMin;

    /**
     * The empty constructor leaves every bound at zero.
     */
    public WeightAndPriceCfg() {
    }

    /**
     * Takes max before min for both weight and price; because the two arguments in each pair share
     * a type, swapping them still compiles but inverts the range.
     */
    public WeightAndPriceCfg(long venderId, float weightMax, float weightMin, long priceMax, long priceMin) {
        this.venderId = venderId;
        this.weightMax = weightMax;
        this.weightMin = weightMin;
        this.priceMax = priceMax;
        this.priceMin = priceMin;
    }
}
