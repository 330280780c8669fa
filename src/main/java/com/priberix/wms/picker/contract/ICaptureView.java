package com.priberix.wms.picker.contract;

import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryResultInfo;

/**
 * The camera scan screen (activity.MipcaActivityCapture) as CapturePresenter sees it.
 */
public interface ICaptureView {

    /**
     * The ware of a scanned code with its promotions; isBatch is set for the query made with the
     * count chosen in the change-ware dialog.
     */
    void onQueryWareResult(BuyFeeResultBean2 resultBean, boolean isBatch);

    /**
     * A query was refused: the message of the server (for example that the ware is already in the
     * order) and its code.
     */
    void onSkuExists(String message, int code);

    /**
     * Whether the queried ware may replace the source ware.
     */
    void onQueryResultState(BuyFeeResultBean2 resultBean, QueryResultInfo queryResultInfo);

    void onOrderLoaded(Order order);

    /**
     * Whether the scanned order was stored for display.
     */
    void onOrderHandled(boolean isHandle, Order order);

    void onBatchUpdated(boolean isUpdate);
}
