/*
 * Carries one code in a public field and does not extend BaseEvent.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 相机扫到的框码
 */
public class BoxCodeEvent {
    public String code;

    public BoxCodeEvent(String code) {
        this.code = code;
    }
}
