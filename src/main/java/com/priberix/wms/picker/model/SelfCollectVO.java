/*
 * Carries one order's data: amounts as longs, with three payment amounts as strings; shipment,
 * sale and payment codes; the ware list; consignee, invoice and collection details; and an isCheck
 * flag that starts true. As a Parcelable, it can pass between Android components. writeToParcel
 * writes a fixed sequence of fields, the Parcel constructor reads them back in the same sequence,
 * and CREATOR links the two. toString prints every field for logging.
 */
package com.priberix.wms.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelfCollectVO extends BaseModel implements Parcelable {

    /**
     * Both constructors set this to true. The Parcel constructor then replaces it with the value
     * read from the parcel.
     */
    public boolean isCheck;
    public long orderId;
    public long totalPrice;
    public long orderPrice;
    public String shelfNums;
    public int packNum;
    public int shipmentType;
    public int saleType;
    public long venderId;
    public String venderName;
    public String storeName;
    public long erpStoreId;
    public String remarks;
    public int orderStatus;
    public int statusCode;
    public long promotionPrice;
    public long freightFee;
    public long wareTotalPrice;
    public long promotionPriceDisplay;
    public long wareTotalPriceDisplay;
    public long freightFeeDisplay;

    /**
     * storageType is neither written to nor read from the parcel, so it is null after a parcel
     * round trip, although toString still prints it.
     */
    public List<Integer> storageType;
    public long couponCodeAmount;
    public long alreadyPay;
    public long waitPay;
    public long useCoupon;
    public String shipmentDate;
    public String shipmentTime;
    public int productionType;
    public int paymentType;

    public List<WareDetailVO> wareList;
    //用户基本信息
    public String consigneePhone;
    public String consigneeAddressPrefix;
    public String consigneeName;
    public String consigneeAddressDetail;

    public String invoiceContent;
    public String invoiceTitle;
    public String invoiceType;
    public int invoiceFlag;
    public long collectId;
    public String collectName;
    public String collectTime;
    public int payPaymentType;
    public String payPaymentTypeName;
    /**
     * The cash, POS and card amounts are kept as ready-made strings, unlike the long amounts
     * above, and are parcelled as strings.
     */
    public String cashAmountYuan;
    public String posAmountYuan;
    public String cardAmountYuan;

    public SelfCollectVO() {
        isCheck = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later read and yields a wrong object.
     * Fields that are never written keep their Java defaults.
     */
    protected SelfCollectVO(Parcel in) {
        isCheck = true;
        orderId = in.readLong();
        totalPrice = in.readLong();
        orderPrice = in.readLong();
        shelfNums = in.readString();
        packNum = in.readInt();
        shipmentType = in.readInt();
        saleType = in.readInt();
        venderId = in.readLong();
        venderName = in.readString();
        storeName = in.readString();
        erpStoreId = in.readLong();
        remarks = in.readString();
        orderStatus = in.readInt();
        statusCode = in.readInt();
        promotionPrice = in.readLong();
        freightFee = in.readLong();
        wareTotalPrice = in.readLong();
        promotionPriceDisplay = in.readLong();
        wareTotalPriceDisplay = in.readLong();
        freightFeeDisplay = in.readLong();
        couponCodeAmount = in.readLong();
        alreadyPay = in.readLong();
        waitPay = in.readLong();
        useCoupon = in.readLong();
        // Rebuilds the list written by writeTypedList through WareDetailVO's CREATOR. A null list
        // comes back as null, and an empty list comes back empty.
        wareList = in.createTypedArrayList(WareDetailVO.CREATOR);
        // The isCheck byte sits between the ware list and shipmentDate in the stream, so this read
        // must stay in this position. Any non-zero byte gives true, replacing the true set at the
        // start.
        isCheck = in.readByte() != 0;
        shipmentDate = in.readString();
        shipmentTime = in.readString();

        productionType = in.readInt();
        paymentType = in.readInt();
        collectId = in.readLong();
        collectName = in.readString();
        collectTime = in.readString();
        payPaymentType = in.readInt();
        payPaymentTypeName = in.readString();
        cashAmountYuan = in.readString();
        posAmountYuan = in.readString();
        cardAmountYuan = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeLong(totalPrice);
        dest.writeLong(orderPrice);
        dest.writeString(shelfNums);
        dest.writeInt(packNum);
        dest.writeInt(shipmentType);
        dest.writeInt(saleType);
        dest.writeLong(venderId);
        dest.writeString(venderName);
        dest.writeString(storeName);
        dest.writeLong(erpStoreId);
        dest.writeString(remarks);
        dest.writeInt(orderStatus);
        dest.writeInt(statusCode);
        dest.writeLong(promotionPrice);
        dest.writeLong(freightFee);
        dest.writeLong(wareTotalPrice);
        dest.writeLong(promotionPriceDisplay);
        dest.writeLong(wareTotalPriceDisplay);
        dest.writeLong(freightFeeDisplay);
        dest.writeLong(couponCodeAmount);
        dest.writeLong(alreadyPay);
        dest.writeLong(waitPay);
        dest.writeLong(useCoupon);
        // writeTypedList records the list size, or a null marker when wareList is null, then
        // writes each element through its own writeToParcel.
        dest.writeTypedList(wareList);
        // The boolean is stored as one byte, 1 for true and 0 for false, which matches the
        // non-zero test on read.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(shipmentDate);
        dest.writeString(shipmentTime);
        dest.writeInt(productionType);
        dest.writeInt(paymentType);
        dest.writeLong(collectId);
        dest.writeString(collectName);
        dest.writeString(collectTime);
        dest.writeInt(payPaymentType);
        dest.writeString(payPaymentTypeName);
        dest.writeString(cashAmountYuan);
        dest.writeString(posAmountYuan);
        dest.writeString(cardAmountYuan);
    }

    @Override
    public String toString() {
        return "SelfCollectVO{" +
                "orderId=" + orderId +
                ", totalPrice=" + totalPrice +
                ", orderPrice=" + orderPrice +
                ", shelfNums='" + shelfNums + '\'' +
                ", packNum=" + packNum +
                ", shipmentType=" + shipmentType +
                ", saleType=" + saleType +
                ", venderId=" + venderId +
                ", venderName='" + venderName + '\'' +
                ", storeName='" + storeName + '\'' +
                ", erpStoreId=" + erpStoreId +
                ", remarks='" + remarks + '\'' +
                ", orderStatus=" + orderStatus +
                ", statusCode=" + statusCode +
                ", promotionPrice=" + promotionPrice +
                ", freightFee=" + freightFee +
                ", wareTotalPrice=" + wareTotalPrice +
                ", promotionPriceDisplay=" + promotionPriceDisplay +
                ", wareTotalPriceDisplay=" + wareTotalPriceDisplay +
                ", freightFeeDisplay=" + freightFeeDisplay +
                ", storageType=" + storageType +
                ", couponCodeAmount=" + couponCodeAmount +
                ", alreadyPay=" + alreadyPay +
                ", waitPay=" + waitPay +
                ", useCoupon=" + useCoupon +
                ", shipmentDate='" + shipmentDate + '\'' +
                ", shipmentTime='" + shipmentTime + '\'' +
                ", productionType=" + productionType +
                ", paymentType=" + paymentType +
                ", wareList=" + wareList +
                ", consigneePhone='" + consigneePhone + '\'' +
                ", consigneeAddressPrefix='" + consigneeAddressPrefix + '\'' +
                ", consigneeName='" + consigneeName + '\'' +
                ", consigneeAddressDetail='" + consigneeAddressDetail + '\'' +
                ", invoiceContent='" + invoiceContent + '\'' +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", invoiceFlag=" + invoiceFlag +
                ", collectId=" + collectId +
                ", collectName='" + collectName + '\'' +
                ", collectTime='" + collectTime + '\'' +
                ", payPaymentType=" + payPaymentType +
                ", payPaymentTypeName='" + payPaymentTypeName + '\'' +
                ", cashAmountYuan='" + cashAmountYuan + '\'' +
                ", posAmountYuan='" + posAmountYuan + '\'' +
                ", cardAmountYuan='" + cardAmountYuan + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }

    /**
     * Android uses this static CREATOR to rebuild objects from a parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size filled
     * with nulls.
     */
    public static final Creator<SelfCollectVO> CREATOR = new Creator<SelfCollectVO>() {
        @Override
        public SelfCollectVO createFromParcel(Parcel in) {
            return new SelfCollectVO(in);
        }

        @Override
        public SelfCollectVO[] newArray(int size) {
            return new SelfCollectVO[size];
        }
    };


}
