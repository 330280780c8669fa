/*
 * Holds one order's query result as a flat set of public fields: money amounts as long values,
 * shipment and sale codes each paired with a display name, vendor and store data, the ordered
 * wares in a list, and consignee and invoice data in a nested object. Beyond the fields it
 * inherits from BaseModel, it has no behaviour of its own.
 */
package com.priberix.wms.picker.model;

import java.util.ArrayList;

public class OrderQueryResult extends BaseModel {
    public long orderPrice;
    public long promotionPrice;
    public long wareTotalPrice;
    public long freightFee;
    public long useCoupon;
    public long totalPrice;
    public long shopId;
    public String shipmentTime;
    public long shipmentDate;
    public int shipmentType;
    public String shipmentTypeName;
    public int saleType;
    public String saleTypeName;
    public long venderId;
    public String venderName;
    public ArrayList<WmsProduceWare> wmsProduceWareList;
    public WmsProduceCons wmsProduceCons;
    public int paymentType;
    public long couponCodeAmount;

    public String selfCode;
    public long orderId;
    public long orderTime;
    public long cusLevel;
    public String cusLevelName;
    public String cusLevelImg;

    public int isPreWareHouse;
    public int productionType;
    public String productionTypeName;
    public int orderStatusCode;
    public String orderStatusDesc;
    public int orderStatus;
    public String confluenceCode;
    public long erpStoreId;
    public String erpStoreName;
    public long paidPrice;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing OrderQueryResult.
     * Its orderId is a separate field from the outer one, and nothing here keeps the two equal.
     */
    public class WmsProduceCons {
        public String address;
        public String invoiceContent;
        public String invoiceTitle;
        public String invoiceType;
        public int invoiceFlag;
        public String name;
        public String phone;
        public long orderId;
    }
}
