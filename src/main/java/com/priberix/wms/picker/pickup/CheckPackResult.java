/*
 * Response model for the pack box check, carrying only a count.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseModel;

/**
 * @Description: 校验包装箱
 */
public class CheckPackResult extends BaseModel{
    public int count;
}
