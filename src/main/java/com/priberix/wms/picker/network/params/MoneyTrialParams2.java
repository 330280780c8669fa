/*
 * Carries an order id, all of its wares and a trial mode for pricing the order. The older screens
 * also add the operator's id and name.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

/**
 * 订单金额试算参数：订单的全部商品（MoneyTrialParams1）与试算模式
 */
public class MoneyTrialParams2 extends ApiParam {

    public long orderId;
    public List<MoneyTrialParams1> wares;
    public int mode;
    /** 旧版界面的操作人，为null时不发送 */
    public String opUserId;
    public String opUserName;

    public MoneyTrialParams2(long orderId, List<MoneyTrialParams1> wares, int mode) {
        this.orderId = orderId;
        this.wares = wares;
        this.mode = mode;
    }

    /**
     * 旧版界面：订单号是文本（无法解析时为0），带上操作人
     */
    public MoneyTrialParams2(String orderId, String opUserId, String opUserName, List<MoneyTrialParams1> wares) {
        // Delegates first, so orderId, wares and mode are set in one place; on this path mode is
        // always 0, and the operator fields are filled in afterwards.
        this(CommonUtils.parseLongSafe(orderId), wares, 0);
        this.opUserId = opUserId;
        this.opUserName = opUserName;
    }
}
