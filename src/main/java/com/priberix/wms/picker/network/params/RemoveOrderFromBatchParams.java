/*
 * Body for removing orders, given as string ids, from the batch named by batchCode. Operator name,
 * operator id and store id are read from the session at construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

import java.util.ArrayList;

public class RemoveOrderFromBatchParams extends ApiParam{

    public ArrayList<String> orderIds;
    public String batchCode;
    public String opUserName;
    public long opUserId;
    public long erpStoreId;

    public RemoveOrderFromBatchParams(ArrayList<String> orderIds, String batchCode) {
        this.orderIds = orderIds;
        this.batchCode = batchCode;
        this.opUserName = UserSession.getUserName();
        this.opUserId = UserSession.getUserIdValue();
        this.erpStoreId = UserSession.getErpStoreId2();
    }
}
