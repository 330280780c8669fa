/*
 * Groups a list of StoreReceive confirmations with a long timestamp; both are plain settable
 * fields, the list is null and the timestamp 0 until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class ConfirmDataDay extends BaseModel {
    public static final String TAG = ConfirmDataDay.class.getSimpleName();

    private List<StoreReceive> confirmData;
    private long timeStamp;

    public List<StoreReceive> getConfirmData() {
        return confirmData;
    }

    public void setConfirmData(List<StoreReceive> confirmData) {
        this.confirmData = confirmData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
