/*
 * Declares the operations the O2O batch-scan detail flow needs. They group wares, sort those
 * groups by WareSort, build the initial data for a batch code, handle typed or scanned codes and
 * PLU parse results against the current groups, and subscribe to ware updates for an id through a
 * LifecycleOwner. Most operations take the caller's current GroupWare list and report their
 * outcome as an O2OResult rather than by returning a changed list.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public interface O2OWareService {
    List<GroupWare> groupWares(List<Ware> wares);

    List<GroupWare> sortGroupWares(List<GroupWare> groupWares, List<WareSort> wareSorts, WareSort wareSort);

    BatchDetailInitData getBatchDetailInitData(String batchCode, WareSort wareSort);

    O2OResult processWareInGroup(Ware ware, List<GroupWare> groupWares);

    O2OResult processCode(String code);

    O2OResult processPluResult(PLUParseResult pluParseResult, boolean flag, int type, String code, Ware ware, List<GroupWare> groupWares);

    void subscribeWareUpdates(androidx.lifecycle.LifecycleOwner baseLifecycleOwner, long id, int type, PlayAutoListener playAutoListener);

    boolean isWareCountValid(int count, int expectedCount);

    O2OResult handlePluScan(Ware ware, PLUParseResult pluParseResult, List<GroupWare> groupWares, int type, WareSelectListener wareSelectListener);

    O2OResult refreshWareGroup(long id, Ware ware, List<GroupWare> groupWares);

    O2OResult addScannedCode(List<GroupWare> groupWares, Ware ware, WareCode wareCode);

    O2OResult addWareToGroup(List<GroupWare> groupWares, Ware ware);

    O2OResult processGroupWares(List<GroupWare> groupWares);

    O2OResult buildDialogResult(Context context, boolean flag, String message, int type, List<GroupWare> groupWares);

    O2OResult parseCodeInput(String code);
}
