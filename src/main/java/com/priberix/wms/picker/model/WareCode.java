/*
 * Stores one scanned or weighed code for an order line as an ObjectBox entity. It holds the ids
 * tying it to that line, the raw code text and its parsed PLU result. PLUParseResultJsonConverter
 * writes the parsed result as a JSON String column. The two constructors fill different subsets of
 * fields, and any field a constructor skips keeps its default until a setter runs.
 */
package com.priberix.wms.picker.model;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.dao.converter.PLUParseResultJsonConverter;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;

@Entity
public class WareCode extends DatabaseModel{
    private static final String TAG = "WareCode";

    private long sku;
    private long orderWareId;
    private long orderId;
    private long promotionId;
    private String buyGiftSign;
    private int wareType;
    private String wareCode;
    @Convert(converter = PLUParseResultJsonConverter.class, dbType = String.class)
    private PLUParseResult parsedCodeJson;
    /**
     * 1：扫码校验； 2：POS称重
     */
    private int source;

    /**
     * Leaves every field at its default, so the entity store can create an instance before filling
     * it.
     */
    public WareCode(){

    }

    /**
     * Leaves promotionId, refOrderWareId and hostWareId unset. It takes orderId first, while the
     * legacy constructor takes sku first, so the leading longs must follow the signature in use.
     */
    public WareCode(long orderId,long sku, long orderWareId,String buyGiftSign,int wareType, String wareCode,
                    PLUParseResult parsedCodeJson, int source) {
        this.sku = sku;
        this.orderWareId = orderWareId;
        this.orderId = orderId;
        this.buyGiftSign=buyGiftSign;
        this.wareType = wareType;
        this.wareCode = wareCode;
        this.parsedCodeJson = parsedCodeJson;
        this.source = source;
    }

    /**
     * 旧版界面的参数顺序：sku 在 orderId 之前，带关联商品、促销和主品id，解析结果为 JSON 文本
     */
    public WareCode(long sku, long orderWareId, long orderId, long refOrderWareId, long promotionId,
                    String hostWareId, String wareCode, String parsedCodeJson, int source) {
        this.sku = sku;
        this.orderWareId = orderWareId;
        this.orderId = orderId;
        this.refOrderWareId = refOrderWareId;
        this.promotionId = promotionId;
        this.hostWareId = hostWareId;
        this.wareCode = wareCode;
        // A null string leaves the result null, and malformed JSON makes fastjson throw, so the
        // constructor fails; this constructor also leaves buyGiftSign and wareType unset.
        this.parsedCodeJson = parsedCodeJson == null ? null : JSON.parseObject(parsedCodeJson, PLUParseResult.class);
        this.source = source;
    }

    private long refOrderWareId;

    /**
     * 逆向主品wareid源字段
     * */
    private String hostWareId;

    /**
     * Not marked transient, so it is stored with the entity; it is set through setIsSanshou and
     * printed by toString.
     */
    private boolean isSanshou;

    /**
     * Repairs blank values the same way Ware does: it logs at info level and stores an empty
     * string in the field itself.
     */
    public String getBuyGiftSign() {
        if(CommonUtils.isBlank(buyGiftSign)){
            LogUtil.logInfo(TAG,"bug gift sign set default value!");
            buyGiftSign="";
        }
        return buyGiftSign;
    }

    public String getHostWareId() {
        return hostWareId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getOrderWareId() {
        return orderWareId;
    }

    public PLUParseResult getParsedCodeJson() {
        return parsedCodeJson;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public long getRefOrderWareId() {
        return refOrderWareId;
    }

    public long getSku() {
        return sku;
    }

    public int getSource() {
        return source;
    }

    public String getWareCode() {
        return wareCode;
    }

    public int getWareType() {
        return wareType;
    }

    public boolean isSanshou() {
        return isSanshou;
    }

    public void setBuyGiftSign(String buyGiftSign) {
        this.buyGiftSign = buyGiftSign;
    }

    public void setHostWareId(String hostWareId) {
        this.hostWareId = hostWareId;
    }

    public void setIsSanshou(boolean sanshou) {
        isSanshou = sanshou;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderWareId(long orderWareId) {
        this.orderWareId = orderWareId;
    }

    public void setParsedCodeJson(PLUParseResult parsedCodeJson) {
        this.parsedCodeJson = parsedCodeJson;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public void setRefOrderWareId(long refOrderWareId) {
        this.refOrderWareId = refOrderWareId;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setWareCode(String wareCode) {
        this.wareCode = wareCode;
    }

    public void setWareType(int wareType) {
        this.wareType = wareType;
    }

    @Override
    public String toString() {
        // Leaves out promotionId, buyGiftSign, refOrderWareId and hostWareId, and prints the
        // parsed result through its own toString inside quotes.
        return "WareCode{" +
                "skuId=" + sku +
                ", orderWareId=" + orderWareId +
                ", orderId=" + orderId +
                ", wareType=" + wareType +
                ", wareCode='" + wareCode + '\'' +
                ", parsedCodeJson='" + parsedCodeJson + '\'' +
                ", source=" + source +
                ", isSanshou=" + isSanshou +
                '}';
    }
}
