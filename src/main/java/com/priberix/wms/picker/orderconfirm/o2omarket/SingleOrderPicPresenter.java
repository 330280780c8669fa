/*
 * Connects the single-order picking screen to its data model. Its public request methods
 * (change-and-upload, cancel-and-upload, cancel reasons, ware sorting) forward to a
 * SingleOrderPicDetailModel, passing this presenter as the callback where one is needed. Each
 * callback method then relays its outcome to the view. The sorting methods return the model's
 * result to the view at once, while the other requests report back later through the implemented
 * callback interfaces.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.callback.BaseDtoCallback;
import com.priberix.wms.picker.callback.CancelReasonCallback;
import com.priberix.wms.picker.callback.ChangeErrorCallback;
import com.priberix.wms.picker.callback.OrderResultCallback;
import com.priberix.wms.picker.callback.RangeCallback;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.SingleOrderPicDetailModel;
import com.priberix.wms.picker.model.UImodel.contract.SingleOrderPicDetail;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public class SingleOrderPicPresenter implements SingleOrderPicDetail.Presenter, RangeCallback, BaseDtoCallback, CancelReasonCallback, OrderResultCallback,ChangeErrorCallback {
    private SingleOrderPicDetail.View view;
    private SingleOrderPicDetail.Model model;

    static {
        SingleOrderPicPresenter.class.getClass().getSimpleName();
    }

    public SingleOrderPicPresenter(SingleOrderPicDetail.View view) {
        this.view = view;
        model = new SingleOrderPicDetailModel();
    }
    @Override
    public void onEmptyResult() {
        view.changeAndUploadResult();
    }

    public void changeAndUplodOrder(LifecycleOwner lifecycleOwner, final Order order, int orderChangeType, int changeExceptionCount){
        // The presenter passes itself as the callback; the model takes it before the exception
        // count, unlike this method's parameter order.
        model.changeAndUplodOrder(lifecycleOwner,order,orderChangeType,this,changeExceptionCount);
    }
    @Override
    public void onProgress(long uploaded, long total) {
        // Progress counts are forwarded to the view's exception-order change result.
        view.changeExceptionOrderResult (uploaded, total);
    }

    @Override
    public void onDtoResult(BaseDto result) {
        view.cancelOrderResult(result);
    }

    @Override
    public void onCompleted() {
        view.cancelOrderSuccessWithAbnormal();
    }
    @Override
    public void onCancelReasonLoaded( CancelOrderReasonBean2 cancelReason) {
        view.canceReasonResult(cancelReason);
    }
    @Override
    public void onOrderLoaded( Order order) {
        view.backTaskResult(order);
    }

    public void cancelAndUpload(LifecycleOwner lifecycleOwner, Order order,int reasonId, String reason, int handleType, int exceptionId){
        // Results come back through onDtoResult, onCompleted or resultFailed on this presenter.
        model.cancelAndUploadOrder(lifecycleOwner,order,reasonId,reason,handleType,exceptionId,this);
    }
    @Override
    public void changeAndUploadError2005(String ware){
        view.changeAndUploadError2005(ware);
    }
    @Override
    public void resultFailed(String msg, int state) {
        view.resultFailed(msg,state);
    }

    public void requestCancelReason(LifecycleOwner lifecycleOwner){
        model.getCancelReason(lifecycleOwner,this);
    }

    public void initSortAllWares(Order order) {
        // Sorting runs synchronously on the caller's thread and its result goes straight to the
        // view.
        view.initSortAllDatasResult(model.initSortWares(order));
    }

    public void initSortWares(List<Ware> datas, Order order) {
        view.initSortAllDatasResult(model.initSortWares(datas, order));
    }

    /**
     * The same view callback is not used here: updated sorting is delivered through
     * updateSortResult.
     */
    public void updateSortWares(List<Ware> datas) {
        view.updateSortResult(model.updateSort(datas));
    }
}
