/*
 * Holds one apply identifier on top of whatever fields and behaviour BaseModel provides.
 */
package com.priberix.wms.picker.back2stock;

import com.priberix.wms.picker.model.BaseModel;

public class Applyments extends BaseModel {
    private long applyId;

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

}
