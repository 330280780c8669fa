/*
 * Applies a pick submission's server result to the local database and then tells the listener. A
 * pickType of 12 only clears the order's local rows. Otherwise, success rewrites the order's wares
 * and order record. Error 2006 is treated as success, and error 2005 records a different final
 * status. All other errors change nothing locally and go straight to resultFailed.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.OrderScanUtil;

import java.util.List;

public final class PickResultCallback implements ResultCallback<MoneyTrialBean> {

    private final Order order;

    private final int pickType;

    private final OrderChangeListener listener;

    public PickResultCallback(Order order, int pickType, OrderChangeListener listener) {
        this.order = order;
        this.pickType = pickType;
        this.listener = listener;
    }

    @Override
    public void onResult(MoneyTrialBean data) {
        //提交异常拣货成功，将本地异常拣货数据删除
        if (pickType == 12) {
            // Deletion runs on the DAO handler, so the listener below may be told before the rows
            // are gone.
            TaskHelper.getDaoHandler().post(new Runnable() {
                @Override
                public void run() {
                    DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                    DaoManager.getOrderDao().deleteByOrderId(order.getOrderId());
                    DaoManager.getWareHouseDao().deleteByOrderId(order.getOrderId());
                }
            });
            if (listener != null) {
                listener.onChangeExceptionOrderSuccess(0L, 0L);
            }
            return;
        }

        List<Ware> wareList = DaoManager.getWareDao().queryByOrderId(order.getOrderId());
        int wareSum = 0;
        if (CommonUtils.isListNotEmpty(wareList)) {
            // The wares are deleted and saved again with pickNum set to the picked count,
            // rewriting the stored rows.
            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
            for (Ware ware : wareList) {
                ware.setPickNum(ware.getPickWareCount());
            }
            DaoManager.getWareDao().saveAll(wareList);
            // Wares where neither isStWare nor isFreshCtWare holds count once each; the rest add
            // their picked count. A plain ware picked 5 plus an isStWare ware picked 3 give 4.
            for (Ware ware : wareList) {
                if (!ware.isStWare() && !ware.isFreshCtWare()) {
                    wareSum += 1;
                } else {
                    wareSum += ware.getPickWareCount();
                }
            }
        }
        Order tempOrder = DaoManager.getOrderDao().queryByOrderId(order.getOrderId());
        // Counted before updateOrder below, so this order is counted by its old stored status. A
        // nonzero count sets batch status 12, and zero sets 13.
        long pickOrderCount = DaoManager.getOrderDao().countByBatchCode(tempOrder.getBatchCode(),
                new int[] { 13, 14, 131 });
        if (pickOrderCount > 0) {
            tempOrder.setBatchStatus(12);
        } else {
            tempOrder.setBatchStatus(13);
        }
        // Set on the passed order before getOrderCheckState(order) is called, so that call sees
        // status 13.
        order.setPickStatus(13);
        tempOrder.setWareSum(wareSum);
        tempOrder.setSync(0);
        tempOrder.setPickStatus(13);
        tempOrder.setPrintCheck(OrderScanUtil.getOrderCheckState(order));
        tempOrder.setEndTime(System.currentTimeMillis());
        // data is null on the 2006 path, which leaves the stored pay amounts unchanged.
        if (data != null) {
            tempOrder.setAlreadyPay(data.getAlreadyPay());
            tempOrder.setWaitPay(data.getWaitPay());
        }
        DaoManager.getOrderDao().updateOrder(tempOrder);
        DaoManager.getWareHouseDao().deleteByOrderId(order.getOrderId());
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void onResultError(String errorMsg, int errorCode) {
        if (errorCode == 2006) {
            //直接视为成功
            onResult(null);
        } else if (errorCode == 2005) {
            // Uses the same batch-status rule as onResult, but the order ends with pick status 14
            // and its wares are left as stored.
            Order tempOrder = DaoManager.getOrderDao().queryByOrderId(order.getOrderId());
            long pickOrderCount = DaoManager.getOrderDao().countByBatchCode(tempOrder.getBatchCode(),
                    new int[] { 13, 14, 131 });
            if (pickOrderCount > 0) {
                tempOrder.setBatchStatus(12);
            } else {
                tempOrder.setBatchStatus(13);
            }
            tempOrder.setSync(0);
            tempOrder.setPickStatus(14);
            order.setPickStatus(14);
            tempOrder.setPrintCheck(OrderScanUtil.getOrderCheckState(order));
            tempOrder.setEndTime(System.currentTimeMillis());
            DaoManager.getOrderDao().updateOrder(tempOrder);
            DaoManager.getWareHouseDao().deleteByOrderId(order.getOrderId());
            if (listener != null) listener.onError2005(errorMsg);
        } else {//其他未知错误
            if (listener != null) listener.resultFailed(errorMsg, errorCode);
        }
    }
}
