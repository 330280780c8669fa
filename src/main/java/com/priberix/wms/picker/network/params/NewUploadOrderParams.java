/*
 * Upload body holding a list of simple orders, a current time, an int scan code and a vendor id.
 * It does not extend ApiParam.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.SimpleOrder;

import java.util.List;

public class NewUploadOrderParams {

    public static final String TAG = "NewUploadOrderParams";

    public List<SimpleOrder> taskList;

    public long currentTime;

    public int scanCode;

    public long venderId;

    public NewUploadOrderParams(List<SimpleOrder> taskList, long currentTime, int scanCode, long venderId) {

        this.taskList = taskList;

        this.currentTime = currentTime;

        this.scanCode = scanCode;

        this.venderId = venderId;
    }

    /**
     * 商家取当前用户的商家
     */
    public NewUploadOrderParams(List<SimpleOrder> taskList, long currentTime, int scanCode) {
        // Delegates to the full constructor and fills venderId from UserSession.getVenderId2() at
        // construction, so the value reflects the session at that moment.
        this(taskList, currentTime, scanCode, UserSession.getVenderId2());
    }
}
