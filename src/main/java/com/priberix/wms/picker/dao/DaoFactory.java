package com.priberix.wms.picker.dao;

/**
 * Older entry point to the DAOs; the order DAO is the one DaoManager keeps.
 */
public class DaoFactory {

    private static WareDaoImpl wareDao;

    public static synchronized OrderDao getOrderDao() {
        return DaoManager.getOrderDao();
    }

    public static synchronized WareDao getWareDao() {
        if (wareDao == null) {
            wareDao = new WareDaoImpl();
        }
        return wareDao;
    }
}
