/*
 * Implements the add-ware model by combining order data stored through DaoManager with remote
 * pricing, promotion and detail calls, and reports each outcome as an O2OResult.
 * interceptInputCode checks a scanned code synchronously and changes the caller's lists in place.
 * Adding or removing a ware goes through addWareWithPromotion, whose response is rebuilt into ware
 * and code lists and passed to trialMoney, so a successful promotion call always ends in a price
 * trial. addWares calls trialMoney directly. Errors from each remote call reach the callback's
 * onWareCode with a mode number instead of onGenericResult.
 */
package com.priberix.wms.picker.changeware.o2omarket.addware;

import android.util.Log;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.callback.GenericCallback;
import com.priberix.wms.picker.callback.WareCodeCallback;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryProDetailBean2;
import com.priberix.wms.picker.model.QueryWareDetialResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.MoneyTrialParams2;
import com.priberix.wms.picker.network.params.ScaleWareDetailParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.List;

public class AddWareModelImpl implements AddWareModel {

    private static final String TAG = "AddWareModelImpl";

    /**
     * Prices the pending wares with no codes, reporting success as result type 20 and passing the
     * caller's mode through to the trial.
     */
    @Override
    public void addWares(LifecycleOwner lifecycle, List<Ware> waitAddWares, long orderId, int mode, GenericCallback<O2OResult> callback) {
        trialMoney(lifecycle, waitAddWares, null, orderId, mode, callback, 20);
    }

