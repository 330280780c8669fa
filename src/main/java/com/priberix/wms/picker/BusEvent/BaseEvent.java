/*
 * Base for events that carry an integer event type; toJson serialises the whole object with
 * fastjson.
 */
package com.priberix.wms.picker.BusEvent;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.model.BaseModel;

public class BaseEvent extends BaseModel {
    public static final String TAG = "BaseEvent";
    public int eventType;

    public BaseEvent() {
    }

    public BaseEvent(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toJson() {
        return JSON.toJSONString(this);
    }
}
