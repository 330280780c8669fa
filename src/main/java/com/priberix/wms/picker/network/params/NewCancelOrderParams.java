/*
 * Body for cancelling an order with a reason key and text, plus per-ware details in wareList. The
 * two constructors fill it differently. One takes the operator from the session and sets sendSMS.
 * The other takes the operator from the caller and also sets the store and task ids.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

import java.util.List;

public class NewCancelOrderParams extends ApiParam{
    public String cancelCauseKey;
    public String cancelCauseContent;
    public long orderId;
    public String from;
    public long opUserId;
    public String opUserName;
    //子商品的参数信息
    public List<CancelOrderWareParams> wareList;
    public int sendSMS;
    /** 旧版界面（/order/newCancel）带上门店与任务，为null时不发送 */
    public Long erpStoreId;
    public Long taskId;

    public NewCancelOrderParams(long orderId, String cancelCauseKey, String cancelCauseContent, String from, int sendSMS, List<CancelOrderWareParams> wareList) {
        this.orderId = orderId;
        this.cancelCauseKey = cancelCauseKey;
        this.cancelCauseContent = cancelCauseContent;
        this.from = from;
        this.wareList = wareList;
        opUserId = UserSession.getUserIdValue();
        opUserName = UserSession.getUserName();
        this.sendSMS = sendSMS;
    }

    /**
     * 旧版界面：操作人由调用方给出，字段顺序同 CancelOrderParams
     */
    public NewCancelOrderParams(long opUserId, long orderId, long erpStoreId, String opUserName, long taskId, String cancelCauseKey, String cancelCauseContent, String from, List<CancelOrderWareParams> wareList) {
        // This form does not set sendSMS, so it stays 0.
        this.opUserId = opUserId;
        this.orderId = orderId;
        this.erpStoreId = erpStoreId;
        this.opUserName = opUserName;
        this.taskId = taskId;
        this.cancelCauseKey = cancelCauseKey;
        this.cancelCauseContent = cancelCauseContent;
        this.from = from;
        this.wareList = wareList;
    }
}