    /**
     * Classifies a scanned code; each result carries type 39 and the parsed PLU, and subLogicType
     * tells which check hit first: 5 for the repass ware, 1 for stored order wares, 4 for a
     * pending add ware, 3 when nothing matched. The checks run in that order, so an earlier match
     * hides the later ones.
     */
    @Override
    public O2OResult interceptInputCode(PLUParseResult plu, long orderId, Ware repassWare, List<Ware> waitAddWares, final List<WareCode> finalAddCodes) {
        //1. check waitPick has Ware
        if (plu == null)
            return null;
        // Stored wares of the order, queried with repassWare's id or 0 when there is none; used
        // only for the name check below.
        List<Ware> matchPreWares = DaoManager.getWareDao().queryOrderWares(orderId, repassWare != null ? repassWare.getId() : 0);
        O2OResult.Builder builder = new O2OResult.Builder(39)
                .PLUParseResult(plu);
        if (repassWare != null) {
            int waitPickNum = repassWare.getPickWareCount();
            int modifyNum = repassWare.getPickNum();
            // The repass ware wins only while it is still short of its pick number: pickWareCount
            // 2 against pickNum 3 returns type 5, but 3 against 3 falls through.
            if (WareUtil.matchWare(repassWare, plu) && (waitPickNum < modifyNum)) {
                return builder.subLogicType(5).strValue1(repassWare.getWareName()).build();
            }
        }
        // Every stored ware that matches the code is named, joined with "; ", so matches named A
        // and B give "A; B"; a single match is enough to stop here with type 1.
        if (CommonUtils.isListNotEmpty(matchPreWares)) {
            StringBuilder nameBuilder = null;
            for (Ware ware : matchPreWares) {
                if (WareUtil.matchWare(ware, plu)) {
                    if (nameBuilder == null) {
                        nameBuilder = new StringBuilder(ware.getWareName());
                    } else {
                        nameBuilder.append("; ").append(ware.getWareName());
                    }
                }
            }
            if (nameBuilder != null) {
                return builder.subLogicType(1).strValue1(nameBuilder.toString()).build();
            }
        }
        //2.check add wares has wait pick
        SparseArray<Ware> matchAddWares = null;
        if (CommonUtils.isListNotEmpty(waitAddWares)) {
            Ware tW;
            for (int i = 0; i < waitAddWares.size(); i++) {
                tW = waitAddWares.get(i);
                // Only wares still short of their pick number and carrying a buy-gift sign are
                // candidates.
                if (tW.getPickWareCount() < tW.getPickNum() && !CommonUtils.isBlank(tW.getBuyGiftSign())) {
                    if (WareUtil.matchWare(tW, plu)) {
                        LogUtil.error(TAG, "interceptInputCode:exists waitpick ref ware!!!! wareName: " + tW.getWareName());
                        if (matchAddWares == null) {
                            matchAddWares = new SparseArray<>();
                        }
                        matchAddWares.put(i, tW);
                    }
                }
            }
        }
        //3.choose 扫码优惠最大ware
        if (CommonUtils.isSparseArrayNotEmpty(matchAddWares)) {
            Ware fw = null;
            int pos = -1;
            // SparseArray iterates keys in ascending order and the comparison is strict, so on
            // equal discount amounts the lowest index is kept; with discount 5 at index 1 and 8 at
            // index 3, pos becomes 3.
            for (int i = 0; i < matchAddWares.size(); i++) {
                if (fw == null) {
                    fw = matchAddWares.valueAt(i);
                    pos = matchAddWares.keyAt(i);
                } else {
                    if (fw.getDiscountAmount() < matchAddWares.valueAt(i).getDiscountAmount()) {
                        fw = matchAddWares.valueAt(i);
                        pos = matchAddWares.keyAt(i);
                    }
                }
            }
            if (fw != null && pos >= 0) {
                int oldNum = fw.getPickWareCount();
                // A code is created only on the first pick of this ware, while its count is still
                // 0 or less, so repeated scans of the same ware add no further codes.
                if (oldNum <= 0) {
                    finalAddCodes.add(new WareCode(fw.getOrderId(), fw.getSkuId(), fw.getId(), fw.getBuyGiftSign(), fw.getWareType(), plu.getScanPlu(), plu, plu.getSource()));
                }
                // Each scan adds one, so a count of 1 makes both the picked and modified counts 2.
                ++oldNum;
                fw.setPickWareCount(oldNum);
                fw.setModifiedWareCount(oldNum);
                if (fw.getAttchInfo() == null) {
                    fw.setAttchInfo(new BatchAttachWareInfo());
                }
                fw.getAttchInfo().setWareCodecount(1);
                // waitAddWares and finalAddCodes belong to the caller and are changed in place;
                // the caller finds the updated ware at the position carried by the type 4 result.
                waitAddWares.set(pos, fw);
                LogUtil.info(TAG, "finalWSware pos: " + pos);
                WareUtil.printWareLogs(TAG, "addWaresinfo>>", waitAddWares);
                WareUtil.printWareCodeLogs(TAG, "addCodesInfo>>", finalAddCodes);
                return builder.subLogicType(4).IntValue1(pos).build();
            }
        }
        return builder.subLogicType(3).build();
    }

