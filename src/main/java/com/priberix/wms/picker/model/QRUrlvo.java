/*
 * Holds a single code URL string on top of BaseDto, null until it is set.
 */
package com.priberix.wms.picker.model;

public class QRUrlvo extends BaseDto {
    public String codeUrl;
}
