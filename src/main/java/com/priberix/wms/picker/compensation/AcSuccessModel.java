/*
 * Holds the compensation number returned after submitting a compensation order.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 提交补偿单的结果：补偿单号
 */
public class AcSuccessModel extends BaseModel {
    public String compensationNum;
}
