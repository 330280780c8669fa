/*
 * Mutable bean that carries one scanned or typed code. PLUParser fills the type key, the product
 * keys and any price or weight cut from the code, and each scaled number is paired with a divisor
 * field. PLUParser leaves the slots for the matched WareRateInfo, the matching PickCodeConfig and
 * which key matched for other code to fill. Setters store their arguments as given; nothing here
 * validates.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.model.WareRateInfo;

/**
 * 条码的解析结果：条码类型、商品码、价格、重量或数量
 */
public class PLUParseResult extends BaseModel {

    /**
     * 扫到的码实际匹配的是商品编码（MATNR）、货号（ITEMNUM），还是两者相同（BOTH）
     */
    public enum RealScanCode {
        MATNR,
        ITEMNUM,
        BOTH
    }

    /** 扫到的条码 */
    private String scanPlu;
    /** 输入的原始条码 */
    private String inPlu;
    /** 条码类型，EnumPLUType 的 key */
    private int pluType = EnumPLUType.UNKOWN_CODE.getKey();
    /** 上传时的条码类型：1 按商品信息，2 按条码解析值 */
    private int scanPluType;
    /** 国标码 */
    private String barCode;
    /** 商品货号 */
    private String itemNum;
    /** 商品编码 */
    private String matnr;
    /** 用于匹配商品的码 */
    private String recoveryCode;
    /** 条码中的价格（分） */
    private long warePrice;
    /** 价格的倍数（10 的小数位数次方） */
    private float priceTimes = 1;
    /** 条码中的重量或数量原文 */
    private String weightOrNum;
    /** 重量 */
    private float wareWeight;
    /** 重量的倍数 */
    private float weightTimes = 1;
    /** 数量 */
    private int pickNum;
    /** 数量的倍数 */
    private float numberTimes = 1;
    /** 输入来源 */
    private int source;
    /** 匹配到的包装规格 */
    private WareRateInfo rateInfo;
    /** 匹配到的条码规则 */
    private PickCodeConfig verifyInfo;
    /** 实际匹配到的是商品编码还是货号 */
    private RealScanCode rCode = RealScanCode.BOTH;

    /**
     * Defaults: pluType is -1 (UNKOWN_CODE), the three divisors are 1 so an unscaled value reads
     * as itself, rCode is BOTH, and every other number is 0.
     */
    public PLUParseResult() {
    }

    public String getScanPlu() {
        return scanPlu;
    }

    public void setScanPlu(String scanPlu) {
        this.scanPlu = scanPlu;
    }

    /**
     * The code as it was entered; for a result from the code rules, which set only scanPlu,
     * that is scanPlu.
     */
    public String getInPlu() {
        // PLUParser.parse stores the same trimmed string in both fields, so the fallback only
        // matters when inPlu was never set; after parse(null) both are null.
        return inPlu != null ? inPlu : scanPlu;
    }

    public void setInPlu(String inPlu) {
        this.inPlu = inPlu;
    }

    public int getPluType() {
        return pluType;
    }

    /**
     * Holds an EnumPLUType key; EnumPLUType.getEnumsByKey turns it back into a type and yields
     * UNKOWN_CODE for any value it does not know.
     */
    public void setPluType(int pluType) {
        this.pluType = pluType;
    }

    public int getScanPluType() {
        return scanPluType;
    }

    public void setScanPluType(int scanPluType) {
        this.scanPluType = scanPluType;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getRecoveryCode() {
        return recoveryCode;
    }

    public void setRecoveryCode(String recoveryCode) {
        this.recoveryCode = recoveryCode;
    }

    public long getWarePrice() {
        return warePrice;
    }

    /**
     * Raw integer taken from the code; with priceTimes 100, a stored 1250 stands for 12.50.
     */
    public void setWarePrice(long warePrice) {
        this.warePrice = warePrice;
    }

    public float getPriceTimes() {
        return priceTimes;
    }

    public void setPriceTimes(float priceTimes) {
        this.priceTimes = priceTimes;
    }

    public String getWeightOrNum() {
        return weightOrNum;
    }

    /**
     * Keeps the digits as text, leading zeros included, next to the parsed wareWeight.
     */
    public void setWeightOrNum(String weightOrNum) {
        this.weightOrNum = weightOrNum;
    }

    public float getWareWeight() {
        return wareWeight;
    }

    /**
     * With weightTimes 1000, the 01250 in an 18-digit code is stored as 1250 grams and reads as
     * 1.25.
     */
    public void setWareWeight(float wareWeight) {
        this.wareWeight = wareWeight;
    }

    public float getWeightTimes() {
        return weightTimes;
    }

    public void setWeightTimes(float weightTimes) {
        this.weightTimes = weightTimes;
    }

    public int getPickNum() {
        return pickNum;
    }

    public void setPickNum(int pickNum) {
        this.pickNum = pickNum;
    }

    public float getNumberTimes() {
        return numberTimes;
    }

    public void setNumberTimes(float numberTimes) {
        this.numberTimes = numberTimes;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public WareRateInfo getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(WareRateInfo rateInfo) {
        this.rateInfo = rateInfo;
    }

    public PickCodeConfig getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(PickCodeConfig verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public RealScanCode getrCode() {
        return rCode;
    }

    /**
     * PLUParser never sets this, so parsed results keep BOTH.
     */
    public void setrCode(RealScanCode rCode) {
        this.rCode = rCode;
    }

    @Override
    public String toString() {
        // rateInfo and verifyInfo print through their own toString, or as null.
        return "PLUParseResult{" + "scanPlu=" + scanPlu + ", inPlu=" + inPlu + ", pluType=" + pluType + ", scanPluType=" + scanPluType + ", barCode=" + barCode + ", itemNum=" + itemNum + ", matnr=" + matnr + ", recoveryCode=" + recoveryCode + ", warePrice=" + warePrice + ", priceTimes=" + priceTimes + ", weightOrNum=" + weightOrNum + ", wareWeight=" + wareWeight + ", weightTimes=" + weightTimes + ", pickNum=" + pickNum + ", numberTimes=" + numberTimes + ", source=" + source + ", rateInfo=" + rateInfo + ", verifyInfo=" + verifyInfo + ", rCode=" + rCode + "}";
    }
}
