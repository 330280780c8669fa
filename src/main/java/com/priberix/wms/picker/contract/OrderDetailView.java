package com.priberix.wms.picker.contract;

import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * The order ware detail screen (activity.OrderWareDetailActivity) as OrderPresenter sees it.
 */
public interface OrderDetailView {

    void onWareListLoaded(List<Ware> wares);

    void onWareUpdated(UpdateWareInfo update);

    void onWareDeleted(DeleteUpdateInfo deleteInfo);

    void onMultiWareDeleted(DeleteUpdateInfo deleteInfo);

    /**
     * The position of the source ware rewritten after one of its related wares was deleted, or a
     * negative value when there is none.
     */
    void onSourceWareUpdated(int sourcePosition);

    /**
     * The position of a ware that was completed, or a negative value when there is none.
     */
    void onWarePositionUpdated(int oldPosition);

    /**
     * A ware at the position was replaced by another (for example from the change screens).
     */
    void onWareReplaced(int oldPosition, Ware newWare);

    void onSortResult(boolean result);

    void onCancelReasonsLoaded(CancelOrderReasonBean2 result);

    void onCancelOrderSucceeded(BaseDto response);

    /**
     * The cancelled order was deleted locally (abnormal order display).
     */
    void onStatusUpdated();

    /**
     * The cancelled order was marked and its upload queued.
     */
    void onBackToWaitPick();

    /**
     * The order left its batch on the way back to the waiting tasks.
     */
    void onBatchResult(Batch batch, Order order);

    void onBackSucceeded(BaseDto response, Order newOrder);

    void onOrderModified(Order modifiedOrder, List<Ware> wares);

    /**
     * The modify made a new order: the source and the new order id (both 0 when the server gave
     * no new task).
     */
    void onOrderSplitResult(long orderId, long currentId);

    void onMoneyTrialResult(MoneyTrialBean moneyTrial);

    void onErrorMessage(String msg, int errorCode);
}
