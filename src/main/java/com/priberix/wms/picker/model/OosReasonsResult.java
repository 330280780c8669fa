/*
 * Holds a list of reasons for missing stock, each a code paired with its description in the nested
 * class.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 缺货原因列表
 */
public class OosReasonsResult extends BaseModel {
    public List<OosReason> reasons;

    /**
     * 一个缺货原因：编码和说明
     */
    public static class OosReason extends BaseModel {
        public String lackReasonCode;
        public String lackReasonDesc;
    }
}
