/*
 * Body for fetching several orders by id. Picker, store and vendor ids are read from the session
 * when the object is built, and the id list is stored as given.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

import java.util.List;

public class QueryOrderParams extends ApiParam{
    public List<Long> orderIds;
    public long pickerId;
    public long erpStoreId;
    public long venderId;

    public QueryOrderParams(List<Long> orderIds) {
        this.orderIds = orderIds;
        this.pickerId = UserSession.getUserIdValue();
        this.erpStoreId = UserSession.getErpStoreId2();
        this.venderId = UserSession.getVenderId2();
    }
}
