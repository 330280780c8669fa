/*
 * Sits outside the BaseEvent hierarchy; both public fields start equal but can be reassigned
 * separately.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 相机扫到的码；content 和 text 是同一个码
 */
public class ScanEvent {
    public String content;
    public String text;

    public ScanEvent(String content) {
        this.content = content;
        this.text = content;
    }
}
