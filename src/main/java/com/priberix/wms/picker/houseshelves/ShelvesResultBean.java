/*
 * Response payload for one page of storage locations: a list of HouseShelves plus the PageInfo for
 * that page, reachable as public fields or through plain getters and setters.
 */
package com.priberix.wms.picker.houseshelves;

import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.PageInfo;

import java.util.List;

public class ShelvesResultBean extends BaseDto {
    public static final String TAG = "ShelvesResultBean";
    public List<HouseShelves> wareHouseList; // 库位列表
    public PageInfo pageInfo; // 分页信息

    public List<HouseShelves> getWareHouseList() {
        return wareHouseList;
    }

    public void setWareHouseList(List<HouseShelves> wareHouseList) {
        this.wareHouseList = wareHouseList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
