/*
 * Reads and writes Order entities in the ObjectBox order box. Many queries add a pickerId
 * condition equal to UserSession.getUserIdValue(), which is read when the query is built, so
 * results follow whoever is logged in at that moment. A few core queries back a long list of
 * second names further down: findOrderById, findAllByOrderId, findByBatchCode,
 * countByBatchAndPickStatus and findByPickStatus. Changing a core query changes every name that
 * forwards to it. Batch and status updates load every matching row, edit the rows in memory and
 * write them back with one put. The ContentValues and Cursor methods go through OrdersTable.
 */
package com.priberix.wms.picker.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Order_;
import com.priberix.wms.picker.util.AnalyticsUtil;
import com.priberix.wms.picker.util.LogUtil;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * Methods that read UserSession.getUserIdValue() depend on who is logged in. Those without it,
 * such as deleteByOrderId, findAllByOrderId and countAll, do not.
 */
public class OrderDao extends BaseDao<Order> {

    /**
     * Order's generated id property, so the inherited findById and deleteById match the database
     * id, not orderId.
     */
    @Override
    protected Property<Order> getIdProperty(){
        return Order_.__ID_PROPERTY;
    }

    /**
     * Removes rows with this orderId whose pickStatus is in statusArr, for any picker, and returns
     * the removed count. Example: deleteByOrderIdAndStatus(7, 13, 14) removes rows of order 7 at
     * status 13 or 14. A call with no statuses returns 0 without querying.
     */
    public long deleteByOrderIdAndStatus(long orderId, int... statusArr) {
        if (statusArr == null || statusArr.length == 0) {
            return 0;
        }
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        queryBuilder.in(Order_.pickStatus, statusArr);
        Query<Order> query = queryBuilder.build();
        return query.remove();
    }


    /**
     * Each status fills one slot of the in() list, so fewer statuses are matched by repeating one.
     * For example, (13, 13, 14, 1) matches status 13 or 14 with sync 1. Limited to the logged-in
     * picker; returns the removed count.
     */
    public long deleteBySyncAndStatus(int status1, int status2, int status3, int sync){
        int[] statusArr = new int[]{status1, status2, status3};
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.in(Order_.pickStatus, statusArr);
        queryBuilder.equal(Order_.sync, sync);
        Query<Order> query = queryBuilder.build();
        return query.remove();
    }

