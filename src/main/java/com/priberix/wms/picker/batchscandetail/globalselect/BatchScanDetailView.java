/*
 * Declares the display side of the batch-scan detail screen: each method hands one kind of loaded
 * or computed result to the implementer for rendering, alongside a loading toggle and an error
 * report carrying a message and a numeric code.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public interface BatchScanDetailView {
    void showOrders(List<Order> orders);

    void showBatchInit(BatchInitResult result);

    void showInitData(BatchDetailInitData initData);

    void showGroups(List<GroupWare> groups);

    void showCheckResult(CheckWareResultBean checkWareResultBean);

    void showChangeCountResult(DetailChangeCountResult result);

    void showPerformAdd(PerformAddBean performAddBean);

    void showWare(Ware ware);

    /**
     * Reports whether the order with this id is now selected.
     */
    void showOrderState(boolean isSelected, long orderId);

    void showLoading(boolean show);

    void showError(String msg, int code);

}
