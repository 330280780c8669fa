package com.priberix.wms.picker.presenter;

import android.content.Context;

import com.priberix.wms.picker.base.listener.PromotionInfoCallback;
import com.priberix.wms.picker.contract.WareAddView;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.UImodel.ChangeWareIModel;
import com.priberix.wms.picker.model.UImodel.ChangeWareModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the change-ware screen (activity.ChangeWareActivity) over ChangeWareModel. The list
 * it builds holds the source ware at index 0, then the wares stored as its replacements, then the
 * add row (change type 7).
 */
public class ChangeWarePresenter {

    private final WareAddView view;
    private final ChangeWareIModel model;
    private Ware sourceWare;

    public ChangeWarePresenter(WareAddView view) {
        this.view = view;
        this.model = new ChangeWareModel();
    }

    public void loadWares(Ware ware) {
        sourceWare = ware;
        List<Ware> wares = null;
        if (ware != null) {
            wares = new ArrayList<Ware>();
            wares.add(ware);
            wares.addAll(model.getAllRefWares(ware.getOrderId(), ware.getOrderWareId()));
        }
        view.setAllWares(wares);
    }

    /**
     * Queries the wares of the given skus with their promotions; the result is checked against
     * the source ware before the screen may add it.
     */
    public void queryWareInfo(Context context, long userId, String userName, long storeId, long orderId,
                              List<SkuInfoParams> skuInfos) {
        model.queryPromotionInfos(context, userId, userName, storeId, orderId, skuInfos, new PromotionInfoCallback() {
            @Override
            public void onSuccess(BuyFeeResultBean2 result) {
                view.handleQueryResult(result, model.queryResultState(result, sourceWare));
            }

            @Override
            public void onError(String message, int code) {
                view.showMessage(message, 1);
            }
        });
    }

    public void addQueriedWares(BuyFeeResultBean2 result, List<Ware> wares) {
        view.updateWares(model.addNewWare(result, wares));
    }

    public void deletePresentWares(List<Ware> wares, int position) {
        view.deleteMultiWare(model.deleteMutliWare(wares, position));
    }

    /**
     * Stores the replacement wares of the source ware in place of the earlier ones.
     */
    public void saveWares(List<Ware> wares, Ware source) {
        view.handleMerge(model.mergeAllWares(wares, source));
    }

    /**
     * Keeps the price and promotions that the query gave for the ware's sku on the stored ware.
     */
    public void saveBuyFee(BuyFeeResultBean2 result, Ware ware) {
        if (result == null || result.getMajorWares() == null || ware == null) {
            return;
        }
        for (QueryProDetailBean bean : result.getMajorWares()) {
            if (bean.getSkuId() == ware.getSku()) {
                ware.setWarePrice(StringUtils.toLong(bean.getWarePrice()));
                ware.setPromotionWare(bean.getPromotionWare());
                DaoManager.getWareDao().updateWare(ware);
                break;
            }
        }
    }
}
