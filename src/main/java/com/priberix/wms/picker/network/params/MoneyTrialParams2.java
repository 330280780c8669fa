package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 订单金额试算参数：订单的全部商品（MoneyTrialParams1）与试算模式
 */
public class MoneyTrialParams2 extends ApiParam {

    public long orderId;
    public List<MoneyTrialParams1> wares;
    public int mode;

    public MoneyTrialParams2(long orderId, List<MoneyTrialParams1> wares, int mode) {
        this.orderId = orderId;
        this.wares = wares;
        this.mode = mode;
    }
}
