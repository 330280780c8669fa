/*
 * Builds and edits the in-memory list of rows shown while changing the pick of one order ware, and
 * writes that list back to the local database. initAllData loads the list from the DAOs. Index 0
 * holds the main ware. Barcode rows (batch change type 8) are built from stored codes, gift main
 * wares have type 5 with their children at type 6, and related normal wares have type 4. The scan,
 * fill, merge, delete and adjust methods change that list and its Ware objects in place and return
 * beans with numeric codes for the caller. mergeAllDatas then persists the final list on a
 * background thread. Scanned strings go through PLUParser and are matched to a ware by barcode or
 * matnr.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.base.listener.MergeListener;
import com.priberix.wms.picker.base.listener.PromotionQueryListener;
import com.priberix.wms.picker.base.listener.WareDetailListener;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.ScanStateCalculator;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.model.AddAndUpdateResult;
import com.priberix.wms.picker.model.AdjustCountResult;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.CheckFillAddUpdateBean;
import com.priberix.wms.picker.model.CheckSScodeResultBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryProDetailBean2;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.QueryWareDetialResult;
import com.priberix.wms.picker.model.ScanDeleteUpdateInfo;
import com.priberix.wms.picker.model.ScanQueryPromoResultBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ScaleWareDetailParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * 1,本类的每个方法都没有try catch，请在调用此类时进行try catch!
 */

public class ScanChangeWareModel implements ScanChangeWareIModel {

    /**
     * Log tag passed to the Logger2 and WareUtils logging calls in this class.
     */
    public static final String TAG = "ScanChangeWareModel";

    /**
     * 初始化相加关的商品信息
     */
    @Override
    public List<Ware> initAllData(Ware mainWare) {
        // The returned order is: the main ware, its code rows, the code rows of each normal ware,
        // then the code rows of each gift ware, then the gift wares and finally the normal wares.
        // Later methods rely on the main ware sitting at index 0.
        List<Ware> refWares = new ArrayList<>();
        // Must run first. It gives the main ware its type 2 attach info and stored code count,
        // which stWareConfirm, deleteCode and singleSaveCode later read through getAttchInfo().
        // The info is attached only when the order lookup finds an order.
        initSourceAttachInfo(mainWare);
        refWares.add(mainWare);
        List<WareCode> wareCodes = getSourceWareCode(mainWare);
        List<Ware> sourceWares = codesTransToWares(mainWare, wareCodes);
        refWares.addAll(sourceWares);

        // Both lookups return a list even when nothing is found (a fresh empty list), so the
        // addAll calls below need no null check.
        List<Ware> normalWares = getRefNormalWares(mainWare.getOrderId(), mainWare.getOrderWareId());
        List<Ware> presentWares = getRefByPreWares(mainWare.getOrderId(), mainWare.getOrderWareId());

        if (StringUtils.hasItems(normalWares)) {
            for (Ware normalWare : normalWares) {
                wareCodes = getSourceWareCode(normalWare);
                sourceWares = codesTransToWares(normalWare, wareCodes);
                refWares.addAll(sourceWares);
            }
        }

        if (StringUtils.hasItems(presentWares)) {
            for (Ware presentWare : presentWares) {
                wareCodes = getSourceWareCode(presentWare);
                sourceWares = codesTransToWares(presentWare, wareCodes);
                refWares.addAll(sourceWares);
            }
        }

        // Gift groups are appended before normal wares, and both come after every code row
        // collected above.
        refWares.addAll(presentWares);
        refWares.addAll(normalWares);

        return refWares;
    }


    /**
     * init main ware set batch attach info
     */
    public void initSourceAttachInfo(Ware mainWare) {
        WareUtils.logDebug(TAG, "initSourceAttachInfo>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>: ", mainWare);
        long mainOrderId = mainWare.getOrderId();
        Order mainOrder = null;
        // Positive order ids use the normal lookup. Zero and negative ids go through the
        // negative-id lookup.
        if (mainOrderId > 0) {
            mainOrder = DaoManager.getOrderDao().queryOrder(mainOrderId);
        } else {
            mainOrder = DaoManager.getOrderDao().queryOrderByNegativeId(mainOrderId);
        }
        if (mainOrder != null) {
            BatchAttachWareInfo attchInfo = new BatchAttachWareInfo();
            // Type 2 marks the main ware row. The order's status, sale type, color tag, store,
            // vendor and pick start time are copied so the row carries its order context.
            attchInfo.setBatchChangeType(2);
            attchInfo.setOrdreId(mainOrder.getOrderId());
            attchInfo.setExptionStatus(mainOrder.getExptionStatus());
            attchInfo.setOrderStatus(mainOrder.getOrderStatus());
            attchInfo.setOrderSaleType(mainOrder.getSaleType());
            attchInfo.setOrderColorTag(mainOrder.getBatchColorTag());
            attchInfo.setErpStoreId(mainOrder.getErpStoreId());
            attchInfo.setVenderId(mainOrder.getVenderId());
            attchInfo.setOrderStartTime(mainOrder.getPickStartTime());
            // Counts codes already stored for this ware. A fresh ware with no stored codes gets 0
            // here, which stWareConfirm treats as "no code row yet".
            int codecount = getWareCodeCount(mainWare);
            attchInfo.setWareCodecount(codecount);
            mainWare.setAttchInfo(attchInfo);
        }
    }

    private int getWareCodeCount(Ware mainWare) {
        List<WareCode> wareCodes = DaoManager.getWareCodeDao().queryWareCodes(mainWare);
        // A null DAO result counts as zero codes rather than failing.
        return wareCodes == null ? 0 : wareCodes.size();
    }

    /**
     * 获取源商品的WareCode信息
     */
    @Override
    public List<WareCode> getSourceWareCode(Ware mainWare) {
        // Returns the DAO result unchanged. codesTransToWares accepts a null or empty list and
        // yields no rows for it.
        return DaoManager.getWareCodeDao().queryWareCodes(mainWare);
    }

    /**
     * 获取关联商品信息(不包含赠品和买就送商品)
     */
    @Override
    public List<Ware> getRefNormalWares(long mainOrderId, long mainOrderWareId) {
        List<Ware> normalRefWares = DaoManager.getWareDao().queryRefNormalWares(mainOrderId, mainOrderWareId);
        // A null or empty query result is replaced by a new empty list so callers can addAll it
        // directly. Otherwise each ware is tagged type 4 in place.
        if ((normalRefWares == null) || (normalRefWares.size() == 0)) {
            normalRefWares = new ArrayList<>();
        } else {
            for (Ware normalWare : normalRefWares) {
                BatchAttachWareInfo normalInfo = new BatchAttachWareInfo();
                normalInfo.setBatchChangeType(4);
                normalWare.setAttchInfo(normalInfo);
            }
        }
        return normalRefWares;
    }

    /**
     * 获取关联商品信息(买就送商品)
     */
    @Override
    public List<Ware> getRefByPreWares(long mainOrderId, long mainOrderWareId) {
        // The same list object is cleared and refilled below, so the caller receives the DAO's
        // list reordered into groups.
        List<Ware> queryPres = DaoManager.getWareDao().queryRefPresentWares(mainOrderId, mainOrderWareId);

        if (!StringUtils.hasItems(queryPres)) {
            return new ArrayList<>();
        }

        // Holds one list per gift main ware: the head first, then the children that belong to it.
        final LinkedList<List<Ware>> wareLists = new LinkedList<>();
        for (Ware mainWare : queryPres) {

            // Child wares are never group heads. They enter the result only when matched to a head
            // in the inner loop.
            if (WareUtils.isPresentChildWare(mainWare)) {
                continue;
            }

            List<Ware> presentsWares = new ArrayList<>();
            BatchAttachWareInfo presentsMainInfo = new BatchAttachWareInfo();
            presentsMainInfo.setBatchChangeType(5);
            mainWare.setAttchInfo(presentsMainInfo);
            presentsWares.add(mainWare);

            // A child belongs to a head when it has the same present promotion id and its
            // hostWareId equals the head's sku plus "_0". For example, head sku 1001 gives
            // "1001_0", so a child with hostWareId "1001_0" and the same promotion id joins that
            // group.
            long mainPresentId = mainWare.getPresentPromotionId();
            String mainHostWareId = mainWare.getSku() + "_0";
            for (Ware matchWare : queryPres) {
                long matchPresentId = matchWare.getPresentPromotionId();
                String matchHostWareId = matchWare.getHostWareId();
                if ((matchPresentId == mainPresentId)
                        && mainHostWareId.equals(matchHostWareId) && (!"0".equals(matchHostWareId))) {
                    // Children are tagged type 6 and heads type 5. A child that matches no head is
                    // left out of the result, and one matching several heads is added under each
                    // of them.
                    BatchAttachWareInfo presentsInfo = new BatchAttachWareInfo();
                    presentsInfo.setBatchChangeType(6);
                    matchWare.setAttchInfo(presentsInfo);
                    presentsWares.add(matchWare);
                }
            }
            wareLists.add(presentsWares);
        }
        // The clear must come after the grouping loop, because the inner loop still iterates
        // queryPres.
        queryPres.clear();

        for (List<Ware> newWare : wareLists) {
            queryPres.addAll(newWare);
        }

        return queryPres;
    }


