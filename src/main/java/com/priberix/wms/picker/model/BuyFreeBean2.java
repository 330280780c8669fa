/*
 * Wraps the list of BuyFreeBean1 gift entries; the list is null until set, so callers check before
 * iterating.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class BuyFreeBean2 extends BaseModel {
    public static final String TAG = "BuyFreeBean2";
    private List<BuyFreeBean1> wareList; // 赠品信息

    public List<BuyFreeBean1> getWareList() {
        return wareList;
    }

    public void setWareList(List<BuyFreeBean1> wareList) {
        this.wareList = wareList;
    }
}
