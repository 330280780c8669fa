/*
 * Declares the six ware-editing steps used by the dispatcher; implementations mutate the given
 * ware and list in place and report the outcome as an O2OResult.
 */
package com.priberix.wms.picker.changeware.o2omarket.operation;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public interface WareOperation {
    O2OResult pickWare(List<Ware> wareData, PLUParseResult result, int source);
    O2OResult completeWare(Ware pickWare, List<Ware> wareData);
    O2OResult scanCode(PLUParseResult result,boolean frontFlag,int scanType,String scanPlu,Ware pickWareModel, List<Ware> wareData);
    O2OResult deleteCode(WareCode code,int scanMode,Ware pickWare,List<Ware> wareData);
    /**
     * Implementations read the second argument as the current count rather than a pick target.
     */
    O2OResult changeWareCount(List<Ware> wareData,int pickCount,int operationType,Ware pickWare);
    O2OResult  addWareCode(List<Ware> wareData,Ware pickWare,PLUParseResult parseResult,int scanMode);
}
