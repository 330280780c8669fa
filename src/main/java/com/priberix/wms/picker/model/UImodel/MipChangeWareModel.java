/*
 * Backs the multi-ware change flow. It queries promotion data for a scanned SKU, classifies and
 * merges the answer into the working ware list, searches abnormal orders on the server and stores
 * them, and writes batch pick counts back to the database. Network calls go through RequestManager
 * and report to listener callbacks, while all other reads and writes go through the DAOs from
 * DaoManager. queryResultState and addNewWare follow the rules of ChangeWareModel, except that new
 * wares are appended at the end of the list and the first new ware decides whether merging is
 * tried at all.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.ContentValues;
import android.content.Context;

import com.priberix.wms.picker.base.listener.OrderSearchCallback;
import com.priberix.wms.picker.base.listener.PromotionRequeryCallback;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;

import java.util.ArrayList;
import java.util.List;

public class MipChangeWareModel implements MipChangeWareIModel {

    public static final String TAG = "MipChangeWareModel";

    public MipChangeWareModel() {
    }

    @Override
    public void queryPromotionInfos(Context context, long shopId, String sourceId, long id,
                                    long quantity, List<SkuInfoParams> outSides,
                                    boolean isSingleAdd, final PromotionRequeryCallback listener) {

        // Negative quantities are sent as their absolute value. isSingleAdd is not sent; it only
        // travels back to the listener on success.
        if (quantity < 0) {
            quantity = 0 - quantity;
        }
        SkuInfoParams2 newRequest = new SkuInfoParams2(shopId, sourceId, id, quantity, outSides);
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.WareWithPromotionApi.url, BuyFeeResultBean2.class,
                ApiData.WareWithPromotionApi.newRequest(newRequest),
                new ResultCallback<BuyFeeResultBean2>() {

                    @Override
                    public void onResult(BuyFeeResultBean2 sourceContent) {
                        if (listener != null) {
                            listener.onSuccess(sourceContent, isSingleAdd);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        if (listener != null) {
                            listener.onError(msg, code);
                        }
                    }
                }));
    }

    /**
     * Returns null without a major ware. It compares only the first major ware with the source and
     * sets qrState to 2 (with a notice of unpicked names), 1 or 3 by the same checks as
     * ChangeWareModel.queryResultState.
     */
    @Override
    public QueryResultInfo queryResultState(BuyFeeResultBean2 res, Ware sourceWare) {

        QueryResultInfo resultInfo = null;
        if (res != null && res.getMajorWares() != null && res.getMajorWares().size() != 0) {
            resultInfo = new QueryResultInfo();
            long newSku = StringUtils.toLong(res.getMajorWares().get(0).getSku());
            long oldSku = sourceWare.getSku();
            long sourcePromotionId = sourceWare.getPresentPromotionId();
            long targetPromotionId = WareUtils.getPromotionId(res.getMajorWares().get(0).getPromotionWare());

            if (newSku == oldSku) {
                int oldWareCount = StringUtils.toInt(sourceWare.getWareCount());
                int pickWareCount = sourceWare.getPickWareCount();
                StringBuilder resultInfoNoticeBuilder = new StringBuilder();
                resultInfoNoticeBuilder.append(sourceWare.getWareName());
                boolean hasUnPickedWare = false;

                List<Ware> sourceWares = null;
                if (sourcePromotionId != 0) {
                    sourceWares = DaoManager.getWareDao().queryGroupWares(sourceWare.getOrderId(), sourceWare.getOrderWareId());
                }
                if (sourceWares != null && sourceWares.size() != 0) {
                    for (Ware ware : sourceWares) {
                        if (StringUtils.toInt(ware.getWareCount()) != ware.getPickWareCount()) {
                            hasUnPickedWare = true;
                            if (oldSku != ware.getSku()) {
                                resultInfoNoticeBuilder.append(",");
                                resultInfoNoticeBuilder.append(ware.getWareName());
                            }
                        }
                    }
                }

                if (oldWareCount != pickWareCount) {
                    resultInfo.qrState = 2;
                    resultInfo.notice = resultInfoNoticeBuilder.toString();
                } else if (sourcePromotionId != 0 && targetPromotionId != 0 && hasUnPickedWare) {
                    resultInfo.qrState = 2;
                    resultInfo.notice = resultInfoNoticeBuilder.toString();
                } else {
                    resultInfo.qrState = 3;
                }
            } else {

                if (checkWareExists(sourceWare.getOrderId(), newSku)) {
                    resultInfo.qrState = 1;
                } else {
                    resultInfo.qrState = 3;
                }
            }
        }
        return resultInfo;
    }

    /**
     * True when any ware of the order has this SKU and a ware count that parses to non-zero.
     */
    public boolean checkWareExists(long orderId, long sku) {
        List<Ware> wares = DaoManager.getWareDao().queryWaresByOrderId(orderId);
        if (wares != null) {
            for (Ware ware : wares) {
                long targetedSku = ware.getSku();
                int targetCount = StringUtils.toInt(ware.getWareCount());
                if (sku == targetedSku && targetCount != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without touching the list when the response has no major wares; entry 0
     * supplies the order id and order ware id stamped on every created ware.
     */
    @Override
    public boolean addNewWare(BuyFeeResultBean2 res, List<Ware> mutliWareDatas) {
        if (res == null || res.getMajorWares() == null || res.getMajorWares().size() == 0) {
            return false;
        } else {

            Ware mainWare = mutliWareDatas.get(0);
            List<Ware> targetWares = new ArrayList<>();
            QueryProDetailBean targetedWare = res.getMajorWares().get(0);
            long targetPromotionId = WareUtils.getPromotionId(targetedWare.getPromotionWare());
            long newPaCode = mainWare.getOrderId();
            long newPaId = mainWare.getOrderWareId();
            BatchAttachWareInfo newWareInfo = new BatchAttachWareInfo();

            if (targetPromotionId == 0) {//普通替换
                Ware target = WareUtils.createWare(targetedWare, newPaCode, newPaId);
                newWareInfo.setBatchChangeType(4);
                target.setAttchInfo(newWareInfo);
                targetWares.add(target);
            } else {
                // The promotion ware is added before its gifts, so it sits at index 0 in
                // targetWares and decides the merge path below.
                Ware target = WareUtils.createPromotionWare(targetedWare, mainWare.getOrderId(), mainWare.getOrderWareId());
                String targetHostId = target.getSku() + "_0";
                List<Ware> targetedGifts = WareUtils.createGiftWares(res.getGiftWares(), targetHostId,
                        1, newPaCode, newPaId);
                newWareInfo.setBatchChangeType(5);
                target.setAttchInfo(newWareInfo);
                targetWares.add(target);

                if (targetedGifts != null && targetedGifts.size() != 0) {
                    for (Ware gift : targetedGifts) {
                        BatchAttachWareInfo giftInfo = new BatchAttachWareInfo();
                        giftInfo.setBatchChangeType(6);
                        gift.setAttchInfo(giftInfo);
                    }
                    targetWares.addAll(targetedGifts);
                }
            }

            boolean isUpdate = false;
            List<Ware> unmatchedWares = new ArrayList<>();
            // isUpdate is never reset. Once any new ware merges into an existing unsaved entry, it
            // stays true for every later ware. The inner loop skips index 0.
            for (int i = 0; i < targetWares.size(); i++) {
                Ware newWare = targetWares.get(i);
                boolean matched = false;
                for (int j = 1; j < mutliWareDatas.size(); j++) {
                    Ware oldWare = mutliWareDatas.get(j);

                    long oldSku = oldWare.getSku();
                    long newSku = newWare.getSku();
                    long oldPromotionId = oldWare.getPresentPromotionId();
                    long newPromotionId = newWare.getPresentPromotionId();
                    long oldOrderWareId = oldWare.getOrderWareId();
                    long newOrderWareId = newWare.getOrderWareId();
                    String oldHostWareId = oldWare.getHostWareId();
                    String newHostWareId = newWare.getHostWareId();

                    // Merging needs both wares unsaved (order ware id 0) with equal SKU, promotion
                    // id and host id. Picked counts are summed, e.g. 2 existing plus 3 new makes
                    // count, modified count and picked count 5.
                    if (newOrderWareId == 0 && oldOrderWareId == 0
                            && oldSku == newSku
                            && oldPromotionId == newPromotionId && oldHostWareId.equals(newHostWareId)) {

                        isUpdate = true;
                        matched = true;
                        int singleWareCount = newWare.getPickWareCount();//扫过的码数，加到原有的数量上
                        int LastCount = oldWare.getPickWareCount();

                        oldWare.setWareCount(String.valueOf(singleWareCount + LastCount));
                        oldWare.setModifiedWareCount(String.valueOf(singleWareCount + LastCount));
                        oldWare.setPickWareCount(singleWareCount + LastCount);
                    }
                }
                // When the first new ware finds no match, the loop stops and every new ware is
                // appended unmerged, gifts included. For example, a new promotion ware with two
                // gifts is added as three entries even if a gift equals an existing entry.
                if (i == 0 && !isUpdate) {
                    Logger2.debug(TAG, "all add ware!");
                    break;
                }
                // Wares that merged are left out of unmatchedWares, so their counts live only in
                // the entries they merged into.
                if (!matched) {
                    unmatchedWares.add(newWare);
                }
            }

            Logger2.debug(TAG, "isUpdate: " + isUpdate);
            // All new wares are appended when nothing merged. If any merge happened, only the new
            // wares that did not merge are added.
            if (!isUpdate) {
                mutliWareDatas.addAll(targetWares);
            } else {
                mutliWareDatas.addAll(unmatchedWares);
            }
            WareUtils.log(TAG, "addNewWare: ", mutliWareDatas);
            return true;
        }
    }

    /**
     * Posts the search to the abnormal order API and hands the parsed Order, or the error message
     * and code, to the listener if one is present.
     */
    @Override
    public void orderSearchInfos(Context context, OrderSearchParams newParams, final OrderSearchCallback listener) {
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.AbnormalOrderApi.url, Order.class,
                ApiData.AbnormalOrderApi.newRequest(newParams),
                new ResultCallback<Order>() {

                    @Override
                    public void onResult(Order sourceContent) {

                        if (listener != null) {
                            listener.onSuccess(sourceContent);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {

                        if (listener != null) {
                            listener.onError(msg, code);
                        }
                    }
                }));
    }

    @Override
    public boolean orderHandle(Order waitingConfirmOrder) {
        boolean isLoadResult = false;

        if (waitingConfirmOrder != null) {

            // The order is stored under its negated id, so 12345 becomes -12345. Any order and
            // wares already saved under that id are deleted first, so loading the same order again
            // does not duplicate them.
            long changeOrderId = 0 - waitingConfirmOrder.getOrderId();
            waitingConfirmOrder.setOrderId(changeOrderId);
            if (DaoManager.getOrderDao().queryOrder(changeOrderId) != null) {
                Logger2.debug(TAG, "清除本地脏数据");
                DaoManager.getOrderDao().deleteOrder(changeOrderId);
                DaoManager.getWareDao().deleteWaresByOrderId(changeOrderId);
            }

            List<Ware> wares = waitingConfirmOrder.getWareList();
            if (wares != null) {
                // Every ware takes the negated order id and is marked fully picked: modified count
                // copies the ware count, and picked count is its parsed value.
                for (Ware ware : wares) {
                    ware.setOrderId(changeOrderId);
                    ware.setModifiedWareCount(ware.getWareCount());
                    ware.setPickWareCount(StringUtils.toInt(ware.getWareCount()));
                }
            }
            // Wares are inserted before the order row; a null order skips everything and returns
            // false.
            DaoManager.getWareDao().insertWares(wares);
            Logger2.debug(TAG, "保存异常订单数据");
            DaoManager.getOrderDao().insertOrder(waitingConfirmOrder);
            isLoadResult = true;
        }
        return isLoadResult;
    }

    /**
     * Returns true whenever the list is non-empty, even if every batch is skipped for having no
     * wares. A null or empty list returns false.
     */
    @Override
    public boolean updateBatchWareInfos(List<BatchOrderInfo> resultOrdersWares) {

        boolean isHandleUpdate = false;
        if (resultOrdersWares != null && resultOrdersWares.size() != 0) {

            for (BatchOrderInfo wares : resultOrdersWares) {

                List<Ware> ware = wares.getWares();

                if (ware == null || ware.size() == 0) {
                    continue;
                }

                for (Ware w : ware) {
                    WareUtils.log(TAG, "update scale ware info: ", w);

                    if (w != null) {
                        // The local orderWareId is read from getPresentPromotionId. A value of 0
                        // routes to the plain update keyed by order id, SKU, order ware id and ref
                        // order ware id; any other value routes to the present update, which also
                        // matches promotion id and host id.
                        long orderWareId = w.getPresentPromotionId();
                        // Only the pick_warecount column is written, set from the ware's modified
                        // count.
                        ContentValues cv = new ContentValues();
                        cv.put("pick_warecount", w.getModifiedWareCount());
                        if (orderWareId == 0) {
                            DaoManager.getWareDao().updateWareValues(cv, w.getOrderId(), w.getSku(), w.getOrderWareId(), w.getRefOrderWareId());
                        } else {
                            DaoManager.getWareDao().updatePresentWareValues(cv, w.getOrderId(), w.getSku(), w.getOrderWareId(),
                                    w.getRefOrderWareId(), w.getPresentPromotionId(), w.getHostWareId());
                        }
                    }
                }
            }
            isHandleUpdate = true;
        }
        return isHandleUpdate;
    }
}
