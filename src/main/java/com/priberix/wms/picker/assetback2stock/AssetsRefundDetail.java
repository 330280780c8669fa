/*
 * Plain bean for one unshipped asset return order: batch number, creation time, creator,
 * destination, print status, and per-category asset counts as RefundAssets. It mirrors
 * AssetsBatchDetail but adds the print status and names its list refundAssets. AssetsRefundOrder
 * holds a list of these, and there are only getters and setters.
 */
package com.priberix.wms.picker.assetback2stock;

import com.priberix.wms.picker.model.BaseModel;
import java.util.Date;
import java.util.List;

/**
 * 未发货的退库单
 */
public class AssetsRefundDetail extends BaseModel {
    /** 批次号 */
    private String batchNo;
    /** 创建时间 */
    private Date created;
    /** 创建人 */
    private String creatorName;
    /** 目的地 */
    private String destName;
    /** 打印状态，0 未打印 */
    private int printStatus;
    /** 退库资产 */
    private List<RefundAssets> refundAssets;

    /**
     * printStatus starts at 0 and the other fields at null until set.
     */
    public AssetsRefundDetail() {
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

    public int getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(int printStatus) {
        this.printStatus = printStatus;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<RefundAssets> getRefundAssets() {
        return refundAssets;
    }

    public void setRefundAssets(List<RefundAssets> refundAssets) {
        this.refundAssets = refundAssets;
    }
}
