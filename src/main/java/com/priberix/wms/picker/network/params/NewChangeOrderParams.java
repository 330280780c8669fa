/*
 * Request body for changing an order, with warehouse, ware lines, order, operator, source tag and
 * a sendSMS int. Unlike ChangeOrderParams2, it does not extend ApiParam.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 配货修改订单
 */
public class NewChangeOrderParams {

    public static final String TAG = "NewChangeOrderParams";

    public long erpStoreId;

    public List<ChangeOrderParams1> wares = null;

    public long orderId;

    public long opUserId;

    public String opUserName;

    public String from;
    
    public int sendSMS;
    

    /**
     * Long ids are spread across the signature, with erpStoreId first and then orderId and
     * opUserId after wares, so swapped ids still compile.
     */
    public NewChangeOrderParams(long erpStoreId, List<ChangeOrderParams1> wares, long orderId, long opUserId, String opUserName, String from, int sendSMS) {

        this.erpStoreId = erpStoreId;

        this.wares = wares;

        this.orderId = orderId;

        this.opUserId = opUserId;

        this.opUserName = opUserName;

        this.from = from;
        
        this.sendSMS = sendSMS;
    }

}
