/*
 * Each method maps one OrderWareDetailModel call to its own OrderDetailView method, and the
 * presenter keeps no state beyond the view and model set in the constructor. It never chains steps
 * itself: in two-step flows the screen has to make the next call. For example, the screen calls
 * handleBatch from onBatchResult after rollbackOrder, or cancelOrder after callOrderOff succeeded.
 */
package com.priberix.wms.picker.presenter;

import android.content.Context;

import com.priberix.wms.picker.biz.callback.BackTaskCallback;
import com.priberix.wms.picker.biz.callback.CancelAfterExecuteCallback;
import com.priberix.wms.picker.biz.callback.CancelOrderCallback;
import com.priberix.wms.picker.biz.callback.CancelReasonCallback;
import com.priberix.wms.picker.biz.callback.ChangeOrderCallback;
import com.priberix.wms.picker.biz.callback.MoneyTrialCallback;
import com.priberix.wms.picker.biz.callback.RemoveBatchCallback;
import com.priberix.wms.picker.contract.OrderDetailView;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.OrderWareDetailIModel;
import com.priberix.wms.picker.model.UImodel.OrderWareDetailModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams1;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.util.StringUtils;

import java.util.List;

/**
 * Presenter of the order ware detail screen (activity.OrderWareDetailActivity) over
 * OrderWareDetailModel. Local steps answer at once; server calls answer through the screen's
 * callbacks, failures through onErrorMessage.
 */
public class OrderPresenter {

    private final OrderDetailView view;
    private final OrderWareDetailIModel model;

    public OrderPresenter(OrderDetailView view) {
        this.view = view;
        this.model = new OrderWareDetailModel();
    }

    public void loadOrder(Order order) {
        // The model's list goes to the view unchanged. No sort runs here; refreshWares runs
        // updateAllWareSort.
        view.onWareListLoaded(model.getAllOrderWares(order));
    }

    public void refreshWares(List<Ware> wares) {
        view.onSortResult(model.updateAllWareSort(wares));
    }

    public void completeWare(List<Ware> wares, Ware ware) {
        view.onWarePositionUpdated(model.updateWareStateToComplete(wares, ware));
    }

    public void replaceWare(int position, Ware ware) {
        // The position comes before the ware, the order in which the model takes them.
        view.onWareUpdated(model.updateCompleteState(position, ware));
    }

    /**
     * After a related ware was deleted, its source ware (refOrderWareId) is rewritten.
     */
    public void deleteWareById(List<Ware> wares, long refOrderWareId) {
        // refOrderWareId picks the source ware within wares, and what the model returns goes to
        // onSourceWareUpdated.
        view.onSourceWareUpdated(model.upadteSourceWare(wares, refOrderWareId));
    }

    public void deleteWareAt(List<Ware> wares, int position) {
        // position indexes wares. Single and multi deletes take the same arguments but answer
        // through separate view methods.
        view.onWareDeleted(model.deleteSingleWare(wares, position));
    }

    public void deleteMultiWare(List<Ware> wares, int position) {
        view.onMultiWareDeleted(model.deleteMutliWare(wares, position));
    }

    public void loadCancelReasons(Context context) {
        // The context goes straight to the model, and success and failure land on different view
        // methods.
        model.getCancelReason(context, new CancelReasonCallback() {
            @Override
            public void onSuccess(CancelOrderReasonBean2 result) {
                view.onCancelReasonsLoaded(result);
            }

            @Override
            public void onError(String message, int code) {
                view.onErrorMessage(message, code);
            }
        });
    }

    /**
     * Cancels the whole order on the server with the chosen reason; callOffType tells the picking
     * state the order is cancelled from ("11" or "12").
     */
    public void callOrderOff(Context context, long orderId, String userId, String userToken, long taskId,
                             String reasonId, String reasonName, String erpStoreId, String venderId,
                             String callOffType, List<CancelOrderWareParams> wareParams) {
        // The model takes its arguments in another order than this method: taskId before userId,
        // reasonId as a long parsed by StringUtils.toLong, and venderId and userToken before
        // erpStoreId. Swapping two String arguments here would still compile.
        model.cancelOrder(context, orderId, taskId, userId, StringUtils.toLong(reasonId), reasonName,
                callOffType, venderId, userToken, erpStoreId, wareParams, new CancelOrderCallback() {
                    @Override
                    public void onSuccess(BaseDto result) {
                        view.onCancelOrderSucceeded(result);
                    }

                    @Override
                    public void onError(String message, int code) {
                        view.onErrorMessage(message, code);
                    }
                });
    }

