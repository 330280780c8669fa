/*
 * Holds one picking line of an order as an ObjectBox entity: SKU ids, categories, prices,
 * quantities, gift, promotion, storage and out-of-stock data. Converters turn the extension
 * fields, the out-of-stock code list and the promotion object into String columns. Callers fill it
 * through setters and read it through getters. A few predicates turn the integer codes skuType,
 * storeHouse and eaTag into booleans. Transient fields such as the pick storehouse list, the sort
 * set and the attach info live only in memory and must be set again after a load. A block of alias
 * accessors maps older screen names onto the same stored fields.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.dao.converter.PromotionWareConverter;
import com.priberix.wms.picker.dao.converter.StringListConverter;
import com.priberix.wms.picker.dao.converter.WareExtendFieldConverter;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.StringUtils;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;
import io.objectbox.annotation.Uid;

import java.util.List;
import java.util.Set;

/**
 * Every non-static, non-transient field is a stored property, including promotionWare, retailPrice
 * and storageType, which are declared further down among the predicates.
 */
@Entity
public class Ware extends DatabaseModel implements Cloneable {
    /**
     * Log tag used when getBuyGiftSign repairs a blank value.
     */
    private static final String TAG = "Ware";

    /**
     * 数据库表id
     */
    private long id;


    /**
     1天生鲜 2303 2按重量三手 3无人仓B 4无人仓C
     */
    private int skuType;
    /**
     * 一级分类id
     */
    @Uid(4390394379269524111L)
    private long categoryIdL1;
    /**
     * 一级分类名称
     */
    private String categoryNameL1;
    /**
     * 二级分类id
     */
    @Uid(8950990124488501384L)
    private long categoryIdL2;
    /**
     * 二级分类名称
     */
    private String categoryNameL2;
    /**
     * 三级分类id
     */
    @Uid(6349762121616959084L)
    private long categoryIdL3;
    /**
     * 三级分类名称
     */
    private String categoryNameL3;
    /**
     * 券后价格
     */
    private long discountAmount;

    /**
     * 1-标识非分拣商品
     * 2-标识分拣商品(驳运),默认为1
     */
    private int eaTag;
    /**
     * 物料码
     */
    private String matnr;
    /**
     * 老品标识 1:新品/2:老品
     * EA_OLD_WARE = 2;
     * EA_REDEEM = 5;
     * EA_MOON_CAKE = 10;
     */
    private int oldWare;
    /**
     * 满赠、多买多赠等活动标识。
     */
    private String promotionId;
    /**
     * 商品商品sku id
     */
    private long skuId;
    /**
     * 拣货明细数量
     */
    private int pickNum;
    /**
     * 商品总数量
     */
    private int wareNum;
    /**
     * 拣货顺序号
     */
    private int sortSerialNum;
    /**
     * 拣货顺序编码
     */
    private String sortCode;
    /**
     * Display name kept beside sortCode; it is private and touched only by its accessors and
     * toString.
     */
    private String sortName;
    private int sortBatchCode;
    /**
     * 商品名称
     */
    private String wareName;
    /**
     * 商品拣货编码
     */
    private String itemNum;
    /**
     * 图片url
     */
    private String wareImgUrl;
    /**
     * 销售价格
     */
    private long warePrice;
    /**
     * 商品类型
     */
    private int wareType;
    /**
     * 商品供货商id
     */
    private long supplierId;
    /**
     * 检货送检时用于辨别参与称重的重量
     */
    private float wareWeight;
    /**
     * 当前sku为赠品，主商品信息skuId
     */
    private long eaSkuId;
    /**
     * 多买多赠场景，当前sku为赠品，主商品信息物料码
     */
    private String eaMatnr;
    /**
     * eaWareName, eaWareNum and eaItemNum sit beside eaSkuId and eaMatnr as plain stored values,
     * with no logic tying them together here.
     */
    private String eaWareName;
    private int eaWareNum;
    private String eaItemNum;
    /**
     * 数据库表id
     */
    private long wareDbId;
    /**
     * WareExtendFieldConverter stores the object as one String column; getSalesCode is the only
     * member here that reads inside it, and it handles a null value. The fixed Uid keeps this
     * property's identity in the ObjectBox model, so the field can be renamed without losing its
     * stored data.
     */
    @Convert(converter = WareExtendFieldConverter.class, dbType = String.class)
    @Uid(1138981152991145999L)
    private WareExtends extendFields;
    /**
     * 高端商品类型：偏硬度、促经济、商量久、重包装
     */
    private String highguestType;
    /**
     * 商品促销类型: 21：定金  3:闪购 5: 秒杀 11:O2O超区域 10010 300w拼购
     */
    private String promotionType;
    private long orderId;
    /**
     * 分摊后实际支付金额
     * 分摊后实际支付价-分摊后优惠金额
     */
    private long paymentPrice;

