/*
 * Model behind the single-order pick detail screen: it sends back, cancels or changes an order
 * through OrderApi and passes each outcome to the callback it is given. After a successful
 * send-back, or a cancel whose from value is 12, it removes the order, its wares and its warehouse
 * rows from the local DAOs. It also builds the ware list shown on screen. initSortWares gives
 * every ware order-level attach info, appends one separator ware of batch change type 2 and calls
 * updateSort, which groups the wares by scan state and reorders them in place. changeAndUplodOrder
 * removes one such separator before uploading.
 */
package com.priberix.wms.picker.model.UImodel;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.api.OrderChangeListener;
import com.priberix.wms.picker.api.PickResultCallback;
import com.priberix.wms.picker.callback.BaseDtoCallback;
import com.priberix.wms.picker.callback.CancelReasonCallback;
import com.priberix.wms.picker.callback.ChangeErrorCallback;
import com.priberix.wms.picker.callback.OrderResultCallback;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.contract.SingleOrderPicDetail;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ChangeAndUploadOrderParamsNew;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SingleOrderPicDetailModel implements SingleOrderPicDetail.Model {
    private static final String TAG = "SingleOrderPicDetailModel";

    /**
     * Method Name: backTask
     * Description: 任务退回
     * @param order 需要退回的订单
     */
    @Override
    public void backTask(LifecycleOwner lifecycleOwner, final Order order, final OrderResultCallback listener) {
        // The order id is sent as a string, and local rows are removed only in onResult, so a
        // failed call changes nothing on the device.
        OrderApi.sendBackTask(lifecycleOwner, String.valueOf(order.getOrderId()), new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                // Order, warehouse and ware rows are deleted by the same order id, and the
                // listener still receives the in-memory order object afterwards.
                DaoManager.getOrderDao().deleteOrder(order.getOrderId());
                DaoManager.getWareHouseDao().deleteByOrderId(order.getOrderId());
                DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                if (listener != null) {
                    listener.onOrderLoaded(order);
                }
            }

            @Override
            public void onResultError(String desc, int code) {
                if (listener != null) {
                    listener.resultFailed(desc, code);
                }
            }
        });
    }


    /**
     * Method Name: cancelAndUploadOrder
     * Description: 取消任务
     * @param order 需要取消的订单
     */
    @Override
    public void cancelAndUploadOrder(LifecycleOwner lifecycleOwner,
            final Order order, int reasonId, String canceReason, final int from, int modifyOrder, final BaseDtoCallback listener) {
        // reasonId, the reason text, from and modifyOrder are passed to the server unchanged; the
        // local handling on success depends only on from.
        OrderApi.cancelOrder(lifecycleOwner, order, reasonId, canceReason, from, modifyOrder, new ResultCallback<Void>() {
            @Override
            public void onResultError(String desc, int code) {
                if (listener != null) {
                    listener.resultFailed(desc, code);
                }
            }

            @Override
            public void onResult(Void result) {
                // When from is 12, the deletes are posted to the DAO handler, and onCompleted is
                // called right after posting rather than from inside the posted task.
                if (12 == from) {
                    TaskHelper.getDaoHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug(TAG, "cancelOrder success! orderId = " + order.getOrderId());
                            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                            DaoManager.getOrderDao().deleteOrder(order.getOrderId());
                            DaoManager.getWareHouseDao().deleteByOrderId(order.getOrderId());
                        }
                    });
                    if (listener != null) {
                        listener.onCompleted();
                    }
                } else {
                    // For any other from value the order is kept locally: its pick status becomes
                    // 14 and it is marked picked through OrderApi before onDtoResult(null) is
                    // called.
                    order.setPickStatus(14);
                    OrderApi.markOrderPicked(order.getOrderId());
                    listener.onDtoResult(null);
                }
            }
        });
    }


    /**
     * Method Name: changeAndUplodOrder
     * Description: 发起订单更换
     * @param order 需要更换的订单
     */
    @Override
    public void changeAndUplodOrder(LifecycleOwner lifecycleOwner, final Order order, int uploadType,
            final ChangeErrorCallback listener, int orderUpdateFlag) {
        // A new list is used, so removing the separator does not touch the order's own list until
        // setWares replaces it.
        List<Ware> allWares = new ArrayList<>();

        List<Ware> wares = order.getWares();
        if (CommonUtils.isListNotEmpty(wares)) {
            allWares.addAll(wares);
        }
        //去除分组
        WareUtil.printWareLogs(TAG, "allWares>>>>>", allWares);
        // Scans from the end and removes only the first ware found with batch change type 2; the
        // break stops after one removal. Every ware is expected to carry attach info here, which
        // initSortWares sets on each one.
        for (int i = allWares.size() - 1; i >= 0; i--) {
            Ware ware = allWares.get(i);
            if (ware.getAttchInfo().getBatchChangeType() == 2) {
                allWares.remove(i);
                break;
            }
        }

        // Exception wares stored for this order are appended after the regular ones, so the upload
        // carries both sets.
        List<Ware> exptionalWares = DaoManager.getWareDao().queryExceptionWares(order.getOrderId());
        if (CommonUtils.isListNotEmpty(exptionalWares)) {
            allWares.addAll(exptionalWares);
            WareUtil.printWareLogs(TAG, "all changeAndUplodOrder wares: ", allWares);
        }

        // The merged list replaces the order's wares before the order is handed to the request
        // params and to PickResultCallback.
        order.setWares(allWares);

        // PickResultCallback gets the order and uploadType and reports through
        // OrderChangeListener. Each event is forwarded to the matching ChangeErrorCallback method,
        // and onSuccess is mapped to onEmptyResult.
        OrderApi.modifyOrder(lifecycleOwner, new ChangeAndUploadOrderParamsNew(order, uploadType, orderUpdateFlag),
                new PickResultCallback(order, uploadType, new OrderChangeListener() {
                    @Override
                    public void onChangeExceptionOrderSuccess(long oldOrderId, long newOrderId) {
                        if (listener != null) {
                            listener.onProgress(oldOrderId, newOrderId);
                        }
                    }

                    @Override
                    public void onError2005(String exstr) {
                        if (listener != null) {
                            listener.changeAndUploadError2005(exstr);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onEmptyResult();
                        }
                    }

                    @Override
                    public void resultFailed(String desc, int code) {
                        if (listener != null) {
                            listener.resultFailed(desc, code);
                        }
                    }
                }));

        // Runs as soon as the request is issued, not when it completes, and its return value is
        // not used.
        OrderUtils.getOrderCheckState(order);
    }

    /**
     * Method Name: getCancelReason
     * Description: 获取取消订单原因
     */
    @Override
    public void getCancelReason(LifecycleOwner lifecycleOwner, final CancelReasonCallback listener) {
        // The loaded reasons or the error go straight to the listener when one is given.
        OrderApi.getCancelReasons(lifecycleOwner, new ResultCallback<CancelOrderReasonBean2>() {

            @Override
            public void onResultError(String desc, int code) {
                if (listener != null) {
                    listener.resultFailed(desc, code);
                }
            }

            @Override
            public void onResult(CancelOrderReasonBean2 cancelOrderReasonBean2) {
                if (listener != null) {
                    listener.onCancelReasonLoaded(cancelOrderReasonBean2);
                }
            }
        });
    }

    @Override
    public List<Ware> initSortWares(Order order) {
        // Passing null makes the two-argument overload load the wares from the DAO.
        return initSortWares(null, order);
    }

    /**
     * Method Name: updateSort
     * Description: 根据wares的扫描状态排序
     * @param wares 排序后的商品列表
     */
    @Override
    public boolean updateSort(List<Ware> wares) {
        // Splits the wares into buckets by the state from OrderScanUtil.getWareState, then
        // rebuilds the list in place in this order: state 1 by ascending sort batch code, state 3
        // with the latest order start time first, then the separator, then state 2 with the latest
        // change time first. For example, states [2, 1(code 5), sep, 3, 1(code 3)] become [1(3),
        // 1(5), 3, sep, 2].
        if (CommonUtils.isListNotEmpty(wares)) {
            List<Ware> changedWares = null;
            List<Ware> changingWares = null;
            List<Ware> unchangeWares = null;
            Ware tag = null; // 分隔标签商品
            int tagCount = 0;
            for (Ware ware : wares) { // 分隔标签设置扫描(拣货)状态时skip
                // The separator keeps itemState 0 and its stored scan state is left alone. Any
                // ware that gets state 0 is treated as a separator, and a state outside 0 to 3
                // matches no bucket, so that ware is not put back when the list is rebuilt.
                int itemState = 0;
                if (ware.getAttchInfo().getBatchChangeType() != 2) {
                    itemState = OrderScanUtil.getWareState(ware);
                    ware.setScanChangeState(itemState);
                }
                switch (itemState) {
                    case 1:
                        if (null == unchangeWares) {
                            unchangeWares = new ArrayList<Ware>();
                        }
                        unchangeWares.add(ware);
                        break;
                    case 3:
                        if (null == changingWares) {
                            changingWares = new ArrayList<Ware>();
                        }
                        changingWares.add(ware);
                        break;
                    case 2:
                        if (null == changedWares) {
                            changedWares = new ArrayList<Ware>();
                        }
                        changedWares.add(ware);
                        break;
                    case 0: //分隔标签
                        // If several wares land here, only the last one is kept as tag, and the
                        // count triggers the warning below.
                        tagCount++;
                        tag = ware;
                        break;
                    default:
                        break;
                }
            }
            if (tagCount != 1) {
                LogUtil.warn(TAG, "group ware count error!!!!!!: " + tagCount);
            }
            //对3种排序进行排序
            wares.clear();
            if (CommonUtils.isListNotEmpty(unchangeWares)) {
                Collections.sort(unchangeWares, new Comparator<Ware>() {
                    @Override
                    public int compare(Ware obj1, Ware obj2) {
                        return obj1.getSortBatchCode() - obj2.getSortBatchCode();
                    }
                });
                wares.addAll(unchangeWares);
            }
            if (CommonUtils.isListNotEmpty(changingWares)) {
                Collections.sort(changingWares, new Comparator<Ware>() {
                    @Override
                    public int compare(Ware obj1, Ware obj2) {
                        return (int) (obj2.getAttchInfo().getOrderStartTime() - obj1.getAttchInfo().getOrderStartTime());
                    }
                });
                wares.addAll(changingWares);
            }
            if (CommonUtils.isListNotEmpty(changedWares)) {
                // When at least one ware is changed, the separator always sits between the pending
                // groups and the changed group.
                if (null != tag) {
                    wares.add(tag);
                }
                Collections.sort(changedWares, new Comparator<Ware>() {
                    @Override
                    public int compare(Ware obj1, Ware obj2) {
                        return Long.compare(obj2.getChangeTime(), obj1.getChangeTime());
                    }
                });
                wares.addAll(changedWares);
            } else {
                // With no changed wares, the separator is shown only while its wait-scan count is
                // non-zero: a count of 3 keeps it at the end, and a count of 0 drops it.
                if (null != tag && 0 != tag.getAttchInfo().getWaitScanCount()) {
                    wares.add(tag);
                }
            }
        }
        WareUtil.printWareLogs(TAG, "final sort wares:>> ", wares);
        return true;
    }

    @Override
    public List<Ware> initSortWares(List<Ware> sortWares, Order order) {
        // A null list means loading the order's wares from the DAO; a list that is passed in is
        // modified in place and returned.
        if (null == sortWares) {
            sortWares = DaoManager.getWareDao().queryWaresByOrderId(order.getOrderId());
        }

        if (CommonUtils.isListNotEmpty(sortWares)) {
            for (Ware ware : sortWares) {
                LogUtil.debug(TAG, "sacanchangeState: " + ware.getScanChangeState());
                // Each ware gets fresh attach info that copies order-level fields and its own code
                // count, with batch change type 1, so later code can tell it apart from the type-2
                // separator.
                BatchAttachWareInfo batchAttachWareInfo = new BatchAttachWareInfo();
                batchAttachWareInfo.setOrdreId(order.getOrderId());
                batchAttachWareInfo.setExptionStatus(order.getExceptionStatus());
                batchAttachWareInfo.setOrderStatus(order.getOrderStatus());
                batchAttachWareInfo.setOrderSaleType(order.getSaleType());
                batchAttachWareInfo.setOrderColorTag(order.getBatchColorTag());
                batchAttachWareInfo.setOrderProductionType(order.getProductionType());
                batchAttachWareInfo.setErpStoreId(order.getStoreId());
                batchAttachWareInfo.setVenderId(order.getVendorId());
                batchAttachWareInfo.setOrderStartTime(order.getStartTime());
                batchAttachWareInfo.setWareCodecount(WareUtil.countCodesOfWare(ware));
                batchAttachWareInfo.setBatchChangeType(1);
                ware.setAttchInfo(batchAttachWareInfo);
                // Pick storehouses are queried for each ware, with one DAO call per ware.
                ware.setPickStorehouseList(DaoManager.getContainerDao().queryPickStorehouses(ware));
            }

            //加入分隔标签商品(设置待扫描数量)
            Ware group = new Ware();
            // The separator has type 2 and scan state 0 and carries only the number of wares in
            // this order still waiting to be scanned; it is appended here and then placed by
            // updateSort.
            BatchAttachWareInfo batchAttachWareInfo = new BatchAttachWareInfo();
            batchAttachWareInfo.setBatchChangeType(2);
            group.setScanChangeState(0);
            group.setAttchInfo(batchAttachWareInfo);
            int waitScanCount = DaoManager.getWareDao().countWaitScanWares(order.getOrderId());
            batchAttachWareInfo.setWaitScanCount(waitScanCount);
            sortWares.add(group);
            updateSort(sortWares);
            return sortWares;
        }
        // An empty or missing list yields a new empty list with no separator.
        return new ArrayList<>();
    }
}
