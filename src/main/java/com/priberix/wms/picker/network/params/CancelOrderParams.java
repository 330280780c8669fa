/*
 * Request parameters for cancelling an order. They hold the order, warehouse, operator and task
 * ids, a cause key and text, a source tag and the per-ware lines.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class CancelOrderParams extends ApiParam {

    public static final String TAG = "CancelOrderParams";

    public long orderId;

    public long erpStoreId;

    public long opUserId;

    public String opUserName;

    public long taskId;

    public String cancelCauseKey;

    public String cancelCauseContent;

    public String from;

    public List<CancelOrderWareParams> wares;

    /**
     * The argument order differs from the field order: opUserId comes first, then orderId and
     * erpStoreId. These three longs sit side by side, so swapping them still compiles.
     */
    public CancelOrderParams(long opUserId, long orderId, long erpStoreId, String opUserName, long taskId, String causekey, String causecontent, String from, List<CancelOrderWareParams> wareinfos) {

        this.orderId = orderId;

        this.erpStoreId = erpStoreId;

        this.opUserId = opUserId;

        this.opUserName = opUserName;

        this.taskId = taskId;

        this.cancelCauseKey = causekey;

        this.cancelCauseContent = causecontent;

        this.from = from;

        this.wares = wareinfos;
    }
}
