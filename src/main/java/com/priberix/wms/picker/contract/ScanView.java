package com.priberix.wms.picker.contract;

import com.priberix.wms.picker.model.AddAndUpdateResult;
import com.priberix.wms.picker.model.AdjustCountResult;
import com.priberix.wms.picker.model.CheckFillAddUpdateBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.QueryWareDetialResult;
import com.priberix.wms.picker.model.ScanDeleteUpdateInfo;
import com.priberix.wms.picker.model.ScanQueryPromoResultBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * The scan change-ware screen (activity.ScanChangeWareActivity) as ScanPresenter sees it: each
 * call hands over the result of one step of ScanChangeWareModel.
 */
public interface ScanView {

    /**
     * The source ware with its related wares, or null.
     */
    void onAllDataResult(List<Ware> wares);

    void onFrontOrderResult(boolean frontOrder);

    /**
     * What a scanned or typed code is to the list.
     */
    void onPerformAddResult(PerformAddBean bean);

    /**
     * A counted ware confirmed by its code.
     */
    void onShowSSwareResult(CheckWareResultBean bean);

    /**
     * A weighed ware confirmed in its dialog.
     */
    void onShowSSwareResult2(CheckWareResultBean bean);

    /**
     * A code scanned in the weighing dialog.
     */
    void onSsDialogScanResult(CheckWareResultBean bean);

    void onSingleSaveResult(SingleSaveCodeResult result);

    void onDeleteCodeResult(DeleteCodeResult result);

    /**
     * Whether a filled code may be added, and how.
     */
    void onQueryResult(QueryResultInfo info);

    void onQueryWareDetail(QueryWareDetialResult result);

    void onCheckFillResult(CheckFillAddUpdateBean bean);

    void onFillRefPresentResult(boolean isFilled);

    void onScanQueryPromoResult(ScanQueryPromoResultBean bean);

    /**
     * Whether added gifts changed the list.
     */
    void onDataRefreshed(boolean has);

    void onAddAndUpdateResult(AddAndUpdateResult result);

    void onAdjustCountResult(AdjustCountResult result);

    void onDeleteSingleWareResult(ScanDeleteUpdateInfo info);

    void onDeleteMultiWareResult(ScanDeleteUpdateInfo info);

    /**
     * Whether the changed list was stored.
     */
    void onMergeDataResult(boolean result);

    void onMessageResult(String msg, int isLong);
}
