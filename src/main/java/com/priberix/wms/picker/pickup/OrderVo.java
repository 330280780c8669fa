/*
 * Order details returned when a pack code is checked, including whether a shelf or box must be
 * bound.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseModel;

/**
 * @Description: 核验PACK码时返回参数实体
 */
public class OrderVo extends BaseModel {
    public long orderId;
    /**
     * 是否需要绑定货位
     */
    public boolean needShelfCode;

    public int productionType;

    /**
     * 生产箱型编码
     */
    public String boxCode;

    /**
     * A numeric status, sent together with the readable text in orderStatusDesc.
     */
    public int orderStatusCode;
    /**
     * 订单状态描述
     */
    public String orderStatusDesc;
    /**
     * 是否有箱 false 无
     */
    public boolean needBox;
}
