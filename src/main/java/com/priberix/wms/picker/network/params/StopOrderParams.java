/*
 * Carries the ids of the orders whose picking is to be stopped.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 停止拣货参数
 */
public class StopOrderParams extends ApiParam {

    public List<Long> orderIds;

    public StopOrderParams(List<Long> orderIds) {
        this.orderIds = orderIds;
    }
}
