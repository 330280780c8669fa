/*
 * Body for giving up a grabbed order. The picker id is read from the session when the object is
 * built.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

// 放弃抢单

public class BackTaskParams extends ApiParam{
    public String orderId;
    public long pickerId;
    /** 分配任务id，旧版界面退回任务时带上 */
    public String taskId;

    public BackTaskParams(String orderId) {
        this.orderId = orderId;
        this.pickerId = UserSession.getUserIdValue();
    }

    /**
     * Chains to the one-argument constructor so that pickerId is still filled. That constructor
     * alone leaves taskId null.
     */
    public BackTaskParams(String orderId, String taskId) {
        this(orderId);
        this.taskId = taskId;
    }
}
