/*
 * Declares operations for changing the wares of an order. Ware and promotion info are queried
 * asynchronously through callbacks, and a BuyFeeResultBean2 result is turned into a
 * QueryResultInfo or added to the ware list as a new ware. It also covers checking whether a ware
 * exists, merging wares, deleting by primary key or by position, and fetching reference wares by
 * two long keys.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.base.listener.PromotionInfoCallback;
import com.priberix.wms.picker.base.listener.WareInfoCallback;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.SkuInfoParams;

import java.util.List;

public abstract interface ChangeWareIModel
{
  /**
   * queryWareInfo and queryPromotionInfos return void, so callers get results only through the
   * WareInfoCallback or PromotionInfoCallback they pass in.
   */
  public abstract void queryWareInfo(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, WareInfoCallback paramWareInfoCallback);

  public abstract void queryPromotionInfos(Context paramContext, long paramLong1, String paramString1, long paramLong2, long paramLong3, List<SkuInfoParams> paramList, PromotionInfoCallback paramPromotionInfoCallback);

  public abstract QueryResultInfo queryResultState(BuyFeeResultBean2 paramBuyFeeResultBean2, Ware paramWare);

  public abstract boolean addNewWare(BuyFeeResultBean2 paramBuyFeeResultBean2, List<Ware> paramList);

  public abstract boolean checkWareExists(long paramLong1, long paramLong2);

  public abstract boolean mergeAllWares(List<Ware> paramList, Ware paramWare);

  /**
   * deleteWareByPrimaryKey takes a single int key and returns an int, while deleteMutliWare works
   * on the list and returns DeleteUpdateInfo.
   */
  public abstract int deleteWareByPrimaryKey(int paramInt);

  public abstract DeleteUpdateInfo deleteMutliWare(List<Ware> paramList, int paramInt);

  /**
   * The three reference-ware lookups take the same pair of long parameters and each returns a list
   * of Ware.
   */
  public abstract List<Ware> getAllRefWares(long paramLong1, long paramLong2);

  public abstract List<Ware> getRefNormalWares(long paramLong1, long paramLong2);

  public abstract List<Ware> getRefByPreWares(long paramLong1, long paramLong2);
}
