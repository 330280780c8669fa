package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the buy-gift promotion query of ChangeProActivity. The first major ware is the queried
 * ware at its new count and the gift wares are its presents.
 * <ul>
 * <li>counteType 1: the source ware. Its count and its presents are updated; a query made while
 * adding (isMain) reports only the source, one made while reducing also reports the related wares
 * already deleted. A mainWare is the surplus beyond the source's origin count, which goes on as a
 * plain related ware in place of the merged same-sku wares.</li>
 * <li>counteType 2: a related buy-gift main ware. The merged or reduced group is deleted and the
 * main ware with its presents is stored in its place.</li>
 * </ul>
 */
class PromotionResponseListener implements ResultCallback<BuyFeeResultBean2> {

    private final ChangeProActivity activity;
    private final int counteType;
    private final boolean isMain;
    private final Ware mainWare;

    PromotionResponseListener(ChangeProActivity activity, int counteType, boolean isMain, Ware mainWare) {
        this.activity = activity;
        this.counteType = counteType;
        this.isMain = isMain;
        this.mainWare = mainWare;
    }

    @Override
    public void onResult(BuyFeeResultBean2 result) {
        activity.dismissProgressDialog();
        if (result == null || result.getMajorWares() == null || result.getMajorWares().size() == 0) {
            return;
        }
        QueryProDetailBean major = result.getMajorWares().get(0);
        Ware sourceWare = activity.sourceWare;
        if (counteType == 1) {
            Ware updateWare = new Ware();
            updateWare.setWareCount(sourceWare.getWareCount());
            updateWare.setModifiedWareCount("" + major.getWareNum());
            List<Ware> presentWares = activity.buildPresentWares(result.getGiftWares(),
                    sourceWare.getSku() + "_" + sourceWare.getOrderWareId(), 1);
            activity.handleSourceWareUpdate(updateWare, presentWares, isMain);
            if (mainWare != null) {
                mainWare.setOrderId(sourceWare.getOrderId());
                mainWare.setRefOrderWareId(sourceWare.getOrderWareId());
                mainWare.setWareType(1);
                mainWare.setNewWareType(2);
                mainWare.setHostWareId("0");
                mainWare.setPresentType(0);
                mainWare.setWarePrePromotionType(0);
                mainWare.setPresentPromotionId(0);
                List<Ware> newWares = new ArrayList<Ware>();
                newWares.add(mainWare);
                activity.deleteRelatedWares(true, null, newWares, true);
            }
        } else {
            Ware refMainWare = activity.buildRefMainWare(major);
            List<Ware> presentWares = activity.buildPresentWares(result.getGiftWares(),
                    refMainWare.getSku() + "_" + refMainWare.getOrderWareId(), 2);
            activity.deleteRelatedWares(true, refMainWare, presentWares, true);
        }
        activity.reloadRelatedWares();
        if (isMain) {
            activity.resetInputFields();
        }
    }

    @Override
    public void onResultError(String message, int code) {
        activity.dismissProgressDialog();
        activity.showToastText(message, 1);
    }
}
