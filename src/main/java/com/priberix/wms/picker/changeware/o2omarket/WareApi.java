/*
 * Declares the ware operations of the change flow: building a result for a ware, looking up a
 * result by order, submitting a change of an original ware for added wares and codes, and querying
 * detail. The last two report through a GenericCallback instead of returning.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;

import com.priberix.wms.picker.callback.GenericCallback;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public interface WareApi {
    O2OResult buildResult(Context context, boolean showToast, Ware ware,
                          String itemNum, int addedRealWareNum, int pickKind,
                          List<Ware> waresList);

    O2OResult queryO2OResult(long orderId);

    void submitChange(long userId, Ware originWare, List<WareCode> originWareCodes, List<Ware> added, List<WareCode> codes,
                      GenericCallback<O2OResult> callback);

    void queryWareDetail(Ware ware, long orderId, GenericCallback<O2OResult> callback);
}
