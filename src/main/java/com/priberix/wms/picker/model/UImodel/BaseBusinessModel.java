/*
 * Looks up a stored order by id and reads its lack-tip text, picking the order DAO query by the
 * sign of the id.
 */
package com.priberix.wms.picker.model.UImodel;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;

public class BaseBusinessModel {

    public static final String TAG = "BaseBusinessModel";

    public Order getOrder(long orderId) {
        // Positive ids go to queryByOrderId; zero or negative ids, such as -5, are looked up
        // through queryByLocalOrderId.
        if (orderId > 0) {
            return DaoManager.getOrderDao().queryByOrderId(orderId);
        } else {
            return DaoManager.getOrderDao().queryByLocalOrderId(orderId);
        }
    }

    public String getOrderLackTipStr(long orderId) {
        // Stays empty when no order is found.
        String orderLackTipStr = "";
        Order order = getOrder(orderId);
        if (null != order) {
            orderLackTipStr = order.getLackTipStr();
        }
        return orderLackTipStr;
    }
}
