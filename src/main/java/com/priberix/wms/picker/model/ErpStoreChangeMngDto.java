/*
 * Record of one store change request: who applied and when, the audit state and time, and the
 * store moved out of and the store moved into.
 */
package com.priberix.wms.picker.model;

/**
 * 换店申请
 */
public class ErpStoreChangeMngDto extends BaseModel {
    public long id;
    /** 申请类型 */
    public long accountDictId;
    public long applicantId;
    public String applicantName;
    /** 申请时间 */
    public String applicantTime;
    /** 审核状态：1 审核中，2 通过，3 驳回 */
    public int auditState;
    /** 审核时间 */
    public String auditTime;
    /** 换出门店 */
    public long outStoreId;
    public String outStoreName;
    public String outSapId;
    /** 换入门店 */
    public long inStoreId;
    public String inStoreName;
    public String inSapId;
    public int inVenderId;

    /**
     * Every field starts at 0 or null, and the times are kept as strings that are not parsed here.
     */
    public ErpStoreChangeMngDto() {
    }
}
