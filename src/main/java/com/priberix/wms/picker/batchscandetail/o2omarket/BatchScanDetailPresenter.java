/*
 * Connects the batch scan detail view to an O2OWareService backed by BatchScanDetailModelImpl.
 * Most actions call one model method directly and pass the resulting O2OResult to the view.
 * loadBatchDetail and sortWares instead run the model through CoroutineRunner and deliver to their
 * own view methods. The presenter also hands itself to the model as a listener argument.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback.FailureCallback;
import com.priberix.wms.picker.common.CoroutineRunner;
import com.priberix.wms.picker.common.ValueHolder;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

/**
 * Presenter for the batch scan detail screen. It forwards each model result to view.onO2OResult,
 * and most calls are dropped once destroy() clears the view.
 */
public class BatchScanDetailPresenter
        implements
        WareSelectListener,
        PlayAutoListener,
        FailureCallback {
    private BatchScanDetailView view;
    /**
     * Always a BatchScanDetailModelImpl, created in the constructor.
     */
    private O2OWareService model;

    public BatchScanDetailPresenter(BatchScanDetailView view) {
        this.view = view;
        model = new BatchScanDetailModelImpl();
    }

    @Override
    public void onWareSelected(Ware ware) {
        if (view != null) {
            view.showWare(ware);
        }
    }

    @Override
    public void onPlayAutoChanged(boolean isPlayAuto, long orderId) {
        // Only a switch to auto-play is reported, as an O2OResult of type 5 carrying the flag;
        // turning it off sends nothing.
        if (view != null && isPlayAuto) {
            view.onO2OResult(new O2OResult.Builder(5).aBoolean1(isPlayAuto).build());
        }
    }

    @Override
    public void resultFailed(String message, int retcode) {
        if (view != null) {
            // Failures become an O2OResult of type 0 whose key-value pair holds the message and
            // the retcode.
            view.onO2OResult(new O2OResult.Builder(0).KeyValue(new KeyValue<String, Integer>(message, retcode)).build());
        }
    }

    public void cancelOosOrder(androidx.lifecycle.LifecycleOwner lifecycleOwner, long orderId, int mode) {
        if (model != null) {
            // Passes this presenter as the listener argument of the subscription.
            model.subscribeWareUpdates(lifecycleOwner, orderId, mode, this);
        }
    }

    public void scanCode(Context context, boolean isChangeSort, String batchCode, int sortState, List<GroupWare> groupWares) {
        if (view != null) {
            view.onO2OResult(model.buildDialogResult(context, isChangeSort, batchCode, sortState, groupWares));
        }
    }

    public void updateWare(List<GroupWare> groupWares, Ware currentWare) {
        if (view != null) {
            view.onO2OResult(model.addWareToGroup(groupWares, currentWare));
        }
    }

    public void deleteWareCode(List<GroupWare> wareGroups, Ware ware, WareCode wareCode) {
        if (view != null) {
            view.onO2OResult(model.addScannedCode(wareGroups, ware, wareCode));
        }
    }

    public void saveSanShouCode(PLUParseResult result, boolean isSuccess, int playAudioAction, String errMsg, Ware displayWare, List<GroupWare> list) {
        if (view != null) {
            view.onO2OResult(model.processPluResult(result, isSuccess, playAudioAction, errMsg, displayWare, list));
        }
    }

    public void submitBatch(String message) {
        if (view != null) {
            view.onO2OResult(model.processCode(message));
        }
    }

    public void refreshBatchState(List<GroupWare> groupWares) {
        if (view != null) {
            view.onO2OResult(model.processGroupWares(groupWares));
        }
    }

    public void loadBatchOrders(String displayText) {
        if (view != null) {
            view.onO2OResult(model.parseCodeInput(displayText));
        }
    }

    public void completeWarePick(Ware ware, List<GroupWare> groupWares, boolean isPlayAuto) {
        // The model runs even after destroy(), and isPlayAuto is stamped on its result before the
        // view check.
        O2OResult result = model.processWareInGroup(ware, groupWares);
        result.isPlayAuto = isPlayAuto;
        if (view != null) {
            view.onO2OResult(result);
        }
    }

    public void pickWare(Ware ware, PLUParseResult pluParseResult, List<GroupWare> groupWares, int mode) {
        if (view != null) {
            // Passes itself to the model along with the scan, as cancelOosOrder does.
            view.onO2OResult(model.handlePluScan(ware, pluParseResult, groupWares, mode, this));
        }
    }

    public void replaceWareCode(long orderId, Ware ware, List<GroupWare> groupWares) {
        if (view != null) {
            view.onO2OResult(model.refreshWareGroup(orderId, ware, groupWares));
        }
    }

    public void destroy() {
        // Only the view is released; the model is kept.
        view = null;
    }

    /**
     * 加载批次数据
     */
    public void loadBatchDetail(androidx.lifecycle.LifecycleOwner lifecycleOwner, final String batchCode, final WareSort defaultSort) {
        // getValue calls the model and setValue hands the result to view.showBatchDetail;
        // scheduling is left to CoroutineRunner with the given lifecycle owner.
        CoroutineRunner.runAsync(lifecycleOwner, new ValueHolder<BatchDetailInitData>() {
            @Override
            public BatchDetailInitData getValue() {
                return model.getBatchDetailInitData(batchCode, defaultSort);
            }

            @Override
            public void setValue(BatchDetailInitData value) {
                view.showBatchDetail(value);
            }
        });
    }

    public void sortWares(androidx.lifecycle.LifecycleOwner lifecycleOwner, List<GroupWare> groupWareList, List<WareSort> allWareSorts, WareSort intWareSort) {
        // Same pattern as loadBatchDetail, ending in view.showGroupList.
        CoroutineRunner.runAsync(lifecycleOwner, new ValueHolder<List<GroupWare>>() {
            @Override
            public List<GroupWare> getValue() {
                return model.sortGroupWares(groupWareList, allWareSorts, intWareSort);
            }

            @Override
            public void setValue(List<GroupWare> current) {
                view.showGroupList(current);
            }
        });
    }

    public boolean initParams(int permissionId, int operateType) {
        // Answers straight from the model with no view check, so it works before and after
        // destroy().
        return model.isWareCountValid(permissionId, operateType);
    }
}
