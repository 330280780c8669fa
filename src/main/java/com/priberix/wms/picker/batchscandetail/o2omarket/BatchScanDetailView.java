/*
 * Contract for the batch scan detail screen: besides O2O results, it shows one ware, the initial
 * batch data and a regrouped ware list.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.callback2.O2OResultCallback;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public interface BatchScanDetailView extends O2OResultCallback {
    void showWare(Ware ware);

    void showBatchDetail(BatchDetailInitData initData);

    void showGroupList(List<GroupWare> showGroupWares);
}
