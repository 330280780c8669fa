/*
 * Describes one changed ware in an order change: the sku, the new quantity, the order line, and
 * its status and type. It is the list element of ChangeOrderParams2 and NewChangeOrderParams.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

/**
 * One changed ware of an order change, the element of ChangeOrderParams2 and NewChangeOrderParams.
 */
public class ChangeOrderParams1 extends BaseModel {

    public long skuId;
    public int wareNum;
    public long orderWareId;
    public int wareStatus;
    public int wareType;
    /**
     * hostWareId is kept as a String, unlike the long skuId and orderWareId, and is passed through
     * as given.
     */
    public String hostWareId;

    public ChangeOrderParams1(long skuId, int wareNum, long orderWareId, int wareStatus, int wareType, String hostWareId) {
        this.skuId = skuId;
        this.wareNum = wareNum;
        this.orderWareId = orderWareId;
        this.wareStatus = wareStatus;
        this.wareType = wareType;
        this.hostWareId = hostWareId;
    }
}
