/*
 * Body for grabbing several orders at once. pickerId is taken from the session at construction,
 * and the array is stored as given.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

// 抢单

public class BeginPickParams extends ApiParam{
    public long[] orderIds;
    public long pickerId;

    public BeginPickParams(long[] orderIds) {
        this.orderIds = orderIds;
        this.pickerId = UserSession.getUserIdValue();
    }

}
