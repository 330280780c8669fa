/*
 * Body for counting what the current picker has picked in the period given by option. Picker and
 * store ids are read from the session at construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

public class HavePickedCountParams extends ApiParam{

    public static final String TAG = "HavePickedCountParams";
    public String option; //0 今日 ，1七日内，2一个月内
    public long pickerId;
    public long erpStoreId;

    public HavePickedCountParams(String option) {
        this.option = option;
        this.pickerId = UserSession.getUserIdValue();
        this.erpStoreId = UserSession.getErpStoreId2();
    }
}
