/*
 * Describes a picked order for detail display: order id, consignee, order and pick status,
 * shipment data, shop, money amounts and a list of PickedOrderDetailBean2 wares. All fields are
 * private, with getters and setters that store and return values as given, with no copying or
 * checks. It extends BaseModel, so it carries the base fields as well.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PickedOrderDetailBean3 extends BaseModel {

    public static final String TAG = "PickedOrderDetailBean3";

    /**
     * orderId is a String here, while OrderQueryResult and other models in this package keep it as
     * a long, so moving between them needs parsing.
     */
    private String orderId;
    /**
     * The consignee is a PickedOrderDetailBean1, not the nested WmsProduceCons used by
     * OrderQueryResult.
     */
    private PickedOrderDetailBean1 consignee;
    private long freightFee;
    private int orderStatus;
    private int pickStatus;
    private long promotionPrice;
    /**
     * Shipment date and time are both Strings, so their format is whatever the source supplies.
     */
    private String shipmentDate;
    private String shipmentTime;
    private int shipmentType;
    private long shopId;
    private long totalPrice;
    private long useCoupon;
    private String shopName;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getWareList. The field stays null until it is set.
     */
    private List<PickedOrderDetailBean2> wareList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PickedOrderDetailBean1 getConsignee() {
        return consignee;
    }

    public void setConsignee(PickedOrderDetailBean1 consignee) {
        this.consignee = consignee;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public void setFreightFee(long freightFee) {
        this.freightFee = freightFee;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPickStatus() {
        return pickStatus;
    }

    public void setPickStatus(int pickStatus) {
        this.pickStatus = pickStatus;
    }

    public long getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getShipmentDate() {
        return shipmentDate;
    }

    public void setShipmentDate(String shipmentDate) {
        this.shipmentDate = shipmentDate;
    }

    public String getShipmentTime() {
        return shipmentTime;
    }

    public void setShipmentTime(String shipmentTime) {
        this.shipmentTime = shipmentTime;
    }

    public int getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(int shipmentType) {
        this.shipmentType = shipmentType;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(long useCoupon) {
        this.useCoupon = useCoupon;
    }

    public List<PickedOrderDetailBean2> getWareList() {
        return wareList;
    }

    public void setWareList(List<PickedOrderDetailBean2> wareList) {
        this.wareList = wareList;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
