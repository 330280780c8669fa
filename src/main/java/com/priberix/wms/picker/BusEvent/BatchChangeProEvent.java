/*
 * Both fields are public, null until assigned, and set by the sender after construction.
 */
package com.priberix.wms.picker.BusEvent;

import java.util.Map;

/**
 * 批量换品的事件：updateAction 说明要做的更新，datas 带着数据
 */
public class BatchChangeProEvent extends BaseEvent {
    public String updateAction;
    public Map<String, Object> datas;

    public BatchChangeProEvent() {
    }
}
