/*
 * Body for creating a batch from a list of task entries. The list is stored by reference, not
 * copied. Operator name, operator id and store id are read from the session at construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.BatchTaskInfo;

import java.util.ArrayList;

public class CreateBatchParams extends ApiParam{
    public ArrayList<BatchTaskInfo> batchInfo;
    public String opUserName;
    public long opUserId;
    public long erpStoreId;

    public CreateBatchParams(ArrayList<BatchTaskInfo> batchInfo) {
        this.batchInfo = batchInfo;
        this.opUserName = UserSession.getUserName();
        this.opUserId = UserSession.getUserIdValue();
        this.erpStoreId = UserSession.getErpStoreId2();
    }
}
