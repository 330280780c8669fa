package com.priberix.wms.picker.contract;

import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.SkuInfoParams;

import java.util.List;

/**
 * The change-ware screen (activity.ChangeWareActivity) as its rows and ChangeWarePresenter see it.
 * The list it shows holds the source ware first, then the wares that replace it, then the row that
 * adds one.
 */
public interface WareAddView {

    /**
     * Asks to add the wares of a typed or scanned code.
     */
    void addWares(String barCode, String venderId, List<SkuInfoParams> list);

    /**
     * Asks to add a ware by scanning it with the camera.
     */
    void scanAddWare();

    void deleteWare(int position);

    void markChanged(int position);

    void deleteMultiWare(DeleteUpdateInfo info);

    /**
     * Whether the changed list was saved.
     */
    void handleMerge(boolean isMerge);

    void setAllWares(List<Ware> wareList);

    void onBuyFeeResult(BuyFeeResultBean2 result);

    void showMessage(String msg, int duration);

    /**
     * The wares found for a query and whether they may be added.
     */
    void handleQueryResult(BuyFeeResultBean2 result, QueryResultInfo info);

    /**
     * Whether queried wares were added to the list.
     */
    void updateWares(boolean update);
}
