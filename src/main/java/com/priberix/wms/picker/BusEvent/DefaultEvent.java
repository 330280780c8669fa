/*
 * Public fields, null until the sender fills them after construction.
 */
package com.priberix.wms.picker.BusEvent;

import java.util.Map;

/**
 * 通用事件：action 说明要做的事，datas 带着数据
 */
public class DefaultEvent extends BaseEvent {
    public String action;
    public Map<String, Object> datas;

    public DefaultEvent() {
    }
}
