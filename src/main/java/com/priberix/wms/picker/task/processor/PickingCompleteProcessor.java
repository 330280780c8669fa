/*
 * Uploads one finished picking order to the server. On success it updates the local order and
 * batch status and deletes the order's scanned and container data. process loads the order and its
 * wares and sends them through ApiRequests.requestSync. Both callbacks turn a failure into a
 * RuntimeException carrying order ids and times, which TaskManager.run catches and stores on the
 * task when it reaches it.
 */
package com.priberix.wms.picker.task.processor;

import android.content.Intent;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.ProxyRequest;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Task;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.EndPickParamsNew;
import com.priberix.wms.picker.task.TaskManager;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PickingCompleteProcessor implements TaskProcessor {

    // 记录请求的完成拣货时间
    private String requestTime = "";

    @Override
    public void process(Task task) {
        LogUtil.info("PickingCompleteProcessor", "process task task:" + task.toSimpleString());

        final Order pickOrder = DaoManager.getOrderDao().findByDbId(task.getRefObjectId());
        // A missing order ends the method normally, so TaskManager marks the task FINISHED without
        // any upload.
        if (pickOrder == null) {
            return;
        }

        // Wares are loaded by orderId and attached before the request parameters are built from
        // the order.
        pickOrder.setWares(DaoManager.getWareDao().findByOrderId(pickOrder.getOrderId()));
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        requestTime = formatter.format(new Date());
        EndPickParamsNew eppn = new EndPickParamsNew(pickOrder);

        ApiRequests
                .requestSync(new ProxyRequest("priberix-fulfillment-pick-api-AllotTaskDubbo-uploadTask", eppn),
                        new ResultCallback<Void>() {
                            @Override
                            public void onResult(Void result) {
                                try {
                                    // The order is saved with sync 0 and pick status 13 before the
                                    // batch is read. If findOrdersInBatch reads the saved record,
                                    // this order already counts as done in the check below.
                                    pickOrder.setSync(0);
                                    pickOrder.setPickStatus(13);

                                    DaoManager.getOrderDao().updateOrder(pickOrder);

                                    //判断批量订单的状态
                                    boolean finished = true;
                                    List<Order> orderList = DaoManager.getOrderDao()
                                            .findOrdersInBatch(pickOrder.getBatchCode());
                                    // The batch counts as finished only when every order has
                                    // status 13, 14 or 131. For example, statuses 13, 131 and 12
                                    // stop at the 12 and leave finished false, so only this order
                                    // gets 12 instead of the whole batch getting 13.
                                    for (Order order : orderList) {
                                        if (order.getPickStatus() != 13 &&
                                                order.getPickStatus() != 14 &&
                                                order.getPickStatus() != 131) {
                                            finished = false;
                                            break;
                                        }
                                    }

                                    if (finished) {
                                        DaoManager.getOrderDao().updateBatchStatus(pickOrder.getBatchCode(),
                                                13);
                                    } else {
                                        DaoManager.getOrderDao().updateStatusByOrderId(pickOrder.getOrderId(),
                                                12);
                                    }

                                    // 拣货完成后删除拣货数据
                                    DaoManager.getWareHouseDao().deleteByOrderId(pickOrder.getOrderId());

                                    //删除框码数据
                                    DaoManager.getContainerDao().deleteByOrderId(pickOrder.getOrderId());


                                    // 发送广播，更新拣货记录的开单数
                                    Intent updateIntent = new Intent(
                                            "com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION");
                                    PickerContext.getContext()
                                            .sendBroadcast(updateIntent);
                                } catch (Throwable e) {
                                    String msg = "update order table fail. orderId:"
                                            + pickOrder.getOrderId() + " id:"
                                            + pickOrder.dbId + " pickEndTime:"
                                            + pickOrder.getEndTime() + " requestTime:"
                                            + requestTime;
                                    msg = msg + " " + e.getMessage();
                                    throw new RuntimeException(
                                            "[onResult]failed on picking complete task."
                                                    + msg);
                                }
                            }

                            @Override
                            public void onResultError(String message, int errorCode) {
                                // A toast appears only while TaskManager's error quota lasts. The
                                // message also records the response time, so the request's
                                // duration can be read from it.
                                TaskManager.showErrorMsg(message);
                                String responseTime = formatter.format(new Date());
                                String msg = message + "orderId:"
                                        + pickOrder.getOrderId() + " id:"
                                        + pickOrder.dbId + " pickEndTime:"
                                        + pickOrder.getEndTime() + " requestTime:"
                                        + requestTime + " responseTime:" + responseTime;
                                throw new RuntimeException(
                                        "[onResultError]failed on picking complete task.code:"
                                                + errorCode + " msg:" + msg);
                            }
                        });

        // Runs only if requestSync returns normally. A callback exception that comes back out of
        // requestSync skips this line.
        OrderUtils.afterUpload(pickOrder);
    }
}
