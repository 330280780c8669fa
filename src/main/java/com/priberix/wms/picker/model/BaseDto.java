package com.priberix.wms.picker.model;

/**
 * Base of the replies that are parsed from the whole response; result carries the server's text.
 */
public class BaseDto extends BaseModel {

    public String result;
}
