package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

// 放弃抢单

public class BackTaskParams extends ApiParam{
    public String orderId;
    public long pickerId;

    /**
     * pickerId is read from the session when the object is built.
     */
    public BackTaskParams(String orderId) {
        this.orderId = orderId;
        this.pickerId = UserSession.getUserIdValue();
    }
}
