/*
 * Request body that wraps a picker configuration made of the session user id and a work flag
 * chosen by the caller.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.base.UserSession;

public class UpdateAllotOrderParams extends BaseAppProxyParam {

    public PickerConfigReq pickerConfigReq;

    public static class PickerConfigReq {
        /**
         * The initializer reads UserSession each time a PickerConfigReq is built, so it holds the
         * user signed in at that moment.
         */
        public long userId = UserSession.getUserIdValue();
        public int workFlag;

        public PickerConfigReq(int workFlag) {
            this.workFlag = workFlag;
        }
    }

    public UpdateAllotOrderParams(PickerConfigReq pickerConfigReq) {
        this.pickerConfigReq = pickerConfigReq;
    }
}
