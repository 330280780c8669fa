/*
 * Connects a WareService view to a WareApi model and passes every O2OResult the model produces to
 * the view's onO2OResult. Production-type queries and scan checks return at once and go straight
 * to the view. Change submits and detail loads instead pass this presenter to the model as the
 * callback. After detachView clears the view, the callback methods drop results, while
 * requestProductionType and checkScanCode dereference the view directly and need it attached.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;

import com.priberix.wms.picker.callback.GenericCallback;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public class O2OWarePresenter
        implements GenericCallback<O2OResult> {
    private WareService view;
    private WareApi model;

    public O2OWarePresenter(WareService view) {
        this.view = view;
        this.model = new ScanChangeOrderWareModel();
    }

    @Override
    public void onWareCode(
            String message, int errorCode, int requestId) {
        // Reads the field once, so the null check and the call see the same reference;
        // submitChange reports back from a pool thread while detachView may run elsewhere.
        WareService currentView = view;
        if (currentView != null) {
            // Errors travel as a Builder(0) result with message and code in the KeyValue and the
            // request id in IntValue1, e.g. a failed submit arrives as ("update data
            // failed(Code:1)", 1, 9).
            KeyValue<String, Integer> keyValue = new KeyValue<>(message, errorCode);
            currentView.onO2OResult(
                    new O2OResult.Builder(0)
                            .KeyValue(keyValue)
                            .IntValue1(requestId)
                            .build());
        }
    }

    public void requestProductionType(long orderId) {
        view.onO2OResult(model.queryO2OResult(orderId));
    }


    public void saveScanChange(
            long orderId,
            Ware sourceWare,
            List<WareCode> sourceCodes,
            List<Ware> addWares,
            List<WareCode> addCodes) {
        model.submitChange(orderId, sourceWare, sourceCodes, addWares, addCodes, this);
    }

    public void loadChangeWares(Ware ware, long orderId) {
        model.queryWareDetail(ware,orderId, this);
    }

    public void saveAddedWares(long orderId,List<Ware> attachWares, List<WareCode> attachWareCodes) {
        // Passing null source ware and codes makes submitChange skip its source block and only
        // replace the order's reference wares and codes.
        model.submitChange(orderId,null, null, attachWares, attachWareCodes, this);
    }

    public void detachView() {
        view = null;
    }


    public void checkScanCode(
            boolean needCheck,
            Ware ware,
            String scanCode,
            int pickMode,
            int source,
            List<Ware> attachWares) {

        // The view is cast to Context for the scan manager, so it must be a Context implementation
        // or this throws ClassCastException.
        view.onO2OResult(
                model.buildResult(
                        (Context) view,
                        needCheck,
                        ware,
                        scanCode,
                        pickMode,
                        source,
                        attachWares));
    }

    @Override
    public void onGenericResult(O2OResult result) {
        if (this.view != null) {
            this.view.onO2OResult(result);
        }
    }
}
