/*
 * Holds a list of failed order ids as longs; the list is null until the setter is called.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class WmsPrintFailData extends BaseDto {
    private static final String TAG = WmsPrintFailData.class.getSimpleName();

    private List<Long> failOrderIds;


    public List<Long> getFailOrderIds() {
        return failOrderIds;
    }

    public void setFailOrderIds(List<Long> failOrderIds) {
        this.failOrderIds = failOrderIds;
    }
}