    /**
     * The local part of a cancel that the server accepted: display mode 1 deletes the order,
     * any other marks it cancelled and queues its upload.
     */
    public void cancelOrder(Context context, int displayMode, Order order, List<Ware> wares) {
        // onDeleted answers with onStatusUpdated and onCanceled with onBackToWaitPick, so the
        // screen can tell which branch the model took.
        model.cancelAfterExecute(context, displayMode, order, wares, new CancelAfterExecuteCallback() {
            @Override
            public void onDeleted() {
                view.onStatusUpdated();
            }

            @Override
            public void onCanceled() {
                view.onBackToWaitPick();
            }
        });
    }

    /**
     * Sends the order back to the waiting tasks. An order in a batch leaves the batch first
     * (onBatchResult, then handleBatch).
     */
    public void rollbackOrder(Context context, Order order) {
        // A batch code that StringUtils.isEmpty accepts counts as no batch, so the task is given
        // back at once.
        if (StringUtils.isEmpty(order.getBatchCode())) {
            handleBatch(context, order);
            return;
        }
        model.removeBatch(context, order, new RemoveBatchCallback() {
            @Override
            public void onSuccess(Batch batch, Order result) {
                // The flow stops here; to give the task back, the screen must call handleBatch
                // with the order it receives.
                view.onBatchResult(batch, result);
            }

            @Override
            public void onError(String message, int code) {
                view.onErrorMessage(message, code);
            }
        });
    }

    /**
     * Gives the order's task back (the order is out of any batch by now).
     */
    public void handleBatch(Context context, Order order) {
        model.backTask(context, order, new BackTaskCallback() {
            @Override
            public void onSuccess(BaseDto result, Order backOrder) {
                // The view gets both the server result and the order the model hands back.
                view.onBackSucceeded(result, backOrder);
            }

            @Override
            public void onError(String message, int code) {
                view.onErrorMessage(message, code);
            }
        });
    }

    /**
     * Sends the modified wares of the order. A new order is reported through onOrderSplitResult,
     * a modified one through onOrderModified.
     */
    public void modifyOrder(Context context, Order order, List<Ware> wares, List<ChangeOrderParams1> params,
                            String userId, String userToken, int displayMode, String callOffType) {
        // userId arrives as a String and is parsed with StringUtils.toLong; displayMode and
        // callOffType pass through unchanged.
        model.changeOrder(context, order, wares, params, StringUtils.toLong(userId), userToken, displayMode,
                callOffType, new ChangeOrderCallback() {
                    @Override
                    public void onOrderCreated(long sourceOrderId, long newOrderId) {
                        // The ids come in the model's order: the source order first, then the new
                        // one.
                        view.onOrderSplitResult(sourceOrderId, newOrderId);
                    }

                    @Override
                    public void onOrderUpdated(Order result, List<Ware> resultWares) {
                        view.onOrderModified(result, resultWares);
                    }

                    @Override
                    public void onError(String message, int code) {
                        view.onErrorMessage(message, code);
                    }
                });
    }

    public void calculateMoney(Context context, String orderId, long userId, String userToken, String erpStoreId,
                               List<MoneyTrialParams1> params) {
        // userId goes to the model as its decimal string, while modifyOrder turns a String userId
        // into a long.
        model.moneyTrial(context, orderId, String.valueOf(userId), userToken, erpStoreId, params, new MoneyTrialCallback() {
            @Override
            public void onSuccess(MoneyTrialBean result) {
                view.onMoneyTrialResult(result);
            }

            @Override
            public void onError(String message, int code) {
                view.onErrorMessage(message, code);
            }
        });
    }
}
