/*
 * Wraps the list of agreements waiting to be signed; the list is null until set and is returned as
 * stored.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 待签署的协议
 */
public class ProtocoInfo extends BaseModel {
    private List<Agreements> agreements;

    public List<Agreements> getAgreements() {
        return agreements;
    }

    public void setAgreements(List<Agreements> agreements) {
        this.agreements = agreements;
    }
}
