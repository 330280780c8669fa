/*
 * Picking-finish summary: total amount and a list of SelfCollectVO records.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class GatheringFinishInfo extends BaseModel{
    public int amount; //拣货总数量
    public List<SelfCollectVO> selfCollectVOs;
}
