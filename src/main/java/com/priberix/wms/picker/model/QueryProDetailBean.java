/*
 * Holds the details returned for one ware lookup: ids, names, price text, images, promotion,
 * stock, sale and status flags, and a quantity. Every field is private with a plain getter and
 * setter, with three exceptions: getBuyGiftSign replaces a blank value with an empty string and
 * stores it back, while getSku and getOrderWareId return skuId and id under other names. Prices
 * appear as text in warePrice and as long values inside the nested PromotionWare, and nothing here
 * converts between the two.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

public class QueryProDetailBean extends BaseModel{

    public static final String TAG = "QueryProDetailBean";
    private boolean fav;

    public boolean isFav() {
        return fav;
    }

    /**
     * Also returned by getOrderWareId, so setId changes the value both getters report.
     */
    private long id;

    public long getId() {
        return id;
    }


    // 商品图片链接
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    private String hostWareId;

    public String getHostWareId() {
        return hostWareId;
    }

    // 商品编号
    private long wareId;

    /**
     * Stored apart from id and skuId; the three ids are set independently.
     */
    public long getWareId() {
        return wareId;
    }

    private String matnr;

    public String getMatnr() {
        return matnr;
    }

    // 单品编号
    private String itemNum;

    public String getItemNum() {
        return itemNum;
    }

    // 商品名称
    private String wareName;
    public String getWareName() {
        return wareName;
    }

    // 商品价格
    private String warePrice;

    /**
     * Kept as text, unlike the long prices inside promotionWare.
     */
    public String getWarePrice() {
        return warePrice;
    }

    private PromotionWare promotionWare;

    public PromotionWare getPromotionWare() {
        return promotionWare;
    }


    //当前是否无货
    private boolean currentNone;


    /**
     * A stored flag only; it is not worked out from wareStock or sell, which are kept separately.
     */
    public boolean isCurrentNone() {
        return currentNone;
    }


    private String msg;
    public String getMsg() {
        return msg;
    }


    private String buyGiftSign;

    /**
     * 为空时置为空串后返回
     */
    public String getBuyGiftSign() {
        // A blank value is written back into the field, so reading changes state: after
        // setBuyGiftSign(null), the field itself holds "" once this getter has run.
        if (CommonUtils.isBlank(buyGiftSign)) {
            buyGiftSign = "";
        }
        return buyGiftSign;
    }
    /**
     * 商品链接
     */
    private String detailsUrl;
    public String getDetailsUrl() {
        return detailsUrl;
    }


    private int skuType;

    public int getSkuType() {
        return skuType;
    }

    /**
     * 商品类型
     */
    private int wareType;

    public int getWareType() {
        return wareType;
    }

    private String wareHoseIcon;

    public String getWareHoseIcon() {
        return wareHoseIcon;
    }

    private int ratio;
    public int getRatio() {
        return ratio;
    }

    //标识商品是否在售
    private boolean sell;

    public boolean isSell() {
        return sell;
    }


    /**
     * Independent of promotionWare: nothing here sets one from the other, so code that changes
     * either must keep both in step.
     */
    private boolean hasPromotion;

    public boolean isHasPromotion() {
        return hasPromotion;
    }


    //商品库存
    private int wareStock;
    public int getWareStock() {
        return wareStock;
    }


    private int newWareType;
    public int getNewWareType() {
        return newWareType;
    }



    private int storageType;

    public int getStorageType() {
        return storageType;
    }

    /**
     * Holds the list reference passed to setWareImgList; no copy is made.
     */
    private List<String> wareImgList;
    public List<String> getWareImgList() {
        return wareImgList;
    }

    /**
     * 商品所处的状态
     */
    private int wareStatus;
    public int getWareStatus() {
        return wareStatus;
    }


    public void setBuyGiftSign(String buyGiftSign) {
        this.buyGiftSign = buyGiftSign;
    }

    public void setCurrentNone(boolean currentNone) {
        this.currentNone = currentNone;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public void setHostWareId(String hostWareId) {
        this.hostWareId = hostWareId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNewWareType(int newWareType) {
        this.newWareType = newWareType;
    }

    public void setPromotionWare(PromotionWare promotionWare) {
        this.promotionWare = promotionWare;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setSell(boolean sell) {
        this.sell = sell;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public void setWareHoseIcon(String wareHoseIcon) {
        this.wareHoseIcon = wareHoseIcon;
    }

    public void setWareId(long wareId) {
        this.wareId = wareId;
    }

    public void setWareImgList(List<String> wareImgList) {
        this.wareImgList = wareImgList;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public void setWarePrice(String warePrice) {
        this.warePrice = warePrice;
    }

    public void setWareStatus(int wareStatus) {
        this.wareStatus = wareStatus;
    }

    public void setWareStock(int wareStock) {
        this.wareStock = wareStock;
    }

    public void setWareType(int wareType) {
        this.wareType = wareType;
    }

    /**
     * Same value as getSku; setSkuId is the only setter for both.
     */
    public long getSkuId() {
        return skuId;
    }
    private long skuId;

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /**
     * 旧版界面使用的名称，同 getSkuId
     */
    public long getSku() {
        // There is no matching setSku; the value comes from setSkuId.
        return skuId;
    }

    /**
     * 旧版界面使用的名称，同 getId（订单商品id）
     */
    public long getOrderWareId() {
        // Its value comes from setId, the setter for both names.
        return id;
    }

    /**
     * A plain count stored apart from wareStock.
     */
    public int getWareNum() {
        return wareNum;
    }
    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }
    private int wareNum;
}
