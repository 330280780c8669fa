/*
 * Holds one picking order as an ObjectBox entity: mostly plain fields with getter and setter
 * pairs, used both for the local database row and for data parsed from the server. Two nested
 * structures, the extend fields and the amount fields, are each stored as a single String column
 * through their converters. The wares list, the tag object and the detail-page money fields are
 * @Transient, so they live only in memory and must be filled again after an Order is read back. A
 * set of older accessor names maps onto the same stored fields, and a few derived getters build
 * display values from stored ones on every call.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.OrderAmountFieldConverter;
import com.priberix.wms.picker.dao.converter.OrderExtendFieldConverter;
import com.priberix.wms.picker.util.CommonUtils;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;
import io.objectbox.annotation.Uid;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity
public class Order extends DatabaseModel {
    private static final String TAG = Order.class.getSimpleName();

    private long pickerId;
    @Uid(2913063716884915713L)
    private String pickerName;
    @Uid(5206624569070640164L)
    private long affirmTime;
    @Uid(6233827831574489486L)
    private long allotTime;
    private long alreadyPay;
    private int batchColorTag;
    private String batchCode;
    private int batchStatus;
    private int categorySum;
    private String consigneePhone;
    private String consigneeAddressPrefix;
    private String consigneeName;
    private String consigneeAddress;
    private String storeName;
    private long storeId;
    private String expectedProductionTime;
    private String invoiceContent;
    private String invoiceTitle;
    private int invoiceFlag;
    private String levelImg;
    private String levelName;
    private int level;
    private long orderId;
    private int orderStatus;
    private int orderStorageType;
    private int paymentType;
    @Uid(1263884534784775673L)
    private long startTime;
    @Uid(3767819978573337652L)
    private long endTime;
    private int pickStatus;
    private int productionType;
    private String remarks;
    private int saleType;
    private long shipmentBeginTime;
    private long shipmentEndTime;
    private int shipmentType;
    private int sortSerialNum;
    private int statusCode;
    private String vendorName;
    private long vendorId;
    private int wareSum;
    /**
     * Not persisted: an Order loaded from the box has null wares until a caller sets them, and
     * getWares and getWareList both read this one field.
     */
    @Transient
    private List<Ware> wares;
    /**
     * Stored as a String column: OrderExtendFieldConverter turns the object into text on write and
     * back on read, so every field of OrderExtendField must survive that round trip.
     */
    @Convert(converter = OrderExtendFieldConverter.class, dbType = String.class)
    private OrderExtendField extendFields;
    /**
     * Stored the same way as extendFields, through OrderAmountFieldConverter, so the whole payment
     * detail list sits in one String column rather than a related table.
     */
    @Convert(converter = OrderAmountFieldConverter.class, dbType = String.class)
    private OrderAmountField orderAmountFields;
    private int exceptionStatus;
    private String locationCode;
    private long differenceAmount;
    private long waitPay;
    private int isModifying;
    /**
     * Both batchOps and sync are given 0 explicitly, the same value Java would give, so a newly
     * built Order starts with both at 0 before any setter runs.
     */
    private int batchOps = 0;
    private int sync = 0;
    /**
     * Public and read or written directly, since the class has no accessor for it; toString also
     * leaves it out.
     */
    public int topSpeed;
    private int pickedCount;
    private int blockCode;
    private String blockReason;
    private int interceptBlockCode;
    private String interceptBlockReason;
    private int printCheck;
    private int allotSource;
    private int lackTip;
    private String lackTipStr;
    private int addWareState;
    private int changeOrderState;
    private String hideNum;
    private long grabOverTime;
    private String cutDeadline;
    private int orderOrigin;
    private int orderStatusCode;
    private String orderStatusDesc;
    @Uid(618576201756500119L)
    private String tradeType;
    private int pickSuspend;
    private String confluenceCode;
    /**
     * Only the String orderTag below is persisted; this parsed object is transient and is null
     * after a load unless set again. It is separate from extendFields.orderTag, and setting one
     * does not change the other.
     */
    @Transient
    private OrderTag orderTagObj;
    private String orderTag;
    private int printStatus;
    private String groupBatchNum;

    public int getBatchOps() {
        return batchOps;
    }

    public void setBatchOps(int batchOps) {
        this.batchOps = batchOps;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public void setPickedCount(int pickedCount) {
        this.pickedCount = pickedCount;
    }

    public List<Ware> getWares() {
        return wares;
    }

    public void setWares(List<Ware> wares) {
        this.wares = wares;
    }

    /**
     * Same list reference as getWares; setWareList and setWares replace it for both names, and the
     * list is returned as is, so changes to it made by a caller show through both getters.
     */
    public List<Ware> getWareList() {
        return wares;
    }

    public void setWareList(List<Ware> wareList) {
        this.wares = wareList;
    }

    public long getPickerId() {
        return pickerId;
    }

    public void setPickerId(long pickerId) {
        this.pickerId = pickerId;
    }

    public String getPickerName() {
        return pickerName;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public long getAffirmTime() {
        return affirmTime;
    }

    public void setAffirmTime(long affirmTime) {
        this.affirmTime = affirmTime;
    }

    public long getAllotTime() {
        return allotTime;
    }

    public void setAllotTime(long allotTime) {
        this.allotTime = allotTime;
    }

    public long getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(long alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public int getBatchColorTag() {
        return batchColorTag;
    }

    public void setBatchColorTag(int batchColorTag) {
        this.batchColorTag = batchColorTag;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public int getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(int batchStatus) {
        this.batchStatus = batchStatus;
    }

    public int getCategorySum() {
        return categorySum;
    }

    public void setCategorySum(int categorySum) {
        this.categorySum = categorySum;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeAddressPrefix() {
        return consigneeAddressPrefix;
    }

    public void setConsigneeAddressPrefix(String consigneeAddressPrefix) {
        this.consigneeAddressPrefix = consigneeAddressPrefix;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * Has a side effect: when CommonUtils.isBlank reports the stored value blank, the field itself
     * is overwritten with an empty string before it is returned. After the first call a blank
     * value stays empty, so toString, which reads the field directly, can show null before this
     * getter has run and an empty string after it.
     */
    public String getExpectedProductionTime() {
        if (CommonUtils.isBlank(expectedProductionTime)) {
            expectedProductionTime = "";
        }
        return expectedProductionTime;
    }

    public void setExpectedProductionTime(String expectedProductionTime) {
        this.expectedProductionTime = expectedProductionTime;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public int getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(int invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStorageType() {
        return orderStorageType;
    }

    public void setOrderStorageType(int orderStorageType) {
        this.orderStorageType = orderStorageType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPickStatus() {
        return pickStatus;
    }

    public void setPickStatus(int pickStatus) {
        this.pickStatus = pickStatus;
    }

    /**
     * Boxes the int field, so the Integer returned is never null; a caller comparing it with ==
     * against another Integer compares references, not values.
     */
    public Integer getProductionType() {
        return productionType;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws
     * NullPointerException. A call with an int argument, such as setProductionType(11), binds to
     * the int overload further down instead, since Java prefers the exact primitive match.
     */
    public void setProductionType(Integer productionType) {
        this.productionType = productionType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public long getShipmentBeginTime() {
        return shipmentBeginTime;
    }

    public void setShipmentBeginTime(long shipmentBeginTime) {
        this.shipmentBeginTime = shipmentBeginTime;
    }

    public long getShipmentEndTime() {
        return shipmentEndTime;
    }

    public void setShipmentEndTime(long shipmentEndTime) {
        this.shipmentEndTime = shipmentEndTime;
    }

    public int getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(int shipmentType) {
        this.shipmentType = shipmentType;
    }

    public int getSortSerialNum() {
        return sortSerialNum;
    }

    public void setSortSerialNum(int sortSerialNum) {
        this.sortSerialNum = sortSerialNum;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public int getWareSum() {
        return wareSum;
    }

    public void setWareSum(int wareSum) {
        this.wareSum = wareSum;
    }

    /**
     * Returns the live object, not a copy, so fields changed through it, such as hideNumUseType,
     * go into the String column the next time this Order is written through its converter.
     */
    public OrderExtendField getExtendFields() {
        return extendFields;
    }

    public void setExtendFields(OrderExtendField extendFields) {
        this.extendFields = extendFields;
    }

    public int getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(int exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public long getDifferenceAmount() {
        return differenceAmount;
    }

    public void setDifferenceAmount(long differenceAmount) {
        this.differenceAmount = differenceAmount;
    }

    public long getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(long waitPay) {
        this.waitPay = waitPay;
    }

    public int getIsModifying() {
        return isModifying;
    }

    public void setIsModifying(int isModifying) {
        this.isModifying = isModifying;
    }

    /**
     * Returns the live amount object; edits to its paymentDetail list reach storage only when the
     * Order is written again and the converter re-serializes it.
     */
    public OrderAmountField getOrderAmountFields() {
        return orderAmountFields;
    }

    public void setOrderAmountFields(OrderAmountField orderAmountFields) {
        this.orderAmountFields = orderAmountFields;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(int blockCode) {
        this.blockCode = blockCode;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    public int getInterceptBlockCode() {
        return interceptBlockCode;
    }

    public void setInterceptBlockCode(int interceptBlockCode) {
        this.interceptBlockCode = interceptBlockCode;
    }

    public String getInterceptBlockReason() {
        return interceptBlockReason;
    }

    public void setInterceptBlockReason(String interceptBlockReason) {
        this.interceptBlockReason = interceptBlockReason;
    }

    public int getPrintCheck() {
        return printCheck;
    }

    public void setPrintCheck(int printCheck) {
        this.printCheck = printCheck;
    }

    public int getAllotSource() {
        return allotSource;
    }

    public void setAllotSource(int allotSource) {
        this.allotSource = allotSource;
    }

    public int getLackTip() {
        return lackTip;
    }

    public void setLackTip(int lackTip) {
        this.lackTip = lackTip;
    }

    public String getLackTipStr() {
        return lackTipStr;
    }

    public void setLackTipStr(String lackTipStr) {
        this.lackTipStr = lackTipStr;
    }

    public int getAddWareState() {
        return addWareState;
    }

    public void setAddWareState(int addWareState) {
        this.addWareState = addWareState;
    }

    public int getChangeOrderState() {
        return changeOrderState;
    }

    public void setChangeOrderState(int changeOrderState) {
        this.changeOrderState = changeOrderState;
    }

    /**
     * Only a state of exactly 1 counts: 0, 2 or any other value gives false.
     */
    public boolean isAddWare() {
        return addWareState == 1;
    }

    /**
     * Same rule as isAddWare: true only when changeOrderState is exactly 1.
     */
    public boolean isChangeOrder() {
        return changeOrderState == 1;
    }

    public String getHideNum() {
        return hideNum;
    }

    public void setHideNum(String hideNum) {
        this.hideNum = hideNum;
    }

    /**
     * Reads through to extendFields; when that object is null the result is 0, the same as an int
     * field that was never set.
     */
    public int getHideNumUseType() {
        if (extendFields != null) {
            return extendFields.hideNumUseType;
        }
        return 0;
    }

    /**
     * Does nothing when extendFields is null, so a call to setHideNumUseType(2) on an Order
     * without extend fields leaves getHideNumUseType still returning 0. Callers that need the
     * value kept must set extendFields first.
     */
    public void setHideNumUseType(int hideNumUseType) {
        if (extendFields != null) {
            extendFields.hideNumUseType = hideNumUseType;
        }
    }

    public long getGrabOverTime() {
        return grabOverTime;
    }

    public void setGrabOverTime(long grabOverTime) {
        this.grabOverTime = grabOverTime;
    }

    public String getCutDeadline() {
        return cutDeadline;
    }

    public void setCutDeadline(String cutDeadline) {
        this.cutDeadline = cutDeadline;
    }

    public int getOrderOrigin() {
        return orderOrigin;
    }

    public void setOrderOrigin(int orderOrigin) {
        this.orderOrigin = orderOrigin;
    }

    public int getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(int orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public int getPickSuspend() {
        return pickSuspend;
    }

    public void setPickSuspend(int pickSuspend) {
        this.pickSuspend = pickSuspend;
    }

    public String getConfluenceCode() {
        return confluenceCode;
    }

    public void setConfluenceCode(String confluenceCode) {
        this.confluenceCode = confluenceCode;
    }

    /**
     * 旧版订单详情使用的金额、任务等字段：服务端数据解析时填入，不入库
     */
    @Transient
    private long taskId;
    @Transient
    private long sourceOrderId;
    @Transient
    private String reconCode;
    @Transient
    private long orderPrice;
    @Transient
    private long promotionPrice;
    @Transient
    private long promotionPriceDisplay;
    @Transient
    private long useCoupon;
    @Transient
    private long freightFee;
    @Transient
    private long freightFeeDisplay;
    @Transient
    private long couponCodeAmount;
    @Transient
    private long wareTotalPriceDisplay;
    @Transient
    private int totalCount;

    /**
     * 分配任务id
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * 原单id（改单前的订单id）
     */
    public long getSourceOrderId() {
        return sourceOrderId;
    }

    public void setSourceOrderId(long sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    /**
     * 对账码
     */
    public String getReconCode() {
        return reconCode;
    }

    public void setReconCode(String reconCode) {
        this.reconCode = reconCode;
    }

    /**
     * 订单金额
     */
    public long getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * 促销优惠
     */
    public long getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    /**
     * 促销优惠（展示）
     */
    public long getPromotionPriceDisplay() {
        return promotionPriceDisplay;
    }

    public void setPromotionPriceDisplay(long promotionPriceDisplay) {
        this.promotionPriceDisplay = promotionPriceDisplay;
    }

    /**
     * 优惠券
     */
    public long getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(long useCoupon) {
        this.useCoupon = useCoupon;
    }

    /**
     * 运费
     */
    public long getFreightFee() {
        return freightFee;
    }

    public void setFreightFee(long freightFee) {
        this.freightFee = freightFee;
    }

    /**
     * 运费优惠（展示）
     */
    public long getFreightFeeDisplay() {
        return freightFeeDisplay;
    }

    public void setFreightFeeDisplay(long freightFeeDisplay) {
        this.freightFeeDisplay = freightFeeDisplay;
    }

    /**
     * 优惠码金额
     */
    public long getCouponCodeAmount() {
        return couponCodeAmount;
    }

    public void setCouponCodeAmount(long couponCodeAmount) {
        this.couponCodeAmount = couponCodeAmount;
    }

    /**
     * 商品总金额（展示）
     */
    public long getWareTotalPriceDisplay() {
        return wareTotalPriceDisplay;
    }

    public void setWareTotalPriceDisplay(long wareTotalPriceDisplay) {
        this.wareTotalPriceDisplay = wareTotalPriceDisplay;
    }

    /**
     * 商品总件数
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    // 旧版界面使用的名称：erpStoreId 即 storeId，venderId 即 vendorId，exptionStatus 即 exceptionStatus，
    // pickingStatus 即 pickStatus，pickStartTime/pickEndTime 即 startTime/endTime（毫秒，文本），taskBatchCode 即 batchCode（数字）

    public long getErpStoreId() {
        return storeId;
    }

    public long getVenderId() {
        return vendorId;
    }

    public int getExptionStatus() {
        return exceptionStatus;
    }

    public int getPickingStatus() {
        return pickStatus;
    }

    /**
     * Writes the stored pickStatus field, so getPickStatus and getPickingStatus always return the
     * same value whichever setter ran last.
     */
    public void setPickingStatus(int pickingStatus) {
        this.pickStatus = pickingStatus;
    }

    public long getPickStartTime() {
        return startTime;
    }

    /**
     * Text that is not a number counts as 0.
     */
    public void setPickStartTime(String pickStartTime) {
        // The parsed value replaces startTime directly, so getStartTime and getPickStartTime both
        // see it; for example the text "1500" stores 1500.
        this.startTime = CommonUtils.parseLongSafe(pickStartTime);
    }

    public void setPickEndTime(String pickEndTime) {
        // Same parsing as setPickStartTime but into endTime, so text that is not a number leaves
        // endTime at 0 rather than keeping its old value.
        this.endTime = CommonUtils.parseLongSafe(pickEndTime);
    }

    /**
     * A batch code that is not a number gives 0.
     */
    public long getTaskBatchCode() {
        // Parses on every call and leaves the String batchCode as it is; a code of "1024" returns
        // 1024.
        return CommonUtils.parseLongSafe(batchCode);
    }

    /**
     * 收货人，由收货人姓名、电话、地址组成
     */
    public PickedOrderDetailBean1 getConsignee() {
        // Builds a new holder from the three consignee fields on each call, so changes made to the
        // returned object do not reach this Order.
        PickedOrderDetailBean1 consignee = new PickedOrderDetailBean1();
        consignee.setName(consigneeName);
        consignee.setPhone(consigneePhone);
        consignee.setAddress(consigneeAddress);
        return consignee;
    }

    /**
     * 配送日期，取配送开始时间（yyyy-MM-dd）
     */
    public String getShipmentDate() {
        // Uses a fresh SimpleDateFormat on each call, because instances of that class keep
        // internal state and are not thread-safe. Formatting is in the default time zone of the
        // device, and an unset shipmentBeginTime of 0 formats the epoch instant in that zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(shipmentBeginTime));
    }

    /**
     * 配送时段，配送开始到结束的时分（HH:mm-HH:mm）
     */
    public String getShipmentTime() {
        // One formatter serves both ends; a begin of 9:00 and an end of 11:30 on the same day give
        // "09:00-11:30".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // Only hours and minutes are shown, so a window that crosses midnight reads like
        // "23:00-01:00" with no date, and an unset end time of 0 formats the epoch instant in the
        // local zone.
        return format.format(new Date(shipmentBeginTime)) + "-" + format.format(new Date(shipmentEndTime));
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters, so expectedProductionTime appears as
        // stored and the wares list prints through each Ware's own toString. topSpeed,
        // allotSource, grabOverTime, pickSuspend, printStatus, groupBatchNum, orderTagObj and the
        // transient detail-page fields are not included in the text.
        return "Order{" +
                "pickerId=" + pickerId +
                ", pickerName='" + pickerName + '\'' +
                ", affirmTime=" + affirmTime +
                ", allotTime=" + allotTime +
                ", alreadyPay=" + alreadyPay +
                ", batchColorTag=" + batchColorTag +
                ", batchCode='" + batchCode + '\'' +
                ", batchStatus=" + batchStatus +
                ", categorySum=" + categorySum +
                ", consigneePhone='" + consigneePhone + '\'' +
                ", consigneeAddressPrefix='" + consigneeAddressPrefix + '\'' +
                ", consigneeName='" + consigneeName + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", storeName='" + storeName + '\'' +
                ", storeId=" + storeId +
                ", expectedProductionTime='" + expectedProductionTime + '\'' +
                ", invoiceContent='" + invoiceContent + '\'' +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", invoiceFlag=" + invoiceFlag +
                ", levelImg='" + levelImg + '\'' +
                ", levelName='" + levelName + '\'' +
                ", level=" + level +
                ", orderId=" + orderId +
                ", orderStatus=" + orderStatus +
                ", orderStorageType=" + orderStorageType +
                ", paymentType=" + paymentType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pickStatus=" + pickStatus +
                ", productionType=" + productionType +
                ", remarks='" + remarks + '\'' +
                ", saleType=" + saleType +
                ", shipmentBeginTime=" + shipmentBeginTime +
                ", shipmentEndTime=" + shipmentEndTime +
                ", shipmentType=" + shipmentType +
                ", sortSerialNum=" + sortSerialNum +
                ", statusCode=" + statusCode +
                ", vendorName='" + vendorName + '\'' +
                ", vendorId=" + vendorId +
                ", wareSum=" + wareSum +
                ", wares=" + wares +
                ", extendFields=" + extendFields +
                ", orderAmountFields=" + orderAmountFields +
                ", exceptionStatus=" + exceptionStatus +
                ", locationCode='" + locationCode + '\'' +
                ", differenceAmount=" + differenceAmount +
                ", waitPay=" + waitPay +
                ", isModifying=" + isModifying +
                ", sync=" + sync +
                ", pickedCount=" + pickedCount +
                ", blockCode=" + blockCode +
                ", blockReason='" + blockReason + '\'' +
                ", interceptBlockCode=" + interceptBlockCode +
                ", interceptBlockReason='" + interceptBlockReason + '\'' +
                ", batchOps=" + batchOps +
                ", printCheck=" + printCheck +
                ", lackTip=" + lackTip +
                ", lackTipStr='" + lackTipStr + '\'' +
                ", addWareState=" + addWareState +
                ", changeOrderState=" + changeOrderState +
                ", hideNum='" + hideNum + '\'' +
                ", cutDeadline='" + cutDeadline + '\'' +
                ", orderOrigin=" + orderOrigin +
                ", orderStatusCode=" + orderStatusCode +
                ", orderStatusDesc='" + orderStatusDesc + '\'' +
                ", confluenceCode='" + confluenceCode + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", orderTag=" + orderTag +
                '}';
    }

    public OrderTag getOrderTagObj() {
        return orderTagObj;
    }

    public void setOrderTagObj(OrderTag orderTagObj) {
        this.orderTagObj = orderTagObj;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public int getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(int printStatus) {
        this.printStatus = printStatus;
    }

    public String getGroupBatchNum() {
        return groupBatchNum;
    }

    public void setGroupBatchNum(String groupBatchNum) {
        this.groupBatchNum = groupBatchNum;
    }

    /**
     * Derives a value from productionType alone: exactly 11 gives 0, and any other value,
     * including the default 0, gives 1.
     */
    public int warehouseType() {
        if (productionType == 11) {
            return 0;
        }
        return 1;
    }
    /**
     * Exact-match overload for int arguments, so a primitive call never goes through the Integer
     * setter's unboxing and cannot throw on null.
     */
    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    /**
     * Serialized as a whole into one String column by OrderExtendFieldConverter; fields added here
     * are persisted only if that converter writes and reads them.
     */
    public static class OrderExtendField implements Serializable {
        public OrderTag orderTag;
        public OrderConsigneeProperties orderConsigneeProperties;
        public int hideNumUseType;
        /**
         * These three flags are boxed, so a value missing from the stored or parsed data stays
         * null and can be told apart from 0, unlike hideNumUseType, which falls back to 0.
         */
        public Integer allowModify;
        public Integer allowReplace;
        public Integer allowCancel;
    }


    /**
     * Serialized into one String column by OrderAmountFieldConverter; paymentDetail is null until
     * set, so code walking it must check for null first.
     */
    public static class OrderAmountField implements Serializable {
        public ArrayList<PaymentDetail> paymentDetail;
    }

    /**
     * One entry of the payment list, carrying only its proType code.
     */
    public static class PaymentDetail implements Serializable {
        public int proType;
    }

    /**
     * Extends BaseModel rather than declaring Serializable itself; instances appear both inside
     * OrderExtendField and as the transient orderTagObj.
     */
    public static class OrderTag extends BaseModel {
        public int storeTag;
        public String groupId;
        public String groupName;
    }

    /**
     * Group member name and phone carried inside extendFields, kept apart from the consignee name
     * and phone stored on the Order itself.
     */
    public static class OrderConsigneeProperties implements Serializable {
        public String groupMemName;
        public String groupMemPhone;
    }
}
