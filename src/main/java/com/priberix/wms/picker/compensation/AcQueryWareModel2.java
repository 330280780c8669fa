/*
 * Holds one ware picked for a compensation request: its identity (skuId, matnr, itemNum), store
 * room and warehouse, prices and coupon amounts, the chosen reason, list positions and a selection
 * flag, plus local picture paths and a map of URLs. Most fields also have plain getters and
 * setters that reach the same value as the public field. getPrimaryKey joins matnr, itemNum, skuId
 * and reasonCode into one string. AcFileUtil.wareInfoKey reads skuId, matnr and itemNum through
 * the getters to name saved pictures.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class AcQueryWareModel2 extends BaseModel  {

    public final static String TAG = "AcQueryWareModel2";
    public String chine;
    public int acCount;
    public String wareName;
    /**
     * 库房名称
     */
    public String storeRoomName;
    /**
     * 库房编码
     */
    public String storeRoomCode;
    /**
     * Prices and coupon amounts are held as whole long values; nothing in this class converts or
     * formats them.
     */
    public long warePrice;
    /**
     * Part of getPrimaryKey, so changing the reason changes the key.
     */
    public long reasonCode;
    public String reasonDesc;
    public String itemNum;
    public long skuId;
    /**
     * The only data field with no getter or setter; it is reached only as a public field.
     */
    public String arriveTime;
    public String wareHoseName;
    public int specNum;
    public String timeStep1;
    public String timeStep2;
    public String promotionType;
    //仓
    public int wareHouseCode;
    public String wareHoseIcon;
    public long promotionPrice;
    public long couponAmount;
    public int wareType;
    public String matnr;
    //商品图片
    public String wareImgUrl;
    public String refMatnr;
    public String questDesc;
    public String refItemNum;
    /**
     * Plain path strings; nothing in this class creates or deletes the files they name.
     */
    public String imgPath1;
    public String imgPath2;
    public int listPos;
    /**
     * Read through isChoosed, the boolean getter form.
     */
    public boolean choosed;
    public long couponCodeAmount;
    public long storeRoomId;
    public int wareListPos;
    /**
     * Starts as an empty HashMap, so getUrlMap returns a usable map until setUrlMap replaces it,
     * possibly with null.
     */
    public Map<String, String> urlMap = new HashMap<>();


    /**
     * Joins the parts without separators and uses the literal words matnr and itemNum for blank
     * parts; e.g. matnr M9, blank itemNum, skuId 42 and reasonCode 3 give M9itemNum423.
     */
    public String getPrimaryKey(){
        String key = (!CommonUtils.isBlank(this.matnr) ? this.matnr : "matnr") +
                (!CommonUtils.isBlank(this.itemNum) ? this.itemNum : "itemNum") +
                this.skuId + this.reasonCode;
        return key;
    }



    public String getQuestDesc() {
        return questDesc;
    }

    public void setQuestDesc(String questDesc) {
        this.questDesc = questDesc;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public Map<String, String> getUrlMap() {
        return urlMap;
    }

    /**
     * Stores the given map reference rather than copying its entries, so later changes to that map
     * show here too.
     */
    public void setUrlMap(Map<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    public int getWareListPos() {
        return wareListPos;
    }

    public void setWareListPos(int wareListPos) {
        this.wareListPos = wareListPos;
    }

    public int getAcCount() {
        return acCount;
    }

    public void setAcCount(int acCount) {
        this.acCount = acCount;
    }

    public long getCouponCodeAmount() {
        return couponCodeAmount;
    }

    public void setCouponCodeAmount(long couponCodeAmount) {
        this.couponCodeAmount = couponCodeAmount;
    }

    public long getStoreRoomId() {
        return storeRoomId;
    }

    public void setStoreRoomId(long storeRoomId) {
        this.storeRoomId = storeRoomId;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public int getSpecNum() {
        return specNum;
    }

    public void setSpecNum(int specNum) {
        this.specNum = specNum;
    }

    /**
     * listPos and wareListPos are stored values only; nothing here keeps them in step with any
     * list.
     */
    public int getListPos() {
        return listPos;
    }

    public void setListPos(int listPos) {
        this.listPos = listPos;
    }


    public String getImgPath1() {
        return imgPath1;
    }

    public void setImgPath1(String imgPath1) {
        this.imgPath1 = imgPath1;
    }

    public String getImgPath2() {
        return imgPath2;
    }

    public void setImgPath2(String imgPath2) {
        this.imgPath2 = imgPath2;
    }


    public String getWareImgUrl() {
        return wareImgUrl;
    }

    public void setWareImgUrl(String wareImgUrl) {
        this.wareImgUrl = wareImgUrl;
    }

    public int getWareType() {
        return wareType;
    }

    public void setWareType(int wareType) {
        this.wareType = wareType;
    }

    public long getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(long couponAmount) {
        this.couponAmount = couponAmount;
    }

    public long getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getWareHoseIcon() {
        return wareHoseIcon;
    }

    public void setWareHoseIcon(String wareHoseIcon) {
        this.wareHoseIcon = wareHoseIcon;
    }

    public int getWareHouseCode() {
        return wareHouseCode;
    }

    public void setWareHouseCode(int wareHouseCode) {
        this.wareHouseCode = wareHouseCode;
    }

    public String getWareHoseName() {
        return wareHoseName;
    }

    public void setWareHoseName(String wareHoseName) {
        this.wareHoseName = wareHoseName;
    }

    public String getRefMatnr() {
        return refMatnr;
    }

    public void setRefMatnr(String refMatnr) {
        this.refMatnr = refMatnr;
    }

    public String getRefItemNum() {
        return refItemNum;
    }

    public void setRefItemNum(String refItemNum) {
        this.refItemNum = refItemNum;
    }

    /**
     * Read by AcFileUtil.wareInfoKey; getPrimaryKey reads the field directly.
     */
    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getTimeStep1() {
        return timeStep1;
    }

    public void setTimeStep1(String timeStep1) {
        this.timeStep1 = timeStep1;
    }

    public String getTimeStep2() {
        return timeStep2;
    }

    public void setTimeStep2(String timeStep2) {
        this.timeStep2 = timeStep2;
    }

    public String getChine() {
        return chine;
    }

    public void setChine(String chine) {
        this.chine = chine;
    }

    public String getStoreRoomCode() {
        return storeRoomCode;
    }

    public void setStoreRoomCode(String storeRoomCode) {
        this.storeRoomCode = storeRoomCode;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getStoreRoomName() {
        return storeRoomName;
    }

    public void setStoreRoomName(String storeRoomName) {
        this.storeRoomName = storeRoomName;
    }

    public long getWarePrice() {
        return warePrice;
    }

    public void setWarePrice(long warePrice) {
        this.warePrice = warePrice;
    }

    /**
     * reasonCode feeds only getPrimaryKey, not picture names.
     */
    public long getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(long reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public void setReasonDesc(String reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    /**
     * Read by AcFileUtil.wareInfoKey, where a blank value becomes the literal word itemNum.
     */
    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * skuId goes into both getPrimaryKey and the picture name prefix built by
     * AcFileUtil.wareInfoKey.
     */
    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }
}
