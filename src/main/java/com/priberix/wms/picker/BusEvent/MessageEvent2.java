/*
 * Event wrapping a single message string.
 */
package com.priberix.wms.picker.BusEvent;

public class MessageEvent2 {

    public String message;

    public MessageEvent2(String message) {
        this.message = message;
    }

}
