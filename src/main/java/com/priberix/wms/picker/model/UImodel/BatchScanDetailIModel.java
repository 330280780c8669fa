/*
 * Declares the operations behind a batch scan-detail screen: checking scanned codes parsed into
 * PLUParseResult against wares, saving and deleting scanned codes, confirming scans, deleting
 * wares, checking batch and submit state, loading sorted data and batch orders, and cancelling
 * out-of-stock orders. Most checks take the current ware list and return a result bean.
 * oosCancelOrder instead reports through an OosCancelCallback, and checkStWareDetailResult also
 * receives a CompleteListener.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.callback.listener.CompleteListener;
import com.priberix.wms.picker.callback.listener.OosCancelCallback;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckSScodeResultBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public abstract interface BatchScanDetailIModel
{
  /**
   * As an interface field, TAG is public, static and final, and every implementer shares it.
   */
  public static final String TAG = "BatchScanDetailIModel";

  public abstract CheckWareResultBean checkStWareDetailResult(Ware paramWare, PLUParseResult paramPLUParseResult, List<Ware> paramList, int paramInt, CompleteListener paramCompleteListener);

  public abstract CheckSScodeResultBean checkSScode(PLUParseResult paramPLUParseResult, Ware paramWare, boolean paramBoolean1, boolean paramBoolean2);

  public abstract SingleSaveCodeResult singleSaveCode(List<Ware> paramList, Ware paramWare, WareCode paramWareCode);

  public abstract DeleteCodeResult deleteCode(int paramInt, Ware paramWare, List<Ware> paramList);

  public abstract CheckWareResultBean scanConfirm(boolean paramBoolean, int paramInt, String paramString, Ware paramWare, List<Ware> paramList);

  /**
   * deleteMultiWare and deleteSingleWare both take an int and the ware list and return
   * DeleteUpdateInfo, the same result type that the BatchChangeWareIModel delete methods return.
   */
  public abstract DeleteUpdateInfo deleteMultiWare(int paramInt, List<Ware> paramList);

  public abstract DeleteUpdateInfo deleteSingleWare(int paramInt, List<Ware> paramList);

  public abstract PerformAddBean performCheck(boolean paramBoolean, String paramString, int paramInt, List<Ware> paramList);

  public abstract BatchInitResult checkBatchState(List<Ware> paramList);

  /**
   * checkSubmitBatch reduces the check to a boolean for the given long key, so a caller gets no
   * detail on why a batch fails it.
   */
  public abstract boolean checkSubmitBatch(long paramLong);

  public abstract List<Ware> findAllSortDatas(long paramLong);

  public abstract void saveSanshouOverweightInfo(Ware paramWare, int paramInt);

  public abstract DetailChangeCountResult upateDetailStChangeCount(List<Ware> paramList, Ware paramWare);

  public abstract CheckWareResultBean showSSwareResult(Ware paramWare, List<Ware> paramList);

  /**
   * oosCancelOrder returns void, so its outcome reaches the caller only through the
   * OosCancelCallback passed in.
   */
  public abstract void oosCancelOrder(Context paramContext, long paramLong, OosCancelCallback paramOosCancelCallback);

  public abstract void updateSort(List<Ware> paramList);

  public abstract List<Order> getBatchOrders(long paramLong);

  /**
   * Unlike the two-argument method of the same name in BatchChangeWareIModel, this one also takes
   * a ware list.
   */
  public abstract List<Ware> getSourceRefNewAddWares(long paramLong1, long paramLong2, List<Ware> paramList);
}
