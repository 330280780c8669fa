/*
 * Parcelable value object for one ware's detail, so Android can pass it between components inside
 * a Bundle or Intent. writeToParcel and the Parcel constructor move the ten fields in one fixed
 * order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.priberix.wms.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WareDetailVO implements Parcelable {
    public long orderId; // 订单id
    public String wareName; // 商品名称
    public String wareImg; // 商品图片
    public String promotionType; // 促销类型
    public long warePrice; //商品价格
    public long sku;
    public int wareCount;
    public String barCode;
    public String matnr;
    public int wareType;

    /**
     * The empty constructor leaves the numeric fields at zero and the strings null.
     */
    public WareDetailVO() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A Parcel stores no
     * field names, so swapping two reads of the same type mixes up their values, and a type
     * mismatch corrupts every read after it.
     */
    protected WareDetailVO(Parcel in) {
        orderId = in.readLong();
        wareName = in.readString();
        wareImg = in.readString();
        promotionType = in.readString();
        warePrice = in.readLong();
        sku = in.readLong();
        wareCount = in.readInt();
        barCode = in.readString();
        matnr = in.readString();
        wareType = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by its name when unparcelling, so renaming or
     * removing it breaks reading.
     */
    public static final Creator<WareDetailVO> CREATOR = new Creator<WareDetailVO>() {
        @Override
        public WareDetailVO createFromParcel(Parcel in) {
            return new WareDetailVO(in);
        }

        @Override
        public WareDetailVO[] newArray(int size) {
            return new WareDetailVO[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeString(wareName);
        dest.writeString(wareImg);
        dest.writeString(promotionType);
        dest.writeLong(warePrice);
        dest.writeLong(sku);
        dest.writeInt(wareCount);
        dest.writeString(barCode);
        dest.writeString(matnr);
        dest.writeInt(wareType);
    }
}
