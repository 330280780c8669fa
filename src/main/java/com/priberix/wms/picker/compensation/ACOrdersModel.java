/*
 * Holds the compensation orders that a list query returns.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 预售补偿单列表
 */
public class ACOrdersModel extends BaseModel {
    public List<ACItemInfo> compensationList;
}
