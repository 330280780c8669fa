/*
 * Declares the model operations a batch ware-changing screen calls: totalling wares, adding,
 * updating and deleting wares in a working list, and writing ware changes to storage through
 * ContentValues. It also covers reset, source-ware and batch-order operations. Most methods take
 * the current ware list together with a position, an ID or a Ware, and return a result type such
 * as DeleteUpdateInfo, UpdateWareInfo, UpdateWarePosInfo or OrderResetInfoBean.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.ContentValues;

import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.OrderResetInfoBean;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.UpdateWarePosInfo;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

public interface BatchChangeWareIModel {
    Ware countTotalWareInfo(List<Ware> paramList);

    int addSingleNormalWare(List<Ware> paramList, Ware paramWare);

    void updateDataBaseWare(Ware paramWare, ContentValues paramContentValues);

    int updateWareInfo(List<Ware> paramList, Ware paramWare, ContentValues paramContentValues);

    /**
     * deleteWare is overloaded: this form takes an int along with the list and the Ware, and the
     * later form takes only the list and the Ware.
     */
    DeleteUpdateInfo deleteWare(List<Ware> paramList, int paramInt, Ware paramWare);

    DeleteUpdateInfo deleteNormalWare(List<Ware> paramList, int paramInt, Ware paramWare);

    DeleteUpdateInfo deletePresentWare(List<Ware> paramList, int paramInt, Ware paramWare);

    DeleteUpdateInfo deleteWare(List<Ware> paramList, Ware paramWare);

    UpdateWareInfo updateMainPresentWaresInfo(boolean paramBoolean, List<Ware> paramList1, List<Ware> paramList2, Ware paramWare);

    UpdateWareInfo updateCompleteState(int paramInt, Ware paramWare);

    /**
     * getSourceRefNewAddWares and getSourceWaresBySku both take two long keys and return a list of
     * Ware; callers must pass the two keys in the declared order.
     */
    List<Ware> getSourceRefNewAddWares(long paramLong1, long paramLong2);

    List<Ware> getSourceWaresBySku(long paramLong1, long paramLong2);

    DeleteUpdateInfo deleteSingleWare(List<Ware> paramList, int paramInt);

    UpdateWarePosInfo updateAllWareCountToZero(List<Ware> paramList, long paramLong);

    UpdateWarePosInfo deleteNewAddWares(List<Ware> paramList, long paramLong);

    DeleteUpdateInfo deleteMutliWare(List<Ware> paramList, int paramInt);

    List<Order> getOrdersByBatchCode(long paramLong);

    int upadteSourceWare(List<Ware> paramList, long paramLong);

    int resetAllWares(List<Ware> paramList, long paramLong);

    /**
     * delAndAddWareInfo takes a flag, a long key and three separate Ware lists, and returns an
     * int; implementations define what each list holds.
     */
    int delAndAddWareInfo(boolean paramBoolean, long paramLong, List<Ware> paramList1, List<Ware> paramList2, List<Ware> paramList3);

    OrderResetInfoBean resetOrderToZero(List<Ware> paramList, long paramLong);

    /**
     * checkWareUpdateState is overloaded, so the ware can be given either as an int or as a Ware
     * object, with the same list and flag.
     */
    int checkWareUpdateState(List<Ware> paramList, int paramInt, boolean paramBoolean);

    int checkWareUpdateState(List<Ware> paramList, Ware paramWare, boolean paramBoolean);
}
