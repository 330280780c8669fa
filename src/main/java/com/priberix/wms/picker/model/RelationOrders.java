/*
 * Wraps a list of RelationOrderBean items. Since both classes are Serializable, the list and its
 * elements serialize together, provided the list implementation is itself serializable.
 */
package com.priberix.wms.picker.model;

import java.io.Serializable;
import java.util.List;

public class RelationOrders implements Serializable {

    public List<RelationOrderBean> relationOrders;

    public List<RelationOrderBean> getRelationOrders() {
        return relationOrders;
    }

    public void setRelationOrders(List<RelationOrderBean> relationOrders) {
        this.relationOrders = relationOrders;
    }
}
