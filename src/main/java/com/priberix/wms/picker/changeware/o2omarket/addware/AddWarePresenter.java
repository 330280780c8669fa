/*
 * Connects the add-ware view to AddWareModelImpl by passing itself as the callback for each
 * asynchronous model call and forwarding every O2OResult to the view. interceptInputCode is the
 * one synchronous call, and its return value goes straight to the view. After detach, asynchronous
 * results and errors are dropped because the view reference is null.
 */
package com.priberix.wms.picker.changeware.o2omarket.addware;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback.GenericCallback;
import com.priberix.wms.picker.model.KeyValue;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public class AddWarePresenter implements GenericCallback<O2OResult> {
    private AddWareView view;
    private AddWareModel model;

    public AddWarePresenter(AddWareView v) {
        view = v;
        model = new AddWareModelImpl();
    }

    public void addWares(LifecycleOwner lifecycle,List<Ware> waitAddWares, long orderId, int mode) {
        model.addWares(lifecycle, waitAddWares, orderId,mode, this);
    }

    public void interceptInputCode(PLUParseResult plu, long orderId, Ware repassWare, List<Ware> waitAddWares, List<WareCode> codes) {
       view.onO2OResult( model.interceptInputCode(plu,orderId,repassWare,waitAddWares,codes));
    }

    public void addWareWithPromotion(LifecycleOwner lifecycle, long sku, String pluCode, long storeId,
                                     long orderId, List<Ware> waitDelWares, List<WareCode> waitDelCodes,
                                     int waitDelPosition) {
        // Removal path: no ware or parse result is given, delLogic is true, and the position names
        // the pending ware to drop.
        model.addWareWithPromotion(lifecycle, sku, pluCode, storeId, orderId, waitDelWares, waitDelCodes,  null, waitDelPosition, null,true, this);
    }

    public void addWareWithPromotionAndWare(LifecycleOwner lifecycle, long sku, String pluCode, long storeId,
                                            long orderId, List<Ware> waitDelWares, List<WareCode> waitDelCodes,
                                            Ware fw, PLUParseResult plu) {
        // Add path: the position -1 is ignored because delLogic is false.
        model.addWareWithPromotion(lifecycle, sku, pluCode, storeId, orderId, waitDelWares, waitDelCodes, fw, -1, plu, false,this);
    }

    public void detach() {
        view = null;
    }

    public void queryWareDetail(LifecycleOwner lifecycle,PLUParseResult result, String plu, String sku, long orderId) {
        model.queryWareDetail(lifecycle,result, plu, sku, orderId, this);
    }

    @Override
    public void onGenericResult(O2OResult response) {
        if(view != null){
            view.onO2OResult(response);
        }
    }

    @Override
    public void onWareCode(String errorMsg, int errorCode, int mode) {
        if(view != null) {
            view.onO2OResult(new O2OResult.Builder(0)
                    .KeyValue(new KeyValue<>(errorMsg, errorCode))
                    .IntValue1(mode).build());
        }
    }

}