    /**
     * 分摊后实际支付金额
     * 实际支付价-优惠金额
     */
    private long paymentAmount;

    private String warehouseIcon;
    /**
     * 称重限制参数
     */
    private float weightLimitRatio;

    /**
     * Lower counterpart of weightLimitRatio; unlike the upper ratio it has no legacy threshold
     * alias.
     */
    private float weightLowerLimitRatio;
    /**
     * 2-标识后场商品,默认为1
     * 1-前端
     * 2-后端
     */
    private int storeHouse;

    /**
     * Stored id kept apart from id, wareDbId and refOrderWareId; nothing in this class links them.
     */
    private long sourceWareId;
    private int wareStatus;
    /**
     * Reason code and description are set separately, and nothing here keeps them in step.
     */
    private String oosReasonCode;
    private String oosReasonDesc;
    /**
     * StringListConverter stores the whole list in a single String column instead of a relation.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    private List<String> oosWareHouseCodes;

    /**
     * 拣货完成时间
     */
    private String pickEndTime = "";
    /**
     * 改造过的商品数量。
     * 为wareNum的补充字段
     */
    private int modifiedWareCount;
    /**
     * Kept as text, unlike the int count fields; nothing here parses it.
     */
    private String wareMaxCount;
    /**
     * Written by both setIsOnline and setOnline, which have the same effect.
     */
    private boolean isOnline;
    /**
     * 0:当前sku没有改造商品
     * 1:当前sku有改造商品
     */
    private int wareChangeState = 0;
    /**
     * 1-没被手动改过，默认值
     * 2-被手动改过了
     */
    private int isWareHandle = 0;
    /**
     * 逆向商品原始订单wareid
     */
    private long refOrderWareId = 0;

    /**
     * 逆向主品wareid源字段
     */
    private String hostWareId = "0";
    /**
     * 赠品类型
     */
    private int presentType = 0;
    /**
     * 赠品对应的促销类型
     */
    private long warePrePromotionType = 0;
    /**
     *  展示的促销Id
     */
    private long presentPromotionId = 0;

    private String oosImgUrl;
    private int scanChangeState;

    private long changeTime;
    /**
     * 是否有促销
     * 1:有促销
     * 2：无促销
     */
    private int hasPromotion;

    /**
     * 购物金单品
     */
    private String buyGiftSign;

    /**
     * 该商品周转箱的总数量
     */
    private int pickWareCount = 0;

    //中台用于存储moreless的配送数量
    private int dcSendNum;

    private int userBuyNum;

    /**
     * Not persisted, so on a Ware read back from the database this list is unset, and
     * getWareHouseCode returns null until setPickStorehouseList runs again.
     */
    @Transient
    private List<WareHouseCode> pickStorehouseList;

    /**
     * Public, not persisted and without accessors, so callers use the field directly; toString
     * leaves it out.
     */
    @Transient
    public Set<WareSort> wareSortList;

    /**
     * Not persisted; attachStr returns an empty string whenever it is unset.
     */
    @Transient
    private BatchAttachWareInfo attchInfo;

