/*
 * Each method forwards one call to a MipChangeWareModel and hands what it returns, or what its
 * callback reports, to one ICaptureView method. Errors from both the ware query and the order
 * search go to onSkuExists. The view and model are fixed in the constructor, and the view is
 * called without a null check, so callbacks that arrive late still reach it.
 */
package com.priberix.wms.picker.presenter;

import android.content.Context;

import com.priberix.wms.picker.base.listener.OrderSearchCallback;
import com.priberix.wms.picker.base.listener.PromotionRequeryCallback;
import com.priberix.wms.picker.contract.ICaptureView;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.MipChangeWareIModel;
import com.priberix.wms.picker.model.UImodel.MipChangeWareModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;

import java.util.List;

/**
 * Presenter of the camera scan screen (activity.MipcaActivityCapture) over MipChangeWareModel: a
 * scanned ware is queried with its promotions and checked against the source ware, a scanned order
 * is looked up and stored for display, and scanned batch wares are written back.
 */
public class CapturePresenter {

    private final ICaptureView view;
    private final MipChangeWareIModel model;

    public CapturePresenter(ICaptureView view) {
        this.view = view;
        this.model = new MipChangeWareModel();
    }

    public void queryWareInfo(Context context, long userId, String userName, long storeId, long orderId,
                              boolean isBatch, List<SkuInfoParams> skuInfos) {
        // isBatch goes to the model after skuInfos, not in this method's order. The callback's
        // isSingleAdd is passed on as given.
        model.queryPromotionInfos(context, userId, userName, storeId, orderId, skuInfos, isBatch,
                new PromotionRequeryCallback() {
                    @Override
                    public void onSuccess(BuyFeeResultBean2 result, boolean isSingleAdd) {
                        view.onQueryWareResult(result, isSingleAdd);
                    }

                    @Override
                    public void onError(String message, int code) {
                        view.onSkuExists(message, code);
                    }
                });
    }

    public void checkWareResult(BuyFeeResultBean2 result, Ware sourceWare) {
        // The state is worked out at once from the result and the source ware, and the view gets
        // both.
        view.onQueryResultState(result, model.queryResultState(result, sourceWare));
    }

    public void searchOrder(Context context, OrderSearchParams params) {
        model.orderSearchInfos(context, params, new OrderSearchCallback() {
            @Override
            public void onSuccess(Order order) {
                view.onOrderLoaded(order);
            }

            @Override
            public void onError(String message, int code) {
                view.onSkuExists(message, code);
            }
        });
    }

    public void handleOrder(Order order) {
        // The order goes back to the view together with what orderHandle returns for it.
        view.onOrderHandled(model.orderHandle(order), order);
    }

    public void updateBatchOrders(List<BatchOrderInfo> batchOrderInfos) {
        view.onBatchUpdated(model.updateBatchWareInfos(batchOrderInfos));
    }
}
