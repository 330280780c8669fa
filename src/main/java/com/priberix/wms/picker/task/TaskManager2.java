package com.priberix.wms.picker.task;

import android.os.Handler;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BeginPickParams;
import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.util.LogUtil;

import java.util.List;

/**
 * The older screens' entry to the local data and the upload queue. Everything runs on the current
 * task layer: the "dao" thread of TaskHelper, the TaskManager queue that uploads finished orders
 * (one picking-complete task per order) and the DAO of DaoManager.
 */
public class TaskManager2 {

    private static final String TAG = "TaskManager2";

    private TaskManager2() {
    }

    /**
     * The handler of the shared "dao" thread, for database work off the main thread.
     */
    public static Handler getHandler() {
        return TaskHelper.getDaoHandler();
    }

    public static void saveWare(Ware ware) {
        TaskHelper.saveWare(ware);
    }

    public static void saveWareCode(WareCode wareCode) {
        TaskHelper.saveWareCode(wareCode);
    }

    /**
     * Writes the order row, so the task lists read from the table show its current state.
     */
    public static void updateOrder(Order order) {
        DaoManager.getOrderDao().updateOrder(order);
    }

    public static void saveOrderTask(Order order) {
        updateOrder(order);
    }

    public static void saveTask(Order order) {
        updateOrder(order);
    }

    /**
     * The order is picked: its upload task is queued and the queue starts.
     */
    public static void saveOrder(Order order) {
        uploadOrder(order, true);
    }

    /**
     * Queues the upload of the picked order without starting the queue; uploadOrderStatus or the
     * next resume sends it.
     */
    public static void uploadOrder(Order order) {
        uploadOrder(order, false);
    }

    /**
     * Queues the upload of the picked order; with resume the queue starts at once.
     */
    public static void uploadOrder(Order order, boolean resume) {
        TaskHelper.addPickingTaskOptionalStart(order, resume);
    }

    /**
     * Sends the queued upload of the order's final status now when resume is set.
     */
    public static void uploadOrderStatus(Order order, boolean resume) {
        if (resume) {
            TaskHelper.resumeTasks();
        }
    }

    /**
     * Stores the wares that the order carries, then queues the order's upload, which reads them
     * back from the table.
     */
    public static void saveTaskWithWares(Order order, boolean resume) {
        List<Ware> wares = order.getWares();
        if (wares != null && wares.size() > 0) {
            DaoManager.getWareDao().saveWares(wares);
        }
        uploadOrder(order, resume);
    }

    /**
     * Tells the server that picking of the order has begun (task/beginPick). With resume, uploads
     * still waiting in the queue are sent as well.
     */
    public static void startPicking(Order order, boolean resume) {
        RequestManager.getInstance(AppContext.getInstance()).add(new com.priberix.wms.picker.network.ApiRequest<Object>(
                AppContext.getInstance(), ApiData.BeginPickApi.url, Object.class,
                ApiData.BeginPickApi.newRequest(new BeginPickParams(new long[]{order.getOrderId()}),
                        String.valueOf(order.getStoreId()), String.valueOf(order.getVendorId())),
                new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        LogUtil.info(TAG, "beginPick success");
                    }

                    @Override
                    public void onResultError(String message, int code) {
                        LogUtil.error(TAG, "beginPick error:" + message + " code:" + code);
                    }
                }));
        if (resume) {
            TaskHelper.resumeTasks();
        }
    }

    /**
     * Sends the uploads still queued, so the orders of the batch reach their uploaded status.
     */
    public static void syncBatch(long batchCode) {
        TaskHelper.resumeTasks();
    }

    /**
     * The dao thread and the upload queue serve the whole app and keep running after the screen
     * that used them is gone; nothing is held per screen.
     */
    public static void release() {
    }
}
