/*
 * Pairs an event type handed to BaseEvent with one public message string.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 带一条提示文字的事件
 */
public class MessageEvent extends BaseEvent {
    public String msg;

    public MessageEvent(int eventType, String msg) {
        super(eventType);
        this.msg = msg;
    }
}
