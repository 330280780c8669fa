/*
 * Forwards screen actions to a GlobalSelectService, created here as a ScanChangeWareModel, and
 * passes each O2OResult back to the view through onResult2. Count changes, code removal, scans and
 * PLU checks return their result directly. Loading and confirming pass this presenter as the
 * callback, so handleResult and resultFailed relay those outcomes, and only when the view is
 * non-null.
 */
package com.priberix.wms.picker.changeware.globalselect;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public class ChangeWarePresenter implements ChangeWareResultCallback {
    private O2OResultCallback view;//可以理解为界面
    private GlobalSelectService model;//可以理解为数据

    public ChangeWarePresenter(O2OResultCallback view) {
        this.view = view;
        this.model = new ScanChangeWareModel();
    }

    /**
     * counter becomes filterWares' current pick count and gs_addordel its change mode, where 1
     * adds one and 2 removes one.
     */
    public void changePickCount(List<Ware> allWareList, int counter, int gs_addordel) {
        view.onResult2(model.filterWares(allWareList, counter, gs_addordel));
    }

    @Override
    public void handleResult(O2OResult wareResult) {
        if (view != null) {
            view.onResult2(wareResult);
        }
    }

    public void removeWareCode(int index, List<Ware> allWares) {

        view.onResult2(model.getWareByIndex(index, allWares));
    }

    /**
     * load initial wares data
     */
    public void loadInitData(final Ware ware) {
        model.bindWareCallback(ware, this);
    }

    public void scanCode(Context context, Ware ware, String code, int is) {
        view.onResult2(model.changeWareStatus(context, ware, code, is));
    }

    public void checkWare(List<Ware> allWares, PLUParseResult parseResult, int scanType) {
        view.onResult2(model.scanByPlu(allWares, parseResult, scanType));
    }

    public void updateData(Context context, List<Ware> allWares) {
        model.confirmWares(context, allWares, this);
    }


    /**
     * Wraps a failure as a type 0 result whose KeyValue pairs the message with the boxed error
     * type.
     */
    @Override
    public void resultFailed(String errorMsg, int errorType) {
        if (view != null) {
            view.onResult2(
                    new O2OResult.Builder(0)
                            .KeyValue(new KeyValue<>(errorMsg, Integer.valueOf(errorType)))
                            .build());
        }
    }
}