    /**
     * Rebuilds the pending ware list for an add (delLogic false, with commonWare and plu) or a
     * removal (delLogic true, with pos), asks the promotion service to price it, then turns the
     * response into wares and codes and hands them to trialMoney with mode 11 and result type 41.
     */
    @Override
    public void addWareWithPromotion(final LifecycleOwner lifecycle, long sku, String pluCode, long storeId,
                                     long orderId, List<Ware> waitDelWares, final List<WareCode> waitDelCodes,
                                     final Ware commonWare, int pos, final PLUParseResult plu, final boolean delLogic, final GenericCallback<O2OResult> callback) {
        // A negative order id is used by its absolute value, so -123 becomes 123 for both the
        // request and the later trial.
        if (orderId < 0) {
            orderId = 0-orderId;
        }
        //转移
        final List<Ware> addWares = new ArrayList<>();
        // Works on clones of the caller's wares, so the count changes below apply to the copies; a
        // ware whose clone fails is logged and left out of the request.
        if(CommonUtils.isListNotEmpty(waitDelWares)){
            Ware n;
            for(Ware w : waitDelWares) {
                try {
                    n = (Ware) w.clone();
                    addWares.add(n);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!delLogic) {
            //add ware
            LogUtil.info(TAG, "add ware promotion~");
            boolean exists = false;
            for(Ware d : addWares) {
                // Scanning an already pending non-gift ware of the same sku raises its counts by
                // one: pickWareCount 2 sets pick number, modified and picked count to 3. Only the
                // first such ware is touched.
                if(d.getSkuId() == commonWare.getSkuId() && d.getWareType() != 2){
                    int oldCount = d.getPickWareCount();
                    ++oldCount;
                    d.setPickNum(oldCount);
                    d.setModifiedWareCount(oldCount);
                    d.setPickWareCount(oldCount);
                    d.setItemNum(commonWare.getItemNum());
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                LogUtil.info(TAG, "qurey ware not exists!");
                // A ware not yet pending goes to the front of the list.
                addWares.add(0, commonWare);
            }
        } else {
            //del ware
            LogUtil.info(TAG, "del ware promotion~");
            if(CommonUtils.isListNotEmpty(addWares)) {
                // pos indexes the cloned list, which has the same order as waitDelWares unless a
                // clone failed and shifted the later entries.
                addWares.remove(pos);
            }
            LogUtil.info(TAG, "addWares size: " + waitDelWares.size());
        }
        WareUtil.printWareCodeLogs(TAG, "preCodes: ", waitDelCodes);
        WareUtil.printWareLogs(TAG, "preWareInfo: ", addWares);
        List<SkuInfoParams> skuInfos = WareUtil.buildSkuInfoParams(addWares);
        final long finalOrderId = orderId;
        ApiRequests.request(lifecycle, "priberix-fulfillment-modifyorder-ModifyOrderDubbo-wareWithPromotion",
                new SkuInfoParams2(orderId, skuInfos), new ResultCallback<BuyFeeResultBean2>() {
            @Override
            public void onResult(BuyFeeResultBean2 bean) {
                // The response is split into major wares and gift wares; each major ware gets
                // exactly one code, reused from waitDelCodes when one fits.
                List<Ware> majorWares = WareUtil.parseMajorWares(bean.getMajorWares(), finalOrderId);
                List<Ware> giftWares = WareUtil.parseGiftWares(bean.getGiftWares(), finalOrderId);
                List<WareCode> finalAddCodes = new ArrayList<>();
                if (CommonUtils.isListNotEmpty(majorWares)) {
                    for (Ware ware : majorWares) {
                        long skuId = ware.getSkuId();
                        boolean codeExists = false;
                        if (CommonUtils.isListNotEmpty(waitDelCodes)) {
                            // reuse the first non-gift code of the same sku
                            for (WareCode code : waitDelCodes) {
                                // Gift codes and codes of other skus are skipped; the first
                                // fitting code is reused and the search stops.
                                if (code.getWareType() == 2 || skuId != code.getSku()) {
                                    continue;
                                }
                                long querySku = 0L;
                                // Only in the add path, and only for the sku just scanned, is the
                                // reused code rewritten with the new buy-gift sign, source and
                                // scanned code; codes of other skus are kept as they were.
                                if (commonWare != null && !delLogic) {
                                    Log.d(TAG, "querSku: " + querySku);
                                    querySku = commonWare.getSkuId();
                                }
                                if (skuId == querySku) {
                                    LogUtil.info(TAG, "update code info: " + ware.getWareName());
                                    code.setBuyGiftSign(ware.getBuyGiftSign());
                                    code.setSource(plu.getSource());
                                    code.setWareCode(plu.getScanPlu());
                                }
                                finalAddCodes.add(code);
                                codeExists = true;
                                break;
                            }
                        }
                        // No stored code for this sku, so a new one is built from the scanned PLU.
                        if (!codeExists) {
                            LogUtil.info(TAG, "add code: " + ware.getWareName());
                            finalAddCodes.add(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(),
                                    ware.getBuyGiftSign(), ware.getWareType(), plu.getScanPlu(), plu,
                                    plu.getSource()));
                        }
                    }
                }
                if (CommonUtils.isListNotEmpty(giftWares)) {
                    for (Ware ware : giftWares) {
                        ware.setAttchInfo(new BatchAttachWareInfo());
                        boolean giftExists = false;
                        // A gift ware takes the picked count of a matching old gift ware. addWares
                        // still holds the request list here because it is cleared only afterwards,
                        // and when several old wares match, the last one wins.
                        for (Ware oldWare : addWares) {
                            if (oldWare.getWareType() == 2 && WareUtil.isSameGiftWare(oldWare, ware)) {
                                LogUtil.info(TAG, "update gift ware info\uff1a " + ware.getWareName() + "count: "
                                        + ware.getPickNum());
                                ware.setPickWareCount(oldWare.getPickWareCount());
                                ware.setModifiedWareCount(oldWare.getPickWareCount());
                                giftExists = true;
                            }
                        }
                        if (!giftExists) {
                            LogUtil.info(TAG, "new add git ware info: " + ware.getWareName() + " count: " + ware.getPickNum());
                            // A gift not seen before starts unpicked at 0.
                            ware.setPickWareCount(0);
                            ware.setModifiedWareCount(0);
                        }
                        if (CommonUtils.isListNotEmpty(waitDelCodes)) {
                            for (WareCode code : waitDelCodes) {
                                // Gift codes are carried over only for gifts already picked,
                                // matched on sku and buy-gift sign; every matching code is added,
                                // not just the first.
                                if (code.getWareType() == 2 && ware.getPickWareCount() > 0
                                        && ware.getSkuId() == code.getSku()
                                        && ware.getBuyGiftSign().equals(code.getBuyGiftSign())) {
                                    LogUtil.info(TAG, "add present code: " + ware.getWareName() + " count: " + ware.getPickNum());
                                    finalAddCodes.add(code);
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.info(TAG, "gifts ware empty~");
                }
                // The list is rebuilt in a fixed order: major wares without a buy-gift sign, then
                // major wares with one, then gift wares.
                addWares.clear();
                List<Ware> normalWares = filterGiftWares(majorWares, true);
                if (CommonUtils.isListNotEmpty(normalWares)) {
                    addWares.addAll(normalWares);
                }
                List<Ware> giftSignWares = filterGiftWares(majorWares, false);
                if (CommonUtils.isListNotEmpty(giftSignWares)) {
                    addWares.addAll(giftSignWares);
                }
                if (CommonUtils.isListNotEmpty(giftWares)) {
                    addWares.addAll(giftWares);
                }
                WareUtil.printWareLogs(TAG, "finalAddWares: ", addWares);
                WareUtil.printWareCodeLogs(TAG, "finalAddCodes: ", finalAddCodes);
                // The rebuilt wares and new codes are priced together with the stored order wares
                // and returned as result type 41.
                trialMoney(lifecycle, addWares, finalAddCodes, finalOrderId, 11, callback, 41);
            }

            @Override
            public void onResultError(String error, int errorCode) {
                // The assignment compiles because GenericCallback is a WareCodeCallback; failures
                // are reported with mode 41.
                WareCodeCallback call = callback;
                if (call != null) {
                    call.onWareCode(error, errorCode, 41);
                }
            }
        });
    }

    /**
     * Calculates the price of the order's wares together with the given wares and reports it as {@code retCode}.
     */
    public void trialMoney(LifecycleOwner lifecycle,
                            final List<Ware> waitAddWares, final List<WareCode> waitAddCodes,
                            long orderId, int mode, final GenericCallback<O2OResult> callback, final int retCode) {
        // Stored order wares come first and the pending ones are appended, so the trial prices the
        // whole order with the additions, while the result carries back only waitAddWares and
        // waitAddCodes.
        List<Ware> displayWares = DaoManager.getWareDao().queryWaresByOrder(orderId);
        if (CommonUtils.isListNotEmpty(waitAddWares)) {
            displayWares.addAll(waitAddWares);
        }
        WareUtil.printWareLogs(TAG,"change ware moneyTrial wares: " ,displayWares);
        // The ware parameters are built with a fixed 2, while mode comes from the caller, 11 on
        // the promotion path.
        MoneyTrialParams2 params2 = new MoneyTrialParams2(orderId, WareUtil.buildMoneyTrialParams(displayWares, 2),mode);
        OrderApi.calculatePrice(lifecycle, params2, new ResultCallback<MoneyTrialBean>() {
            @Override
            public void onResult(MoneyTrialBean moneyTrialBean) {
                if (callback != null) {
                    callback.onGenericResult(new O2OResult.Builder(retCode)
                            .allWares(waitAddWares).WareCodes(waitAddCodes).MoneyTrialBean(moneyTrialBean).build());
                }
            }

            @Override
            public void onResultError(String error, int errorCode) {
                // Errors are always reported with mode 41, including trials started by addWares.
                WareCodeCallback call = callback;
                if (call != null) {
                    call.onWareCode(error, errorCode, 41);
                }
            }
        });
    }

    /**
     * Fetches details for a scanned item, using a production type taken from the stored order, and
     * returns them with the original parse result as result type 40; errors report mode 40.
     */
    @Override
    public void queryWareDetail(LifecycleOwner lifecycle, final PLUParseResult result, String source, String sku, long orderId, final GenericCallback<O2OResult> callback) {
        Order order = DaoManager.getOrderDao().queryOrder(orderId);
        // 512 is kept when the order is not stored locally. Types 10 and 12 to 15 also map to 512,
        // 50 maps to 1024, and any other type maps to 1, so type 11 yields 1.
        int productionType = 512;
        if (order != null) {
            switch (order.getProductionType()) {
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                    productionType = 512;
                    break;
                case 50:
                    productionType = 1024;
                    break;
                default:
                    productionType = 1;
                    break;
            }
        }
        // The item is identified by the item number and matnr from the parse result, with the
        // third field left null.
        ScaleWareDetailParams params2 = new ScaleWareDetailParams(result.getItemNum(), result.getMatnr(), null, orderId, productionType);
        OrderApi.getWareDetail(lifecycle, params2, new ResultCallback<QueryProDetailBean2>() {
            @Override
            public void onResult(QueryProDetailBean2 queryProDetailBean2) {
                if (callback != null) {
                    QueryWareDetialResult ret = new QueryWareDetialResult();
                    ret.bean2 = queryProDetailBean2;
                    ret.reslut = result;
                    callback.onGenericResult(new O2OResult.Builder(40).QueryWareDetialResult(ret).build());
                }
            }

            @Override
            public void onResultError(String error, int errorCode) {
                WareCodeCallback call = callback;
                if (call != null) {
                    call.onWareCode(error, errorCode, 40);
                }
            }
        });
    }

    /**
     * Splits wares by buy-gift sign: isNormal true keeps those with a blank sign and false keeps
     * the rest, in their original order. Returns null rather than an empty list when the input is
     * null or empty, which is why callers test the result before adding it.
     */
    private List<Ware> filterGiftWares(List<Ware> queryWares, boolean isNormal) {
        List<Ware> filtertQuery = null;
        if (CommonUtils.isListNotEmpty(queryWares)) {
            filtertQuery = new ArrayList<>();
            for(Ware w : queryWares) {
                if(isNormal){
                    if(CommonUtils.isBlank(w.getBuyGiftSign())){
                        filtertQuery.add(w);
                    }
                }else{
                    if(!CommonUtils.isBlank(w.getBuyGiftSign())){
                        filtertQuery.add(w);
                    }
                }
            }
        }
        return filtertQuery;
    }
}
