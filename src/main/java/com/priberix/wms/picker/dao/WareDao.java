/*
 * Reads, updates and deletes the Ware rows of picking orders. Several keys identify a ware: its
 * order id, its order ware id (id, 0 for wares the picker added), its sku, refOrderWareId linking
 * an added or present ware to its original ware, presentType 1 for presents, and
 * presentPromotionId. Conditions that compare two fields of one ware, or match hostWareId with
 * TextUtils.equals, run as a QueryFilter in Java, and such queries are read with find(). The lower
 * methods serve the older screens: their updates take ContentValues keyed by the old ware table's
 * column names and go through updateAll, and their cursors are built by WareTable.
 */
package com.priberix.wms.picker.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.Ware_;
import com.priberix.wms.picker.util.CommonUtils;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WareDao extends BaseDao<Ware> {

    public List<Ware> findByOrderId(long orderId) {
        // This method, deleteByOrderId and deleteByOrderIds take the box from
        // ObjectBoxHelper.getWareBox() rather than from getBox().
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
        qb.equal(Ware_.orderId, orderId);

        return qb.build().find();
    }

    public List<Ware> findUnpickedByOrder(long orderId) {
        // Keeps wares with a picked count above zero, whatever their required count, so wares not
        // yet scanned are left out.
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.greater(Ware_.pickWareCount, 0L);
        return qb.build().find();
    }

    public List<Ware> findPickedWaresSorted(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        // Wares with no pickNum or a pickNum of 0 are left out; the rest come back in ascending
        // sortSerialNum order.
        qb.notNull(Ware_.pickNum);
        qb.notEqual(Ware_.pickNum, 0L);
        qb.order(Ware_.sortSerialNum);
        return qb.build().find();
    }

    public void saveAll2(List<Ware> wareList) {
        // Stores all wares in one put call; a ware with a stored dbId is overwritten and a ware
        // with dbId 0 is inserted.
        getBox().put(wareList);
    }

    /**
     * id here is the order ware id, not the database id, so every stored row carrying that order
     * ware id, across all orders, gets the new batch code. When nothing matches, nothing changes.
     */
    public void updateSortBatchCode(long id, int sortBatchCode) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.id, id);
        List<Ware> wares = qb.build().find();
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
        // Only the wares findUnfinishedWares returns are summed: added wares (id 0) of wareType 2
        // whose counts differ. Other wares add nothing, and an order with none yields 0.
        List<Ware> orderWares = findUnfinishedWares(orderId);

        boolean is = CommonUtils.isListNotEmpty(orderWares);
        int count = 0;

        if (is) {
            for (Ware orderWare : orderWares) {
                // Sums pickNum minus pickWareCount per unfinished ware, counting 0 for a ware picked
                // beyond pickNum. Example: wares at 5/3 and 1/4 give 2 + 0 = 2.
                count += Math.max(0, orderWare.getPickNum() - orderWare.getPickWareCount());
            }
        }
        return count;
    }


    public long deleteUnassignedWares(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        // id 0 marks wares the picker added, so this removes those and keeps the original wares;
        // the returned value is the number removed.
        qb.equal(Ware_.id, 0L);
        return qb.build().remove();
    }

    public int deleteByOrderIds(List<Long> orderIds) {
        // A null or empty list returns -1 without touching the store; otherwise the result is 0
        // however many rows were removed.
        if (orderIds != null && orderIds.size() > 0) {
            long[] orderIdArr = new long[orderIds.size()];
            for (int i = 0; i < orderIds.size(); i++) {
                // Unboxing a null Long element throws NullPointerException here, before any row is
                // removed.
                orderIdArr[i] = orderIds.get(i);
            }
            QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
            // One in() query removes the wares of all listed orders together.
            qb.in(Ware_.orderId, orderIdArr);
            qb.build().remove();
            return 0;
        }
        return -1;
    }

    /**
     * Returns the first ware matching order, order ware id and sku, or null when none matches.
     */
    public Ware findByKeys(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, orderWareId);
        qb.equal(Ware_.skuId, skuId);
        return qb.build().findFirst();
    }

    public long countAll() {
        // Counts the wares of every order, not of one.
        return getBox().query().build().count();
    }

    public List<Ware> findUnassignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        return qb.build().find();
    }

    /**
     * Keeps added wares (id 0) that already have a nonzero picked count.
     */
    public List<Ware> findUnassignedPendingByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        qb.notEqual(Ware_.pickWareCount, 0L);
        return qb.build().find();
    }

    /**
     * Keeps original wares (id not 0) in change state 2 and leaves out fromOrderWareId itself;
     * passing 0 excludes nothing more, since id 0 is already excluded.
     */
    public List<Ware> findScannedChangedWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        qb.equal(Ware_.scanChangeState, 2L);
        qb.notEqual(Ware_.id, fromOrderWareId);
        return qb.build().find();
    }

    /**
     * Same conditions as findScannedChangedWares, except that every change state but 3 is kept.
     */
    public List<Ware> findScanChangedStateWares(long orderId, long fromOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        qb.notEqual(Ware_.scanChangeState, 3L);
        qb.notEqual(Ware_.id, fromOrderWareId);
        return qb.build().find();
    }

    /**
     * Keeps original wares only; added wares have id 0.
     */
    public List<Ware> findAssignedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.notEqual(Ware_.id, 0L);
        return qb.build().find();
    }

    /**
     * Keeps original wares whose required count pickNum is above 0.
     */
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
        // Only added wares (id 0) of wareType 2 are checked.
        qb.equal(Ware_.id, 0L);
        qb.equal(Ware_.wareType, 2L);
        qb.filter(filter);
        return qb.build().find();
    }

    /**
     * Same rows as findUnfinishedWares; because the query carries a filter, it is counted by
     * reading the list and taking its size.
     */
    public long countUnfinishedWares(long orderId) {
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

    /**
     * Keeps every ware with pickNum above 0, added wares included, whereas findPickedByOrder
     * leaves out id 0.
     */
    public List<Ware> findNotPickedByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.greater(Ware_.pickNum, 0L);
        return qb.build().find();
    }

    /**
     * Adds skuType 2 and a picked count above zero to findByKeys' three keys, and returns every
     * such row instead of the first.
     */
    public List<Ware> findBySkuOrder(long orderId, long orderWareId, long skuId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, orderWareId);
        qb.equal(Ware_.skuId, skuId);
        qb.equal(Ware_.skuType, 2L);
        qb.greater(Ware_.pickWareCount, 0L);

        return qb.build().find();
    }

    /**
     * 订单中以 orderWareId 为原始商品的参考商品
     */
    public List<Ware> findByRefOrderWare(long orderId, long refOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.refOrderWareId, refOrderWareId);
        return qb.build().find();
    }

    // ---- names under which the callers reach the queries above ----

    public void updateBatchSortCode(Long id, Integer sortBatchCode) {
        // Unboxing throws NullPointerException when id or sortBatchCode is null.
        updateSortBatchCode(id, sortBatchCode);
    }

    /**
     * 删除订单的所有商品
     */
    public long deleteByOrderId(long orderId) {
        QueryBuilder<Ware> qb = ObjectBoxHelper.getWareBox().query();
        qb.equal(Ware_.orderId, orderId);
        return qb.build().remove();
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
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.id, 0L);
        return qb.build().remove();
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
        // Casts the store's long count to int.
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
     * 已保存的商品才会更新；返回更新的条数（1 或 0）
     */
    public int updateWare(Ware ware) {
        return saveWare(ware);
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
        // Sets each ware's picked count to 0 and writes them all back in one put; other fields
        // stay as they were. An order with no wares writes nothing.
        List<Ware> wares = findByOrderId(orderId);
        for (Ware ware : wares) {
            ware.setPickWareCount(0);
        }
        saveAll2(wares);
    }

    // ---- 旧版界面的商品操作：商品由 orderId、sku(skuId)、orderWareId(id)、refOrderWareId 确定，
    // 赠品还带 presentPromotionId、hostWareId；关联商品的 refOrderWareId 为原单商品的 orderWareId，
    // 赠品的 presentType 为 1。ContentValues 的键是旧商品表（WareTable）的列名 ----

    private QueryBuilder<Ware> keyQuery(long orderId, long sku, long orderWareId, long refOrderWareId) {
        // Matches on all four keys at once, so wares that share sku and order ware id are still
        // told apart by refOrderWareId.
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.skuId, sku);
        qb.equal(Ware_.id, orderWareId);
        qb.equal(Ware_.refOrderWareId, refOrderWareId);
        return qb;
    }

    private QueryBuilder<Ware> presentKeyQuery(long orderId, long sku, long orderWareId, long refOrderWareId,
                                               final long presentPromotionId, final String hostWareId) {
        QueryBuilder<Ware> qb = keyQuery(orderId, sku, orderWareId, refOrderWareId);
        qb.equal(Ware_.presentPromotionId, presentPromotionId);
        // Compares hostWareId in Java with TextUtils.equals, so two nulls count as equal and a
        // null never matches a non-null id.
        qb.filter(new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                return TextUtils.equals(o.getHostWareId(), hostWareId);
            }
        });
        return qb;
    }

    /**
     * Writes the values into every ware found and returns how many were written.
     */
    private int updateAll(List<Ware> wares, ContentValues values) {
        // WareTable.apply copies the values onto each ware in memory; nothing is stored until the
        // single put below. An empty list returns 0 and changes nothing.
        for (Ware ware : wares) {
            WareTable.apply(values, ware);
        }
        getBox().put(wares);
        return wares.size();
    }

    public List<Ware> getOrderWares(long orderId) {
        return findByOrderId(orderId);
    }

    public List<Ware> queryWares(long orderId) {
        return findByOrderId(orderId);
    }

    public Ware getWareInfo(long orderId, long orderWareId, long sku) {
        return findByKeys(orderId, orderWareId, sku);
    }

    public Ware queryWare(long orderId, long orderWareId, long sku) {
        return findByKeys(orderId, orderWareId, sku);
    }

    public Ware queryWare(long orderId, long sku, long orderWareId, long refOrderWareId) {
        // Unlike findByKeys, this also requires refOrderWareId to match; its arguments take sku
        // before orderWareId, the reverse of the three-key queryWare overload.
        return keyQuery(orderId, sku, orderWareId, refOrderWareId).build().findFirst();
    }

    public List<Ware> queryWaresByOrderIdAndSku(long orderId, long sku) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.skuId, sku);
        // Returns every row of that sku in the order, whether original, added or present.
        return qb.build().find();
    }

    /**
     * 订单中与该商品同 sku 的其他商品
     */
    public List<Ware> querySameWares(long orderId, long orderWareId, long sku) {
        // Leaves out rows whose order ware id equals orderWareId, so with orderWareId 0 the added
        // wares of that sku are excluded as well.
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.skuId, sku);
        qb.notEqual(Ware_.id, orderWareId);
        return qb.build().find();
    }

    /**
     * 原单商品的关联商品
     */
    public List<Ware> queryRefWares(long orderId, long orderWareId) {
        return findByRefOrderWare(orderId, orderWareId);
    }

    /**
     * 原单商品的普通关联商品（不是赠品）
     */
    public List<Ware> queryRefNormalWares(long orderId, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.refOrderWareId, orderWareId);
        // presentType 1 marks present wares; any other value counts as normal here.
        qb.notEqual(Ware_.presentType, 1L);
        return qb.build().find();
    }

    /**
     * 普通关联商品和买赠主商品，同 queryRefNormalWares
     */
    public List<Ware> queryNoAndProMainWares(long orderId, long orderWareId) {
        return queryRefNormalWares(orderId, orderWareId);
    }

    /**
     * 原单商品的赠品关联商品
     */
    public List<Ware> queryRefPresentWares(long orderId, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.refOrderWareId, orderWareId);
        qb.equal(Ware_.presentType, 1L);
        return qb.build().find();
    }

    public List<Ware> querySourcePresentWares(long orderId, long orderWareId) {
        return queryRefPresentWares(orderId, orderWareId);
    }

    /**
     * 带赠品的买赠关联商品（不是赠品，促销id不为0）
     */
    public List<Ware> queryHavePresentWares(long orderId, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.refOrderWareId, orderWareId);
        qb.notEqual(Ware_.presentType, 1L);
        // Of the related non-present wares, only those with a nonzero presentPromotionId are kept.
        qb.notEqual(Ware_.presentPromotionId, 0L);
        return qb.build().find();
    }

    /**
     * 订单的所有赠品
     */
    public List<Ware> queryPresentWaresByOrder(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.presentType, 1L);
        return qb.build().find();
    }

    /**
     * 订单中某个促销的赠品
     */
    public List<Ware> queryPresentWaresByPromotionId(long orderId, Long presentPromotionId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.presentType, 1L);
        // Unboxing presentPromotionId throws NullPointerException when it is null.
        qb.equal(Ware_.presentPromotionId, presentPromotionId);
        return qb.build().find();
    }

    /**
     * 原单商品和它的关联商品
     */
    public List<Ware> queryGroupWares(long orderId, final long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.filter(new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                // Keeps the original ware itself and every ware whose refOrderWareId points at it;
                // for example, orderWareId 7 returns ware 7 and the wares with refOrderWareId 7.
                // Passing 0 matches all added wares and every ware whose refOrderWareId is 0.
                return o.getId() == orderWareId || o.getRefOrderWareId() == orderWareId;
            }
        });
        return qb.build().find();
    }

    /**
     * 来源为该商品（sourceWareId）的组件商品
     */
    public List<Ware> queryRefComponentWares(long orderId, long sourceWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.sourceWareId, sourceWareId);
        return qb.build().find();
    }

    /**
     * 换品状态为3（已处理为异常）的商品
     */
    public List<Ware> queryExceptionWares(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.scanChangeState, 3L);
        return qb.build().find();
    }

    /**
     * 订单中还没扫完（已拣数不等于要拣数）的商品数
     */
    public int countWaitScanWares(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.filter(new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                // Compares the picked count with modifiedWareCount, not with pickNum; a ware at 2
                // picked of 3 counts, one at 3 of 3 does not.
                return o.getPickWareCount() != o.getModifiedWareCount();
            }
        });
        return qb.build().find().size();
    }

    /**
     * 订单已拣商品的总件数
     */
    public int queryPickedCount(long orderId) {
        int count = 0;
        // Sums pickWareCount over all wares of the order; for example, wares at 2, 0 and 5 give 7.
        for (Ware ware : findByOrderId(orderId)) {
            count += ware.getPickWareCount();
        }
        return count;
    }

    public long insertWare(Ware ware) {
        return insert(ware);
    }

    public int insertAll(List<Ware> wares) {
        return saveAll(wares);
    }

    /**
     * 按数据库 id 删除商品，返回删除的条数
     */
    public int deleteByPrimaryKey(int primaryKey) {
        // Box.remove(long) reports whether a row with that database id existed, mapped here to 1
        // or 0.
        return getBox().remove(primaryKey) ? 1 : 0;
    }

    /**
     * 把值写入这些订单中该 sku 的商品
     */
    public int updateByOrderIds(ContentValues values, long[] orderIds, long sku) {
        // Returns 0 without querying for a null or empty array.
        if (orderIds == null || orderIds.length == 0) {
            return 0;
        }
        QueryBuilder<Ware> qb = getBox().query();
        // Updates the wares of any listed order whose sku matches.
        qb.in(Ware_.orderId, orderIds);
        qb.equal(Ware_.skuId, sku);
        return updateAll(qb.build().find(), values);
    }

    public int updateByOrderWare(ContentValues values, long orderId, long sku, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.skuId, sku);
        qb.equal(Ware_.id, orderWareId);
        // Returns the number of wares written, which can be more than one when rows share these
        // three keys.
        return updateAll(qb.build().find(), values);
    }

    /**
     * Returns 1 when the ware was stored before and is now updated, else 0.
     */
    public int saveWare(Ware ware) {
        // findById guards the save, so a ware whose dbId has no stored row is never saved and this
        // method cannot insert. It returns 1 only when the row exists and save returns a positive
        // value.
        return findById(ware.dbId) != null && save(ware) > 0 ? 1 : 0;
    }

    public long deleteWares(long orderId) {
        return deleteByOrderId(orderId);
    }

    public long deleteWaresByOrderId(long orderId) {
        return deleteByOrderId(orderId);
    }

    public long deleteWare(long orderId, long sku, long orderWareId, long refOrderWareId) {
        // Returns how many rows matched all four keys and were removed.
        return keyQuery(orderId, sku, orderWareId, refOrderWareId).build().remove();
    }

    /**
     * 删除原单商品的关联商品
     */
    public long deleteRefWares(long orderId, long orderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.refOrderWareId, orderWareId);
        return qb.build().remove();
    }

    /**
     * 删除某个促销下关联到 refOrderWareId 的商品（买赠主商品和赠品）
     */
    public long deletePresentWares(long orderId, long presentPromotionId, long refOrderWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.presentPromotionId, presentPromotionId);
        qb.equal(Ware_.refOrderWareId, refOrderWareId);
        // Removes the wares under the promotion that refer to refOrderWareId, whatever their
        // presentType, so buy-gift main wares and presents both go.
        return qb.build().remove();
    }

    public long deleteWaresOfPresent(long orderId, long presentPromotionId, long refOrderWareId) {
        return deletePresentWares(orderId, presentPromotionId, refOrderWareId);
    }

    public long deleteRefWares(long orderId, long presentPromotionId, long refOrderWareId) {
        return deletePresentWares(orderId, presentPromotionId, refOrderWareId);
    }

    /**
     * 删除一个促销商品（关联商品 orderWareId 为 0）
     */
    public long deletePresentWare(long orderId, long sku, long refOrderWareId, long presentPromotionId, String hostWareId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        qb.equal(Ware_.skuId, sku);
        // Unlike presentKeyQuery, orderWareId is not a condition here, so the row is found by sku,
        // reference, promotion and host alone.
        qb.equal(Ware_.refOrderWareId, refOrderWareId);
        qb.equal(Ware_.presentPromotionId, presentPromotionId);
        final String host = hostWareId;
        qb.filter(new io.objectbox.query.QueryFilter<Ware>() {
            @Override
            public boolean keep(Ware o) {
                return TextUtils.equals(o.getHostWareId(), host);
            }
        });
        // A filtered query can only be read with find(), so the rows are removed through the box.
        List<Ware> wares = qb.build().find();
        // Removes exactly the list read above and returns its size.
        getBox().remove(wares);
        return wares.size();
    }

    public long deletePresent(long orderId, long sku, long refOrderWareId, long presentPromotionId, String hostWareId) {
        return deletePresentWare(orderId, sku, refOrderWareId, presentPromotionId, hostWareId);
    }

    public long deleteWarePresent(long orderId, long sku, long refOrderWareId, long presentPromotionId, String hostWareId) {
        return deletePresentWare(orderId, sku, refOrderWareId, presentPromotionId, hostWareId);
    }

    /**
     * 删除订单中的关联商品（赠品除外），返回删除的条数
     */
    public int deleteRefWaresByOrderId(long orderId) {
        QueryBuilder<Ware> qb = getBox().query();
        qb.equal(Ware_.orderId, orderId);
        // A nonzero refOrderWareId picks related wares, and excluding presentType 1 keeps the
        // presents.
        qb.notEqual(Ware_.refOrderWareId, 0L);
        qb.notEqual(Ware_.presentType, 1L);
        return (int) qb.build().remove();
    }

    public int updateWaresByOrderId(ContentValues values, long orderId) {
        return updateAll(findByOrderId(orderId), values);
    }

    public int updateWare(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId) {
        return updateAll(keyQuery(orderId, sku, orderWareId, refOrderWareId).build().find(), values);
    }

    public int updateWareValues(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId) {
        return updateWare(values, orderId, sku, orderWareId, refOrderWareId);
    }

    public int updatePresentWare(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId,
                                 long presentPromotionId, String hostWareId) {
        return updateAll(presentKeyQuery(orderId, sku, orderWareId, refOrderWareId, presentPromotionId, hostWareId)
                .build().find(), values);
    }

    public int updatePresentWareValues(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId,
                                       long presentPromotionId, String hostWareId) {
        return updatePresentWare(values, orderId, sku, orderWareId, refOrderWareId, presentPromotionId, hostWareId);
    }

    public int updateWareByHost(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId,
                                long presentPromotionId, String hostWareId) {
        return updatePresentWare(values, orderId, sku, orderWareId, refOrderWareId, presentPromotionId, hostWareId);
    }

    public int updateWareWithPresent(ContentValues values, long orderId, long sku, long orderWareId, long refOrderWareId,
                                     long presentPromotionId, String hostWareId) {
        return updatePresentWare(values, orderId, sku, orderWareId, refOrderWareId, presentPromotionId, hostWareId);
    }

    /**
     * 订单取消：删除关联商品（赠品除外），其余商品的改后数量和已拣数量清零
     */
    public void resetOrderWares(long orderId) {
        // Related wares are deleted first, so the count reset below only writes to the wares that
        // remain.
        deleteRefWaresByOrderId(orderId);
        ContentValues values = new ContentValues();
        // The keys are the old ware table's column names, as updateAll expects.
        values.put("modified_ware_count", 0);
        values.put("pick_warecount", 0);
        updateWaresByOrderId(values, orderId);
    }

    /**
     * 原单商品的关联商品，行的列名同旧商品表
     */
    public Cursor queryRefWareCursor(long orderId, long orderWareId) {
        // Built from queryRefNormalWares, so presents are left out of this cursor.
        return WareTable.toCursor(queryRefNormalWares(orderId, orderWareId));
    }

    /**
     * 原单商品的赠品，行的列名同旧商品表
     */
    public Cursor querySourcePresentCursor(long orderId, long orderWareId) {
        return WareTable.toCursor(queryRefPresentWares(orderId, orderWareId));
    }
}
