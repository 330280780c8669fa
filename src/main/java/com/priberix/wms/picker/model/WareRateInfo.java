/*
 * Pairs one packaging barcode with the number of pieces a single scan of it counts for, so a scan
 * can be turned into a piece count.
 */
package com.priberix.wms.picker.model;

/**
 * 商品的一种包装条码：条码（itemNum）和一次扫码折合的件数
 */
public class WareRateInfo extends BaseModel {
    private String itemNum;
    /** 一个包装含的件数 */
    private int ratio;

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    @Override
    public String toString() {
        // Both fields are printed, so a log line shows which barcode went with which ratio; for
        // example, ratio 6 means one scan counts as six pieces.
        return "WareRateInfo{itemNum='" + itemNum + "', ratio=" + ratio + "}";
    }
}
