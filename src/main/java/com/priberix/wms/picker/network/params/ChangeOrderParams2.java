/*
 * Request parameters for changing an order, carrying the warehouse, ware lines, source order,
 * operator, task and source tag.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 配货修改订单
 */
public class ChangeOrderParams2 extends ApiParam {

    public static final String TAG = "ChangeOrderParams1";

    public long erpStoreId;

    public List<ChangeOrderParams1> wares = null;

    public long sourceOrderId;

    public long opUserId;

    public String opUserName;

    public long taskId;

    public String from;


    /**
     * The orderId argument is stored in sourceOrderId, so the serialized field name differs from
     * the parameter name; the other arguments keep their own names.
     */
    public ChangeOrderParams2(long erpStoreId, List<ChangeOrderParams1> wares, long orderId, long opUserId, String opUserName, long taskId, String from) {

        this.erpStoreId = erpStoreId;

        this.wares = wares;

        this.sourceOrderId = orderId;

        this.opUserId = opUserId;

        this.opUserName = opUserName;

        this.taskId = taskId;

        this.from = from;
    }

}
