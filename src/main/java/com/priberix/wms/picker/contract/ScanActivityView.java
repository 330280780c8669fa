package com.priberix.wms.picker.contract;

import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckSScodeResultBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * The batch scan screen as BatchPresenter sees it: each call hands over the result of one step of
 * the batch model (BatchScanDetailModel).
 */
public interface ScanActivityView {

    /**
     * The sorted wares of the batch; null or empty when none is left.
     */
    void onWareListLoaded(List<Ware> wareList);

    /**
     * What a scanned or typed code is: a wrong code, a ware to pick or a refused input.
     */
    void onPerformAddResult(PerformAddBean performAddBean);

    void onCheckSSCodeResult(CheckSScodeResultBean checkSScodeResultBean);

    /**
     * One pick added to a ware that is counted (not weighed).
     */
    void onShowStWareResult(CheckWareResultBean checkWareResultBean);

    /**
     * A weighed ware finished; isRefresh is set when the picker confirmed it.
     */
    void onShowSSWareResult(CheckWareResultBean checkWareResultBean, boolean isRefresh);

    /**
     * A code scanned in the weighing dialog.
     */
    void onCheckWareResult(CheckWareResultBean checkWareResultBean);

    void onDeleteCodeResult(DeleteCodeResult deleteCodeResult);

    void onDeleteSingleWare(DeleteUpdateInfo deleteUpdateInfo);

    void onDeleteMultiWare(DeleteUpdateInfo deleteUpdateInfo);

    void onBatchStateChanged(BatchInitResult batchInitResult);

    /**
     * The orders of the batch once its picks were handed over for upload.
     */
    void onOrdersLoaded(List<Order> orders);

    /**
     * Whether every order of the batch is picked.
     */
    void onSubmitCheckResult(boolean result);

    void onWareCountChanged(DetailChangeCountResult detailChangeCountResult);

    void onSingleSaveCodeResult(SingleSaveCodeResult singleSaveCodeResult);

    /**
     * Whether the out-of-stock cancel of an order succeeded.
     */
    void onOosCancelResult(boolean result);

    /**
     * A ware was completed: its detail panel closes.
     */
    void onHideDetail();

    void showToastMessage(String message, int length);
}
