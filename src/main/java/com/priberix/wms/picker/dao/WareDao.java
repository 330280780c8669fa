package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.Ware_;
import com.priberix.wms.picker.util.CommonUtils;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WareDao extends BaseDao<Ware> {

    public List<Ware> findByOrderId(long orderId) {
        // This method, countByOrderIdGlobal and deleteByOrderIds take the box from
        // ObjectBoxHelper.getWareBox() rather than from getBox().
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().p();
        qb.n(Ware_.orderId, orderId);

        return qb.b().A();
    }

    public List<Ware> findUnpickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.x(Ware_.pickWareCount, 0L);
        return qb.b().A();
    }

    public List<Ware> findPickedWaresSorted(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.S(Ware_.pickNum);
        qb.L(Ware_.pickNum, 0L);
        qb.U(Ware_.sortSerialNum);
        return qb.b().A();
    }

    public void saveAll2(List<Ware> wareList) {
        getBox().o(wareList);
    }

    public void updateSortBatchCode(long id, int sortBatchCode) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.id, id);
        List<Ware> wares = qb.b().A();
        // Every ware found gets the same sortBatchCode, and the whole list goes back to the box in
        // one call; when nothing matches, an empty list is passed.
        for (Ware ware : wares) {
            ware.setSortBatchCode(sortBatchCode);
        }
        getBox().o(wares);
    }

    @Override
    protected Property<Ware> getIdProperty() {
        return Ware_.__ID_PROPERTY;
    }

    public int countRemainingPicks(long orderId) {
        List<Ware> orderWares = findUnfinishedWares(orderId);

        // When the list is empty, count stays 0.
        boolean is = CommonUtils.isListNotEmpty(orderWares);
        int count = 0;

        if (is) {
            for (Ware orderWare : orderWares) {
                // Sums pickNum minus pickWareCount per unfinished ware. Example: wares at 5/3 and
                // 1/4 give 2 + (-3) = -1, so a ware picked beyond pickNum lowers the total.
                count += orderWare.getPickNum() - orderWare.getPickWareCount();
            }
        }
        return count;
    }


    public long countUnassignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        return qb.b().T();
    }

    public long countUnassignedCodes(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        return qb.b().T();
    }

    public long countByOrderIdGlobal(long orderId) {
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().p();
        qb.n(Ware_.orderId, orderId);
        return qb.b().T();
    }

    public int deleteByOrderIds(List<Long> orderIds) {
        // A null or empty list returns -1 without building a query; otherwise 0 is always
        // returned, whatever the query call yields.
        if (orderIds != null && orderIds.size() > 0) {
            long[] orderIdArr = new long[orderIds.size()];
            for (int i = 0; i < orderIds.size(); i++) {
                // Each Long is unboxed, so a null element throws NullPointerException.
                orderIdArr[i] = orderIds.get(i);
            }
            QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().p();
            qb.C(Ware_.orderId, orderIdArr);
            qb.b().T();
            return 0;
        }
        return -1;
    }

    public Ware findByKeys(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, orderWareId);
        qb.n(Ware_.skuId, skuId);
        return qb.b().F();
    }

    public long countAll() {
        return getBox().p().b().k();
    }

    public List<Ware> findUnassignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        return qb.b().A();
    }

    public List<Ware> findUnassignedPendingByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        qb.L(Ware_.pickWareCount, 0L);
        return qb.b().A();
    }

    public List<Ware> findScannedChangedWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.L(Ware_.id, 0L);
        // Uses the literal 2 for scanChangeState, while findScanChangedStateWares uses 3.
        qb.n(Ware_.scanChangeState, 2L);
        qb.L(Ware_.id, fromOrderWareId);
        return qb.b().A();
    }

    public List<Ware> findScanChangedStateWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.L(Ware_.id, 0L);
        qb.L(Ware_.scanChangeState, 3L);
        qb.L(Ware_.id, fromOrderWareId);
        return qb.b().A();
    }

    public List<Ware> findAssignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.L(Ware_.id, 0L);
        return qb.b().A();
    }

    public List<Ware> findPickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.L(Ware_.id, 0L);
        qb.x(Ware_.pickNum, 0L);
        return qb.b().A();
    }

    public List<Ware> findUnfinishedWares(long orderId) {
        // keeps wares whose picked count differs from the required count
        io.objectbox.query.c<Ware> filter = new io.objectbox.query.c<Ware>() {
            @Override
            public boolean a(Ware o) {
                return o.getPickNum() != o.getPickWareCount();
            }
        };
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        qb.n(Ware_.wareType, 2L);
        qb.r(filter);
        return qb.b().A();
    }

    public long countUnfinishedWares(long orderId) {
        // Same predicate as findUnfinishedWares. The count is the size of the List that is
        // returned, so every matching ware is loaded in order to count them.
        io.objectbox.query.c<Ware> filter = new io.objectbox.query.c<Ware>() {
            @Override
            public boolean a(Ware o) {
                return o.getPickNum() != o.getPickWareCount();
            }
        };
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, 0L);
        qb.n(Ware_.wareType, 2L);
        qb.r(filter);
        return qb.b().A().size();
    }

    public List<Ware> findNotPickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.x(Ware_.pickNum, 0L);
        return qb.b().A();
    }

    public List<Ware> findBySkuOrder(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().p();
        qb.n(Ware_.orderId, orderId);
        qb.n(Ware_.id, orderWareId);
        qb.n(Ware_.skuId, skuId);
        // Adds a skuType of 2 and a pickWareCount condition on top of the three keys used by
        // findByKeys.
        qb.n(Ware_.skuType, 2L);
        qb.x(Ware_.pickWareCount, 0L);

        return qb.b().A();
    }
}
