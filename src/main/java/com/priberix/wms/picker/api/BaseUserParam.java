/*
 * Request parameters that identify the store, picker and vendor.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.network.params.ApiParam;

public class BaseUserParam extends ApiParam {
    public long erpStoreId;
    public long pickerId;
    public long venderId;

    /**
     * Fills the three ids from the current UserSession at construction; the other constructor
     * takes them explicitly.
     */
    public BaseUserParam() {
        venderId = UserSession.getVenderId2();
        erpStoreId = UserSession.getErpStoreId2();
        pickerId = UserSession.getUserIdValue();
    }


    public BaseUserParam(long erpStoreId, long pickerId, long venderId) {
        this.erpStoreId = erpStoreId;
        this.pickerId = pickerId;
        this.venderId = venderId;
    }

}
