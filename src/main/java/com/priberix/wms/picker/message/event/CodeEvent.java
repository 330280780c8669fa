/*
 * Event object carrying one int code, given through its constructor.
 */
package com.priberix.wms.picker.message.event;

public class CodeEvent {
    public CodeEvent(int code) {
        this.code = code;
    }

         public int code;

    }
