/*
 * Holds the compensable wares that a ware query returns.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 可补偿商品的查询结果
 */
public class AcQueryWareModel extends BaseModel {
    public List<AcQueryWareModel2> produceWareVOs;
}
