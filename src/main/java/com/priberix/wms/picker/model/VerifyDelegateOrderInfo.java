/*
 * Holds a deliverer's id, phone and name, a code type, and a warehouse id and name. Each field is
 * reached through a plain getter and setter, and none of them checks its value.
 */
package com.priberix.wms.picker.model;

public class VerifyDelegateOrderInfo extends BaseDto {
    /**
     * The tag is computed from the class's simple name, so it stays correct if the class is
     * renamed.
     */
    public static final String TAG = VerifyDelegateOrderInfo.class.getSimpleName();

    private String deliverId;
    private String deliverPhone;
    private String deliverName;
    private int codeType;// 0-门店票码  1-员工码
    private long erpStoreId; //仓ID
    private String erpStoreName;//仓名称

    public String getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public String getDeliverPhone() {
        return deliverPhone;
    }

    public void setDeliverPhone(String deliverPhone) {
        this.deliverPhone = deliverPhone;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    /**
     * Returns whatever int was stored; only 0 and 1 are described in the field note.
     */
    public int getCodeType() {
        return codeType;
    }

    /**
     * Accepts any int, and nothing here rejects values other than 0 and 1.
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /**
     * Returns 0 when the setter was never called, because long fields default to zero.
     */
    public long getErpStoreId() {
        return erpStoreId;
    }

    public void setErpStoreId(long erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public String getErpStoreName() {
        return erpStoreName;
    }

    public void setErpStoreName(String erpStoreName) {
        this.erpStoreName = erpStoreName;
    }
}
