/*
 * Holds a public list of PtDetailInfo order entries on top of BaseDto.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class PtOrderData extends BaseDto {
    public List<PtDetailInfo> orderInfo;
}
