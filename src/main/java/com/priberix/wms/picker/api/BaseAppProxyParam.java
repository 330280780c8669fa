/*
 * Request parameter base that attaches an ApiContext describing the operator, store, vendor,
 * device IP and a trace id.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.DeviceUtil;

public class BaseAppProxyParam extends ApiParam {

    protected final String KEY_NAME = "context";

    public final ApiContext context = new ApiContext();

    /**
     * Field initialisers run whenever an ApiContext is created, which happens once per
     * BaseAppProxyParam instance, so each request object captures the session and device values at
     * construction time.
     */
    public static class ApiContext extends BaseModel {
        public String sysSource = "fulfillmentpickapp";//所属系统
        /**
         * Joins the timed device info with a fixed suffix.
         */
        public String traceId = DeviceUtil.getDeviceInfoWithTime() + "-v:548";
        public String ip = DeviceUtil.getLocalIpAddress();          //用户请求IP
        public long opUserId = UserSession.getUserIdValue();      //操作人
        public String opUserName = UserSession.getUserName();  //操作人
        public String erpStoreId = String.valueOf(UserSession.getErpStoreId2());
        public long vendorId = UserSession.getVenderId2();
    }

}