    /**
     * 添加条码确认
     */
    @Override
    public PerformAddBean checkPerFormAddCode(boolean isFrontOrder, Ware showWare, String resultString, int inputType, int source) {
        // resultCode values set here: 1 unknown or unmatched code, 2 neither barcode nor matnr
        // parsed, 3 matched a barcode-monitored ware, 4 matched but not yet fully picked, 5
        // matched and pick count equals ware count, 6 input type other than 1, 7 or 8 format check
        // failed with resultType 1 or 2, 9 national code refused for a front order.
        PerformAddBean performAddBean = new PerformAddBean();
        performAddBean.passedWare = showWare;
        performAddBean.inputCode = resultString;
        performAddBean.addType = inputType;

        // An unknown code type returns before source and mResult are set, so that early result
        // carries no parsed data.
        PLUParseResult pluResult = PLUParser.parse(resultString);
        if (pluResult.getPluType() == EnumPLUType.UNKOWN_CODE.getKey()) {
            performAddBean.resultCode = 1;
            return performAddBean;
        }

        if (isFrontOrder) {
            int key = pluResult.getPluType();
            // The config check runs only for front orders. Any other code type passes through even
            // when national codes are disallowed.
            boolean isCanInputNationStandardCode = ConfigManager.getInstance().isInputAllowed(isFrontOrder);
            if (key == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !isCanInputNationStandardCode) {
                Logger2.debug(TAG, "front order cant input national code!!!!!!!");
                performAddBean.resultCode = 9;
                return performAddBean;
            }
        }

        // From here on the parsed result travels with the bean, so the caller can reuse it for
        // codes 2 to 8.
        pluResult.setSource(source);
        performAddBean.mResult = pluResult;

        // A parse that yields neither key cannot be matched to any ware, so it stops with code 2.
        if (StringUtils.isEmpty(pluResult.getBarCode())
                && StringUtils.isEmpty(pluResult.getMatnr())) {
            performAddBean.resultCode = 2;
            return performAddBean;
        }


        // Only input type 1 is checked for format and matched against showWare. Any other type
        // skips both checks and returns code 6 with the parsed result attached.
        if (1 == inputType) {
            CheckSScodeResultBean checkResult = checkCodeResult(pluResult, showWare);
            if (!checkResult.isFormat) {
                // checkCodeResult sets resultType to 1 or 2 whenever isFormat is false, so one of
                // these two cases always applies.
                switch (checkResult.resultType) {
                    case 1:
                        performAddBean.resultCode = 7;
                        break;
                    case 2:
                        performAddBean.resultCode = 8;
                        break;
                }
            } else {
                if (isCodeMatchWare(showWare, pluResult)) {
                    if (showWare.isSanShou()) {
                        performAddBean.resultCode = 3;
                        return performAddBean;
                    } else {
                        // The ware count is stored as a string and parsed with StringUtils.toInt
                        // before being compared with the int pick count.
                        if (StringUtils.toInt(showWare.getWareCount()) == showWare.getPickWareCount()) {
                            performAddBean.resultCode = 5;
                            return performAddBean;
                        } else {
                            performAddBean.resultCode = 4;
                            return performAddBean;
                        }
                    }
                } else {
                    performAddBean.resultCode = 1;
                    return performAddBean;
                }
            }
        } else {
            performAddBean.resultCode = 6;
        }
        return performAddBean;
    }

