/*
 * Empty result type with no fields beyond BaseModel and a log tag.
 */
package com.priberix.wms.picker.model;

public class CheckCodeResultBean extends BaseModel {
    public static final String TAG = "CheckCodeResultBean";
}
