/*
 * Holds one packed order's id, its box codes, production type and status code with description.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PackOrderVo extends BaseModel {
    public Long orderId;
    public List<String> boxCodeList;
    public Integer productionType;
    public Integer orderStatusCode;
    public String orderStatusDesc;
}
