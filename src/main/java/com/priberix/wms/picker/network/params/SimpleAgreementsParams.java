package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

/**
 * One accepted agreement sent with the login: its id and the version accepted.
 */
public class SimpleAgreementsParams extends BaseModel {

    public double lastVersionNumber;
    public int id;

    public SimpleAgreementsParams(double lastVersionNumber, int id) {
        this.lastVersionNumber = lastVersionNumber;
        this.id = id;
    }
}
