/*
 * Holds one order as returned by the unpack-list and pack calls. Times are kept as strings: the
 * activity parses them with CommonUtils.parseLongSafe to sort, and the adapter formats them with
 * CommonUtils.formatTimestampString. An orderStatus of 16 or more puts an order in the packed
 * group for both sorting and row styling. When msg is set on a pack reply, it is shown to the user
 * in place of the default success text.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseModel;

public class PickUpOrderInfo extends BaseModel {

    private static final String TAG ="PickUpOrderInfo";

    private String confluenceCode;
    private String endTime;
    private String msg;
    private long orderId;
    private int orderStatus;
    private String packTime;
    private long pickerId;
    private String pickerName;
    private long statusCode;

    public String getConfluenceCode() {
        return confluenceCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMsg() {
        return msg;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getPackTime() {
        return packTime;
    }

    public long getPickerId() {
        return pickerId;
    }

    public String getPickerName() {
        return pickerName;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public void setConfluenceCode(String confluenceCode) {
        this.confluenceCode = confluenceCode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public void setPickerId(long pickerId) {
        this.pickerId = pickerId;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public void setStatusCode(long statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "PickUpOrderInfo{" +
                "orderId=" + orderId +
                ", pickerId=" + pickerId +
                ", pickerName='" + pickerName + '\'' +
                ", endTime='" + endTime + '\'' +
                ", confluenceCode='" + confluenceCode + '\'' +
                ", orderStatus=" + orderStatus +
                ", statusCode=" + statusCode +
                ", packTime='" + packTime + '\'' +
                ", msg='"+msg+ '\'' +
                '}';
    }
}
