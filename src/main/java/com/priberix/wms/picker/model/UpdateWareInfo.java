/*
 * Carries a list of wares plus the positions to refresh, given either as a start–end range or as
 * one single position, and an update flag.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class UpdateWareInfo extends BaseModel {

    public static final String TAG = "UpdateWareInfo";
    public List<Ware> updateWareInfos;
    public int updateStartPos;  //更新的起始位置
    public int updateEndPos;    //更新的结束位置
    public int updateSinglePos; //单个的某个位置更新
    public boolean isUpdate;
}
