/*
 * Body for pausing one order. The store id is read from the session at construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

public class PauseOrderParams extends ApiParam{
    public long orderId;
    public long erpStoreId;

    public PauseOrderParams(long orderId) {
        this.orderId = orderId;
        this.erpStoreId = UserSession.getErpStoreId2();
    }
}
