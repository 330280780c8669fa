/*
 * Holds the compensation reasons that a reason query returns.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 补偿原因列表
 */
public class AcExceptReasonModel extends BaseModel {
    public List<ExceptReasonModel> reasonList;
}