    /**
     * Same three-status rule as deleteBySyncAndStatus, with orderId added.
     */
    public long deleteByOrderAndStatusAndSync(long orderId, int status1, int status2, int status3, int sync){
        int[] statusArr = new int[]{status1, status2, status3};
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.orderId, orderId);
        queryBuilder.in(Order_.pickStatus, statusArr);
        queryBuilder.equal(Order_.sync, sync);
        Query<Order> query = queryBuilder.build();
        return query.remove();
    }

    /**
     * Returns the picker's orders at pickStatus 13 whose printStatus is not 2 and whose
     * productionType is neither 27 nor 101.
     */
    public List<Order> findPrintPending() {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.pickStatus, 13);
        queryBuilder.notEqual(Order_.printStatus, 2);
        int[] mpProductionTypes = {27, 101};
        queryBuilder.notIn(Order_.productionType, mpProductionTypes);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }


    /**
     * Reads the same Order box as getBox(), through ObjectBoxHelper. Returns null when the
     * logged-in picker has no row for this orderId. Most of the single-order names below forward
     * here.
     */
    public Order findOrderById(long orderId){
        QueryBuilder<Order> queryBuilder = ObjectBoxHelper.getOrderBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }

    /** 获取用户未完成的分拣拣货订单列表*/
    public List<Order> findPickingOrders(){
        // Filters on statuses 13, 14 and 131 with no ordering. queryPendingOrders uses the same
        // filter and adds orderId above 0 and an endTime sort.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.in(Order_.pickStatus, new int[]{13, 14, 131});
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**查询用户自己订单*/
    public Order findOwnOrderById(long orderId){
        // Same conditions as findOrderById, given in the other order.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.orderId, orderId);
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }

    public Order getOrderById(long orderId) {
        return findOrderById(orderId);
    }

    /**
     * Reads only the productionType column of the picker's row for this orderId.
     */
    public int getProductionType(long orderId) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.orderId, orderId);
        return queryBuilder.build().property(Order_.productionType).findInt();
    }

    /**
     * 查询所有数据 ，不限制拣货用户也不限制批次
     * */
    public Order findByOrderId(long orderId){
        // findByOrderId and findAnyOrderById run the same query and may return another picker's
        // row, or null.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }

    /**
     * 查询所有数据 ，不限制拣货用户也不限制批次
     * */
    public Order findAnyOrderById(long orderId){
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }

    /**
     * Counts every stored order of any picker; clearAllData logs this count.
     */
    public long countAll() {
        QueryBuilder<Order> queryBuilder = getBox().query();
        Query<Order> query = queryBuilder.build();
        return query.count();
    }

    /**
     * Returns every row with this orderId across pickers, so local duplicates come back together.
     * The update methods below edit them all at once.
     */
    public List<Order> findAllByOrderId(long orderId){
        QueryBuilder<Order> queryBuilder = ObjectBoxHelper.getOrderBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Matches any of the given orderIds, across pickers.
     */
    public List<Order> findAllByOrderIds(long[] orderIds){
        QueryBuilder<Order> queryBuilder = ObjectBoxHelper.getOrderBox().query();
        queryBuilder.in(Order_.orderId, orderIds);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * List counterpart of deleteBySyncAndStatus, with the same three-status rule.
     */
    public List<Order> findBySyncAndStatus(int status1, int status2, int status3, int sync){

        int[] statusArr = new int[]{status1, status2, status3};
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.in(Order_.pickStatus, statusArr);
        queryBuilder.equal(Order_.sync, sync);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Counts the picker's orders that have no batchCode and are at pickStatus 9 or 10, such as a
     * row after releaseFromBatch (null code, status 9). Once assignToBatch gives an order a
     * batchCode, it is no longer counted.
     */
    public long countBatchedOrders() {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.isNull(Order_.batchCode);
        queryBuilder.in(Order_.pickStatus, new int[]{10, 9});
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        return queryBuilder.build().count();
    }

    /**
     * 获取当前用户的分拣订单数据，并且按照sortSerialNum排序
     * @return 返回排序后的订单数据List
     */
    public List<Order> findSortedBatchOrders(){
        // Conditions are: batchCode not null, then pickStatus 11 or-joined with pickStatus 9 or
        // 10, then the picker. and() and or() join the condition before them with the one after,
        // so inserting a condition in the middle changes the grouping. Results ascend by
        // sortSerialNum.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.notNull(Order_.batchCode);
        queryBuilder.and();
        queryBuilder.equal(Order_.pickStatus, 11);
        queryBuilder.or();
        queryBuilder.in(Order_.pickStatus, new int[]{9, 10});
        queryBuilder.and();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.order(Order_.sortSerialNum);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Returns the built Query so callers can run it repeatedly or observe it. The user id is fixed
     * at build time, so a Query kept across a logout still matches the earlier picker. orderId
     * above 0 leaves out locally created orders. The newest endTime comes first.
     */
    public Query<Order> queryPendingOrders(){
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.in(Order_.pickStatus, new int[]{13, 14, 131});
        queryBuilder.greater(Order_.orderId, 0);
        queryBuilder.orderDesc(Order_.endTime);
        return queryBuilder.build();
    }

    /**
     * Not limited to a picker; a row must match both arrays.
     */
    public List<Order> findByOrderIdAndStatus(long orderId, int[] productionTypes, int[] status){
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        queryBuilder.in(Order_.pickStatus, status);
        queryBuilder.in(Order_.productionType, productionTypes);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Like findByOrderIdAndStatus, but keyed by batchCode and still not limited to a picker.
     */
    public List<Order> findByBatchAndStatus(String batchCode, int[] productionTypes, int[] status){
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.in(Order_.pickStatus, status);
        queryBuilder.in(Order_.productionType, productionTypes);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Excludes statuses 14 and 131 but not 13, unlike findActiveByBatch. Returns null when every
     * row is excluded.
     */
    public Order findFirstByBatch(String batchCode) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.notIn(Order_.pickStatus, new int[]{14, 131});
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }


    /**
     * notIn counts rows whose status is not in pickStatusArr. Example: a batch with statuses 9, 13
     * and 14 and pickStatusArr {13, 14} gives 1. countByBatchAndStatus below counts the complement
     * with in().
     */
    public long countByBatchAndPickStatus(String batchCode, int[] pickStatusArr) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.notIn(Order_.pickStatus, pickStatusArr);
        Query<Order> query = queryBuilder.build();
        return query.count();
    }

    /**
     * For the same batch with {13, 14}, this gives 2.
     */
    public long countByBatchAndStatus(String batchCode, int[] pickStatusArr) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.in(Order_.pickStatus, pickStatusArr);
        Query<Order> query = queryBuilder.build();
        return query.count();
    }

    /**
     * Uses notIn, like countByBatchAndPickStatus, and returns the first remaining row or null.
     */
    public Order findByBatchAndPickStatus(String batchCode, int[] pickStatusArr) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.notIn(Order_.pickStatus, pickStatusArr);
        Query<Order> query = queryBuilder.build();
        return query.findFirst();
    }

    /**
     * Base of BatchDao.refreshBatch and of the many batch-list names below. Returns only the
     * logged-in picker's rows, in any status.
     */
    public List<Order> findByBatchCode(String batchCode) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * findActiveByBatch and findPendingByBatch exclude the same three statuses and return the same
     * rows.
     */
    public List<Order> findActiveByBatch(String batchCode) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.notIn(Order_.pickStatus, new int[]{13, 14, 131});
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    public List<Order> findPendingByBatch(String batchCode) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.batchCode, batchCode);
        queryBuilder.notIn(Order_.pickStatus, new int[]{14, 131, 13});
        Query<Order> query = queryBuilder.build();
        return query.find();
    }

    /**
     * Null or empty statusArr returns null, not an empty list, unlike deleteByOrderIdAndStatus,
     * which returns 0.
     */
    public List<Order> findByPickStatus(int... statusArr) {
        if (statusArr == null || statusArr.length == 0) {
            return null;
        }
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.in(Order_.pickStatus, statusArr);
        // Sorted ascending by expectedProductionTime.
        queryBuilder.order(Order_.expectedProductionTime);
        Query<Order> query = queryBuilder.build();
        return query.find();
    }


    /**
     * Copies the stored dbId so that put overwrites the picker's row. Example: a stored row with
     * dbId 42 for orderId 7 gives the incoming order dbId 42, and it is written. With no stored
     * row nothing is written, and the order's own dbId is returned.
     */
    public long saveByOrderId(Order order) {
        Order orderInDB = findOrderById(order.getOrderId());
        if (orderInDB != null) {
            order.dbId = orderInDB.dbId;
            ObjectBoxHelper.getOrderBox().put(order);
        }
        return order.dbId;
    }


    /**
     * put inserts entries whose dbId is 0 and overwrites the rest.
     */
    public void putOrders(List<Order> orders) {
        getBox().put(orders);
    }

    /**
     * An order with dbId 0 is not written, and 0 is returned for it.
     */
    public long saveIfExists(final Order order) {
        if(order.dbId > 0) {
            ObjectBoxHelper.getOrderBox().put(order);
        }
        return order.dbId;
    }

    public void updateBatchStatus(String batchCode, int batchStatus) {
        // Changes only the logged-in picker's rows in the batch and writes the list back with one
        // put.
        List<Order> orders = findByBatchCode(batchCode);
        if(orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                order.setBatchStatus(batchStatus);
            }
            getBox().put(orders);
        }
    }

    public void updateBatchStatusAndOps(String batchCode, int batchStatus, int batchOps) {
        List<Order> orders = findByBatchCode(batchCode);
        if(orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                order.setBatchStatus(batchStatus);
                order.setBatchOps(batchOps);
            }
            getBox().put(orders);
        }
    }

    /**
     * 根据订单id来更新订单的批次状态
     * */
    public void updateBatchStatusByOrderId(long orderId, int batchStatus) {
        // Uses findAllByOrderId, so rows of every picker with this orderId are changed.
        List<Order> orders = findAllByOrderId(orderId);
        if(orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                order.setBatchStatus(batchStatus);
            }
            getBox().put(orders);
        }
    }

    /**
     * 将订单关联到批次
     */
    public void assignToBatch(long orderId, Batch batch, int colorTag, String hideNum) {
        // Every duplicate row is still updated after the warning. All copies end up with
        // pickStatus 10 and the batch's code and status.
        List<Order> orders = findAllByOrderId(orderId);
        if(orders != null && !orders.isEmpty()) {
            if(orders.size() > 1) {
                LogUtil.warn("OrderDao", "Found duplicate orders for orderId:" + orderId);
                AnalyticsUtil.trackDuplicateOrderInBatch(orderId, batch.getBatchCode());
            }
            for (Order order : orders) {
                order.setPickStatus(10);
                order.setBatchCode(batch.getBatchCode());
                order.setBatchStatus(batch.getBatchStatus());
                order.setBatchColorTag(colorTag);
                // An empty hideNum keeps the value already stored.
                if(!TextUtils.isEmpty(hideNum)) {
                    order.setHideNum(hideNum);
                }
            }
            getBox().put(orders);
        }
    }

    /**
     * 将订单从批次释放
     * */
    public void releaseFromBatch(long orderId, Batch batch) {
        // The batch is read only for its status. batchCode becomes null and pickStatus goes back
        // to 9, so countBatchedOrders then counts the row.
        List<Order> orders = findAllByOrderId(orderId);
        if(orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                order.setBatchCode(null);
                order.setBatchStatus(batch.getBatchStatus());
                order.setPickStatus(9);
            }
            getBox().put(orders);
        }

    }

    // ---- names under which the callers reach the queries above ----

    /**
     * 把订单关联到批次，同 assignToBatch
     */
    public void updateBatchInfo(Long orderId, Batch batch, Integer colorTag, String hideNum) {
        // orderId and colorTag are unboxed for the call, so passing null for either throws
        // NullPointerException.
        assignToBatch(orderId, batch, colorTag, hideNum);
    }

    /**
     * 删除这些订单。Null or empty input returns -1, not 0, so check for it before treating the
     * result as a count. A null element in orderIds throws NullPointerException when unboxed into
     * idArr.
     */
    public long deleteOrders(List<Long> orderIds) {
        if(orderIds == null || orderIds.size() <= 0){
            return -1;
        }

        // in() takes a primitive long[], hence the copy. Matching rows of any picker are removed.
        long[] idArr = new long[orderIds.size()];
        for (int i = 0; i< orderIds.size(); i++){
            idArr[i] = orderIds.get(i);
        }

        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.in(Order_.orderId, idArr);
        Query<Order> query = queryBuilder.build();
        long count = query.remove();
        return count;
    }

    /**
     * 当前用户还没有组批的待拣货订单数，同 countBatchedOrders
     */
    public long countWaitPickOrders() {
        return countBatchedOrders();
    }

    /**
     * 当前用户的订单
     */
    public Order queryOrder(long orderId) {
        return findOrderById(orderId);
    }

    /**
     * getOrder, loadOrder, findOrder and queryByOrderId all forward to findOrderById, so each sees
     * only the logged-in picker's rows.
     */
    public Order getOrder(long orderId) {
        return findOrderById(orderId);
    }

    public Order loadOrder(long orderId) {
        return findOrderById(orderId);
    }

    public Order findOrder(long orderId) {
        return findOrderById(orderId);
    }

    public Order queryByOrderId(long orderId) {
        return findOrderById(orderId);
    }

    /**
     * 任何用户的订单（调试日志用）
     */
    public Order findOrderDetail(long orderId) {
        return findAnyOrderById(orderId);
    }

    /**
     * Looks up by database id through the inherited findById, not by orderId.
     */
    public Order findByDbId(long dbId) {
        return findById(dbId);
    }

    /**
     * 当前用户在批次中的订单
     */
    public List<Order> findOrdersInBatch(String batchCode) {
        return findByBatchCode(batchCode);
    }

    /**
     * These batch-list names all return findByBatchCode's rows, limited to the logged-in picker.
     */
    public List<Order> getOrdersByBatchCode(String batchCode) {
        return findByBatchCode(batchCode);
    }

    public List<Order> queryOrdersOfBatch(String batchCode) {
        return findByBatchCode(batchCode);
    }

    public List<Order> queryBatchOrders(String batchCode) {
        return findByBatchCode(batchCode);
    }

    public List<Order> queryOrdersByBatchCode(String batchCode) {
        return findByBatchCode(batchCode);
    }

    public List<Order> queryOrdersByCode(String batchCode) {
        return findByBatchCode(batchCode);
    }

    /**
     * 当前用户待拣货（状态 9、10、11）的订单
     */
    public List<Order> queryOrders() {
        // Sorted by expectedProductionTime, as in findByPickStatus.
        return findByPickStatus(9, 10, 11);
    }

    /**
     * 批次中状态不在 statusArr 中的当前用户订单数
     */
    public long countByBatchCode(String batchCode, int[] statusArr) {
        return countByBatchAndPickStatus(batchCode, statusArr);
    }

    /**
     * Gives the same count as countByBatchCode.
     */
    public long countOrdersInBatch(String batchCode, int[] statusArr) {
        return countByBatchAndPickStatus(batchCode, statusArr);
    }

    /**
     * 删除订单（不限用户）
     */
    public long deleteByOrderId(long orderId) {
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.orderId, orderId);
        Query<Order> query = queryBuilder.build();
        return query.remove();
    }

    /**
     * 已保存（dbId 大于0）的订单才会更新
     */
    public long updateOrder(Order order) {
        return saveIfExists(order);
    }

    public long update(Order order) {
        return saveIfExists(order);
    }

    /**
     * 保存订单：dbId 为 0 时新增，否则覆盖
     */
    public long saveOrder(Order order) {
        return insert(order);
    }

    public void updateOrders(List<Order> orders) {
        putOrders(orders);
    }

    /**
     * 订单移出批次
     */
    public void setOrderBatch(long orderId, Batch batch) {
        releaseFromBatch(orderId, batch);
    }

    /**
     * 修改订单（不限用户）的批次状态
     */
    public void updateStatusByOrderId(long orderId, int batchStatus) {
        updateBatchStatusByOrderId(orderId, batchStatus);
    }

    public void updateStatusByBatchCode(String batchCode, int batchStatus, int batchOps) {
        updateBatchStatusAndOps(batchCode, batchStatus, batchOps);
    }

    /**
     * 修改订单（不限用户）的拣货状态，返回修改的条数
     */
    public int updateOrderStatus(long orderId, int pickStatus) {
        // Touches every picker's rows with this orderId. Returns 0 when none exist, otherwise the
        // number written, for example 2 for a duplicated order.
        List<Order> orders = findAllByOrderId(orderId);
        if (orders == null || orders.isEmpty()) {
            return 0;
        }
        for (Order order : orders) {
            order.setPickStatus(pickStatus);
        }
        getBox().put(orders);
        return orders.size();
    }

    /**
     * Counts rows whose status is not in statusArr, like countOrdersInBatch.
     */
    public long countByBatchCodeAndStatuses(String batchCode, int[] statusArr) {
        return countByBatchAndPickStatus(batchCode, statusArr);
    }

    /**
     * Writes the value to batchStatus through updateBatchStatusByOrderId; pickStatus is not
     * changed here.
     */
    public void updatePickStatusByOrderId(long orderId, int batchStatus) {
        updateBatchStatusByOrderId(orderId, batchStatus);
    }

    /**
     * Unlike the three-argument overload, leaves batchOps unchanged.
     */
    public void updateStatusByBatchCode(String batchCode, int batchStatus) {
        updateBatchStatus(batchCode, batchStatus);
    }

    public List<Order> getListByIds(long[] orderIds) {
        return findAllByOrderIds(orderIds);
    }

    /**
     * Takes the batch code as a String, unlike the long overloads such as queryByBatchId.
     */
    public List<Order> findByBatchId(String batchCode) {
        return findByBatchCode(batchCode);
    }

    /**
     * 批次中生产方式在 productionTypes、拣货状态在 statusArr 中的订单（不限用户）
     */
    public List<Order> findOrdersByBatchCode(String batchCode, int[] productionTypes, int[] statusArr) {
        return findByBatchAndStatus(batchCode, productionTypes, statusArr);
    }

    /**
     * Returns orders with this orderId that match both arrays, for any picker.
     */
    public List<Order> findOrdersByOrderId(long orderId, int[] productionTypes, int[] statusArr) {
        return findByOrderIdAndStatus(orderId, productionTypes, statusArr);
    }

    /**
     * 批次中第一个未完成的当前用户订单
     */
    public Order queryOrderByBatchCode(String batchCode) {
        return findFirstByBatch(batchCode);
    }

    // ---- 旧版界面使用的名称；ContentValues 的键是旧订单表（OrdersTable）的列名 ----

    /**
     * 当前用户的这个订单（本地新建的订单 id 小于等于0）
     */
    public Order queryByLocalOrderId(long orderId) {
        return findOrderById(orderId);
    }

    /**
     * Same as queryByLocalOrderId; negative ids go through the same findOrderById.
     */
    public Order queryOrderByNegativeId(long orderId) {
        return findOrderById(orderId);
    }

    public Order getByOrderId(long orderId) {
        return findOrderById(orderId);
    }

    /**
     * 任何用户的这个订单
     */
    public Order getById(long orderId) {
        return findAnyOrderById(orderId);
    }

    /**
     * Same result as getById, reached through findOrderDetail.
     */
    public Order getOrderInfo(long orderId) {
        return findOrderDetail(orderId);
    }

    /**
     * 当前用户分配任务 id 为 taskId 的订单。The filter runs on loaded orders, so the query is
     * read with find(), which is the only read that takes a filter.
     */
    private List<Order> findByTaskId(final long taskId) {
        // Loads every order of the picker before filtering by taskId in memory, so the cost grows
        // with the picker's order count.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.filter(new io.objectbox.query.QueryFilter<Order>() {
            @Override
            public boolean keep(Order o) {
                return o.getTaskId() == taskId;
            }
        });
        return queryBuilder.build().find();
    }

    public Order getByTaskId(long taskId) {
        List<Order> orders = findByTaskId(taskId);
        // Returns the first match, or null when the list is empty.
        return orders.isEmpty() ? null : orders.get(0);
    }

    public Order queryByTaskId(long taskId) {
        return getByTaskId(taskId);
    }

    public long deleteByTaskId(long taskId) {
        // Removes the found entities and returns how many were found.
        List<Order> orders = findByTaskId(taskId);
        getBox().remove(orders);
        return orders.size();
    }

    /**
     * 删除这个订单（不限用户）
     */
    public long deleteOrder(long orderId) {
        return deleteByOrderId(orderId);
    }

    /**
     * 删除拣货员 userId 的这个订单
     */
    public long deleteUserOrder(long userId, long orderId) {
        // pickerId comes from the argument, not the session, so this can remove another picker's
        // order.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, userId);
        queryBuilder.equal(Order_.orderId, orderId);
        return queryBuilder.build().remove();
    }

    /**
     * 订单退回后从拣货员 userId 的本地数据中释放（删除），同 deleteUserOrder
     */
    public long releaseOrder(long userId, long orderId) {
        return deleteUserOrder(userId, orderId);
    }

    public long insertOrder(Order order) {
        return insert(order);
    }

    /**
     * A null or empty array returns null, as findByPickStatus does.
     */
    public List<Order> queryByStatus(int[] statusArr) {
        return findByPickStatus(statusArr);
    }

    /**
     * 当前用户拣货状态在 statusArr 中的订单，行的列名同旧订单表
     */
    public Cursor queryCursorByStatus(int[] statusArr) {
        // Rows come from findByPickStatus, so they follow expectedProductionTime order.
        return OrdersTable.toCursor(findByPickStatus(statusArr));
    }

    /**
     * 行的 _id 是订单的数据库 id
     */
    public Order fromCursor(Cursor cursor) {
        // The cursor must be positioned on a row that has an _id column. The lookup uses the
        // database id, not orderId.
        return findById(cursor.getLong(cursor.getColumnIndex("_id")));
    }

    /**
     * 旧版数字批次号的订单
     */
    public List<Order> getOrdersByBatchCode(long batchCode) {
        // String.valueOf turns 1024 into "1024" before it is matched against batchCode.
        return findByBatchCode(String.valueOf(batchCode));
    }

    public List<Order> queryOrdersByBatchCode(long batchCode) {
        return findByBatchCode(String.valueOf(batchCode));
    }

    public List<Order> queryByBatchId(long batchCode) {
        return findByBatchCode(String.valueOf(batchCode));
    }

    public List<Order> getOrdersOfBatch(long batchCode) {
        return findByBatchCode(String.valueOf(batchCode));
    }

    public List<Order> getOrdersByTaskBatch(long batchCode) {
        return findByBatchCode(String.valueOf(batchCode));
    }

    /**
     * 把值写入当前用户的这个订单，返回写入的条数
     */
    public int updateByOrderId(ContentValues values, long orderId) {
        // Edits only the logged-in picker's rows. Each row takes the values through
        // OrdersTable.apply, and all rows are then written with one put. With no match, an empty
        // list is put and 0 is returned.
        QueryBuilder<Order> queryBuilder = getBox().query();
        queryBuilder.equal(Order_.pickerId, UserSession.getUserIdValue());
        queryBuilder.equal(Order_.orderId, orderId);
        List<Order> orders = queryBuilder.build().find();
        for (Order order : orders) {
            OrdersTable.apply(values, order);
        }
        getBox().put(orders);
        return orders.size();
    }

    public int updateOrderValues(ContentValues values, long orderId) {
        return updateByOrderId(values, orderId);
    }

    public int updateOrder(ContentValues values, long orderId) {
        return updateByOrderId(values, orderId);
    }

    /**
     * Every ContentValues overload ends in updateByOrderId.
     */
    public int update(ContentValues values, long orderId) {
        return updateByOrderId(values, orderId);
    }
}
