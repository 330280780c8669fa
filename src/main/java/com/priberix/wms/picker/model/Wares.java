/*
 * Wraps a list of Ware under the private property wareDetail, reachable only through its getter
 * and setter.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class Wares {

    public static final String TAG = "Wares";

    private List<Ware> wareDetail;

    public List<Ware> getWareDetail() {
        return wareDetail;
    }

    public void setWareDetail(List<Ware> wareDetail) {
        this.wareDetail = wareDetail;
    }
}
