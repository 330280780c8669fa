/*
 * Pairs an int tab position with the event type given to BaseEvent; both are set in the
 * constructor.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 抢单页的事件：position 是抢单页所在的页签
 */
public class SnatcheEvent extends BaseEvent {
    public int position;

    public SnatcheEvent(int position, int eventType) {
        super(eventType);
        this.position = position;
    }
}
