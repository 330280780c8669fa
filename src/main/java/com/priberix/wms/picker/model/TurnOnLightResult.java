/*
 * Result type that adds only a private log tag to what BaseModel declares.
 */
package com.priberix.wms.picker.model;

public class TurnOnLightResult extends BaseModel {
    private static final String TAG = "TurnOnLightResult";
}