    /**
     * Builds a one-line summary for logs by calling each attchInfo getter in a fixed order. A null
     * attchInfo gives an empty string rather than null, so the result can be concatenated without
     * a check.
     */
    public String attachStr() {
        if(attchInfo != null) {
            return "{  orderId: "+attchInfo.getOrdreId()+"  batchType: "+attchInfo.getBatchChangeType() +"  colorTag: "+attchInfo.getOrderColorTag()+"  saleType: "+attchInfo.getOrderSaleType()+" orderStatus: "+attchInfo.getOrderStatus()+" exptionStatus: "+attchInfo.getExptionStatus()+
                    " wareCodeCount: "+attchInfo.getWareCodecount()+" orderStartTime: "+attchInfo.getOrderStartTime()+" wareCodes: "+attchInfo.getWareCodes()+"}";
        } else {
            return "";
        }
    }

    /**
     * Widened to public so code outside the class hierarchy can copy a Ware. The copy comes from
     * the parent's clone. Where that reaches Object.clone, the copy is shallow, so the lists,
     * WareExtends, PromotionWare and attchInfo stay shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public BatchAttachWareInfo getAttchInfo() {
        return attchInfo;
    }

    /**
     * This getter has a side effect. When CommonUtils.isBlank reports the stored value blank, it
     * logs a warning and writes an empty string back into the field before returning it. toString
     * reads the field directly, so it can still print null when this getter was never called.
     */
    public String getBuyGiftSign() {
        if(CommonUtils.isBlank(buyGiftSign)){
            LogUtil.logWarn(TAG,"buyGiftSign is empty~~~,reset value");
            buyGiftSign="";
        }
        return buyGiftSign;
    }

    public long getCategoryIdL1() {
        return categoryIdL1;
    }

    public long getCategoryIdL2() {
        return categoryIdL2;
    }

    public long getCategoryIdL3() {
        return categoryIdL3;
    }

    public String getCategoryNameL1() {
        return categoryNameL1;
    }

    public String getCategoryNameL2() {
        return categoryNameL2;
    }

