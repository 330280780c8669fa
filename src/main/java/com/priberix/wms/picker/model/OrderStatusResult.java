/*
 * Adds nothing to BaseModel except a log tag, so it carries only the base fields.
 */
package com.priberix.wms.picker.model;

public class OrderStatusResult extends BaseModel {
    private static final String TAG = "OrderStatusResult";
}
