/*
 * Event that carries one StoreReceive together with an event type code; eventType is a field
 * inherited from BaseEvent.
 */
package com.priberix.wms.picker.BusEvent;

import com.priberix.wms.picker.model.StoreReceive;

public class ShelfInputSuccEvent extends BaseEvent {
    public static final String TAG = "ShelfInputSuccEvent";
    public StoreReceive storeReceive;


    public ShelfInputSuccEvent(StoreReceive storeReceive, int eventType) {
        this.storeReceive = storeReceive;
        this.eventType = eventType;
    }
}
