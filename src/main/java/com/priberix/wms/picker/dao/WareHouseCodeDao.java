package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.model.WareHouseCode_;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WareHouseCodeDao extends BaseDao<WareHouseCode> {
    @Override
    protected Property<WareHouseCode> getIdProperty() {
        return WareHouseCode_.__ID_PROPERTY;
    }

    /**
     * Matches on orderId, skuId and orderWareId. countByWare and findByWare fill these from the
     * ware's orderId, skuId and getId(), so the ware's own id is what gets passed as orderWareId.
     */
    public QueryBuilder<WareHouseCode> buildQuery(long orderId, long skuId, long orderWareId) {
        QueryBuilder<WareHouseCode> qb = getBox().p();
        qb.n(WareHouseCode_.orderId, orderId);
        qb.n(WareHouseCode_.skuId, skuId);
        qb.n(WareHouseCode_.orderWareId, orderWareId);
        return qb;
    }

    public void deleteByOrderId(long orderId) {
        // Takes the box from ObjectBoxHelper.getWareHouseCodeBox() instead of getBox().
        QueryBuilder<WareHouseCode> qb = ObjectBoxHelper.getWareHouseCodeBox().p();
        qb.n(WareHouseCode_.orderId, orderId);
        qb.b().T();
    }

    public long countByWare(Ware ware) {
        QueryBuilder<WareHouseCode> qb = buildQuery(ware.getOrderId(), ware.getSkuId(), ware.getId());
        return qb.b().k();
    }

    public List<WareHouseCode> findByWare(Ware ware) {
        QueryBuilder<WareHouseCode> qb = buildQuery(ware.getOrderId(), ware.getSkuId(), ware.getId());
        return qb.b().A();
    }
}
