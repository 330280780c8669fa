package com.priberix.wms.picker.dao;

/**
 * Lazily creates one instance per DAO type under the class lock. clearAll drops the cached
 * instances so the next getter builds fresh ones. References callers already hold stay usable.
 */
public class DaoManager {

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

    /**
     * Returns the WareCodeDao instance.
     */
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
}