    public String getCategoryNameL3() {
        return categoryNameL3;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public int getDcSendNum() {
        return dcSendNum;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    public String getEaItemNum() {
        return eaItemNum;
    }

    public String getEaMatnr() {
        return eaMatnr;
    }

    public long getEaSkuId() {
        return eaSkuId;
    }

    public int getEaTag() {
        return eaTag;
    }

    public String getEaWareName() {
        return eaWareName;
    }

    public int getEaWareNum() {
        return eaWareNum;
    }

    public WareExtends getExtendFields() {
        return extendFields;
    }

    public int getHasPromotion() {
        return hasPromotion;
    }

    public String getHighguestType() {
        return highguestType;
    }

    public String getHostWareId() {
        return hostWareId;
    }

    public long getId() {
        return id;
    }

    public int getIsWareHandle() {
        return isWareHandle;
    }

    public String getItemNum() {
        return itemNum;
    }

    public String getMatnr() {
        return matnr;
    }

    public int getModifiedWareCount() {
        return modifiedWareCount;
    }

    public int getOldWare() {
        return oldWare;
    }

    public String getOosImgUrl() {
        return oosImgUrl;
    }

    public String getOosReasonCode() {
        return oosReasonCode;
    }

    public String getOosReasonDesc() {
        return oosReasonDesc;
    }

    public List<String> getOosWareHouseCodes() {
        return oosWareHouseCodes;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public long getPaymentPrice() {
        return paymentPrice;
    }

    public String getPickEndTime() {
        return pickEndTime;
    }

    public int getPickNum() {
        return pickNum;
    }

    public List<WareHouseCode> getPickStorehouseList() {
        return pickStorehouseList;
    }

    public int getPickWareCount() {
        return pickWareCount;
    }

    public long getPresentPromotionId() {
        return presentPromotionId;
    }

    public int getPresentType() {
        return presentType;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public PromotionWare getPromotionWare() {
        return promotionWare;
    }

    public long getRefOrderWareId() {
        return refOrderWareId;
    }

    public long getRetailPrice() {
        return retailPrice;
    }

    /**
     * Falls back to an empty string only when extendFields is null; otherwise it returns whatever
     * salesCode holds, which may itself be null.
     */
    public String getSalesCode() {
        if (extendFields != null) {
            return extendFields.salesCode;
        }
        return "";
    }

    public int getScanChangeState() {
        return scanChangeState;
    }

    public long getSkuId() {
        return skuId;
    }

    public int getSkuType() {
        return skuType;
    }

    public int getSortBatchCode() {
        return sortBatchCode;
    }

    public String getSortCode() {
        return sortCode;
    }

    public String getSortName() {
        return sortName;
    }

    public int getSortSerialNum() {
        return sortSerialNum;
    }

    public long getSourceWareId() {
        return sourceWareId;
    }

    public int getStorageType() {
        return storageType;
    }

    public int getStoreHouse() {
        return storeHouse;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public int getUserBuyNum() {
        return userBuyNum;
    }

    public int getWareChangeState() {
        return wareChangeState;
    }

    public long getWareDbId() {
        return wareDbId;
    }

    /**
     * Uses only the first entry of the transient pick storehouse list. It returns null when
     * CommonUtils.isListNotEmpty rejects the list, which covers a list never set after a load.
     */
    public String getWareHouseCode() {
        return CommonUtils.isListNotEmpty(pickStorehouseList)?
                pickStorehouseList.get(0).storehouseId:null;
    }

    public String getWareImgUrl() {
        return wareImgUrl;
    }

    public String getWareMaxCount() {
        return wareMaxCount;
    }

    public String getWareName() {
        return wareName;
    }

    public int getWareNum() {
        return wareNum;
    }

    public long getWarePrePromotionType() {
        return warePrePromotionType;
    }

    public long getWarePrice() {
        return warePrice;
    }

    public int getWareStatus() {
        return wareStatus;
    }

    public int getWareType() {
        return wareType;
    }

    public float getWareWeight() {
        return wareWeight;
    }

    public String getWarehouseIcon() {
        return warehouseIcon;
    }

    public float getWeightLimitRatio() {
        return weightLimitRatio;
    }

    public float getWeightLowerLimitRatio() {
        return weightLowerLimitRatio;
    }

    /**
     * 是否是后场商品：1：前场；2：后场
     * @return
     */
    public boolean isBackStoreHouse() {
        return storeHouse==2;
    }

    /**
     * The four skuType predicates test the values 4, 3, 2 and 1, one each, so at most one is true
     * at a time; the default 0 or any other value makes all four false.
     */
    public boolean isFreshCtWare() {
        return skuType == 4;
    }

    public boolean isFreshStWare() {
        return skuType == 3;
    }

    /**
     * 是否是前场商品：1：前场；2：后场
     * @return
     */
    public boolean isFrontStoreHouse() {
        // storeHouse starts at 0 on a new Ware, so both this and isBackStoreHouse return false
        // until 1 or 2 is set.
        return storeHouse==1;
    }

    public boolean isOnline() {
        return isOnline;
    }
    /**
     * 是否是散称
     * @return
     */
    public boolean isSanShou() {
        return skuType == 2;
    }

    public boolean isStWare() {
        return skuType == 1;
    }
    /**
     * 是否是驳运商品
     * @return
     */
    public boolean isTrunk() {
        // True only for eaTag 2; the default 0 and the value 1 both count as not trunk.
        return eaTag==2;
    }

    /**
     * Declared here, after the getters, but stored like the fields above; PromotionWareConverter
     * turns the object into a String column.
     */
    @Convert(converter = PromotionWareConverter.class, dbType = String.class)
    private PromotionWare promotionWare;
    /**
     * 商品促销价
     */
    private long retailPrice;
    /**
     * 第四位：仓库类型
     * 1 通仓 2 医药 3 母婴 4 生鲜 5 进口 6 散称 7 冷链 8 鲜食
     */
    private int storageType;

    /**
     * The only way to fill the transient attach info that attachStr and toString print.
     */
    public void setAttchInfo(BatchAttachWareInfo attchInfo) {
        this.attchInfo = attchInfo;
    }

    /**
     * Accepts null or blank text; getBuyGiftSign swaps such a value for an empty string on its
     * first read.
     */
    public void setBuyGiftSign(String buyGiftSign) {
        this.buyGiftSign = buyGiftSign;
    }

    public void setCategoryIdL1(long categoryIdL1) {
        this.categoryIdL1 = categoryIdL1;
    }

    public void setCategoryIdL2(long categoryIdL2) {
        this.categoryIdL2 = categoryIdL2;
    }

    public void setCategoryIdL3(long categoryIdL3) {
        this.categoryIdL3 = categoryIdL3;
    }

    public void setCategoryNameL1(String categoryNameL1) {
        this.categoryNameL1 = categoryNameL1;
    }

    public void setCategoryNameL2(String categoryNameL2) {
        this.categoryNameL2 = categoryNameL2;
    }

    public void setCategoryNameL3(String categoryNameL3) {
        this.categoryNameL3 = categoryNameL3;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setDcSendNum(int dcSendNum) {
        this.dcSendNum = dcSendNum;
    }

    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEaItemNum(String eaItemNum) {
        this.eaItemNum = eaItemNum;
    }

    public void setEaMatnr(String eaMatnr) {
        this.eaMatnr = eaMatnr;
    }

    public void setEaSkuId(long eaSkuId) {
        this.eaSkuId = eaSkuId;
    }

    public void setEaTag(int eaTag) {
        this.eaTag = eaTag;
    }

    public void setEaWareName(String eaWareName) {
        this.eaWareName = eaWareName;
    }

    public void setEaWareNum(int eaWareNum) {
        this.eaWareNum = eaWareNum;
    }

    public void setExtendFields(WareExtends extendFields) {
        this.extendFields = extendFields;
    }

    public void setHasPromotion(int hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public void setHighguestType(String highguestType) {
        this.highguestType = highguestType;
    }

    public void setHostWareId(String hostWareId) {
        this.hostWareId = hostWareId;
    }

    /**
     * setOrderWareId writes this same field.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Same effect as setOnline; both names write isOnline.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsWareHandle(int isWareHandle) {
        this.isWareHandle = isWareHandle;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public void setModifiedWareCount(int modifiedWareCount) {
        this.modifiedWareCount = modifiedWareCount;
    }

    public void setOldWare(int oldWare) {
        this.oldWare = oldWare;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOosImgUrl(String oosImgUrl) {
        this.oosImgUrl = oosImgUrl;
    }

    public void setOosReasonCode(String oosReasonCode) {
        this.oosReasonCode = oosReasonCode;
    }

    public void setOosReasonDesc(String oosReasonDesc) {
        this.oosReasonDesc = oosReasonDesc;
    }

    public void setOosWareHouseCodes(List<String> oosWareHouseCodes) {
        this.oosWareHouseCodes = oosWareHouseCodes;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentPrice(long paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public void setPickEndTime(String pickEndTime) {
        this.pickEndTime = pickEndTime;
    }

    public void setPickNum(int pickNum) {
        this.pickNum = pickNum;
    }

    /**
     * Needed after every load because the list is transient and getWareHouseCode reads its first
     * entry.
     */
    public void setPickStorehouseList(List<WareHouseCode> pickStorehouseList) {
        this.pickStorehouseList = pickStorehouseList;
    }

    public void setPickWareCount(int pickWareCount) {
        this.pickWareCount = pickWareCount;
    }

    public void setPresentPromotionId(long presentPromotionId) {
        this.presentPromotionId = presentPromotionId;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setPromotionWare(PromotionWare promotionWare) {
        this.promotionWare = promotionWare;
    }

    public void setRefOrderWareId(long refOrderWareId) {
        this.refOrderWareId = refOrderWareId;
    }

    public void setRetailPrice(long retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setScanChangeState(int scanChangeState) {
        this.scanChangeState = scanChangeState;
    }

    /**
     * setSku writes this same field.
     */
    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /**
     * A value outside 1 to 4 leaves every skuType predicate false.
     */
    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public void setSortBatchCode(int sortBatchCode) {
        this.sortBatchCode = sortBatchCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSortSerialNum(int sortSerialNum) {
        this.sortSerialNum = sortSerialNum;
    }

    public void setSourceWareId(long sourceWareId) {
        this.sourceWareId = sourceWareId;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public void setStoreHouse(int storeHouse) {
        this.storeHouse = storeHouse;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public void setUserBuyNum(int userBuyNum) {
        this.userBuyNum = userBuyNum;
    }

    public void setWareChangeState(int wareChangeState) {
        this.wareChangeState = wareChangeState;
    }

    public void setWareDbId(long wareDbId) {
        this.wareDbId = wareDbId;
    }

    public void setWareImgUrl(String wareImgUrl) {
        this.wareImgUrl = wareImgUrl;
    }

    public void setWareMaxCount(String wareMaxCount) {
        this.wareMaxCount = wareMaxCount;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    /**
     * setOriginWareNum writes this same field.
     */
    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }

    public void setWarePrePromotionType(long warePrePromotionType) {
        this.warePrePromotionType = warePrePromotionType;
    }

    public void setWarePrice(long warePrice) {
        this.warePrice = warePrice;
    }

    public void setWareStatus(int wareStatus) {
        this.wareStatus = wareStatus;
    }

    public void setWareType(int wareType) {
        this.wareType = wareType;
    }

    public void setWareWeight(float wareWeight) {
        this.wareWeight = wareWeight;
    }

    public void setWarehouseIcon(String warehouseIcon) {
        this.warehouseIcon = warehouseIcon;
    }

    /**
     * The only writer of the value getThreshold returns.
     */
    public void setWeightLimitRatio(float weightLimitRatio) {
        this.weightLimitRatio = weightLimitRatio;
    }

    public void setWeightLowerLimitRatio(float weightLowerLimitRatio) {
        this.weightLowerLimitRatio = weightLowerLimitRatio;
    }

    /**
     * 条码、联营标识、改造商品类型、商品id：旧版界面使用，不入库
     */
    @Transient
    private String barCode;
    /**
     * Transient like barCode, so the value is lost once the Ware is stored and read back.
     */
    @Transient
    private boolean isUnion;
    @Transient
    private int newWareType;
    /**
     * Separate from id, skuId and sourceWareId; no alias ties it to any stored field.
     */
    @Transient
    private long wareId;

    // 旧版界面使用的名称：sku 即 skuId，orderWareId 即 id，wareImg 即 wareImgUrl，
    // wareCount 即拣货数量 pickNum（文本），originWareNum 即商品总数量 wareNum，threshold 即称重限制参数

    public long getSku() {
        // Alias of skuId: both names read and write one stored field, so they always agree.
        return skuId;
    }

    public void setSku(long sku) {
        this.skuId = sku;
    }

    public long getOrderWareId() {
        // Alias of the id field; setOrderWareId changes the entity's own id, not a separate
        // column.
        return id;
    }

    public void setOrderWareId(long orderWareId) {
        this.id = orderWareId;
    }

    /**
     * Alias of wareImgUrl.
     */
    public String getWareImg() {
        return wareImgUrl;
    }

    public void setWareImg(String wareImg) {
        this.wareImgUrl = wareImg;
    }

    /**
     * Returns pickNum as decimal text; a pickNum of 3 gives "3".
     */
    public String getWareCount() {
        return String.valueOf(pickNum);
    }

    /**
     * Text that is not a number counts as 0.
     */
    public void setWareCount(String wareCount) {
        // Writes pickNum, the same field behind setPickNum, getWareCount and the int overload
        // below.
        this.pickNum = StringUtils.toNumber(wareCount);
    }

    /**
     * Int overload; it stores the value as given without text conversion.
     */
    public void setWareCount(int wareCount) {
        this.pickNum = wareCount;
    }

    public void setModifiedWareCount(String modifiedWareCount) {
        // Text form of the int setter, using the same StringUtils.toNumber conversion as
        // setWareCount.
        this.modifiedWareCount = StringUtils.toNumber(modifiedWareCount);
    }

    /**
     * Alias of wareNum, the total quantity.
     */
    public int getOriginWareNum() {
        return wareNum;
    }

    public void setOriginWareNum(int originWareNum) {
        this.wareNum = originWareNum;
    }

    /**
     * Read-only alias of weightLimitRatio; there is no setThreshold, so the ratio is written
     * through setWeightLimitRatio.
     */
    public float getThreshold() {
        return weightLimitRatio;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public boolean isUnion() {
        return isUnion;
    }

    public void setUnion(boolean union) {
        isUnion = union;
    }

    public int getNewWareType() {
        return newWareType;
    }

    public void setNewWareType(int newWareType) {
        this.newWareType = newWareType;
    }

    public long getWareId() {
        return wareId;
    }

    public void setWareId(long wareId) {
        this.wareId = wareId;
    }

    @Override
    public String toString() {
        // Prints the stored fields plus the transient pick storehouse list and attach info. It
        // leaves out paymentPrice, paymentAmount, oosWareHouseCodes, wareSortList and the legacy
        // transient fields. buyGiftSign is read directly, so it can show null.
        return "Ware{" +
                "id=" + id +
                ", categoryIdL1=" + categoryIdL1 +
                ", categoryNameL1='" + categoryNameL1 + '\'' +
                ", categoryIdL2=" + categoryIdL2 +
                ", categoryNameL2='" + categoryNameL2 + '\'' +
                ", categoryIdL3=" + categoryIdL3 +
                ", categoryNameL3='" + categoryNameL3 + '\'' +
                ", discountAmount=" + discountAmount +
                ", eaTag=" + eaTag +
                ", matnr='" + matnr + '\'' +
                ", oldWare=" + oldWare +
                ", promotionId='" + promotionId + '\'' +
                ", skuId=" + skuId +
                ", skuType=" + skuType +
                ", sortCode='" + sortCode + '\'' +
                ", sortName='" + sortName + '\'' +
                ", sortSerialNum=" + sortSerialNum +
                ", storageType=" + storageType +
                ", wareNum=" + wareNum +
                ", pickNum=" + pickNum +
                ", wareName='" + wareName + '\'' +
                ", itemNum='" + itemNum + '\'' +
                ", wareImgUrl='" + wareImgUrl + '\'' +
                ", warePrice=" + warePrice +
                ", wareType=" + wareType +
                ", supplierId=" + supplierId +
                ", wareWeight=" + wareWeight +
                ", eaSkuId=" + eaSkuId +
                ", eaMatnr='" + eaMatnr + '\'' +
                ", eaWareName='" + eaWareName + '\'' +
                ", eaWareNum=" + eaWareNum +
                ", eaItemNum='" + eaItemNum + '\'' +
                ", wareDbId=" + wareDbId +
                ", extendFields=" + extendFields +
                ", highguestType='" + highguestType + '\'' +
                ", promotionType='" + promotionType + '\'' +
                ", orderId=" + orderId +
                ", retailPrice=" + retailPrice +
                ", warehouseIcon='" + warehouseIcon + '\'' +
                ", weightLimitRatio=" + weightLimitRatio +
                ", weightLowerLimitRatio=" + weightLowerLimitRatio +
                ", storeHouse=" + storeHouse +
                ", sourceWareId=" + sourceWareId +
                ", wareStatus=" + wareStatus +
                ", oosReasonCode='" + oosReasonCode + '\'' +
                ", oosReasonDesc='" + oosReasonDesc + '\'' +
                ", promotionWare=" + promotionWare +
                ", pickEndTime='" + pickEndTime + '\'' +
                ", modifiedWareCount=" + modifiedWareCount +
                ", wareMaxCount='" + wareMaxCount + '\'' +
                ", isOnline=" + isOnline +
                ", wareChangeState=" + wareChangeState +
                ", isWareHandle=" + isWareHandle +
                ", refOrderWareId=" + refOrderWareId +
                ", hostWareId='" + hostWareId + '\'' +
                ", presentType=" + presentType +
                ", warePrePromotionType=" + warePrePromotionType +
                ", presentPromotionId=" + presentPromotionId +
                ", pickWareCount=" + pickWareCount +
                ", oosImgUrl='" + oosImgUrl + '\'' +
                ", scanChangeState=" + scanChangeState +
                ", sortBatchCode=" + sortBatchCode +
                ", changeTime=" + changeTime +
                ", hasPromotion=" + hasPromotion +
                ", buyGiftSign='" + buyGiftSign + '\'' +
                ", dcSendNum=" + dcSendNum +
                ", userBuyNum=" + userBuyNum +
                ", pickStorehouseList=" + pickStorehouseList +
                ", attchInfo=" + attchInfo +
                '}';
    }
}
