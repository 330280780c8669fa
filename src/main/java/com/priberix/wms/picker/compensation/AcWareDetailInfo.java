/*
 * Pairs one ware query model with the list of models already present, so both travel as one
 * object; the constructor keeps both references as given.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public class AcWareDetailInfo extends BaseModel {

    private static final String TAG = "AcWareDetailInfo";

    public List<AcQueryWareModel2> existsModels;
    public AcQueryWareModel2 queryModel;

    public AcWareDetailInfo(List<AcQueryWareModel2> existsModels, AcQueryWareModel2 queryModel) {
        this.existsModels = existsModels;
        this.queryModel = queryModel;
    }

}
