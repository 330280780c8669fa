/*
 * Builds and edits the list of replacement wares for a picked ware that is being swapped, and
 * writes the final choice back through the ware DAO. getAllRefWares loads the wares already linked
 * to an order line and tags them: plain ones with batch change type 4, promotion hosts with 5 and
 * their gifts with 6. It then ends the list with an empty type-7 entry. queryPromotionInfos asks
 * the server about a scanned SKU, queryResultState classifies that answer against the source ware,
 * and addNewWare merges or inserts the returned wares into the list. deleteMutliWare removes an
 * entry and its gifts, and mergeAllWares stores the edited list in place of the saved references.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.base.listener.PromotionInfoCallback;
import com.priberix.wms.picker.base.listener.WareInfoCallback;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChangeWareModel implements ChangeWareIModel {
    public static final String TAG = "ChangeWareModel";

    @Override
    public List<Ware> getAllRefWares(long orderId, long orderWareId) {

        // Plain references come first, followed by each promotion host with its gifts directly
        // after it.
        List<Ware> refWares = getRefNormalWares(orderId, orderWareId);
        List<Ware> refByPreWares = getRefByPreWares(orderId, orderWareId);
        refWares.addAll(refByPreWares);

        WareUtils.log(TAG, "getAllRefWares: ", refWares);

        // The blank type-7 ware is always the last entry; addNewWare inserts just before the last
        // position, so this entry stays at the end.
        Ware queryWare = new Ware();
        BatchAttachWareInfo queryWareInfo = new BatchAttachWareInfo();
        queryWareInfo.setBatchChangeType(7);
        queryWare.setAttchInfo(queryWareInfo);
        refWares.add(queryWare);

        return refWares;
    }

    @Override
    public List<Ware> getRefNormalWares(long orderId, long orderWareId) {
        // A null or empty DAO result becomes a new empty list so callers can append to it.
        // Otherwise every reference is tagged with type 4, replacing any info already attached.
        List<Ware> refWares = DaoManager.getWareDao().queryRefNormalWares(orderId, orderWareId);
        if (refWares == null || refWares.size() == 0) {
            refWares = new ArrayList<>();
        } else {
            for (Ware ware : refWares) {
                BatchAttachWareInfo normalWareInfo = new BatchAttachWareInfo();
                normalWareInfo.setBatchChangeType(4);
                ware.setAttchInfo(normalWareInfo);
            }
            WareUtils.log(TAG, "getRefNormalWares: ", refWares);
        }
        return refWares;
    }

    @Override
    public List<Ware> getRefByPreWares(long orderId, long orderWareId) {

        // A null or empty result is replaced by an empty list; otherwise the wares are regrouped
        // as hosts followed by their gifts.
        List<Ware> bpWares = DaoManager.getWareDao().queryRefPresentWares(orderId, orderWareId);
        if (!StringUtils.isNotEmpty(bpWares)) {
            bpWares = new ArrayList<>();
        } else {
            WareUtils.log(TAG, "bpWares: ", bpWares);
            // Groups are collected first and written back afterwards, because bpWares is searched
            // for gifts while each group is built and then rebuilt as the output.
            LinkedList<List<Ware>> bpList = new LinkedList<>();
            for (Ware bpWare : bpWares) {
                // Only wares that WareUtils.isPresentWare rejects act as hosts, and each host
                // starts its own group.
                if (!WareUtils.isPresentWare(bpWare)) {
                    List<Ware> bpLabels = new ArrayList<>();
                    BatchAttachWareInfo bpInfo = new BatchAttachWareInfo();
                    bpInfo.setBatchChangeType(5);
                    bpWare.setAttchInfo(bpInfo);

                    bpLabels.add(bpWare);
                    long bpPromotionId = bpWare.getPresentPromotionId();
                    // A gift points at its host through a host id of the host SKU plus "_0". For
                    // example, host SKU 1001 with promotion 7 collects every ware whose promotion
                    // id is 7 and whose host id is "1001_0".
                    String bpHostAddress = bpWare.getSku() + "_0";

                    for (Ware giftWare : bpWares) {
                        long giftPromotionId = giftWare.getPresentPromotionId();
                        String giftHostWareId = giftWare.getHostWareId();

                        if (giftPromotionId == bpPromotionId &&
                                bpHostAddress.equals(giftHostWareId) &&
                                !"0".equals(giftHostWareId)) {

                            BatchAttachWareInfo giftInfo = new BatchAttachWareInfo();
                            giftInfo.setBatchChangeType(6);
                            giftWare.setAttchInfo(giftInfo);

                            bpLabels.add(giftWare);
                            Logger2.debug(TAG, "ADD!!!!!");
                        }
                    }
                    // A host with no matching gift is dropped, and so is any ware that no kept
                    // host claims.
                    if (bpLabels.size() > 1) {
                        bpList.add(bpLabels);
                    }
                }
            }
            // The output holds each kept host directly followed by its gifts, in the order the
            // hosts appeared.
            bpWares.clear();
            for (List<Ware> bpLabel : bpList) {
                bpWares.addAll(bpLabel);
                WareUtils.log(TAG, "getRefByPreWares", bpWares);
            }
        }
        return bpWares;
    }

    @Override
    public int deleteWareByPrimaryKey(int primaryKey) {
        return DaoManager.getWareDao().deleteByPrimaryKey(primaryKey);
    }

    @Override
    public void queryWareInfo(Context context, String sourceType, String sourceId, int jxPresent,
                              String promotionId, String sku, final WareInfoCallback listener) {
    }

    /**
     * True when the order holds a ware with this SKU whose ware count parses to a non-zero value.
     * A count of "0" does not count, and a null DAO result gives false.
     */
    @Override
    public boolean checkWareExists(long orderId, long sku) {
        List<Ware> wares = DaoManager.getWareDao().queryWaresByOrderId(orderId);
        if (wares != null) {
            for (Ware ware : wares) {
                long targetedSku = ware.getSku();
                Logger2.debug(TAG, "SOURCE SKU: " + targetedSku);
                int targetCount = StringUtils.toInt(ware.getWareCount());
                if (sku == targetedSku && targetCount != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void queryPromotionInfos(Context context, long shopId, String sourceId, long id, long quantity,
                                    List<SkuInfoParams> skuGroups, final PromotionInfoCallback listener) {


        // Quantity is sent as its absolute value, so -3 and 3 produce the same request.
        if (quantity < 0) {
            quantity = 0 - quantity;
        }

        SkuInfoParams2 param2s = new SkuInfoParams2(shopId, sourceId, id, quantity, skuGroups);

        // The request is queued and answered asynchronously, so this method returns before either
        // callback runs. The result or error reaches the listener only when one was given.
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.WareWithPromotionApi.url, BuyFeeResultBean2.class,
                ApiData.WareWithPromotionApi.newRequest(param2s),
                new ResultCallback<BuyFeeResultBean2>() {

                    @Override
                    public void onResult(BuyFeeResultBean2 sourceContent) {
                        if (listener != null) {
                            Logger2.debug(TAG, "queryPromotionInfos model:");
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

    /**
     * Returns null when the response is null or has no major wares. Otherwise only the first major
     * ware is compared with the source ware, and qrState is set to 1, 2 or 3 by the branches
     * below.
     */
    @Override
    public QueryResultInfo queryResultState(BuyFeeResultBean2 res, Ware sourceWare) {
        QueryResultInfo resultInfo = null;
        if (res != null && StringUtils.isNotEmpty(res.getMajorWares())) {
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
                // Sibling wares of the same order line are loaded only when the source has a
                // promotion. Their unpicked names extend the notice, e.g. "Milk,Cup" when the gift
                // Cup is not fully picked.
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

                // Same SKU: the result is state 2 with the notice when the source itself is
                // under-picked (count "5", picked 3), or when both sides carry a promotion and
                // some group ware is unpicked. Otherwise it is state 3.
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
                Logger2.debug(TAG, "NEW SKU: " + newSku);
                // Different SKU: the result is state 1 when the order already has that SKU with a
                // non-zero count, else state 3.
                boolean isWareExist = checkWareExists(sourceWare.getOrderId(), newSku);
                if (isWareExist) {
                    resultInfo.qrState = 1;
                } else {
                    resultInfo.qrState = 3;
                }
            }
        }
        return resultInfo;
    }

    /**
     * Returns false without touching the list when the response has no major wares. Entry 0 is the
     * main ware, whose order id and order ware id are stamped on every created ware.
     */
    @Override
    public boolean addNewWare(BuyFeeResultBean2 res, List<Ware> mutliWareDatas) {
        if (res == null || !StringUtils.isNotEmpty(res.getMajorWares())) {
            return false;
        } else {
            Ware mainWare = mutliWareDatas.get(0);
            List<Ware> targetWares = new ArrayList<>();
            QueryProDetailBean targetedWare = res.getMajorWares().get(0);
            long targetPromotionId = WareUtils.getPromotionId(targetedWare.getPromotionWare());
            long newPaCode = mainWare.getOrderId();
            long newPaId = mainWare.getOrderWareId();
            BatchAttachWareInfo newWareInfo = new BatchAttachWareInfo();
            // Without a promotion, one plain ware of type 4 is created. With one, a type-5
            // promotion ware is created plus its gifts, each gift given the host id SKU + "_0" and
            // type 6.
            if (targetPromotionId == 0) {
                Ware target = WareUtils.createWare(targetedWare, newPaCode, newPaId);
                newWareInfo.setBatchChangeType(4);
                target.setAttchInfo(newWareInfo);
                targetWares.add(target);
            } else {
                Ware target = WareUtils.createPromotionWare(targetedWare, mainWare.getOrderId(), mainWare.getOrderWareId());
                String targetHostId = target.getSku() + "_0";
                List<Ware> targetedGifts = WareUtils.createGiftWares(res.getGiftWares(), targetHostId,
                        2, newPaCode, newPaId);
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

            // Walking the new wares backwards lets remove(i) drop a merged ware without shifting
            // the ones still to visit. The inner loop checks only positions 1 to size-2, leaving
            // out the main ware and the final entry.
            for (int i = targetWares.size() - 1; i >= 0; i--) {
                Ware newWare = targetWares.get(i);
                for (int j = 1; j < mutliWareDatas.size() - 1; j++) {
                    Ware oldWare = mutliWareDatas.get(j);

                    long oldSku = oldWare.getSku();
                    long newSku = newWare.getSku();
                    long oldPromotionId = oldWare.getPresentPromotionId();
                    long newPromotionId = newWare.getPresentPromotionId();
                    long oldOrderWareId = oldWare.getOrderWareId();
                    long newOrderWareId = newWare.getOrderWareId();
                    String oldHostWareId = oldWare.getHostWareId();
                    String newHostWareId = newWare.getHostWareId();

                    // A merge needs both wares unsaved (order ware id 0) with equal SKU, promotion
                    // id and host id. Picked counts are summed into count, modified count and
                    // picked count: 2 already picked plus 3 scanned sets all three to 5.
                    if (newOrderWareId == 0 && oldOrderWareId == 0 && oldSku == newSku &&
                            oldPromotionId == newPromotionId && oldHostWareId.equals(newHostWareId)) {

                        int singleWareCount = newWare.getPickWareCount();//扫过的码数，加到原有的数量上
                        int LastCount = oldWare.getPickWareCount();

                        oldWare.setWareCount(String.valueOf(singleWareCount + LastCount));
                        oldWare.setModifiedWareCount(String.valueOf(singleWareCount + LastCount));
                        oldWare.setPickWareCount(singleWareCount + LastCount);
                        targetWares.remove(i);
                    }
                }
            }

            // Unmerged wares go just before the last entry, which keeps the type-7 entry from
            // getAllRefWares at the end.
            if (StringUtils.isNotEmpty(targetWares)) {
                mutliWareDatas.addAll(mutliWareDatas.size() - 1, targetWares);
            }
            WareUtils.log(TAG, "addNewWare: ", mutliWareDatas);
            return true;
        }
    }

    /**
     * Removes the entry at pos and reports pos with an itemCount of 1, so pos must be a valid
     * index.
     */
    @Override
    public DeleteUpdateInfo deleteMutliWare(List<Ware> mutliWareDatas, int pos) {
        DeleteUpdateInfo deleteUpdateInfo = new DeleteUpdateInfo();

        Ware deleteWare = mutliWareDatas.get(pos);
        mutliWareDatas.remove(pos);
        deleteUpdateInfo.mainWarePos = pos;
        deleteUpdateInfo.deletePos = pos;
        deleteUpdateInfo.itemCount = 1;

        long refSku = deleteWare.getSku();
        long refPromotionId = deleteWare.getPresentPromotionId();
        long refOrderWareId = deleteWare.getOrderWareId();

        // Scans from the end for gifts of the removed ware. A gift's host id splits into two
        // parts, the first parsing to the removed SKU and the second to 0, with an equal promotion
        // id and present type 2. This applies only when the removed ware had order ware id 0, and
        // each match removes one more entry at pos and raises itemCount.
        for (int i = mutliWareDatas.size() - 1; i >= 0; i--) {
            Ware warePre = mutliWareDatas.get(i);
            String[] splitedPrePreHostId = StringUtils.split(warePre.getHostWareId());
            if (splitedPrePreHostId != null && splitedPrePreHostId.length == 2 &&
                    StringUtils.toLong(splitedPrePreHostId[0]) == refSku &&
                    refOrderWareId == 0 && StringUtils.toLong(splitedPrePreHostId[1]) == 0 &&
                    refPromotionId == warePre.getPresentPromotionId() &&
                    warePre.getPresentType() == 2) {
                mutliWareDatas.remove(pos);
                deleteUpdateInfo.itemCount++;
            }
        }
        return deleteUpdateInfo;
    }

    /**
     * Returns false only for a null ware; otherwise it writes the state and returns true.
     */
    @Override
    public boolean mergeAllWares(List<Ware> scaleWareDatas, Ware scaleWareInfo) {
        boolean isSuccess = true;
        if (scaleWareInfo == null) {
            isSuccess = false;
        } else {

            int sourceWareState = scaleWareInfo.getWareChangeState();
            int sourceHandleState = scaleWareInfo.getIsWareHandle();
            String sourcePickTime = scaleWareInfo.getPickEndTime();
            long orderId = scaleWareInfo.getOrderId();
            long orderWareId = scaleWareInfo.getOrderWareId();
            // With no replacement wares, the stored references are deleted and the ware is
            // restored. If WareUtils reports it modified, it is marked changed and handled with
            // its pick time cleared; otherwise both flags go back to 0 and the pick time is kept.
            if (!StringUtils.isNotEmpty(scaleWareDatas)) {
                Logger2.debug(TAG, "mergeAllWares_1");


                if (WareUtils.isWareModified(scaleWareInfo)) {
                    sourcePickTime = "";
                    sourceHandleState = 1;
                    sourceWareState = 1;
                } else {
                    sourceHandleState = 0;
                    sourceWareState = 0;
                }

                scaleWareInfo.setWareChangeState(sourceWareState);
                scaleWareInfo.setIsWareHandle(sourceHandleState);
                scaleWareInfo.setPickEndTime(sourcePickTime);

                DaoManager.getWareDao().deleteRefWares(orderId, orderWareId);
                DaoManager.getWareDao().updateWare(scaleWareInfo);
            } else {
                // With replacements, the ware gets change state 2, handle flag 1 and an empty pick
                // time. When it is under-picked (picked 3 of "5") and auto confirm is configured,
                // its ware status becomes 1.
                scaleWareInfo.setWareChangeState(2);
                scaleWareInfo.setPickEndTime("");
                scaleWareInfo.setIsWareHandle(1);

                if (scaleWareInfo.getPickWareCount() < StringUtils.toInt(scaleWareInfo.getWareCount())) {
                    if (ConfigManager.getInstance().isAutoConfirm()) {
                        scaleWareInfo.setWareStatus(1);
                    }
                }
                // Old references are deleted before the new list is inserted, so references from
                // earlier edits are replaced rather than added to.
                DaoManager.getWareDao().updateWare(scaleWareInfo);
                DaoManager.getWareDao().deleteRefWares(scaleWareInfo.getOrderId(), scaleWareInfo.getOrderWareId());
                if (StringUtils.isNotEmpty(scaleWareDatas)) {
                    DaoManager.getWareDao().insertWares(scaleWareDatas);
                }
            }
        }
        return isSuccess;
    }
}
