/*
 * Common request fields for ERP module calls, filled in from the user session.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.network.params.ApiParam;

/**
 * ERP模块接口请求的公共部分
 */
public class ERPModuleParam extends ApiParam {
    public long vendorId;
    public long storeId;

    /**
     * Reads the session once at construction, so later session changes do not reach an existing
     * instance; build it after the login details are set.
     */
    public ERPModuleParam() {
        vendorId = UserSession.getVenderId2();
        storeId = UserSession.getErpStoreId2();
    }
}
