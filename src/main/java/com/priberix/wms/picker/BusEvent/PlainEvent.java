/*
 * Empty event whose only information is its class.
 */
package com.priberix.wms.picker.BusEvent;

public class PlainEvent {

}
