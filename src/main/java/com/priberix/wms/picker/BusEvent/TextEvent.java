/*
 * Event wrapping one changeable text string.
 */
package com.priberix.wms.picker.BusEvent;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }

}
