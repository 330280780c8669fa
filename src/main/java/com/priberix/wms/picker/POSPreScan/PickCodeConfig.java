/*
 * Describes one merchant-defined barcode layout as a plain bean. A code of codeLength characters
 * is recognised by an optional identifier segment and an optional check segment. Product code,
 * price and weight-or-count are then cut out at fixed 1-based positions, and the decimal-place
 * fields turn the cut digits into amounts. Nothing is parsed or checked here; the values are only
 * stored and printed.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 商家的一条条码规则：按长度匹配，从固定位置截取商品码、价格和重量（数量），位置从 1 开始
 */
public class PickCodeConfig extends BaseModel {
    /** 条码长度 */
    private int codeLength;
    /** 匹配方式：1 按位置截取，其他用整个条码 */
    private int codeMatchType;
    /** 1 为启用 */
    private int yn;
    /** 标识位的内容，空或 -1 表示不校验 */
    private String identifier;
    /** 标识位的起始位置 */
    private int identifierLocal;
    /** 标识位的长度 */
    private int identifierLength;
    /** 校验位的算法，空或 -1 表示不校验 */
    private String verifyType;
    /** 校验位的起始位置 */
    private int verifyLocal;
    /** 校验位的长度 */
    private int verifyLength;
    /** 商品码的起始位置 */
    private int wareCodeLocal;
    /** 商品码的长度 */
    private int wareCodeLength;
    /** 价格的起始位置 */
    private int priceLocal;
    /** 价格的长度 */
    private int priceLength;
    /** 价格的小数位数 */
    private int priceDecimalPlaces;
    /** 重量或数量的起始位置 */
    private int numLocal;
    /** 重量或数量的长度 */
    private int numLength;
    /** 重量的小数位数 */
    private int weighDecimalPlaces;
    /** 数量的小数位数 */
    private int countDecimalPlaces;
    /** 是否校验重量范围 */
    private boolean preNumberVerify;
    /** 是否校验价格范围 */
    private boolean prePriceVerify;

    public int getCodeLength() {
        return codeLength;
    }

    /**
     * Only codes with exactly this many characters fit the rule.
     */
    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public int getCodeMatchType() {
        return codeMatchType;
    }

    /**
     * 1 cuts fields by the position and length pairs below; any other value, including 0 on a
     * fresh instance, uses the whole code.
     */
    public void setCodeMatchType(int codeMatchType) {
        this.codeMatchType = codeMatchType;
    }

    public int getYn() {
        return yn;
    }

    /**
     * A fresh instance holds 0, so the rule is off until this is set to 1.
     */
    public void setYn(int yn) {
        this.yn = yn;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Meant for the identifierLength characters starting at identifierLocal; for example,
     * identifier 2 with local 1 and length 1 expects the code to begin with 2.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getIdentifierLocal() {
        return identifierLocal;
    }

    public void setIdentifierLocal(int identifierLocal) {
        this.identifierLocal = identifierLocal;
    }

    public int getIdentifierLength() {
        return identifierLength;
    }

    public void setIdentifierLength(int identifierLength) {
        this.identifierLength = identifierLength;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public int getVerifyLocal() {
        return verifyLocal;
    }

    /**
     * For a 13-digit code with a trailing check digit, the check segment is local 13, length 1.
     */
    public void setVerifyLocal(int verifyLocal) {
        this.verifyLocal = verifyLocal;
    }

    public int getVerifyLength() {
        return verifyLength;
    }

    public void setVerifyLength(int verifyLength) {
        this.verifyLength = verifyLength;
    }

    public int getWareCodeLocal() {
        return wareCodeLocal;
    }

    /**
     * Positions are 1-based: local 2 with length 6 is substring(1, 7) in Java, that is, characters
     * two to seven.
     */
    public void setWareCodeLocal(int wareCodeLocal) {
        this.wareCodeLocal = wareCodeLocal;
    }

    public int getWareCodeLength() {
        return wareCodeLength;
    }

    public void setWareCodeLength(int wareCodeLength) {
        this.wareCodeLength = wareCodeLength;
    }

    public int getPriceLocal() {
        return priceLocal;
    }

    /**
     * Uses the same 1-based scheme: local 8 with length 5 is substring(7, 12), the price slot of a
     * 13-digit scale code.
     */
    public void setPriceLocal(int priceLocal) {
        this.priceLocal = priceLocal;
    }

    public int getPriceLength() {
        return priceLength;
    }

    public void setPriceLength(int priceLength) {
        this.priceLength = priceLength;
    }

    public int getPriceDecimalPlaces() {
        return priceDecimalPlaces;
    }

    /**
     * The divisor is 10 to this power, so 2 places turn 01250 into 1250 / 100 = 12.50.
     */
    public void setPriceDecimalPlaces(int priceDecimalPlaces) {
        this.priceDecimalPlaces = priceDecimalPlaces;
    }

    public int getNumLocal() {
        return numLocal;
    }

    /**
     * One segment serves both weight and count; the weigh and count decimal-place fields give its
     * scale for each reading.
     */
    public void setNumLocal(int numLocal) {
        this.numLocal = numLocal;
    }

    public int getNumLength() {
        return numLength;
    }

    public void setNumLength(int numLength) {
        this.numLength = numLength;
    }

    public int getWeighDecimalPlaces() {
        return weighDecimalPlaces;
    }

    /**
     * With 3 places, 01250 reads as 1.250.
     */
    public void setWeighDecimalPlaces(int weighDecimalPlaces) {
        this.weighDecimalPlaces = weighDecimalPlaces;
    }

    public int getCountDecimalPlaces() {
        return countDecimalPlaces;
    }

    public void setCountDecimalPlaces(int countDecimalPlaces) {
        this.countDecimalPlaces = countDecimalPlaces;
    }

    public boolean isPreNumberVerify() {
        return preNumberVerify;
    }

    /**
     * This is only a flag; the bounds themselves are not stored in this class.
     */
    public void setPreNumberVerify(boolean preNumberVerify) {
        this.preNumberVerify = preNumberVerify;
    }

    public boolean isPrePriceVerify() {
        return prePriceVerify;
    }

    public void setPrePriceVerify(boolean prePriceVerify) {
        this.prePriceVerify = prePriceVerify;
    }

    @Override
    public String toString() {
        return "PickCodeConfig{" + "codeLength=" + codeLength + ", codeMatchType=" + codeMatchType + ", yn=" + yn + ", identifier=" + identifier + ", identifierLocal=" + identifierLocal + ", identifierLength=" + identifierLength + ", verifyType=" + verifyType + ", verifyLocal=" + verifyLocal + ", verifyLength=" + verifyLength + ", wareCodeLocal=" + wareCodeLocal + ", wareCodeLength=" + wareCodeLength + ", priceLocal=" + priceLocal + ", priceLength=" + priceLength + ", priceDecimalPlaces=" + priceDecimalPlaces + ", numLocal=" + numLocal + ", numLength=" + numLength + ", weighDecimalPlaces=" + weighDecimalPlaces + ", countDecimalPlaces=" + countDecimalPlaces + ", preNumberVerify=" + preNumberVerify + ", prePriceVerify=" + prePriceVerify + "}";
    }
}
