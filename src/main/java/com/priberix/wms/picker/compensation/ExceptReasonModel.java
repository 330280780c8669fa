/*
 * Holds one exception reason, with its code, description and a chosen flag; the no-argument
 * constructor leaves the code 0 and the description null.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

public class ExceptReasonModel extends BaseModel {
    private static final String TAG = "ExceptReasonModel";

    public long reasonCode;
    public String reasonDesc;
    public boolean choosed;

    public ExceptReasonModel(){
    }

    public ExceptReasonModel(long reasonCode, String reasonDesc){
        this.reasonCode = reasonCode;
        this.reasonDesc = reasonDesc;
    }
}
