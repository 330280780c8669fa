/*
 * Holds a timestamp and the remaining pick time as boxed types, so either may be null when absent.
 */
package com.priberix.wms.picker.model;

public class TimeStampInfo extends BaseModel {
    public Long timestamp;
    public Integer remainPickTime;
}
