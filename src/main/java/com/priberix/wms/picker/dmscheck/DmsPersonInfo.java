/*
 * Courier record attached to a delivery order: carrier, courier id, name, phone and avatar, plus
 * the blacklist and intercept flags. All fields are public, and the getters only read them, so a
 * parser or caller can fill it directly.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 配送员信息
 */
public class DmsPersonInfo extends BaseModel {
    public String carrierName;
    public long deliveryId;
    public String deliveryName;
    public String deliveryPhone;
    /** 头像 */
    public String iconImage;
    /** 是否在黑名单中 */
    public boolean black;
    /** 是否拦截 */
    public boolean interceptYn;

    public String getCarrierName() {
        return carrierName;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public String getIconImage() {
        return iconImage;
    }

    public boolean isBlack() {
        return black;
    }

    public boolean isInterceptYn() {
        return interceptYn;
    }
}
