/*
 * Stores and reads WareHouseCode rows for order wares. buildQuery matches order id, sku and order
 * ware id. The count and find methods fill those three keys from a Ware, and the remaining public
 * methods forward to them or to saveAll. Order-wide removal matches the order id alone.
 */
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
     * Returns the unbuilt builder so callers choose find or count. Unlike WareCodeDao.buildQuery,
     * no ware type or buy-gift sign narrows the match, so added wares of one sku with order ware
     * id 0 share codes.
     */
    public QueryBuilder<WareHouseCode> buildQuery(long orderId, long skuId, long orderWareId) {
        QueryBuilder<WareHouseCode> qb = getBox().query();
        qb.equal(WareHouseCode_.orderId, orderId);
        qb.equal(WareHouseCode_.skuId, skuId);
        qb.equal(WareHouseCode_.orderWareId, orderWareId);
        return qb;
    }

    public void deleteByOrderId(long orderId) {
        // Takes its box from ObjectBoxHelper.getWareHouseCodeBox() rather than getBox(), and
        // discards the count of removed rows.
        QueryBuilder<WareHouseCode> qb = ObjectBoxHelper.getWareHouseCodeBox().query();
        qb.equal(WareHouseCode_.orderId, orderId);
        qb.build().remove();
    }

    public long countByWare(Ware ware) {
        // ware.getId() is the order ware id, not the ware's database id.
        QueryBuilder<WareHouseCode> qb = buildQuery(ware.getOrderId(), ware.getSkuId(), ware.getId());
        return qb.build().count();
    }

    public List<WareHouseCode> findByWare(Ware ware) {
        QueryBuilder<WareHouseCode> qb = buildQuery(ware.getOrderId(), ware.getSkuId(), ware.getId());
        return qb.build().find();
    }

    // ---- names under which the callers reach the queries above ----

    public int insertAll(List<WareHouseCode> codes) {
        return saveAll(codes);
    }

    public List<WareHouseCode> queryWareCodes(Ware ware) {
        return findByWare(ware);
    }

    public List<WareHouseCode> queryWareHouseCodes(Ware ware) {
        return findByWare(ware);
    }

    public List<WareHouseCode> queryPickStorehouseList(Ware ware) {
        return findByWare(ware);
    }

    public List<WareHouseCode> queryPickStorehouses(Ware ware) {
        return findByWare(ware);
    }

    public void removeByOrderId(long orderId) {
        deleteByOrderId(orderId);
    }
}
