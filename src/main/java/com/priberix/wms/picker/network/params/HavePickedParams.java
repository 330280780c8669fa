/*
 * Paged body for listing what the current picker has picked in a period. curPage, pageSize and
 * option come from the caller, while picker, vendor and store ids are read from the session at
 * construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

public class HavePickedParams extends ApiParam{
    public static final String TAG = "HavePickedParams";
    public int curPage;
    public int pageSize;
    public String option; //0 今日 ，1七日内，2一个月内
    public long pickerId;
    public long venderId;
    public long erpStoreId;

    public HavePickedParams(int curPage, int pageSize, String option) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.option = option;
        this.pickerId = UserSession.getUserIdValue();
        this.venderId = UserSession.getVenderId2();
        this.erpStoreId = UserSession.getErpStoreId2();
    }
}
