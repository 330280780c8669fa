/*
 * Immutable event carrying a single integer status value.
 */
package com.priberix.wms.picker.BusEvent;

public class StatusEvent {
    public final int value;

    public StatusEvent(int value)
    {
        this.value = value;
    }

}
