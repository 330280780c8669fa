/*
 * Forwards each ware-editing request to a WareOperation and hands whatever O2OResult comes back
 * straight to the callback given at construction. Every request method takes the same two steps:
 * it calls the matching operation method synchronously, then calls onO2OResult with its result.
 * The dispatcher keeps no state beyond these two references. The ware lists it passes along are
 * changed in place by the operation.
 */
package com.priberix.wms.picker.changeware.o2omarket.operation;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback2.O2OResultCallback;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public class WareChangeDispatcher {

    private O2OResultCallback callback;
    private WareOperation operation;

    public WareChangeDispatcher(O2OResultCallback callback) {
        this.callback = callback;
        operation = new WareOperationImpl();
    }

    /**
     * The second argument is passed as position and the third as operationType. The implementation
     * reads the second as the current count and switches on the third, where 1 adds one and 2
     * removes one.
     */
    public void changeCount(List<Ware> original, int position, int operationType, Ware source) {
        O2OResult result = operation.changeWareCount(original, position, operationType, source);
        callback.onO2OResult(result);
    }

    public void deleteCode(WareCode item, int delType, Ware wareModel, List<Ware> wareData) {
        O2OResult result = operation.deleteCode(item, delType, wareModel, wareData);
        callback.onO2OResult(result);
    }

    /**
     * Drops both references, so any request method called after this throws a
     * NullPointerException.
     */
    public void release() {
        callback = null;
        operation = null;
    }

    public void addWareCode(List<Ware> wareData, Ware pickWare, PLUParseResult result, int scanType) {
        O2OResult o2oResult = operation.addWareCode(wareData, pickWare, result, scanType);
        callback.onO2OResult(o2oResult);
    }

    public void scanCode(PLUParseResult result, boolean frontFlag, int scanType, String scanPlu, Ware pickWare, List<Ware> wareData) {
        O2OResult o2oResult = operation.scanCode(result, frontFlag, scanType, scanPlu, pickWare,wareData);
        callback.onO2OResult(o2oResult);
    }

    public void pickWare(List<Ware> wareData, PLUParseResult result, int scanType) {
        O2OResult o2oResult = operation.pickWare(wareData, result, scanType);
        callback.onO2OResult(o2oResult);
    }

    public void completeWare(Ware pickWare,List<Ware> wareData) {
        O2OResult o2oResult = operation.completeWare(pickWare,wareData);
        callback.onO2OResult(o2oResult);
    }


}
