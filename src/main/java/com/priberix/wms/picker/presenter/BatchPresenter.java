package com.priberix.wms.picker.presenter;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback.listener.CompleteListener;
import com.priberix.wms.picker.callback.listener.OosCancelCallback;
import com.priberix.wms.picker.contract.ScanActivityView;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.UImodel.BatchScanDetailIModel;
import com.priberix.wms.picker.model.UImodel.BatchScanDetailModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;

import java.util.List;

/**
 * Presenter of the batch scan screen (activity.BatchScanDetailActivity). Each call runs one step of
 * BatchScanDetailModel on the local data and hands the result to the screen; after detach the
 * results are dropped.
 */
public class BatchPresenter {

    private ScanActivityView view;
    private final BatchScanDetailIModel model;

    public BatchPresenter(ScanActivityView view) {
        this.view = view;
        this.model = new BatchScanDetailModel();
    }

    public void detach() {
        view = null;
    }

    public void loadBatch(long batchCode) {
        List<Ware> wares = model.findAllSortDatas(batchCode);
        if (view != null) {
            view.onWareListLoaded(wares);
        }
    }

    public void refreshState(List<Ware> wareList) {
        BatchInitResult result = model.checkBatchState(wareList);
        if (view != null && result != null) {
            view.onBatchStateChanged(result);
        }
    }

    public void handleScan(boolean isFrontOrder, String code, int inputSource, List<Ware> wareList) {
        if (view != null) {
            view.onPerformAddResult(model.performCheck(isFrontOrder, code, inputSource, wareList));
        }
    }

    public void checkSanShouCode(Ware ware, PLUParseResult result, boolean isUnderCarRr, boolean isSubmitRr) {
        if (view != null) {
            view.onCheckSSCodeResult(model.checkSScode(result, ware, isUnderCarRr, isSubmitRr));
        }
    }

    /**
     * Adds one pick to a counted ware. Once the ware is complete its detail panel closes a moment
     * later.
     */
    public void addWare(Ware ware, PLUParseResult result, List<Ware> wareList, int inputSource) {
        if (view != null) {
            view.onShowStWareResult(model.checkStWareDetailResult(ware, result, wareList, inputSource,
                    new CompleteListener() {
                        @Override
                        public void onComplete() {
                            if (view != null) {
                                view.onHideDetail();
                            }
                        }
                    }));
        }
    }

    public void handleDialogScan(boolean isFrontOrder, int inputSource, String code, Ware ware, List<Ware> wareList) {
        if (view != null) {
            view.onCheckWareResult(model.scanConfirm(isFrontOrder, inputSource, code, ware, wareList));
        }
    }

    /**
     * Finishes a weighed ware at the weight picked; confirmed tells whether the picker confirmed
     * it in the weighing dialog.
     */
    public void finishSanShouWare(Ware ware, List<Ware> wareList, boolean confirmed) {
        if (view != null) {
            view.onShowSSWareResult(model.showSSwareResult(ware, wareList), confirmed);
        }
    }

    /**
     * A weighed ware got another code while its count was already full: the overweight is logged.
     */
    public void handleCountFull(Ware ware, int inputSource) {
        model.saveSanshouOverweightInfo(ware, inputSource);
    }

    public void saveWareCode(List<Ware> wareList, Ware ware, WareCode wareCode) {
        if (view != null) {
            view.onSingleSaveCodeResult(model.singleSaveCode(wareList, ware, wareCode));
        }
    }

    public void deleteWareCode(int codeId, Ware ware, List<Ware> wareList) {
        if (view != null) {
            view.onDeleteCodeResult(model.deleteCode(codeId, ware, wareList));
        }
    }

    /**
     * Deletes the ware shown in the detail panel. A buy-gift ware whose host id is not a
     * "sku_orderWareId" pair is a main ware and goes with its presents; any other goes alone.
     */
    public void deleteWare(List<Ware> wareList, Ware ware) {
        int position = -1;
        for (int i = 0; i < wareList.size(); i++) {
            if (WareUtils.isSameWare(ware, wareList.get(i))) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }
        String[] hostIds = StringUtils.splitIds(ware.getHostWareId());
        if (ware.getPresentPromotionId() != 0 && (hostIds == null || hostIds.length != 2)) {
            deletePresentWare(position, wareList);
        } else {
            deleteWareAt(position, wareList);
        }
        if (view != null) {
            view.onHideDetail();
        }
    }

    public void deletePresentWare(int position, List<Ware> wareList) {
        if (view != null) {
            view.onDeleteMultiWare(model.deleteMultiWare(position, wareList));
        }
    }

    public void deleteWareAt(int position, List<Ware> wareList) {
        if (view != null) {
            view.onDeleteSingleWare(model.deleteSingleWare(position, wareList));
        }
    }

    /**
     * Cancels the order as out of stock on the server; the result goes to onOosCancelResult, a
     * failure message first to showToastMessage.
     */
    public void cancelOrder(Context context, long orderId) {
        model.oosCancelOrder(context, orderId, new OosCancelCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (view != null) {
                    view.onOosCancelResult(result);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                if (view != null) {
                    view.showToastMessage(message, 0);
                    view.onOosCancelResult(false);
                }
            }
        });
    }

    /**
     * Completes the batch: its orders become picked and their uploads are queued (TaskHelper),
     * then the screen gets the orders to check.
     */
    public void submitBatch(long batchCode) {
        TaskHelper.finishBatch(String.valueOf(batchCode));
        if (view != null) {
            view.onOrdersLoaded(model.getBatchOrders(batchCode));
        }
    }

    public void checkSubmit(long batchCode) {
        boolean result = model.checkSubmitBatch(batchCode);
        if (view != null) {
            view.onSubmitCheckResult(result);
        }
    }
}
