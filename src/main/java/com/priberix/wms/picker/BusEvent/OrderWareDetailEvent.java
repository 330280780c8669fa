/*
 * Event carrying an update action name and a map of data values.
 */
package com.priberix.wms.picker.BusEvent;

import java.util.Map;

public class OrderWareDetailEvent extends BaseEvent {
    public String updateAction;
    public Map<String, Object> datas;
}