    /**
     * 数字加减，添加包含监控信息码相加处理
     * 1:正常相加
     * 2:超出数量限制
     *
     * @return CheckWareResultBean
     */
    @Override
    public CheckWareResultBean stWareConfirm(
            List<Ware> allDatas,
            PLUParseResult sourceCode,
            int inputType
    ) {
        // Needs allDatas to be non-empty, with the main ware at index 0 and its attach info
        // already set by initSourceAttachInfo.
        CheckWareResultBean resultBean = new CheckWareResultBean();
        Ware mainWare = allDatas.get(0);

        int wareCount = StringUtils.toInt(mainWare.getWareCount());
        int modifyCount = StringUtils.toInt(mainWare.getModifiedWareCount());
        int pickWareCount = mainWare.getPickWareCount();
        int addCodeCount = mainWare.getAttchInfo().getWareCodecount();
        // A scan adds one unit only while the pick count is below the ordered count. When the ware
        // is already full, the else branch answers with audio 3 and scanAddType 2 and leaves the
        // counts unchanged.
        if (pickWareCount < wareCount) {
            long pick_end_time = System.currentTimeMillis();
            mainWare.setChangeTime(pick_end_time);
            // Audio 5 marks the first unit of this ware and audio 6 marks later units.
            if (pickWareCount == 0) {
                resultBean.audioType = 5;
            } else if (pickWareCount < wareCount) {
                resultBean.audioType = 6;
            }
            pickWareCount++;
            mainWare.setPickWareCount(pickWareCount);
            // The modified count follows the pick count upward. For example, with ware count 3,
            // modified 2 and pick 2, the pick becomes 3, the modified count becomes 3, wareStatus
            // becomes 0, and pickEndTime is stamped because pick equals modified.
            if (pickWareCount > modifyCount) {
                mainWare.setModifiedWareCount(String.valueOf(pickWareCount));
                modifyCount = pickWareCount;
            }
            if (pickWareCount >= wareCount) {
                mainWare.setWareStatus(0);
            }
            // Only the first counted scan creates a code row. It is inserted at index 1 from the
            // scanned code, and the code count becomes 1. Later scans change only the counts.
            if (addCodeCount == 0) {
                addCodeCount = 1;

                mainWare.getAttchInfo().setWareCodecount(addCodeCount);
                WareCode wareCode = new WareCode(mainWare.getSku(), mainWare.getOrderWareId(), mainWare.getOrderId(),
                        mainWare.getRefOrderWareId(), mainWare.getPresentPromotionId(), mainWare.getHostWareId(),
                        sourceCode.getInPlu(), sourceCode.toJson(), inputType);
                allDatas.add(1, codeTransToWareObj(mainWare, wareCode));
            }
            if (pickWareCount == modifyCount) {
                mainWare.setPickEndTime(String.valueOf(pick_end_time));
            }
            resultBean.scanAddType = 1;
        } else {
            resultBean.audioType = 3;
            resultBean.scanAddType = 2;
        }
        // The scan state is recalculated in both branches, so the returned showWare always
        // reflects the current counts.
        mainWare.setScanChangeState(ScanStateCalculator.calculate(mainWare));
        resultBean.showWare = mainWare;

        WareUtils.logDebug(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", mainWare);
        Logger2.debug(TAG, "setScanChangeState: " + resultBean.showWare.getScanChangeState());
        return resultBean;
    }

    /**
     * 删除当前条码确认数据
     *
     * @param orderWareCode - 需要删除的商品
     */
    @Override
    public DeleteCodeResult deleteCode(WareCode orderWareCode, int arrayListPositon,
                                       Ware mainWare, List<Ware> allDatas) {

        // Returns remindCodes only when mainWare is the same ware as row 0. The deleted code row
        // itself is removed by the loop below.
        DeleteCodeResult result = new DeleteCodeResult();
        WareUtils.logDebug(TAG, "delCode: ", orderWareCode);
        // The code count drops by one and is clamped at 0. For example, a count of 1 becomes 0,
        // which also clears pickEndTime. A count of 0 stays 0 and clears it too.
        int orgWareCount = mainWare.getAttchInfo().getWareCodecount();
        long pick_end_time = System.currentTimeMillis();
        mainWare.setChangeTime(pick_end_time);
        orgWareCount--;
        if (orgWareCount <= 0) {
            mainWare.setPickEndTime("");
        }
        if (orgWareCount < 0) {
            orgWareCount = 0;
        }
        // Row 0 and mainWare may be different objects for the same ware, so the new count, end
        // time, change time and scan state are copied to both.
        Ware mainWareObj = allDatas.get(0);
        //相同商品
        if (WareUtils.isSameWare(mainWare, mainWareObj)) {
            mainWareObj.getAttchInfo().setWareCodecount(orgWareCount);
            mainWare.getAttchInfo().setWareCodecount(orgWareCount);
            mainWareObj.setPickEndTime(mainWare.getPickEndTime());
            result.remindCodes = orgWareCount;
            mainWareObj.setChangeTime(mainWare.getChangeTime());
            int state = ScanStateCalculator.calculate(mainWare);
            mainWareObj.setScanChangeState(state);
            mainWare.setScanChangeState(state);
        }

        //移除列表中与被删除条码相同的条码行
        for (int i = 0; i < allDatas.size(); i++) {
            Ware tmpWare = allDatas.get(i);
            int hid = tmpWare.getAttchInfo().getBatchChangeType();
            long wareOrderId = tmpWare.getOrderWareId();
            if (hid == 8 && wareOrderId != 0) {
                WareCode hidCode = tmpWare.getAttchInfo().getWareCodes().get(0);
                if (WareUtils.isSameWareCode(TAG, hidCode, orderWareCode)) {
                    allDatas.remove(i);
                    break;
                }
            }
        }

        // The caller's position is handed back unchanged so it can refresh that row.
        result.updateWarePos = arrayListPositon;
        return result;
    }

    /**
     * 单码保存：生成条码对象，更新条码数量和拣货时间，并插入到列表第二个位置
     */
    @Override
    public SingleSaveCodeResult singleSaveCode(List<Ware> allDatas, Ware mainWare, PLUParseResult pluResult, int inputType) {
        SingleSaveCodeResult resultBean = new SingleSaveCodeResult();
        resultBean.pluResult = pluResult;
        resultBean.inputSource = inputType;

        // The code carries the main ware's identifiers together with the scanned plu text and the
        // JSON of the parse result.
        WareCode wareCodeObj = new WareCode(mainWare.getSku(),
                mainWare.getOrderWareId(),
                mainWare.getOrderId(),
                mainWare.getRefOrderWareId(),
                mainWare.getPresentPromotionId(),
                mainWare.getHostWareId(), pluResult.getInPlu(), pluResult.toJson(), inputType);

        // audioType 8 marks the first code of the ware (the count was 0) and 6 marks any later
        // code.
        int addCodes = mainWare.getAttchInfo().getWareCodecount() + 1;
        if (addCodes <= 1) {
            resultBean.audioType = 8;
        } else {
            resultBean.audioType = 6;
        }

        long pick_end_time = System.currentTimeMillis();
        // mainWare is updated first and its count then copied to row 0, because the two may be
        // separate objects. Pick counts are not changed here.
        mainWare.getAttchInfo().setWareCodecount(addCodes);
        //作为第一个转换
        Ware mainTransWare = allDatas.get(0);
        Ware wareFrist = codeTransToWareObj(mainWare, wareCodeObj);
        mainTransWare.getAttchInfo().setWareCodecount(mainWare.getAttchInfo().getWareCodecount());
        mainWare.setPickEndTime(String.valueOf(pick_end_time));
        mainWare.setChangeTime(pick_end_time);
        mainTransWare.setPickEndTime(mainWare.getPickEndTime());
        mainTransWare.setChangeTime(pick_end_time);
        //allData add
        allDatas.add(1, wareFrist);
        resultBean.sWare = mainWare;
        resultBean.wCode = wareCodeObj;
        return resultBean;
    }

    /**
     * 首次进入商品为剩余商品无添加条码的情况
     * 显示商品扫描码
     */
    @Override
    public CheckWareResultBean showSSwareResult(Ware showWare, List<Ware> allDatas) {
        // Copies showWare's pick count, end time, status and code count onto every row that
        // WareUtils.isSameWare pairs with it. No counts are incremented.
        CheckWareResultBean resultBean = new CheckWareResultBean();
        int wareCount = StringUtils.toInt(showWare.getWareCount());

        int pickWareCount = showWare.getPickWareCount();
        long pick_end_time = System.currentTimeMillis();
        showWare.setChangeTime(pick_end_time);
        showWare.setPickEndTime(String.valueOf(pick_end_time));

        int wareStatus = showWare.getWareStatus();
        int newWareStatus = wareStatus;
        // The status becomes 0 only when the pick count equals the ware count. Otherwise the
        // existing status is kept.
        if (pickWareCount == wareCount) {
            //拣货成功 设置wareStatus为0
            newWareStatus = 0;
        }

        for (Ware dWare : allDatas) {
            if (WareUtils.isSameWare(showWare, dWare)) {
                dWare.setPickWareCount(pickWareCount);
                // The modified count is set equal to the pick count on each matching row.
                dWare.setModifiedWareCount(String.valueOf(pickWareCount));
                dWare.setPickEndTime(String.valueOf(pick_end_time));
                dWare.setWareStatus(newWareStatus);
                dWare.getAttchInfo().setWareCodecount(showWare.getAttchInfo().getWareCodecount());
                int state = ScanStateCalculator.calculate(showWare);
                dWare.setScanChangeState(state);
                showWare.setScanChangeState(state);
            }
        }

        resultBean.showWare = showWare;
        return resultBean;
    }


    /**
     * 扫码添加
     */
    @Override
    public CheckWareResultBean ssScanDialogConfirm(boolean isFrontOrder, int source, String result, Ware currentWare, List<Ware> allDatas) {
        // scanAddType values set here: 9 empty input, 10 no barcode or matnr (audio 1), 13
        // national code refused for a front order, 7 first code added (audio 8), 8 further code
        // added (audio 6), 6 no match with currentWare (audio 2). A code failing checkCodeResult
        // returns with only showWare set.
        CheckWareResultBean resultBean = new CheckWareResultBean();
        if (!StringUtils.isEmpty(result)) {
            PLUParseResult pluResult = PLUParser.parse(result);
            pluResult.setSource(source);


            // Unlike checkPerFormAddCode, the empty-key check runs before the front-order check,
            // and unknown code types are not rejected up front.
            if (StringUtils.isEmpty(pluResult.getBarCode())
                    && StringUtils.isEmpty(pluResult.getMatnr())) {
                resultBean.scanAddType = 10;
                resultBean.audioType = 1;
                return resultBean;
            }

            if (isFrontOrder) {
                int key = pluResult.getPluType();
                boolean isCanInputNationStandardCode = ConfigManager.getInstance().isInputAllowed(isFrontOrder);
                if (key == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !isCanInputNationStandardCode) {
                    Logger2.debug(TAG, "front order cant input national code!!!!!!!");
                    resultBean.scanAddType = 13;
                    return resultBean;
                }
            }

            CheckSScodeResultBean checkResult = checkCodeResult(pluResult, currentWare);
            if (checkResult.isFormat) {
                //with add ware match result
                if (isCodeMatchWare(currentWare, pluResult)) {
                    WareCode wareCodeObj = new WareCode(currentWare.getSku(),
                            currentWare.getOrderWareId(),
                            currentWare.getOrderId(),
                            currentWare.getRefOrderWareId(),
                            currentWare.getPresentPromotionId(),
                            currentWare.getHostWareId(), pluResult.getInPlu(), pluResult.toJson(), source);

                    // The new count is computed once from currentWare before the loop, so every
                    // matching row receives the same value even after currentWare's own count is
                    // updated inside it.
                    int addCodes = currentWare.getAttchInfo().getWareCodecount() + 1;
                    long pick_end_time = System.currentTimeMillis();
                    for (Ware dWare : allDatas) {
                        if (WareUtils.isSameWare(currentWare, dWare)) {
                            dWare.getAttchInfo().setWareCodecount(addCodes);
                            currentWare.getAttchInfo().setWareCodecount(addCodes);
                            int state = ScanStateCalculator.calculate(currentWare);
                            dWare.setScanChangeState(state);
                            currentWare.setScanChangeState(state);
                            dWare.setPickEndTime(String.valueOf(pick_end_time));
                            currentWare.setPickEndTime(String.valueOf(pick_end_time));
                            dWare.setChangeTime(pick_end_time);
                            currentWare.setChangeTime(pick_end_time);
                        }
                    }

                    // The code row is inserted after the loop so the loop never visits it. Index 1
                    // keeps the newest code directly under the main row.
                    Ware wareTrans = codeTransToWareObj(currentWare, wareCodeObj);
                    allDatas.add(1, wareTrans);

                    resultBean.wCode = wareCodeObj;
                    if (addCodes == 1) {
                        resultBean.scanAddType = 7;
                        resultBean.audioType = 8;
                    } else {
                        resultBean.scanAddType = 8;
                        resultBean.audioType = 6;
                    }
                } else {
                    resultBean.scanAddType = 6;
                    resultBean.audioType = 2;
                }
            }

        } else {
            resultBean.scanAddType = 9;
        }
        resultBean.showWare = currentWare;
        return resultBean;
    }

    /**
     * 扫码添加时无效码信息
     */
    @Override
    public QueryResultInfo interceptInputCode(PLUParseResult paresult, Ware showWare, List<Ware> allDatas) {
        // Returns null when no parse result is given. Otherwise qrState is 1 when the code belongs
        // to another ware of the order, 2 when a notice lists unfinished wares, and 3 when nothing
        // blocks the scan.
        QueryResultInfo queryInfo = null;
        if (paresult != null) {
            queryInfo = new QueryResultInfo();
            queryInfo.mResult = paresult;
            if (isCodeMatchWare(showWare, paresult)) {
                int refWareCount = StringUtils.toInt(showWare.getWareCount());
                int wareCount = showWare.getPickWareCount();
                long sourceWarePid = showWare.getPresentPromotionId();
                long sourceWareSku = showWare.getSku();
                StringBuilder refWareBuilder = new StringBuilder();
                List<Ware> refWares = null;
                //有赠品的
                if (sourceWarePid != 0) {
                    refWares = DaoManager.getWareDao().queryRefWares(showWare.getOrderId(), showWare.getOrderWareId());
                }
                //如果关联商品有未完成的，应该加入到提示信息中进行提示
                boolean isRefWareNotEnough = false;
                if ((refWares != null) && (refWares.size() > 0)) {
                    // Non-monitored related wares that are not fully picked set the flag and add
                    // their name, unless they share showWare's sku. Monitored related wares add
                    // their name when they have no stored codes, but they do not set the flag.
                    for (Ware refWare : refWares) {
                        //非散购商品
                        if (!refWare.isSanShou()) {
                            //关联商品数量不足
                            if (StringUtils.toInt(refWare.getWareCount()) != refWare.getPickWareCount()) {
                                isRefWareNotEnough = true;
                                if (sourceWareSku != refWare.getSku()) {
                                    refWareBuilder.append("; ").append(refWare.getWareName());
                                }
                            }
                        } else {
                            //条码监控商品没有条码时进行提示
                            List<WareCode> wareCodes = DaoManager.getWareCodeDao().queryWareCodes(refWare);
                            if (!StringUtils.hasItems(wareCodes)) {
                                refWareBuilder.append("; ").append(refWare.getWareName());
                            }
                        }
                    }
                }

                // When showWare itself is unfinished, the notice is the gathered related names,
                // each prefixed by "; ", followed directly by showWare's name.
                if (wareCount != refWareCount) {
                    queryInfo.qrState = 2;
                    queryInfo.notice = refWareBuilder.append(showWare.getWareName()).toString();
                } else if (isRefWareNotEnough) {
                    queryInfo.qrState = 2;
                    queryInfo.notice = refWareBuilder.toString();
                } else {
                    //判断扫的码中是否有未完成的商品
                    queryInfo.notice = checkOtherSwareExists(showWare.getOrderWareId(), showWare.getOrderId(), paresult);
                    if (!StringUtils.isEmpty(queryInfo.notice)) {
                        queryInfo.qrState = 2;
                    } else {
                        queryInfo.qrState = 3;
                    }

                }
            } else {
                //判断所扫描的码是否匹配未拣完的赠品
                for (Ware checkRefPresentWare : allDatas) {
                    int abt = checkRefPresentWare.getAttchInfo().getBatchChangeType();
                    long pid = checkRefPresentWare.getPresentPromotionId();
                    String hostWareId = checkRefPresentWare.getHostWareId();
                    long orderWareId = checkRefPresentWare.getOrderWareId();
                    if (abt == 6
                            && (pid != 0) && (StringUtils.splitHostWareId(hostWareId) != null) && (orderWareId == 0)
                            && isCodeMatchWare(checkRefPresentWare, paresult)
                            && (checkRefPresentWare.getPickWareCount() < StringUtils.toInt(checkRefPresentWare.getWareCount()))) {
                        Logger2.warn(TAG, "interceptInputCode:exists waitpick ref ware!!!!!");
                        queryInfo.qrState = 3;
                        return queryInfo;
                    }
                }
                //check curr order other ware exits is pick(this can add ware list not have!)
                queryInfo.notice = checkWareExists(showWare.getOrderId(), paresult);
                if (!StringUtils.isEmpty(queryInfo.notice)) {
                    queryInfo.qrState = 1;
                } else {
                    queryInfo.qrState = 3;
                }
            }
        }
        return queryInfo;
    }

    /**
     * 查询商品信息
     */
    @Override
    public void queryWareDetail(final Context context, final PLUParseResult reslut, String promotionId, String promotionDetialId, final WareDetailListener listener) {
        // Sends the request through RequestManager and returns at once. The outcome arrives
        // through the listener, and nothing is delivered when listener is null.
        RequestManager.getInstance(context).addRequest(new ApiRequest(context,
                ApiData.WareDetailApi.url,
                QueryProDetailBean2.class,
                ApiData.WareDetailApi.newRequest(
                        new ScaleWareDetailParams(reslut.getBarCode(), reslut.getMatnr(), null), promotionId, promotionDetialId),
                new ResultCallback<QueryProDetailBean2>() {
                    @Override
                    public void onResult(QueryProDetailBean2 result) {
                        if (listener != null) {
                            // The parse result is returned with the response so the listener can
                            // tell which scan the detail belongs to.
                            QueryWareDetialResult queryWareResult = new QueryWareDetialResult();
                            queryWareResult.bean2 = result;
                            queryWareResult.reslut = reslut;
                            listener.onQuerySuccess(queryWareResult);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int erroCode) {
                        if (listener != null) {
                            listener.onQueryError(msg, erroCode);
                        }
                    }
                }));
    }

    /**
     * 1,检查商品是否需要填充处理或者累加处理
     * 2,若需要填充处理则记录填充下标
     * 3,若累加则记录累加后的商品数量以及关联赠品的已拣数量
     * 4,若两者都没有则直接添加
     * 注意：这里有一个限制，相加的应该为第一个，第一个为均摊关联商品，并且根据sku和pid进行确认
     * 同一笔订单中的才能累加，多笔订单中的不能进行累加
     */
    @Override
    public CheckFillAddUpdateBean checkFillOrAddUpdateResult(Ware addWare, List<Ware> allDatas, PLUParseResult pResult) {
        // resultType values: 1 fill the listed gift child rows, 2 merge into a gift group using
        // mergeCount and refPcMap, 3 plain add.
        CheckFillAddUpdateBean updateBean = new CheckFillAddUpdateBean();
        //获取添加商品的sku，判断sku是否相等，暂时这里不进行id的检查
        long addSku = addWare.getSku();
        long addPid = addWare.getPresentPromotionId();
        List<Integer> fIndexs = null;
        boolean isFill = false;
        //从后开始遍历所有商品
        int size;
        Map<Long, Integer> refCompMap = null;
        // Walks from the last row to the first, so fIndexs ends up listing indexes from highest to
        // lowest.
        for (size = allDatas.size() - 1; size >= 0; size--) {
            Ware refWare = allDatas.get(size);
            int abt = refWare.getAttchInfo().getBatchChangeType();
            long refPid = refWare.getPresentPromotionId();
            String hostId = refWare.getHostWareId();
            long refWareId = refWare.getOrderWareId();
            long refSku = refWare.getSku();
            String[] hideArray = StringUtils.splitHostWareId(hostId);
            // Only rows with a non-zero promotion id, orderWareId 0 and the same sku as addWare
            // are considered.
            if ((refPid != 0) && (refWareId == 0) && (addSku == refSku)) {
                // An unfinished type 6 child with a splittable hostWareId becomes a fill target. A
                // child that is already full is ignored.
                if (abt == 6 && hideArray != null) {
                    int wCount = StringUtils.toInt(refWare.getWareCount());
                    int pickCount = refWare.getPickWareCount();
                    if (pickCount < wCount) {
                        if (fIndexs == null) {
                            fIndexs = new ArrayList<>();
                        }
                        isFill = true;
                        fIndexs.add(size);
                    }
                } else if (!isFill) {
                    if ((hideArray == null)) {
                        int count = 0;
                        //判断此关联商品的主商品是否与添加商品属于同一个赠品活动
                        if ((refPid == addPid) && (abt == 5)) {
                            // The mergeCount == 0 guard computes the merge once. If both counts
                            // are 0, mergeCount stays 0 and the result falls through to type 3.
                            if (updateBean.mergeCount == 0) {
                                count = StringUtils.toInt(addWare.getWareCount());
                                updateBean.mergeCount = count;
                                updateBean.mergeCount += StringUtils.toInt(refWare.getWareCount());
                                // refCompMap is keyed by the sku of each gift child, so the
                                // merge step can restore each gift's pick count.
                                for (Ware refPresentWare : allDatas) {
                                    // Scans every row, not just those near the head. A later row
                                    // with the same sku overwrites an earlier one in the map.
                                    int openPresent = refPresentWare.getAttchInfo().getBatchChangeType();
                                    long openPresnetId = refPresentWare.getPresentPromotionId();
                                    //获取通用赠品商品的已拣货商品数量
                                    if ((openPresent == 6)
                                            && (refPid == openPresnetId)) {
                                        int pickCount = refPresentWare.getPickWareCount();
                                        if (refCompMap == null) {
                                            refCompMap = new HashMap<>();
                                        }
                                        refCompMap.put(refPresentWare.getSku(), pickCount);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fill takes precedence over merge, and merge over a plain add.
        if (StringUtils.hasItems(fIndexs)) {
            updateBean.resultType = 1;
            updateBean.fIndexs = fIndexs;
        } else if (updateBean.mergeCount != 0) {
            updateBean.resultType = 2;
            updateBean.refPcMap = refCompMap;
        } else {
            updateBean.resultType = 3;
        }

        updateBean.addWare = addWare;
        updateBean.pResult = pResult;

        return updateBean;
    }


    /**
     * 1，根据填充位置更新对应商品的拣货数量和拣货进度，不会超过填充商品的总数
     * 2，若填充商品尚无条码则为其生成一个条码
     */
    @Override
    public boolean fillRefPresentWares(Ware addWare, List<Integer> fIndexs, List<Ware> allDatas, PLUParseResult pResult, int source) {
        // Returns true whenever fIndexs is non-empty and addWare is non-null, even if every target
        // was already full. The indexes must come from checkFillOrAddUpdateResult on this same,
        // unchanged list.
        boolean update = false;
        if (StringUtils.hasItems(fIndexs) && (addWare != null)) {
            WareUtils.logDebug(TAG, "fill new add ware: ", addWare);
            List<Ware> fillCodeWares = null;
            update = true;

            // addWare's pick count is consumed target by target. After each fill, addWare keeps
            // only the leftover, and once it reaches 0 the remaining targets are skipped.
            for (int i = 0; i < fIndexs.size(); i++) {
                Ware fill1 = allDatas.get(fIndexs.get(i));
                int hisPickCount = fill1.getPickWareCount();
                int wareCount = StringUtils.toInt(fill1.getWareCount());
                if (hisPickCount >= wareCount) {
                    //只填充未填满的商品
                    continue;
                }

                int count = addWare.getPickWareCount();
                if (count > 0) {
                    long currTime = System.currentTimeMillis();

                    int newCount = 0;
                    int lefCount = 0;
                    // The three cases compare the amount added with the gap still to pick. With
                    // ware count 5 and 3 already picked the gap is 2: adding 2 gives 5 with 0
                    // left, adding 4 gives 5 with 2 left, and adding 1 gives 4 with 0 left. Only a
                    // filled target gets pickEndTime.
                    if (count == (wareCount - hisPickCount)) {
                        newCount = wareCount;
                        fill1.setPickEndTime(String.valueOf(currTime));
                    }
                    //若当前添加的数量大于待拣数量，则填满并记录剩余数量
                    if (count > (wareCount - hisPickCount)) {
                        newCount = wareCount;
                        lefCount = count - (wareCount - hisPickCount);
                        fill1.setPickEndTime(String.valueOf(currTime));
                    }
                    //若当前添加的数量小于待拣数量则直接累加
                    if (count < (wareCount - hisPickCount)) {
                        newCount = hisPickCount + count;
                        lefCount = 0;
                    }

                    Logger2.debug(TAG, "newCount: " + newCount + " lefCount: " + lefCount);

                    //更新需要填充的商品拣货数量
                    fill1.setPickWareCount(newCount);
                    //更新添加商品的拣货数量
                    addWare.setWareCount(String.valueOf(lefCount));
                    addWare.setModifiedWareCount(String.valueOf(lefCount));
                    addWare.setPickWareCount(lefCount);

                    fill1.setScanChangeState(ScanStateCalculator.calculate(fill1));

                    // A target that had no codes gets code count 1 and a code row built from the
                    // scanned code. Targets that already had codes keep their rows and counts.
                    int addCodesCount = fill1.getAttchInfo().getWareCodecount();
                    if (addCodesCount == 0) {
                        WareCode wareCode = new WareCode(fill1.getSku(), fill1.getOrderWareId(), fill1.getOrderId(),
                                fill1.getRefOrderWareId(), fill1.getPresentPromotionId(), fill1.getHostWareId(),
                                pResult.getInPlu(), pResult.toJson(), source);
                        if (fillCodeWares == null) {
                            fillCodeWares = new ArrayList<>();
                        }

                        fill1.getAttchInfo().setWareCodecount(1);
                        Ware wareFilled = codeTransToWareObj(fill1, wareCode);
                        fillCodeWares.add(wareFilled);
                    }
                }
            }
            WareUtils.logDebug(TAG, "fillCodeWares>>: ", fillCodeWares);
            if (StringUtils.hasItems(fillCodeWares)) {
                // Code rows are inserted after the loop, because inserting at index 1 inside it
                // would shift the rows that fIndexs still points at.
                allDatas.addAll(1, fillCodeWares);
            }
        }
        return update;
    }

    /**
     * 查询买返商品信息
     */
    @Override
    public void queryPromotionInfos(final Context context, final PLUParseResult result, long org_price,
                                    String origin_code, long purchaseNumber, long weundsNumber, List<SkuInfoParams> skulistPara,
                                    final Map<Long, Integer> refCMap, final int querType, final PromotionQueryListener listener) {
        // A negative weight is sent as its absolute value, so -250 becomes 250.
        long weight = weundsNumber < 0 ? 0 - weundsNumber : weundsNumber;
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiData.WareWithPromotionApi.url, BuyFeeResultBean2.class,
                ApiData.WareWithPromotionApi.newRequest(new SkuInfoParams2(org_price, origin_code, purchaseNumber, weight, skulistPara)),
                new ResultCallback<BuyFeeResultBean2>() {
                    @Override
                    public void onResult(BuyFeeResultBean2 result1) {
                        if (listener != null) {
                            // refCMap and querType are handed back unchanged inside the result so
                            // the caller can continue with the matching merge or add step.
                            ScanQueryPromoResultBean promoResult = new ScanQueryPromoResultBean(result1, result, refCMap, querType);
                            Logger2.debug(TAG, "queryPromotionInfos model:");
                            listener.onQuerySuccess(promoResult);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int erroCode) {
                        if (listener != null) {
                            listener.onQueryError(msg, erroCode);
                        }
                    }
                }));
    }


    /**
     * 买返商品合并步骤：
     * 1,判断返回值和数据源是否为空
     * 2,取得需要相加关联商品的订单号和商品id
     * 3,通过返回值的主商品生成主商品信息
     * 4,通过主商品的sku取得赠送商品的具体信息
     * 5,删除列表中同一pid的旧关联商品，添加新的组合
     */
    @Override
    public boolean mergeBPromotionWares(BuyFeeResultBean2 str, Map<Long, Integer> refCompMap, List<Ware> allDatas) {
        // Uses only the first major ware of the response. The flag becomes true whenever major
        // wares are present, since the new head is always added.
        boolean update = false;
        if ((str != null) && StringUtils.hasItems(str.getMajorWares())) {
            //取得所有待组合的添加的商品
            Ware mainWare = allDatas.get(0);
            List<Ware> apWares = new ArrayList<>();
            QueryProDetailBean majorWare = str.getMajorWares().get(0);
            long pid = WareUtils.getPromotionId(majorWare.getPromotionWare());
            long mainOrderId = mainWare.getOrderId();
            long mainOrderRefId = mainWare.getOrderWareId();
            BatchAttachWareInfo presentInfo = new BatchAttachWareInfo();
            // The head is created for the main ware's order and order ware id, and its children
            // get hostWareId equal to the head sku plus "_0".
            Ware mainWare2 = WareUtils.createPresentMainWare(majorWare, mainOrderId, mainOrderRefId);
            String mainSku = mainWare2.getSku() + "_0";
            List<Ware> apWare2 = WareUtils.createGiftWares(str.getGiftWares(), mainSku,
                    2, mainOrderId, mainOrderRefId);
            presentInfo.setBatchChangeType(5);

            mainWare2.setAttchInfo(presentInfo);
            apWares.add(mainWare2);

            WareUtils.logDebug(TAG, "apWares:>>", apWare2);
            if (StringUtils.hasItems(apWare2)) {
                for (Ware allWare : apWare2) {
                    // Each gift child starts at pick 0 and then takes the pick count recorded for
                    // its sku in refCompMap. For example, an entry 2001 to 1 restores pick 1 on
                    // gift sku 2001.
                    allWare.setPickWareCount(0);
                    BatchAttachWareInfo presentChildInfo = new BatchAttachWareInfo();
                    presentChildInfo.setBatchChangeType(6);
                    allWare.setAttchInfo(presentChildInfo);
                    if (StringUtils.hasEntries(refCompMap)) {
                        //遍历如果需要的已经有了的话，那么应该进行累加
                        for (Map.Entry<Long, Integer> entry : refCompMap.entrySet()) {
                            System.out.println("ware sku = " + entry.getKey() + ", ware picCount = " + entry.getValue());
                            if (allWare.getSku() == entry.getKey()) {
                                allWare.setPickWareCount(entry.getValue());
                            }
                        }
                    }
                }
                apWares.addAll(apWare2);
            }

            //删除所有wareid为0以及该pid相匹配的子节点
            for (int i = allDatas.size() - 1; i >= 0; i--) {
                Ware bWare = allDatas.get(i);
                long bWarePid = bWare.getPresentPromotionId();
                long bWareId = bWare.getOrderWareId();
                int hide = bWare.getAttchInfo().getBatchChangeType();
                if ((bWarePid == pid) && (bWareId == 0) && (i != 0) && (hide != 8)) {
                    allDatas.remove(i);
                }
            }
            if (StringUtils.hasItems(apWares)) {

                for (Ware einWare : apWares) {
                    // Rows with a non-zero pick count get code count 1. No code row is created for
                    // them here.
                    if (einWare.getPickWareCount() != 0) {
                        einWare.getAttchInfo().setWareCodecount(1);
                    }
                    einWare.setScanChangeState(ScanStateCalculator.calculate(einWare));
                }
                // The new group is appended at the end of the list, after the removal above.
                allDatas.addAll(apWares);
                update = true;
            }

            WareUtils.logDebug(TAG, "mergeBPromotionWares final wares: ", allDatas);
        }
        return update;
    }

    /**
     * 添加通用赠品
     * 1,组装添加商品的相关信息
     * 2,与列表中相同的普通商品合并，或添加到列表下方
     */
    @Override
    public AddAndUpdateResult addAndUpdateRefWares(PLUParseResult result, BuyFeeResultBean2 str, List<Ware> allDatas, int addType) {
        AddAndUpdateResult refBean = new AddAndUpdateResult();
        // When no major ware is returned, the list stays untouched and isUpdate is false.
        if ((str != null) && StringUtils.hasItems(str.getMajorWares())) {
            Ware mainWare = allDatas.get(0);
            List<Ware> apWares = new ArrayList<>();
            QueryProDetailBean majorWare = str.getMajorWares().get(0);
            long mainOrderId = mainWare.getOrderId();
            long mainOrderRefId = mainWare.getOrderWareId();
            long pid = WareUtils.getPromotionId(majorWare.getPromotionWare());
            final BatchAttachWareInfo presentInfo = new BatchAttachWareInfo();

            Logger2.debug(TAG, "pid>>>>>>>>>>>>>>>>>>>: " + pid);
            // A promotion id of 0 means the major ware is added as a normal type 4 ware. Any other
            // id builds a gift head with its children.
            if (pid == 0) {
                Ware mainWare2 = WareUtils.createNormalWare(majorWare, mainOrderId, mainOrderRefId);
                presentInfo.setBatchChangeType(4);
                mainWare2.setAttchInfo(presentInfo);
                //存在进行合并，不存在的进行则添加
                for (int i = 1; i < allDatas.size(); i++) {
                    Ware item = allDatas.get(i);
                    long refSku = item.getSku();
                    long sku = mainWare2.getSku();
                    long preChildWarePid = item.getPresentPromotionId();
                    long mainWarePid = mainWare2.getPresentPromotionId();
                    long itemRefWareId = item.getOrderWareId();
                    long mainRefWareId = mainWare2.getOrderWareId();
                    String[] itemRefSigns  = StringUtils.splitHostWareId(item.getHostWareId());
                    String[] mainRefSigns = StringUtils.splitHostWareId(mainWare2.getHostWareId());
                    int itemAtt = item.getAttchInfo().getBatchChangeType();
                    if (itemAtt == 4
                            && (mainRefWareId == 0 && itemRefWareId == 0)
                            && (refSku == sku) && (preChildWarePid == 0 && mainWarePid == 0)
                            && (itemRefSigns  == null && mainRefSigns == null)) {
                        int addPickWareCount = mainWare2.getPickWareCount();
                        int hideCount = item.getPickWareCount();
                        int addModifyCount = StringUtils.toInt(mainWare2.getModifiedWareCount());
                        int hideModifyCount = StringUtils.toInt(item.getModifiedWareCount());

                        // Ware, modified and pick counts are summed. For example, an existing row
                        // with count 2 and pick 1 plus a new ware with count 3 and pick 3 becomes
                        // count 5 and pick 4.
                        item.setWareCount(String.valueOf(StringUtils.toInt(mainWare2.getWareCount())
                                + StringUtils.toInt(item.getWareCount())));
                        item.setModifiedWareCount(String.valueOf(addModifyCount + hideModifyCount));
                        item.setPickWareCount(addPickWareCount +  hideCount);
                        item.setScanChangeState(ScanStateCalculator.calculate(item));
                        // Clearing mainWare2 marks the merge as done, so the block below does not
                        // also append it.
                        mainWare2 = null;
                        break;
                    }
                }

                // An unmerged ware gets a code row at index 1 only when it already has picked
                // units. Its code count is set to 1 either way, and the ware is appended at the
                // end.
                if (mainWare2 != null) {
                    if (mainWare2.getPickWareCount() != 0) {
                        WareCode refWareCode = new WareCode(mainWare2.getSku(), mainWare2.getOrderWareId(), mainWare2.getOrderId(),
                                mainWare2.getRefOrderWareId(), mainWare2.getPresentPromotionId(), mainWare2.getHostWareId(),
                                result.getInPlu(), result.toJson(), addType);
                        Ware ssWare = codeTransToWareObj(mainWare2, refWareCode);
                        allDatas.add(1, ssWare);
                    }
                    mainWare2.getAttchInfo().setWareCodecount(1);
                    mainWare2.setScanChangeState(ScanStateCalculator.calculate(mainWare2));
                    allDatas.add(mainWare2);
                }
            } else {
                //如果为买就送则不需要进行普通商品的合并，直接添加到列表中
                Ware mainWare2 = WareUtils.createPresentMainWare(majorWare, mainWare.getOrderId(), mainWare.getOrderWareId());

                String mainSku = mainWare2.getSku() + "_0";
                List<Ware> apWare2 = WareUtils.createGiftWares(str.getGiftWares(), mainSku,
                        2, mainOrderId, mainOrderRefId);
                presentInfo.setBatchChangeType(5);
                mainWare2.setAttchInfo(presentInfo);
                apWares.add(mainWare2);

                if (StringUtils.hasItems(apWare2)) {
                    for (Ware ware : apWare2) {
                        // Children start at pick 0, so within this group only the head can receive
                        // a code row below.
                        ware.setPickWareCount(0);
                        BatchAttachWareInfo presentChildInfo = new BatchAttachWareInfo();
                        presentChildInfo.setBatchChangeType(6);
                        ware.setAttchInfo(presentChildInfo);
                    }
                    apWares.addAll(apWare2);
                }

                if (StringUtils.hasItems(apWares)) {

                    // Each row with picked units gets a code row at index 1 and code count 1. The
                    // group itself is appended at the end.
                    for (Ware einWare : apWares) {
                        if (einWare.getPickWareCount() != 0) {
                            WareCode refWareCode = new WareCode(einWare.getSku(), einWare.getOrderWareId(), einWare.getOrderId(),
                                    einWare.getRefOrderWareId(), einWare.getPresentPromotionId(), einWare.getHostWareId(),
                                    result.getInPlu(), result.toJson(), addType);
                            Ware sWare = codeTransToWareObj(einWare, refWareCode);
                            allDatas.add(1, sWare);
                            einWare.getAttchInfo().setWareCodecount(1);
                        }
                        einWare.setScanChangeState(ScanStateCalculator.calculate(einWare));
                    }

                    allDatas.addAll(apWares);
                }
            }
            refBean.isUpdate = true;
            WareUtils.logDebug(TAG, "addAndUpdateRefWares after: ", allDatas);
        } else {
            refBean.isUpdate = false;
        }
        return  refBean;
    }

    /**
     * 删除商品时，同时删除以该商品为主商品的赠品子商品
     */
    @Override
    public ScanDeleteUpdateInfo deleteMutliWare(List<Ware> allDatas, int delWarePos) {
        // The ware is removed with remove(Object), which drops the first element equal to it. Its
        // position is reported back as delWareStartPos.
        Ware delWare = allDatas.get(delWarePos);

        ScanDeleteUpdateInfo scanInfo = new ScanDeleteUpdateInfo();
        scanInfo.delWareStartPos = delWarePos;
        scanInfo.delMainWare = delWare;

        long jobPid = delWare.getPresentPromotionId();
        long orderId = delWare.getOrderId();
        long orderWarId = delWare.getRefOrderWareId();
        long mainWarId = delWare.getOrderWareId();
        long jobSku = delWare.getSku();
        String loSku = delWare.getHostWareId();
        allDatas.remove(delWare);
        // delWareCount counts only the deleted ware itself, not the gift children removed below.
        scanInfo.delWareCount = 1;

        // The backward walk lets children be removed without skipping any. The loop takes effect
        // only when the deleted ware has orderWareId 0.
        for (int i = allDatas.size() - 1; i >= 0; i--) {
            Ware loopObj = allDatas.get(i);
            long loloPid = loopObj.getPresentPromotionId();
            long loloOrderId = loopObj.getOrderId();
            long loloOrderRefId = loopObj.getRefOrderWareId();
            long loloSko = loopObj.getOrderWareId();
            String[] lohe = StringUtils.splitHostWareId(loopObj.getHostWareId());
            // When splitHostWareId yields two parts, the first must equal the deleted sku and the
            // second must be 0. The child must also have orderWareId 0 and the same promotion id,
            // refOrderWareId and orderId as the deleted ware.
            if (lohe != null && lohe.length == 2) {
                long ldS = StringUtils.toLong(lohe[0]);
                long ldRf = StringUtils.toLong(lohe[1]);
                //不能简单的通过wareid为0进行判断处理，因为通用赠品不存在于根节点(可以作为通用赠品的判断条件)
                if ((ldS == jobSku) && (mainWarId == 0) && (loloSko == 0)
                        && (ldRf == 0) && (jobPid == loloPid)
                        && (orderWarId == loloOrderRefId) && (orderId == loloOrderId)) {
                    allDatas.remove(i);
                }
            }
        }
        return scanInfo;
    }

    @Override
    public ScanDeleteUpdateInfo deleteSingleWare(
            List<Ware> allDatas,
            int delWarePos
    ) {
        // Removes the ware at delWarePos first, so the loop below sees only the remaining rows.
        Ware delWare = allDatas.get(delWarePos);
        ScanDeleteUpdateInfo scanInfo = new ScanDeleteUpdateInfo();
        scanInfo.delWareStartPos = delWarePos;
        scanInfo.delMainWare = delWare;
        allDatas.remove(delWarePos);
        //取得被删除商品的各种字段
        long delWareSku = delWare.getSku();
        long presentPid = delWare.getPresentPromotionId();
        long orderId = delWare.getOrderId();
        long orderRefWareId = delWare.getRefOrderWareId();
        long orderWareId = delWare.getOrderWareId();
        String hostWareId = delWare.getHostWareId();
        //删除该商品对应的条码行
        int dIndex = allDatas.size() - 1;
        for (int i = dIndex; i >= 0; i--) {
            Ware lWare = allDatas.get(i);
            int abtypte = lWare.getAttchInfo().getBatchChangeType();
            if (abtypte == 8) {
                long lsku = lWare.getSku();
                long lorderRefId = lWare.getRefOrderWareId();
                long lorderId = lWare.getOrderId();
                long ldorderWareId = lWare.getOrderWareId();
                long lPid = lWare.getPresentPromotionId();
                String lSku =  lWare.getHostWareId();
                if ((delWareSku == lsku) && (presentPid == lPid)
                        && (orderId == lorderId) && (orderRefWareId == lorderRefId)
                        && (orderWareId == ldorderWareId) && (hostWareId.equals(lSku))) {
                    allDatas.remove(i);
                }
            }
        }
        return scanInfo;
    }



    @Override
    public void mergeAllDatas(final List<Ware> allDatas, final Ware sourceWare, final MergeListener mergeListener) {
        // Runs on a new thread and returns at once. The listener is called on that thread, and any
        // exception inside is reported as onMergeFailed("Merge Failed!", -1).
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long orderId = sourceWare.getOrderId();
                    long matnr = sourceWare.getSku();
                    long orderWareId = sourceWare.getOrderWareId();
                    WareUtils.logDebug(TAG, "allDatas", allDatas);
                    WareUtils.logDebug(TAG, "sourceWare", sourceWare);
                    // Stored codes for the source ware and its related wares are deleted first,
                    // then rebuilt from the list below.
                    DaoManager.getWareCodeDao().deleteWareCodes(sourceWare);
                    DaoManager.getWareCodeDao().deleteRefWareCodes(orderId, orderWareId);
                    List<WareCode> newScodes = null;
                    List<WareCode> newRefCodes = null;
                    List<Ware> newRefWares = null;
                    for (Ware refWare : allDatas) {
                        // sku here holds the row's orderWareId. A non-zero value marks a code row
                        // of a stored ware, while 0 with a non-zero refOrderWareId marks a code
                        // row or ware that was added during this change.
                        long sku = refWare.getOrderWareId();
                        long refWareId = refWare.getRefOrderWareId();
                        int hide = refWare.getAttchInfo().getBatchChangeType();

                        if (sku != 0 && (hide == 8)) {
                            if (newScodes == null) {
                                newScodes = new ArrayList<>();
                            }
                            //由于这里只有一个值需要处理
                            WareCode singleCode = refWare.getAttchInfo().getWareCodes().get(0);
                            WareUtils.logDebug(TAG, "newScodes>>>_: ", singleCode);
                            newScodes.add(singleCode);
                        } else if (sku == 0 && refWareId != 0 && (hide == 8)) {
                            if (newRefCodes == null) {
                                newRefCodes = new ArrayList<>();
                            }
                            newRefCodes.add(refWare.getAttchInfo().getWareCodes().get(0));
                        } else if (sku == 0 && refWareId != 0
                                && (hide == 4
                                || hide == 5
                                || hide == 6)) {
                            if (newRefWares == null) {
                                newRefWares = new ArrayList<>();
                            }
                            newRefWares.add(refWare);
                        }
                    }

                    if (StringUtils.hasItems(newScodes)) {
                        WareUtils.logInfo(TAG, "newScodes: ", newScodes);
                        ((WareCodeDao) DaoManager.getWareCodeDao()).insertAll(newScodes);
                    } else {
                        Logger2.warn(TAG, "Waring!,source code is null");
                    }
                    if (StringUtils.hasItems(newRefCodes)) {
                        WareUtils.logInfo(TAG, "newRefCodes: ", newRefCodes);
                        ((WareCodeDao) DaoManager.getWareCodeDao()).insertAll(newRefCodes);
                    } else {
                        Logger2.warn(TAG, "Waring!,ref code is null");
                    }

                    int addCount = sourceWare.getPickWareCount();
                    int wareCount = StringUtils.toInt(sourceWare.getWareCount());
                    int scanChangeState = ScanStateCalculator.calculate(sourceWare);
                    sourceWare.setScanChangeState(scanChangeState);
                    // The source ware is written with its recalculated scan state before its old
                    // related wares are deleted and the new ones inserted.
                    DaoManager.getWareDao().updateWare(sourceWare);
                    DaoManager.getWareDao().deleteRefWares(orderId, orderWareId);
                    if (StringUtils.hasItems(newRefWares)) {
                        WareUtils.logDebug(TAG, "newRefWares: ", newRefWares);
                        // The backward walk lets rows be removed in place. Related wares with a
                        // pick count of 0 are not saved.
                        for (int i = newRefWares.size() - 1; i >= 0; i--) {
                            Ware refware = newRefWares.get(i);
                            int scanChangeRefWareState = 0;
                            int refAddCount = refware.getPickWareCount();
                            if (refAddCount != 0) {
                                scanChangeRefWareState = ScanStateCalculator.calculate(refware);
                                refware.setScanChangeState(scanChangeRefWareState);
                            } else {
                                newRefWares.remove(i);
                            }
                        }
                        DaoManager.getWareDao().insertAll(newRefWares);
                    }

                    if (mergeListener != null) {
                        mergeListener.onMergeSuccess();
                    }
                } catch (Exception e) {
                    if (mergeListener != null) {
                        mergeListener.onMergeFailed("Merge Failed!", -1);
                    }
                }
            }
        }).start();
    }

    @Override
    public AdjustCountResult adjustCount(List<Ware> allDatas, int newCount, int ctrlType, Ware mainWare) {
        // ctrlType 1 raises the count by one and ctrlType 2 lowers it. Any other value leaves
        // newCount as is and only updates the status, change time and scan state.
        AdjustCountResult adjustCountResult = new AdjustCountResult();
        //检验修改数量是否是条码监控商品
        boolean isSaShou = mainWare.isSanShou();
        int wareCount = StringUtils.toInt(mainWare.getWareCount());
        int modifyWareCount = newCount;
        //dialog进行的btn操作
        long upd_end_time = System.currentTimeMillis();
        switch (ctrlType) {
            case 1:
                modifyWareCount++;
                // On increase, only barcode-monitored wares change their counts. The modified and
                // pick counts are set to newCount + 1.
                if (isSaShou) {
                    mainWare.setModifiedWareCount(String.valueOf(modifyWareCount));
                    mainWare.setPickWareCount(modifyWareCount);
                }
                break;
            case 2:
                long orderId = mainWare.getOrderId();
                long sourceWareId = mainWare.getOrderWareId();
                //sku判断
                long sku = mainWare.getSku();
                //查询当前商品中关联商品是否存在达到拆单拆货条件，true则提示。
                List<Ware> refComps = DaoManager.getWareDao().queryRefComponentWares(orderId, sourceWareId);
                // A decrease is refused when a related component ware has the same sku.
                // isRefExists is set and nothing on mainWare changes.
                if (WareUtils.containsSku(refComps, sku)) {
                    adjustCountResult.isRefExists = true;
                    return adjustCountResult;
                }

                modifyWareCount--;
                //当为条码监控商品锁定修改的数值
                mainWare.setModifiedWareCount(String.valueOf(modifyWareCount));
                if (isSaShou) {
                    mainWare.setPickWareCount(modifyWareCount);
                    adjustCountResult.notice = 2;
                } else {
                    // For non-monitored wares the pick count is lowered only when it exceeds the
                    // new modified count. For example, newCount 3 with pick 3 gives modified 2 and
                    // pick 2.
                    if (mainWare.getPickWareCount() > modifyWareCount) {
                        mainWare.setPickWareCount(modifyWareCount);
                    }
                    mainWare.setPickEndTime(String.valueOf(upd_end_time));
                    adjustCountResult.notice = 1;
                }

                // At 0, the end time is cleared, every code row with a non-zero orderWareId is
                // removed, and the code count is reset to 0.
                if (modifyWareCount == 0) {
                    mainWare.setPickEndTime("");
                    //删除列表中的条码行
                    for (int i = allDatas.size() - 1; i >= 0; i--) {
                        Ware lwate = allDatas.get(i);
                        long orderWareId = lwate.getOrderWareId();
                        int abt = lwate.getAttchInfo().getBatchChangeType();
                        if (orderWareId != 0 && (abt == 8)) {
                            allDatas.remove(i);
                            adjustCountResult.isAllUpdate = true;
                        }
                    }
                    mainWare.getAttchInfo().setWareCodecount(0);
                }
                break;
        }

        // Status 0 is set whenever the resulting count equals the ordered count, whatever the
        // ctrlType was.
        if (modifyWareCount == wareCount) {
            mainWare.setWareStatus(0);
        }
        mainWare.setChangeTime(upd_end_time);
        int state = ScanStateCalculator.calculate(mainWare);
        mainWare.setScanChangeState(state);
        return  adjustCountResult;
    }

    @Override
    public boolean checkIsFrontOrder(long orderId) {
        boolean isFrontOrder = false;
        // Uses the positive-id lookup only. A missing order, or a null production type, which
        // reads as -1, gives false. Production type 11 gives true.
        Order mainOrder = DaoManager.getOrderDao().queryOrder(orderId);
        if (mainOrder != null) {
            int pType = mainOrder.getProductionType() != null ? mainOrder.getProductionType().intValue() : -1;
            if (pType == 11) {
                isFrontOrder = true;
            }
        }
        return isFrontOrder;
    }


    public CheckSScodeResultBean checkCodeResult(PLUParseResult pluResult, Ware showWare) {
        // Starts as a pass (isFormat true) and fails only in the cases below. Code types not
        // listed in the switch always pass.
        CheckSScodeResultBean resultBean = new CheckSScodeResultBean();
        resultBean.isFormat = true;
        resultBean.checkWare = showWare;
        resultBean.pluResult = pluResult;

        EnumPLUType pluType = EnumPLUType.getEnumsByKey(pluResult.getPluType());
        switch (pluType) {
            case MATNR_CODE:
            case MATNR_CODE_9:
                //是否为条码监控商品时提示并且清空扫码信息
                if (showWare.isSanShou()) {
                    resultBean.resultType = 1;
                    resultBean.isFormat = false;
                }
                break;
            case SCALE_COMMODITY_13:
                //非条码监控商品
                if (!showWare.isSanShou()) {
                    int weight = StringUtils.toInt(pluResult.getWeightOrNum());
                    // For non-monitored wares, a scale code fails when the integer weight divided
                    // by 1000 is above 1. For example, 1999 gives 1 and passes, while 2000 gives 2
                    // and fails with resultType 2.
                    if ((weight / 1000) > 1) {
                        resultBean.resultType = 2;
                        resultBean.isFormat = false;
                    }
                }
                break;
            case SCALE_COMMODITY_18:
                //非条码监控商品
                if (!showWare.isSanShou()) {
                    int weight_18 = StringUtils.toInt(pluResult.getWeightOrNum());
                    if ((weight_18 / 1000) > 1) {
                        resultBean.resultType = 2;
                        resultBean.isFormat = false;
                    }
                }
                break;
            case NATIONAL_STANDARD_CODE:
            case SCALE_COMMODITY_2_8:

                // National standard and type 2_8 scale codes are refused for barcode-monitored
                // wares with resultType 1.
                if (showWare.isSanShou()) {
                    //是否为条码监控商品时提示并且清空扫码信息
                    resultBean.resultType = 1;
                    resultBean.isFormat = false;
                }
                break;
        }
        return resultBean;
    }

    private boolean isCodeMatchWare(Ware showWare, PLUParseResult pResult) {
        // National standard codes are matched on the ware's barcode, and the material and scale
        // code types are matched on matnr, both ignoring case. Any other type, an empty parsed key
        // or a null ware gives false.
        boolean isMatch = false;
        int checkCodeType = pResult.getPluType();

        if (showWare != null) {
            if (checkCodeType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {
                String parsedKeyCode = pResult.getBarCode();
                Logger2.info(TAG, "isCodeMatchWare NATIONAL_STANDARD_CODE type:"
                        + checkCodeType + " parsedKeyCode:" + parsedKeyCode);

                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    // The ware's barcode must be non-null here because it is dereferenced. The
                    // same holds for matnr in the branch below.
                    if (showWare.getBarCode().equalsIgnoreCase(parsedKeyCode)) {
                        isMatch = true;
                    }
                }
            } else if (checkCodeType == EnumPLUType.MATNR_CODE.getKey() ||
                    checkCodeType == EnumPLUType.MATNR_CODE_9.getKey() ||
                    checkCodeType == EnumPLUType.SCALE_COMMODITY_13.getKey() ||
                    checkCodeType == EnumPLUType.SCALE_COMMODITY_18.getKey() ||
                    checkCodeType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey() ||
                    checkCodeType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {
                String parsedKeyCode = pResult.getMatnr();
                Logger2.info(TAG, "isCodeMatchWare MATNR_CODE type:"
                        + checkCodeType + " parsedKeyCode:" + parsedKeyCode);

                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    if (showWare.getMatnr().equalsIgnoreCase(parsedKeyCode)) {
                        isMatch = true;
                    }
                }
            }
        }
        return isMatch;
    }


    protected List<Ware> codesTransToWares(Ware mainWare, List<WareCode> sourceCodes) {
        // Yields an empty list for null or empty input, and otherwise one code row per code in the
        // given order.
        List<Ware> transWares = new ArrayList<>();
        if (StringUtils.hasItems(sourceCodes)) {
            for (WareCode code : sourceCodes) {
                transWares.add(codeTransToWareObj(mainWare, code));
            }
        }
        return transWares;
    }

    protected Ware codeTransToWareObj(Ware sourceMainWare, WareCode wareCode) {

        // The copy takes the main ware's name and identity fields, but none of its counts. Type 8
        // with a one-element code list is what other methods use to recognize and read code rows.
        Ware _singleWareCodeObj = new Ware();
        //相同的名称
        _singleWareCodeObj.setWareName(sourceMainWare.getWareName());
        _singleWareCodeObj.setSku(sourceMainWare.getSku());
        _singleWareCodeObj.setOrderWareId(sourceMainWare.getOrderWareId());
        _singleWareCodeObj.setRefOrderWareId(sourceMainWare.getRefOrderWareId());
        _singleWareCodeObj.setPresentPromotionId(sourceMainWare.getPresentPromotionId());
        _singleWareCodeObj.setHostWareId(sourceMainWare.getHostWareId());
        _singleWareCodeObj.setOrderId(sourceMainWare.getOrderId());
        _singleWareCodeObj.setSkuType(sourceMainWare.getSkuType());
        List<WareCode> oneCodes = new ArrayList<>();
        oneCodes.add(wareCode);
        BatchAttachWareInfo wc_Attach = new BatchAttachWareInfo();
        wc_Attach.setBatchChangeType(8);
        wc_Attach.setWareCodes(oneCodes);
        _singleWareCodeObj.setAttchInfo(wc_Attach);

        return _singleWareCodeObj;
    }


    public String checkOtherSwareExists(long orderWareId, long orderId, PLUParseResult pResult) {

        //从数据库重新查询订单中的商品
        List<Ware> exWares = DaoManager.getWareDao().queryWaresByOrderId(orderId);
        // Returns the name of the first ware in the order that matches the code, differs from
        // orderWareId and is unfinished. Wares with count 0 or fully picked are skipped, and null
        // is returned when none is found.
        if (exWares != null) {
            for (Ware refire : exWares) {
                //检查匹配该码但不是当前商品、且未拣完的商品
                long lorderWareId = refire.getOrderWareId();
                int wareCount = StringUtils.toInt(refire.getWareCount());
                int pickCount = refire.getPickWareCount();

                if (isCodeMatchWare(refire, pResult) && (orderWareId != lorderWareId)) {

                    if (wareCount == 0 || wareCount == pickCount) {
                        continue;
                    }
                    return refire.getWareName();
                }
            }
        }
        return null;
    }

    public String checkWareExists(long orderId, PLUParseResult pResult) {
        //检查订单中是否有匹配该码的商品
        List<Ware> allWareOnOrder = DaoManager.getWareDao().queryWaresByOrderId(orderId);
        // Returns the name of the first ware in the order that matches the code and has a non-zero
        // ware count, without excluding any ware, or null when none matches.
        if (allWareOnOrder != null) {
            for (Ware refire : allWareOnOrder) {
                int wareCount = StringUtils.toInt(refire.getWareCount());
                if (isCodeMatchWare(refire, pResult)) {
                    //配货数为0不提示
                    if (wareCount == 0) {
                        continue;
                    }
                    return refire.getWareName();
                }
            }
        }
        return null;
    }

}
