/*
 * Wraps a list of pick-up order entries behind a getter and setter, and the list stays null until
 * setList stores a reference.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public class PickUpOrders extends BaseModel {
    private static final String TAG = "PickUpOrders";
    private List<PickUpOrderInfo> list;


    public List<PickUpOrderInfo> getList() {
        return list;
    }

    public void setList(List<PickUpOrderInfo> list) {
        this.list = list;
    }

}
