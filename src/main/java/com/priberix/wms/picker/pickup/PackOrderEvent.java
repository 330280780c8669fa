/*
 * A bus event whose only payload is the public data string, set after construction.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.BusEvent.BaseEvent;

/**
 * 相机扫到的打包订单码
 */
public class PackOrderEvent extends BaseEvent {
    public String data;

    public PackOrderEvent() {
    }
}
