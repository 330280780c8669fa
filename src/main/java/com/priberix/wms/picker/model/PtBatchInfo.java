package com.priberix.wms.picker.model;

import java.util.List;

public class PtBatchInfo extends BaseDto {
    public String groupBatchNum;
    public String shipmentDate;
    public String shipmentTime;
    public String name;
    public String phone;
    /**
     * Null until set, so check before iterating; PackOrderVo fields may be null too.
     */
    public List<PackOrderVo> packOrderVoList;
    public boolean canPrint;
    public boolean selected;
}
