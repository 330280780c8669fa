/*
 * Holds one refund order row as loaded from the undelivered list, plus a selected flag that the
 * list's checkboxes read and write. The fragment finds orders by refundOrderId, shows the other
 * fields as text, and chooses the print label and type from refuntPrint being zero or not.
 */
package com.priberix.wms.picker.back2stock;

import com.priberix.wms.picker.model.BaseModel;

public class RefundOrders extends BaseModel {
    private String refundOrderId;
    private String createTime;
    private long erpHourseId;
    private String erpHourseName;
    private long orderId;
    private long refundGoodsOrderId;
    private int refuntPrint;

    /**
     * Selection state of the row checkbox. It is set by the per-row and select-all handlers and
     * read when collecting ids to deliver.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRefuntPrint() {
        return refuntPrint;
    }

    public void setRefuntPrint(int refuntPrint) {
        this.refuntPrint = refuntPrint;
    }

    public String getRefundOrderId() {
        return refundOrderId;
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getErpHourseId() {
        return erpHourseId;
    }

    /**
     * Takes an int that is widened into the long field, so only values in int range can be set
     * through this setter.
     */
    public void setErpHourseId(int erpHourseId) {
        this.erpHourseId = erpHourseId;
    }

    public String getErpHourseName() {
        return erpHourseName;
    }

    public void setErpHourseName(String erpHourseName) {
        this.erpHourseName = erpHourseName;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getRefundGoodsOrderId() {
        return refundGoodsOrderId;
    }

    /**
     * Also takes an int for a long field. A value of 0 makes the list row hide its goods-order
     * text.
     */
    public void setRefundGoodsOrderId(int refundGoodsOrderId) {
        this.refundGoodsOrderId = refundGoodsOrderId;
    }
}
