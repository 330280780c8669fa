/*
 * Connects the batch scan detail view to the model: each call runs one model step and passes its
 * result to a matching view method. loadBatchDetail and filterBySort go through CoroutineRunner,
 * where getValue computes the result and setValue hands it to the view; the other calls run the
 * model directly and show the result at once. The presenter also serves as the ware selection and
 * submit listener, so delayed model results reach the view through it.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.PlayAutoListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSelectListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.common.CoroutineRunner;
import com.priberix.wms.picker.common.ValueHolder;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * Callbacks that can arrive after the screen is gone check for a null view, which detachView sets.
 */
public class GlobalSelectPresenter implements WareSelectListener, PlayAutoListener {

    private BatchScanDetailView view;
    private GlobalSelectModel model;


    public GlobalSelectPresenter(BatchScanDetailView view) {
        this.view = view;
        // The model is always a new GlobalSelectModelImpl, so each presenter has its own model and
        // its own lock for isAllPicked.
        this.model = new GlobalSelectModelImpl();
    }

    @Override
    public void onPlayAutoChanged(boolean result, long orderId) {
        if (view != null) {
            view.showOrderState(result, orderId);
        }
    }

    @Override
    public void onWareSelected(Ware ware) {
        if (view != null) {
            view.showWare(ware);
        }
    }

    /**
     * After this, listener callbacks from delayed model work are dropped instead of reaching the
     * view.
     */
    public void detachView() {
        this.view = null;
    }

    public void changeWareCount(List<GroupWare> list, Ware uWare) {
        DetailChangeCountResult result = model.changeWareCount(list, uWare);
        view.showChangeCountResult(result);
    }

    public void loadOrders(String batchCode) {
        List<Order> orders = model.loadOrders(batchCode);
        view.showOrders(orders);
    }

    public void initBatch(List<GroupWare> data) {
        BatchInitResult result = model.initBatch(data);
        view.showBatchInit(result);
    }

    public void loadBatchDetail(LifecycleOwner lifecycleOwner, String batchCode, WareSort inputSort) {
        CoroutineRunner.runAsync(lifecycleOwner, new ValueHolder<BatchDetailInitData>() {
            @Override
            public BatchDetailInitData getValue() {
                return model.loadBatchDetail(batchCode, inputSort);
            }

            @Override
            public void setValue(BatchDetailInitData value) {
                view.showInitData(value);
            }
        });
    }

    public void submitOrder(LifecycleOwner lifecycleOwner, long orderId, int isAutoPickOrder) {
        // Passing this as the listener makes the outcome arrive later through onPlayAutoChanged or
        // resultFailed.
        model.submitOrder(lifecycleOwner, orderId, isAutoPickOrder, this);
    }

    public void performCheck(Context context, String scanCode, int source, List<GroupWare> fragmentAllDataList) {
        PerformAddBean result = model.performCheck(context, scanCode, source, fragmentAllDataList);
        view.showPerformAdd(result);
    }

    @Override
    public void resultFailed(String msg, int code) {
        if (view != null) {
            view.showError(msg, code);
        }
    }

    /**
     * The all-picked answer goes to showLoading, so true means every order of the batch has pick
     * status 13 or the batch has no orders.
     */
    public void checkOrderFinished(String batchCode) {
        boolean isAllPicked = model.isAllPicked(batchCode);
        view.showLoading(isAllPicked);
    }

    public void filterBySort(LifecycleOwner lifecycleOwner, List<GroupWare> cacheData, List<WareSort> wareSorts, WareSort currentSort) {
        CoroutineRunner.runAsync(lifecycleOwner, new ValueHolder<List<GroupWare>>() {
            @Override
            public List<GroupWare> getValue() {
                return model.filterBySort(cacheData, wareSorts, currentSort);
            }

            @Override
            public void setValue(List<GroupWare> value) {
                view.showGroups(value);
            }
        });
    }

    /**
     * Passing this as the listener means a completed ware is shown through onWareSelected about a
     * second after the check result.
     */
    public void checkWare(Ware ware, PLUParseResult result, List<GroupWare> fragmentAllDataList, int source) {
        CheckWareResultBean resultBean = model.checkWare(ware, result, fragmentAllDataList, source, this);
        view.showCheckResult(resultBean);
    }

}
