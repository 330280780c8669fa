/*
 * Result item of the paged container query: a store-house container code with its list of wares.
 * The adapter shows the list size, and the activity passes the list to the detail dialog.
 */
package com.priberix.wms.picker.houseshelves;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

/**
 * 容器列表分页查询结果项
 */
public class HouseShelves extends BaseModel {
    public static final String TAG = "HouseShelves";

    // 存储房容器码
    public String storeHouseId;

    // 存储房货品列表
    public List<HouseWare> wareList;

    public String getStoreHouseId() {
        return storeHouseId;
    }

    public List<HouseWare> getWareList() {
        return wareList;
    }

    public void setStoreHouseId(String storeHouseId) {
        this.storeHouseId = storeHouseId;
    }

    public void setWareList(List<HouseWare> wareList) {
        this.wareList = wareList;
    }
}
