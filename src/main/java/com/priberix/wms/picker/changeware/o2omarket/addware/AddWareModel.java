/*
 * Declares what the add-ware screen asks of its model: pricing wares to add, checking a scanned
 * code against the order, re-pricing with promotions, and looking up a scanned item's details.
 * Three operations answer through a GenericCallback, while interceptInputCode returns its result
 * directly.
 */
package com.priberix.wms.picker.changeware.o2omarket.addware;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback.GenericCallback;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public interface AddWareModel {

    void addWares(LifecycleOwner lifecycleOwner, List<Ware> wares, long orderId, int mode, GenericCallback<O2OResult> callback);

    /**
     * Works synchronously and returns null when plu is null.
     */
    O2OResult interceptInputCode(PLUParseResult plu, long orderId, Ware repassWare, List<Ware> waitWares, List<WareCode> codes);

    void addWareWithPromotion(LifecycleOwner lifecycle, long sku, String plu, long storeId, long orderId, List<Ware> waitDelWares, List<WareCode> waitDelCodes, Ware wares, int waitDelPosition, PLUParseResult plu2, boolean delLogic, GenericCallback<O2OResult> callback);

    void queryWareDetail(LifecycleOwner lifecycle, PLUParseResult plu, String plu2, String sku, long orderId, GenericCallback<O2OResult> callback);

}
