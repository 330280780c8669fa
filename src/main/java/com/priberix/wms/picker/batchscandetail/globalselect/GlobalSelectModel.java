/*
 * Declares the model operations behind the batch scan detail screen: building and regrouping ware
 * groups, loading a batch's orders and sort filters, handling a scanned code and its count change,
 * and submitting an order. Implementations receive the screen's current group list and return
 * result beans for the presenter to show.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.PlayAutoListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSelectListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public interface GlobalSelectModel {
    BatchInitResult initBatch(List<GroupWare> list);

    boolean isAllPicked(String str);

    /**
     * The outcome is not returned; it arrives later through the listener.
     */
    void submitOrder(LifecycleOwner lifecycleOwner, long orderId, int isAutoPickOrder, PlayAutoListener playAutoListener);

    DetailChangeCountResult changeWareCount(List<GroupWare> list, Ware ware);

    List<GroupWare> filterBySort(List<GroupWare> list, List<WareSort> list2, WareSort wareSort);

    BatchDetailInitData loadBatchDetail(String str, WareSort wareSort);

    List<Order> loadOrders(String str);

    /**
     * The source value is passed through with the scan and stored with any ware code saved for it.
     */
    CheckWareResultBean checkWare(Ware ware, PLUParseResult parseResult, List<GroupWare> list, int source, WareSelectListener wareSelectListener);

    PerformAddBean performCheck(Context context, String str, int source, List<GroupWare> list);

}
