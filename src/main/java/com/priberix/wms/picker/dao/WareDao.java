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
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
        qb.equal(Ware_.orderId, orderId);

        return qb.build().find();
    }

    public List<Ware> findUnpickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.greater(Ware_.pickWareCount, 0L);
        return qb.build().find();
    }

    public List<Ware> findPickedWaresSorted(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notNull(Ware_.pickNum);
        qb.notEqual(Ware_.pickNum, 0L);
        qb.order(Ware_.sortSerialNum);
        return qb.build().find();
    }

    public void saveAll2(List<Ware> wareList) {
        getBox().put(wareList);
    }

    public void updateSortBatchCode(long id, int sortBatchCode) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.id, id);
        List<Ware> wares = qb.build().find();
        // Every ware found gets the same sortBatchCode, and the whole list goes back to the box in
        // one call; when nothing matches, an empty list is passed.
        for (Ware ware : wares) {
            ware.setSortBatchCode(sortBatchCode);
        }
        getBox().put(wares);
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
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        return qb.build().remove();
    }

    public long countUnassignedCodes(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        return qb.build().remove();
    }

    public long countByOrderIdGlobal(long orderId) {
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
        qb.equal(Ware_.orderId, orderId);
        return qb.build().remove();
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
            QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
            qb.in(Ware_.orderId, orderIdArr);
            qb.build().remove();
            return 0;
        }
        return -1;
    }

    public Ware findByKeys(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, orderWareId);
        qb.equal(Ware_.skuId, skuId);
        return qb.build().findFirst();
    }

    public long countAll() {
        return getBox().query().build().count();
    }

    public List<Ware> findUnassignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        return qb.build().find();
    }

    public List<Ware> findUnassignedPendingByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        qb.notEqual(Ware_.pickWareCount, 0L);
        return qb.build().find();
    }

    public List<Ware> findScannedChangedWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        // Uses the literal 2 for scanChangeState, while findScanChangedStateWares uses 3.
        qb.equal(Ware_.scanChangeState, 2L);
        qb.notEqual(Ware_.id, fromOrderWareId);
        return qb.build().find();
    }

    public List<Ware> findScanChangedStateWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        qb.notEqual(Ware_.scanChangeState, 3L);
        qb.notEqual(Ware_.id, fromOrderWareId);
        return qb.build().find();
    }

    public List<Ware> findAssignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        return qb.build().find();
    }

    public List<Ware> findPickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        qb.greater(Ware_.pickNum, 0L);
        return qb.build().find();
    }

    public List<Ware> findUnfinishedWares(long orderId) {
        // keeps wares whose picked count differs from the required count
        io.objectbox.query.QueryFilter<Ware> filter = new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                return o.getPickNum() != o.getPickWareCount();
            }
        };
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        qb.equal(Ware_.wareType, 2L);
        qb.filter(filter);
        return qb.build().find();
    }

    public long countUnfinishedWares(long orderId) {
        // Same predicate as findUnfinishedWares. The count is the size of the List that is
        // returned, so every matching ware is loaded in order to count them.
        io.objectbox.query.QueryFilter<Ware> filter = new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                return o.getPickNum() != o.getPickWareCount();
            }
        };
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        qb.equal(Ware_.wareType, 2L);
        qb.filter(filter);
        return qb.build().find().size();
    }

    public List<Ware> findNotPickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.greater(Ware_.pickNum, 0L);
        return qb.build().find();
    }

    public List<Ware> findBySkuOrder(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, orderWareId);
        qb.equal(Ware_.skuId, skuId);
        // Adds a skuType of 2 and a pickWareCount condition on top of the three keys used by
        // findByKeys.
        qb.equal(Ware_.skuType, 2L);
        qb.greater(Ware_.pickWareCount, 0L);

        return qb.build().find();
    }

    // ---- names under which the callers reach the queries above ----

    /**
     * 删除订单的所有商品
     */
    public long deleteByOrderId(long orderId) {
        return countByOrderIdGlobal(orderId);
    }

    /**
     * 订单的所有商品
     */
    public List<Ware> queryWaresByOrderId(long orderId) {
        return findByOrderId(orderId);
    }

    public List<Ware> getWaresByOrderId(long orderId) {
        return findByOrderId(orderId);
    }

    public List<Ware> queryWaresByOrder(long orderId) {
        return findByOrderId(orderId);
    }

    public List<Ware> queryAllWaresOfOrder(long orderId) {
        return findByOrderId(orderId);
    }

    /**
     * 订单中已拣过（拣货数大于0）的商品
     */
    public List<Ware> queryByOrderId(long orderId) {
        return findUnpickedByOrder(orderId);
    }

    /**
     * 订单中的原单商品（id 不为 0）
     */
    public List<Ware> queryOrderWares(long orderId) {
        return findAssignedByOrder(orderId);
    }

    /**
     * 订单中除 excludeWareId 以外、换品状态不为3的原单商品
     */
    public List<Ware> queryOrderWares(long orderId, long excludeWareId) {
        return findScanChangedStateWares(orderId, excludeWareId);
    }

    /**
     * 订单中除 cloneWareId 以外、换品状态为2的原单商品
     */
    public List<Ware> queryCloneWares(long orderId, long cloneWareId) {
        return findScannedChangedWares(orderId, cloneWareId);
    }

    /**
     * 订单中拣货员添加的商品（id 为 0）
     */
    public List<Ware> queryRefWares(long orderId) {
        return findUnassignedByOrder(orderId);
    }

    /**
     * 删除订单中拣货员添加的商品（id 为 0）
     */
    public long deleteRefWares(long orderId) {
        return countUnassignedByOrder(orderId);
    }

    /**
     * 订单中还要拣（拣货数不等于应拣数）的添加商品
     */
    public List<Ware> queryDiffWares(long orderId) {
        return findUnfinishedWares(orderId);
    }

    /**
     * 订单中要拣的原单商品（应拣数大于0）
     */
    public List<Ware> queryTodoWares(long orderId) {
        return findPickedByOrder(orderId);
    }

    /**
     * 订单中还要扫描的件数
     */
    public int queryScanCount(long orderId) {
        return countRemainingPicks(orderId);
    }

    public int getWareScanCount(long orderId) {
        return countRemainingPicks(orderId);
    }

    /**
     * 订单的商品数
     */
    public int countByOrderId(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        return (int) qb.build().count();
    }

    /**
     * 订单中有扫描记录的商品数，大于0表示订单扫过码
     */
    public long getCatchTreeId(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.greater(Ware_.pickWareCount, 0L);
        return qb.build().count();
    }

    public Ware getWare(long orderId, long orderWareId, long skuId) {
        return findByKeys(orderId, orderWareId, skuId);
    }

    public List<Ware> queryWares(long orderId, long orderWareId, long skuId) {
        return findBySkuOrder(orderId, orderWareId, skuId);
    }

    /**
     * 订单中 id 为 orderWareId 的商品（含同一商品的多行）
     */
    public List<Ware> getWaresByOrderAndId(long orderId, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, orderWareId);
        return qb.build().find();
    }

    /**
     * 已保存的商品才会更新
     */
    public long updateWare(Ware ware) {
        return save(ware);
    }

    public int insertWares(List<Ware> wares) {
        return saveAll(wares);
    }

    public void saveWares(List<Ware> wares) {
        saveAll2(wares);
    }

    /**
     * 订单重新待拣时清空商品的拣货数
     */
    public void updateWares(long orderId) {
        List<Ware> wares = findByOrderId(orderId);
        for (Ware ware : wares) {
            ware.setPickWareCount(0);
        }
        saveAll2(wares);
    }
}
