/*
 * Groups the contracts for the single-order pick detail screen. View declares the result callbacks
 * the screen receives, Presenter is an empty generic interface, and Model declares the order
 * operations and ware sorting that SingleOrderPicDetailModel implements. The order operations
 * report their outcomes through the callback passed in, while the sort methods return their
 * results directly.
 */
package com.priberix.wms.picker.model.UImodel.contract;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.callback.BaseDtoCallback;
import com.priberix.wms.picker.callback.CancelReasonCallback;
import com.priberix.wms.picker.callback.ChangeErrorCallback;
import com.priberix.wms.picker.callback.OrderResultCallback;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public interface SingleOrderPicDetail {
	interface View {
        void backTaskResult(Order order);
        void cancelOrderResult(BaseDto dto);
        void canceReasonResult(CancelOrderReasonBean2 order);
        void changeAndUploadResult();
        void changeOrderResult(Order order, List<Ware> wares);
        void changeAndUploadError2005(String str);
        void changeExceptionOrderResult(long oldOrderId, long newOrderId);
        void resultFailed(String desc, int code);
        void cancelOrderSuccessWithAbnormal();
        void initSortAllDatasResult(List<Ware> wares);
        void updateSortResult(boolean success);
    }

	interface Presenter<T> {

	}

	interface Model {
		/** 任务退回 **/
        void backTask(LifecycleOwner lifecycleOwner, Order order, OrderResultCallback listener);

        /**
         * The sixth argument is named cancelType here but modifyOrder in
         * SingleOrderPicDetailModel, which passes it unchanged to OrderApi.cancelOrder.
         */
        void cancelAndUploadOrder(LifecycleOwner lifecycleOwner, Order order, int reasonId, String canceReason, int from, int cancelType, BaseDtoCallback listener);

        void changeAndUplodOrder(LifecycleOwner lifecycleOwner, Order order, int uploadtype, ChangeErrorCallback listener, int orderUpdateFlag);

        /** 获取订单取消原因 **/
        void getCancelReason(LifecycleOwner lifecycleOwner, CancelReasonCallback listener);

		/** 排序 **/
		List<Ware> initSortWares(Order order);

		/**
		 * Reorders the given list in place.
		 */
		boolean updateSort(List<Ware> wares);

        /**
         * A null sortWares makes the order's wares load from the DAO instead.
         */
        List<Ware> initSortWares(List<Ware> sortWares, Order order);
    }
}
