/*
 * Declares the operations behind the multi-ware change flow that MipChangeWareModel implements:
 * querying promotion data, classifying and merging the result, and searching abnormal orders and
 * storing them locally.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.base.listener.OrderSearchCallback;
import com.priberix.wms.picker.base.listener.PromotionRequeryCallback;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;

import java.util.List;

public interface MipChangeWareIModel {

    String TAG = "MipChangeWareIModel";

    /**
     * isSingleAdd is handed back unchanged to the listener's onSuccess, so the caller can tell
     * requests apart.
     */
    public void queryPromotionInfos(Context context, long shopId, String sourceId, long id, long quantity,
                                    List<SkuInfoParams> skuGroups, boolean isSingleAdd, final PromotionRequeryCallback listener);

    QueryResultInfo queryResultState(BuyFeeResultBean2 res, Ware sourceWare);

    boolean addNewWare(BuyFeeResultBean2 res, List<Ware> mutliWareDatas);

    void orderSearchInfos(Context context, OrderSearchParams params, OrderSearchCallback listener);

    /**
     * Stores the order locally; false means nothing was stored.
     */
    boolean orderHandle(Order waitingConfirmOrder);

    boolean updateBatchWareInfos(List<BatchOrderInfo> resultOrdersWares);
}
