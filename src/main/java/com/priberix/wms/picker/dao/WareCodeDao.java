package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.model.WareCode_;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WareCodeDao extends BaseDao<WareCode> {
    @Override
    protected Property<WareCode> getIdProperty() {
        return WareCode_.__ID_PROPERTY;
    }

    /**
     * Reads five fields from ware, so a null ware throws NullPointerException. The builder is
     * returned before b() so callers can add more, as buildSortedQuery does.
     */
    public QueryBuilder<WareCode> buildQuery(Ware ware) {
        long orderId = ware.getOrderId();
        long skuId = ware.getSkuId();
        long orderWareId = ware.getId();
        String buyGiftSign = ware.getBuyGiftSign();
        int wareType = ware.getWareType();
        QueryBuilder<WareCode> qb = getBox().p();
        qb.n(WareCode_.orderId, orderId);
        qb.n(WareCode_.sku, skuId);
        qb.n(WareCode_.orderWareId, orderWareId);
        qb.n(WareCode_.wareType, wareType);
        // The buyGiftSign condition is added only when the ware's id is zero or negative; for a
        // positive id it is left out and only the other four fields are matched.
        if (orderWareId <= 0) {
            qb.p(WareCode_.buyGiftSign, buyGiftSign);
        }
        return qb;
    }

    public long countMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.b().T();
    }

    public long countByOrderWithoutWare(long orderId) {
        QueryBuilder<WareCode> qb = getBox().p();
        qb.n(WareCode_.orderId, orderId);
        qb.n(WareCode_.orderWareId, 0L);
        return qb.b().T();
    }

    public long countByOrderId(long orderId) {
        QueryBuilder<WareCode> qb = getBox().p();
        qb.n(WareCode_.orderId, orderId);
        return qb.b().T();
    }

    public WareCode findFirstMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.b().F();
    }

    public long countMatchingWares(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.b().k();
    }

    public List<WareCode> findMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.b().A();
    }

    public List<WareCode> findAllMatching(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        return qb.b().A();
    }


    /**
     * Built from the same five-field query as the other methods here, with the id property added
     * before b().
     */
    public Query<WareCode> buildSortedQuery(Ware ware) {
        QueryBuilder<WareCode> qb = buildQuery(ware);
        qb.W(WareCode_.__ID_PROPERTY);
        return qb.b();
    }

}
