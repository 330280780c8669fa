/*
 * Response fields for one order: its id, flags for whether a box or a shelf code is needed, and a
 * production type.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseDto;

public class GetOrderInfoResult extends BaseDto {

    /**
     * 订单id
     */
    public long orderId;

    public boolean needBox;

    public boolean needShelfCode;

    public int productionType;

}
