/*
 * Hands out one lazily created instance per DAO class, plus instance methods that forward common
 * order, ware and code queries. All static getters are synchronized on the class, so concurrent
 * first calls create only one object. clearAll drops the cached DAOs, so the next getter builds
 * new ones; stored data is not touched. getWareCodeDao, wareCodeDao and getOrderCacheDao all
 * return the object that getWareHouseDao returns.
 */
package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public class DaoManager {

    /**
     * Each stays null until its getter first runs, and becomes null again after clearAll.
     */
    private static TaskDao taskDao;
    private static OrderDao orderDao;
    private static WareDao wareDao;
    private static BatchDao batchDao;
    private static WareCodeDao wareCodeDao;
    private static WareHouseCodeDao wareHouseCodeDao;
    private static ConfigInfoDao configInfoDao;

    public static synchronized void clearAll(){
        taskDao = null;
        orderDao = null;
        wareDao = null;
        batchDao = null;
        wareCodeDao = null;
        wareHouseCodeDao = null;
        configInfoDao = null;
    }

    public static final synchronized BatchDao getBatchDao() {
        if (batchDao == null){
            batchDao = new BatchDao();
        }
        return batchDao;
    }

    public static final synchronized OrderDao getOrderDao() {
        if (orderDao == null){
            orderDao = new OrderDao();
        }
        return orderDao;
    }

    public static final synchronized TaskDao getPickerDao() {
        if (taskDao == null){
            taskDao = new TaskDao();
        }
        return taskDao;
    }

    /**
     * Returns the ConfigInfoDao instance.
     */
    public static final synchronized ConfigInfoDao getWareDao2() {
        if (configInfoDao == null){
            configInfoDao = new ConfigInfoDao();
        }
        return configInfoDao;
    }

    public static final synchronized WareCodeDao getWareHouseDao() {
        if (wareCodeDao == null){
            wareCodeDao = new WareCodeDao();
        }
        return wareCodeDao;
    }

    public static final synchronized WareDao getWareDao() {
        if (wareDao == null){
            wareDao = new WareDao();
        }
        return wareDao;
    }

    /**
     * Returns the WareHouseCodeDao instance.
     */
    public static final synchronized WareHouseCodeDao getContainerDao() {
        if(wareHouseCodeDao == null){
            wareHouseCodeDao = new WareHouseCodeDao();
        }
        return wareHouseCodeDao;
    }

    public static final synchronized WareDao wareDao() {
        return getWareDao();
    }

    public static final synchronized OrderDao orderDao() {
        return getOrderDao();
    }

    public static final synchronized WareCodeDao getWareCodeDao() {
        return getWareHouseDao();
    }

    public static final synchronized WareCodeDao wareCodeDao() {
        return getWareHouseDao();
    }

    /**
     * 订单在本地缓存的扫码数据，即 WareCodeDao
     */
    public static final synchronized WareCodeDao getOrderCacheDao() {
        return getWareHouseDao();
    }

    public static final synchronized TaskDao getTaskDao() {
        return getPickerDao();
    }

    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static final DaoManager INSTANCE = new DaoManager();

    /**
     * One object for the callers that go through an instance; each call reaches its DAO.
     */
    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 订单中以 orderWareId 为原始商品的参考商品
     */
    public List<Ware> getRefWaresByOrder(long orderId, long orderWareId) {
        return getWareDao().findByRefOrderWare(orderId, orderWareId);
    }

    /**
     * 当前用户在批次中的订单
     */
    public List<Order> getBatchOrders(String batchCode) {
        return getOrderDao().findByBatchCode(batchCode);
    }

    /**
     * String.valueOf turns 1024 into "1024", which is then matched against batchCode.
     */
    public List<Order> getBatchOrders(long batchCode) {
        return getBatchOrders(String.valueOf(batchCode));
    }

    /**
     * Runs the same query as getBatchOrders(String).
     */
    public List<Order> queryBatchOrders(String batchCode) {
        return getOrderDao().findByBatchCode(batchCode);
    }

    /**
     * 当前用户在批次中第一个状态不在 excludedStatus 中的订单
     */
    public Order queryBatchOrder(String batchCode, int[] excludedStatus) {
        // excludedStatus is applied with notIn. For example, {14, 131} skips those two statuses
        // and returns any other order of the picker in the batch, or null.
        return getOrderDao().findByBatchAndPickStatus(batchCode, excludedStatus);
    }

    /**
     * getOrder and queryOrder both end in findOrderById, so they find only orders of the logged-in
     * picker.
     */
    public Order getOrder(long orderId) {
        return getOrderDao().getOrder(orderId);
    }

    public Order queryOrder(long orderId) {
        return getOrderDao().queryOrder(orderId);
    }

    public long saveOrder(Order order) {
        return getOrderDao().saveOrder(order);
    }

    /**
     * 本地保存的全部订单
     */
    public List<Order> loadAll() {
        // Unlike getBatchOrders, not limited to the logged-in picker.
        return getOrderDao().loadAll();
    }

    /**
     * 订单的所有码
     */
    public List<WareCode> queryWareCodes(long orderId) {
        // Goes through getWareCodeDao, so this is the same WareCodeDao instance that
        // getOrderCacheDao returns.
        return getWareCodeDao().findByOrderId(orderId);
    }
}
