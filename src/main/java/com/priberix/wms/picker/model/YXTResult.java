/*
 * Model holding a single public appUrl string, on top of BaseModel.
 */
package com.priberix.wms.picker.model;

public class YXTResult extends BaseModel {
    public String appUrl;
}
