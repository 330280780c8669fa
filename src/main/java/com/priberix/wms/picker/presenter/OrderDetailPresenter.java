package com.priberix.wms.picker.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.biz.callback.MoneyTrialCallback;
import com.priberix.wms.picker.callback.BaseDtoCallback;
import com.priberix.wms.picker.callback.CancelReasonCallback;
import com.priberix.wms.picker.callback.ChangeErrorCallback;
import com.priberix.wms.picker.callback.OrderResultCallback;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.OrderWareDetailIModel;
import com.priberix.wms.picker.model.UImodel.OrderWareDetailModel;
import com.priberix.wms.picker.model.UImodel.SingleOrderPicDetailModel;
import com.priberix.wms.picker.model.UImodel.contract.SingleOrderPicDetail;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the older single-order pick screen (activity.ScanOrderWareDetailActivity), the
 * older form of orderconfirm.o2omarket.SingleOrderPicPresenter: the same SingleOrderPicDetailModel
 * serves the order (give back, cancel, modify, cancel reasons), the older OrderWareDetailModel the
 * ware sort and the money trial. The context passed in is the screen, which is the lifecycle owner
 * of the requests.
 */
public class OrderDetailPresenter {

    /**
     * The screen as this presenter sees it.
     */
    public interface View {
        void backTaskResult(BaseDto dto, Order order);

        void cancelOrderResult(BaseDto dto);

        /**
         * The cancel was done and the order is abnormal: the next step is chosen on the screen.
         */
        void cancelOrderSuccessWithAbnormal();

        void canceReasonResult(CancelOrderReasonBean2 result);

        /**
         * The order left its batch on the way to its modify.
         */
        void removeBatchResult(Batch batch, Order order);

        /**
         * The modified order was stored under a new order (both ids 0 when the server gave none).
         */
        void changeExceptionOrderResult(long newOrderId, long oldOrderId);

        void changeOrderResult(Order order, List<Ware> wares);

        void changeAndUploadResult();

        void moneyTrialResult(MoneyTrialBean money);

        /**
         * The wares in their order; isNeedNotify asks the screen to redraw its list.
         */
        void updateSortWareList(ArrayList<Ware> wares, boolean isNeedNotify);

        void resultFailed(String msg, int errorCode);
    }

    private final View view;
    private final SingleOrderPicDetail.Model model;
    private final OrderWareDetailIModel wareModel;
    private int uploadType;

    public OrderDetailPresenter(View view) {
        this.view = view;
        this.model = new SingleOrderPicDetailModel();
        this.wareModel = new OrderWareDetailModel();
    }

    /**
     * Sorts the wares in place and hands the screen a copy (it refills its own list from it).
     */
    public void sortWares(List<Ware> wares, boolean isNeedNotify) {
        ArrayList<Ware> sorted = new ArrayList<Ware>();
        if (wares != null) {
            wareModel.updateAllWareSort(wares);
            sorted.addAll(wares);
        }
        view.updateSortWareList(sorted, isNeedNotify);
    }

    public void backTask(Context context, Order order) {
        model.backTask((LifecycleOwner) context, order, new OrderResultCallback() {
            @Override
            public void onOrderLoaded(Order result) {
                view.backTaskResult(null, result);
            }

            @Override
            public void resultFailed(String message, int requestCode) {
                view.resultFailed(message, requestCode);
            }
        });
    }

    public void loadCancelReasons(Context context) {
        model.getCancelReason((LifecycleOwner) context, new CancelReasonCallback() {
            @Override
            public void onCancelReasonLoaded(CancelOrderReasonBean2 result) {
                view.canceReasonResult(result);
            }

            @Override
            public void resultFailed(String message, int requestCode) {
                view.resultFailed(message, requestCode);
            }
        });
    }

    /**
     * Cancels the order with its wares; from is the picking state it is cancelled from ("11", or
     * "12" for an abnormal order).
     */
    public void cancelOrder(Context context, Order order, int reasonId, String reason, int from) {
        model.cancelAndUploadOrder((LifecycleOwner) context, order, reasonId, reason, from, 0, new BaseDtoCallback() {
            @Override
            public void onCompleted() {
                view.cancelOrderSuccessWithAbnormal();
            }

            @Override
            public void onDtoResult(BaseDto result) {
                view.cancelOrderResult(result);
            }

            @Override
            public void resultFailed(String message, int requestCode) {
                view.resultFailed(message, requestCode);
            }
        });
    }

    /**
     * Modifies the order as uploadType ("11", or "12" for an abnormal order). An order in a batch
     * leaves it first (removeBatchResult, then submitChangedOrder).
     */
    public void changeOrder(Context context, final Order order, int uploadType) {
        this.uploadType = uploadType;
        if (StringUtils.isEmpty(order.getBatchCode())) {
            submitChangedOrder(context, order);
            return;
        }
        OrderApi.removeOrderFromBatch((LifecycleOwner) context, order, new ResultCallback<Batch>() {
            @Override
            public void onResult(Batch result) {
                view.removeBatchResult(result, order);
            }

            @Override
            public void onResultError(String message, int code) {
                view.resultFailed(message, code);
            }
        });
    }

    /**
     * Sends the modified wares of the order with the upload type of the last changeOrder.
     */
    public void submitChangedOrder(Context context, Order order) {
        model.changeAndUplodOrder((LifecycleOwner) context, order, uploadType, new ChangeErrorCallback() {
            @Override
            public void onEmptyResult() {
                view.changeAndUploadResult();
            }

            @Override
            public void changeAndUploadError2005(String wareNumber) {
                view.resultFailed(wareNumber, 2005);
            }

            @Override
            public void onProgress(long totalSize, long progress) {
                view.changeExceptionOrderResult(totalSize, progress);
            }

            @Override
            public void resultFailed(String message, int requestCode) {
                view.resultFailed(message, requestCode);
            }
        }, 1);
    }

    public void moneyTrial(Context context, String orderId, long userId, String userName, String erpStoreId,
                           List<MoneyTrialParams1> params) {
        wareModel.moneyTrial(context, orderId, String.valueOf(userId), userName, erpStoreId, params, new MoneyTrialCallback() {
            @Override
            public void onSuccess(MoneyTrialBean result) {
                view.moneyTrialResult(result);
            }

            @Override
            public void onError(String message, int code) {
                view.resultFailed(message, code);
            }
        });
    }
}
