/*
 * Declares the data operations behind an order's ware detail screen, in two groups. The first
 * group works on lists of Ware objects and returns its result directly: an int count, a boolean
 * for re-sorting, or an UpdateWareInfo or DeleteUpdateInfo describing a completion change or a
 * delete at a list position. The second group takes an Android Context plus a callback of a
 * matching type and returns void. It covers changing and cancelling an order, returning a task,
 * loading cancel reasons, removing from a batch, a money trial and the step after a cancel.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.biz.callback.BackTaskCallback;
import com.priberix.wms.picker.biz.callback.CancelAfterExecuteCallback;
import com.priberix.wms.picker.biz.callback.CancelOrderCallback;
import com.priberix.wms.picker.biz.callback.CancelReasonCallback;
import com.priberix.wms.picker.biz.callback.ChangeOrderCallback;
import com.priberix.wms.picker.biz.callback.MoneyTrialCallback;
import com.priberix.wms.picker.biz.callback.RemoveBatchCallback;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams1;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;

import java.util.List;

public interface OrderWareDetailIModel {
    List<Ware> getSourceRefNewAddWares(long sourceWareId, long refWareId);

    List<Ware> getAllOrderWares(Order order);

    int updateWareStateToComplete(List<Ware> dsts, Ware refWare);

    boolean updateAllWareSort(List<Ware> wares);

    UpdateWareInfo updateCompleteState(int isComplete, Ware ware);

    /**
     * The single and multi delete variants share one signature, a ware list plus a position, and
     * differ only in name, so callers choose by method rather than by argument.
     */
    DeleteUpdateInfo deleteSingleWare(List<Ware> dsts, int position);

    DeleteUpdateInfo deleteMutliWare(List<Ware> dsts, int position);

    int upadteSourceWare(List<Ware> wares, long sourceWareId);

    /**
     * The changed wares and the affected-ware parameters come in as two separate lists, alongside
     * the picker, pos and task identifiers the change needs.
     */
    void changeOrder(Context context, Order order, List<Ware> newUpdateWaresList,
                     List<ChangeOrderParams1> affecteWaresList, long pickerId, String pickerPhone,
                     int posId, String taskId, ChangeOrderCallback callback);

    /**
     * Identifiers arrive in mixed types: id, taskId and posId as long, the assignee, user and
     * progress ids as strings.
     */
    void cancelOrder(Context context, long id, long taskId, String assginId, long posId,
                     String userId, String progressId, String deleteReason, String reasonCode, String paymentBackType,
                     List<CancelOrderWareParams> params, CancelOrderCallback callback);

    void backTask(Context context, Order order, BackTaskCallback callback);

    void getCancelReason(Context context, CancelReasonCallback callback);

    void removeBatch(Context context, Order order, RemoveBatchCallback callback);

    void moneyTrial(Context context, String storeId, String uid, String posid, String taskId,
                    List<MoneyTrialParams1> params1s, MoneyTrialCallback callback);


    void cancelAfterExecute(Context context, int code, Order order, List<Ware> list, CancelAfterExecuteCallback callback);
}
