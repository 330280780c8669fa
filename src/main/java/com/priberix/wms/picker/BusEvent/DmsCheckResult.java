/*
 * Pairs the scanned text with an event type that is handed to BaseEvent.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 配送复核扫到的码
 */
public class DmsCheckResult extends BaseEvent {
    public String data;

    public DmsCheckResult(String data, int eventType) {
        super(eventType);
        this.data = data;
    }
}
