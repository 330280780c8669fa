/*
 * Holds one compensation order as shown on the detail screen: who applied and who audited it, its
 * store room and ERP store, status codes with display names, and the list of wares it covers. The
 * screen reads these public fields directly.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.Date;
import java.util.List;

public class ACItemInfo extends BaseModel {

    public long   auditId;
    public String auditName;
    public Date   auditTime;
    public String compensationNum;
    public Date   created;
    public String applyName;
    public long   applyId;
    public String statusName;
    public int    returnStoreStatus;
    public String returnStoreStatusName;
    public Date   applyTime;
    public long   storeRoomId;
    public String storeRoomCode;
    public String storeRoomName;
    /**
     * The detail screen binds this list to its adapter and uses an empty list when it is null.
     */
    public List<AcItemWareInfo> wareList;
    public int    type;
    public String typeName;
    public long   sapId;
    public String erpStoreName;
    public long   erpStoreId;
    public int    status;
    public String testName;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
