/*
 * Reply to a grab request, carrying two lists of Long values named success and remove.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

// 抢单

public class BeginPickResponse extends BaseModel{
    public List<Long> success;
    public List<Long> remove;
}
