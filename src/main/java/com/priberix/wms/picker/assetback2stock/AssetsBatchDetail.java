/*
 * Plain bean for one asset return batch awaiting shipment: batch number, creation time, creator,
 * destination, return order number, and the per-category asset counts as RefundAssets. It carries
 * no logic beyond getters and setters, and AssetsRefundBatch holds a list of these.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;
import java.util.Date;
import java.util.List;

/**
 * 资产退库批次
 */
public class AssetsBatchDetail extends BaseModel {
    /** 批次号 */
    private String batchNo;
    /** 创建时间 */
    private Date created;
    /** 创建人 */
    private String creatorName;
    /** 目的地 */
    private String destName;
    /** 退库单号 */
    private String refundOrder;
    /** 退库资产 */
    private List<RefundAssets> details;

    /**
     * Every field stays null until set, including details.
     */
    public AssetsBatchDetail() {
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getRefundOrder() {
        return refundOrder;
    }

    public void setRefundOrder(String refundOrder) {
        this.refundOrder = refundOrder;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * when never set.
     */
    public List<RefundAssets> getDetails() {
        return details;
    }

    public void setDetails(List<RefundAssets> details) {
        this.details = details;
    }
}
