/*
 * Static order operations for the picker. Most methods send a backend interface code through
 * ApiRequests with wrapped params. cancelOrder and removeOrderFromBatch combine a request with
 * local database writes through DaoManager. markOrderPicked and applyOrderUpdate only change
 * stored or in-memory order state. logout turns off push, clears session and stored config, and
 * restarts at LoginActivity.
 */
package com.priberix.wms.picker.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.OptionPickerDialog;
import com.priberix.wms.picker.getui.GetuiUtils;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.OosReasonsResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryProDetailBean2;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.BackTaskParams;
import com.priberix.wms.picker.network.params.CancelAndUploadParams;
import com.priberix.wms.picker.network.params.ChangeAndUploadOrderParamsNew;
import com.priberix.wms.picker.network.params.MoneyTrialParams2;
import com.priberix.wms.picker.network.params.NewCancelOrderParams;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.RemoveOrderFromBatchParams;
import com.priberix.wms.picker.network.params.ScaleWareDetailParams;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.NotificationUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OrderApi {

    /**
     * The params go to AppProxyParamWrapper.wrap under the name "param"; calculatePrice and
     * getWareDetail do the same with "calculateParam" and "wareParam".
     */
    public static void getAbnormalOrder(androidx.lifecycle.LifecycleOwner owner, OrderSearchParams params, ResultCallback<Order> callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-modifyorder-ModifyOrderDubbo-getAbnormalOrder", AppProxyParamWrapper.wrap(params, "param"), callback);
    }

    public static void sendBackTask(androidx.lifecycle.LifecycleOwner owner, String taskCode, ResultCallback<Void> callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-pick-api-AllotTaskDubbo-sendBackTask", AppProxyParamWrapper.train(new BackTaskParams(taskCode)), callback);
    }

    /**
     * Wares come from the order, or from the database when the order holds none, and WareUtil
     * turns them into the cancel params.
     */
    public static void cancelOrder(androidx.lifecycle.LifecycleOwner owner, Order order, int reasonId, String reasonDesc, int isAutoBooked, int printTag, ResultCallback<Void> listener) {
        long orderId = order.getOrderId();
        List<Ware> wareItems = order.getWares();
        if (!CommonUtils.isListNotEmpty(wareItems)) {
            wareItems = DaoManager.getWareDao().getWaresByOrderId(orderId);
        }
        // A negative id is sent as its absolute value, so -1024 becomes 1024; Long.MIN_VALUE has
        // no positive counterpart and stays negative.
        long newOrderId = orderId < 0 ? Math.abs(orderId) : orderId;
        final NewCancelOrderParams cancelOrderParams = new NewCancelOrderParams(newOrderId, String.valueOf(reasonId), reasonDesc, String.valueOf(isAutoBooked), printTag, WareUtil.buildCancelOrderWareParams(wareItems));
        sendCancelOrder(owner, new CancelAndUploadParams(cancelOrderParams), listener);

        // Runs right after the request is handed to ApiRequests, without waiting for its callback,
        // so the hidden number is cleared and saved whatever the cancel outcome. When it already
        // equals the consignee phone, nothing is written.
        if (!TextUtils.equals(order.getHideNum(), order.getConsigneePhone())) {
            order.setHideNum(null);
            DaoManager.getOrderDao().updateOrder(order);
        }
    }

    /**
     * Wraps the caller's listener: error codes 1010 and 2015 are reported as success with a null
     * result, and every other error is forwarded. A null listener drops all outcomes.
     */
    private static void sendCancelOrder(androidx.lifecycle.LifecycleOwner owner, CancelAndUploadParams params, final ResultCallback<Void> listener) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-pick-api-OrderCancelDubbo-cancelOrder", params, new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onResultError(String errorMsg, int errorCode) {
                if (errorCode == 1010) {
                    onResult(null);
                } else if (errorCode == 2015) {
                    onResult(null);
                } else if (listener != null) {
                    listener.onResultError(errorMsg, errorCode);
                }
            }
        });
    }

    /**
     * Cancels with reason id 7 and the default description; sysAutoCancel is passed as
     * cancelOrder's printTag.
     */
    public static void cancelOrderById(androidx.lifecycle.LifecycleOwner owner, long orderId, int isAutoBooked, int sysAutoCancel, ResultCallback<Void> listener) {
        Order order = DaoManager.getOrderDao().getOrderById(orderId);
        cancelOrder(owner, order, 7,
                Constants.DefaultConfig.defaultValue, isAutoBooked, sysAutoCancel, listener);
    }

    /**
     * Shows a progress dialog and dismisses it on both outcomes. The reasons fill two parallel
     * arrays, with codes as option values and descriptions as display text, and v is passed
     * unchanged to the dialog.
     */
    public static void showLackReasonDialog(final BaseActivity activity, final String v, long orderId, final OptionPickerDialog.OnOptionSelectedListener listener) {
        activity.showProgressDialog();
        ApiRequests.requestDubbo(activity, "priberix-fulfillment-pick-api-WmsLackReasonDubbo-getLackReasonListByOrder", AppProxyParamWrapper.wrap(orderId, "orderId"), new ResultCallback<List<OosReasonsResult.OosReason>>() {
            @Override
            public void onResult(List<OosReasonsResult.OosReason> result) {
                activity.dismissProgressDialog();
                if (result != null && result.size() > 0) {
                    String[] values = new String[result.size()];
                    String[] displays = new String[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        values[i] = result.get(i).lackReasonCode;
                        displays[i] = result.get(i).lackReasonDesc;
                    }
                    new OptionPickerDialog(activity, values, displays, v, listener).show();
                } else {
                    // A null or empty list is routed through the error branch with code 9999 and
                    // the lack-reason-empty text.
                    onResultError(activity.getString(R.string.lack_reason_is_empty), 9999);
                }
            }

            @Override
            public void onResultError(String errorMsg, int errorCode) {
                activity.dismissProgressDialog();
                ToastUtil.showShortToast(errorMsg);
                // On any error the listener still receives a selection, with Constants.versionCode
                // as the value and the no-reason text as the display.
                if (listener != null) {
                    listener.onOptionSelected(Constants.versionCode, activity.getString(R.string.no_select_lack_reason));
                }
            }
        });
    }

    /**
     * The List<Order> type from TypeToken is a ParameterizedType with raw List, so a missing data
     * field yields an empty list. A token-invalid failure completes the Maybe without a value.
     */
    public static io.reactivex.Maybe<List<Order>> getOfflineData() {
        BaseRequest request = new ProxyRequest("priberix-fulfillment-pick-api-AllotTaskDubbo-getOfflineData", AppProxyParamWrapper.train());
        Type type = TypeToken.getParameterized(List.class, Order.class).getType();
        return ApiRequests.toObservable(request, type);
    }

    public static void getCancelReasons(androidx.lifecycle.LifecycleOwner owner, ResultCallback<CancelOrderReasonBean2> callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-pick-api-OrderCancelDubbo-cancelReason",
                AppProxyParamWrapper.empty(),
                callback);
    }

    /**
     * Direct-path requests such as this one and getUserInfo go to DEFAULT_GATEWAY, or to
     * picker.gateway when it is set.
     */
    public static void getStores(androidx.lifecycle.LifecycleOwner owner, ResultCallback<List<Store>> callback) {
        ApiRequests.send(owner, new BaseRequest("app/queryStoresByToken"), callback);
    }

    public static void modifyOrder(androidx.lifecycle.LifecycleOwner owner, final ChangeAndUploadOrderParamsNew changeOrderParams, final PickResultCallback callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-modifyorder-ModifyOrderDubbo-modifyOrder", changeOrderParams, callback);
    }

    public static void calculatePrice(androidx.lifecycle.LifecycleOwner owner, MoneyTrialParams2 params, ResultCallback<MoneyTrialBean> callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-modifyorder-ModifyOrderDubbo-calculatePrice", AppProxyParamWrapper.wrap(params,
                "calculateParam"), callback);
    }

    /**
     * Push alias and notifications are turned off, the auth token flag cleared, the stored store
     * selection and login config reset and the session cleared. All of this happens before the
     * activities are finished and LoginActivity is started.
     */
    public static void logout() {
        GetuiUtils.unbindGetuiAlias();
        NotificationUtil.turnOffPush2();
        UserSession.setAuthToken(false);

        //登出时当前门店清空
        ConfigRegistry.getStockConfig().clearValue(ConfigRegistry.getStockConfig().getStockKey("KEY_STORES"));
        ConfigRegistry.getLoginConfig().setEnabled(false);
        UserSession.clearSession();

        DPApplication.getInstance().finishAllActivities();
        Context mContext = DPApplication.getInstance();
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity; CLEAR_TOP closes activities above a running LoginActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Sends a one-id list with the order's batch code. On a non-null batch, the local order is
     * moved to it and the order is removed from the picker store. The batch itself is deleted when
     * no order ids remain and saved otherwise. The caller's callback gets the result, null
     * included, only after these writes.
     */
    public static void removeOrderFromBatch(androidx.lifecycle.LifecycleOwner owner, final Order order,
            final ResultCallback<Batch> callback) {
        ArrayList<String> orderIds = new ArrayList<>();
        orderIds.add(String.valueOf(order.getOrderId()));
        requestRemoveOrderFromBatch(owner, new RemoveOrderFromBatchParams(orderIds,
                        order.getBatchCode()),
                new ResultCallback<Batch>() {
                    @Override
                    public void onResult(Batch result) {
                        if (result != null) {
                            DaoManager.getOrderDao().setOrderBatch(order.getOrderId(), result);
                            if (result.getOrderIds() == null || result.getOrderIds().isEmpty()) {
                                DaoManager.getBatchDao().deleteBatch(result.getBatchCode());
                            } else {
                                DaoManager.getBatchDao().saveBatch(result);
                            }
                            DaoManager.getPickerDao().removeOrder(order);
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onResultError(String errorMsg, int errorCode) {
                        if (callback != null) {
                            callback.onResultError(errorMsg, errorCode);
                        }
                    }
                });
    }

    /**
     * Equivalent to requestDubbo with the params wrapped under "removeBatchParam", but the
     * ProxyRequest is built and sent directly.
     */
    public static void requestRemoveOrderFromBatch(androidx.lifecycle.LifecycleOwner owner,
            RemoveOrderFromBatchParams removeOrderFromBatchParams, ResultCallback<Batch> callback) {
        ApiRequests.send(owner, new ProxyRequest("priberix-fulfillment-pick-api-BatchDubbo-removeOrderFromBatch",
                AppProxyParamWrapper.wrap(removeOrderFromBatchParams, "removeBatchParam")),
                callback);
    }

    /**
     * @param order 当前订单
     * @param result 包含更新字段的数据
     * @return map中的订单ID与当前订单一致并已应用更新时返回true
     */
    public static boolean applyOrderUpdate(Order order, Map<String, Object> result) {
        if (order == null || result == null) {
            return false;
        }
        // The id must be a Long in the map, since an Integer value throws ClassCastException, and
        // it is compared by value against the order id. A missing or different id leaves the order
        // untouched.
        Long erpOrderId = (Long) result.get("UPDATE_ORDER_ID");
        if (erpOrderId == null || erpOrderId != order.getOrderId()) {
            return false;
        }
        // Null codes and empty reasons leave the current values in place; once the id matches, the
        // method returns true even when no update field was present.
        Integer blockCode = (Integer) result.get("UPDATE_ORDER_BLOCK_CODE");
        String blockReason = (String) result.get("UPDATE_ORDER_BLOCK_REASON");
        if (blockCode != null) {
            order.setBlockCode(blockCode);
        }
        if (!TextUtils.isEmpty(blockReason)) {
            order.setBlockReason(blockReason);
        }
        Integer interceptBlockCode = (Integer) result.get("UPDATE_ORDER_INTERCEPT_BLOCK_CODE");
        String interceptBlockReason = (String) result.get("UPDATE_ORDER_INTERCEPT_BLOCK_REASON");
        if (interceptBlockCode != null) {
            order.setInterceptBlockCode(interceptBlockCode);
        }
        if (!TextUtils.isEmpty(interceptBlockReason)) {
            order.setInterceptBlockReason(interceptBlockReason);
        }
        Integer orderStatus = (Integer) result.get("UPDATE_ORDER_STATUS");
        if (orderStatus != null) {
            order.setOrderStatus(orderStatus);
        }
        return true;
    }

    /**
     * Does nothing when the order is not in the database. One timestamp serves as both the order
     * end time and the pick end time of its wares.
     */
    public static void markOrderPicked(long orderId) {
        Order order = DaoManager.getOrderDao().getOrderById(orderId);
        if (order == null) {
            return;
        }
        long end = System.currentTimeMillis();
        order.setPickStatus(14);
        order.setEndTime(end);
        order.setSync(0);

        // Counted before saveOrder, so it reads the stored rows of the batch rather than this
        // order's unsaved changes. Any match sets batch status 12, and none sets 13.
        long checked = DaoManager.getOrderDao().countOrdersInBatch(order.getBatchCode(),
                new int[]{13, 14, 131});
        if (checked > 0L) {
            order.setBatchStatus(12);
        } else {
            order.setBatchStatus(13);
        }
        //--设置订单打印状态
        order.setPrintCheck(OrderScanUtil.getOrderCheckState(order));
        DaoManager.getOrderDao().saveOrder(order);

        //修改拣货商品状态为拣货结束
        List<Ware> wares = DaoManager.getWareDao().getWaresByOrderId(orderId);
        if (CommonUtils.isListNotEmpty(wares)) {
            for (Ware ware : wares) {
                // Only wares with no end time and a non-zero id get one, so earlier end times are
                // kept.
                if (CommonUtils.isBlank(ware.getPickEndTime()) && ware.getId() != 0) {
                    ware.setPickEndTime(String.valueOf(end));
                }
            }
            DaoManager.getWareDao().saveWares(wares);
        }

        // Local cleanup runs last, after the order and its wares are saved.
        DaoManager.getWareHouseDao().deleteByOrderId(orderId);
        TaskHelper.deleteOrder(order);
    }

    //获取当前用户信息
    public static void getUserInfo(androidx.lifecycle.LifecycleOwner owner, ResultCallback<UserInfo> listener) {
        BaseRequest request = new BaseRequest("app/getUserInfo");
        ApiRequests.send(owner, request, listener);
    }

    public static void getWareDetail(androidx.lifecycle.LifecycleOwner owner, ScaleWareDetailParams params,
            ResultCallback<QueryProDetailBean2> callback) {
        ApiRequests.requestDubbo(owner, "priberix-fulfillment-modifyorder-ModifyOrderDubbo-wareDetail", AppProxyParamWrapper.wrap(params,
                "wareParam"),
                callback);
    }
}
