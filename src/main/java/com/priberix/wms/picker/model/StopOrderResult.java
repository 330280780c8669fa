/*
 * Holds order ids split into success and fail lists.
 */
package com.priberix.wms.picker.model;

import java.util.ArrayList;
import java.util.List;

public class StopOrderResult extends BaseModel {

    public List<Long> success;
    public List<Long> fail;

    /**
     * Gives two distinct empty ArrayLists, so callers can add ids without null checks.
     */
    public static StopOrderResult empty() {
        StopOrderResult result = new StopOrderResult();
        result.success = new ArrayList<Long>();
        result.fail = new ArrayList<Long>();
        return result;
    }
}
