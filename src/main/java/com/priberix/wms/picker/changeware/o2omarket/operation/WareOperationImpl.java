/*
 * Applies scan, count and code edits to an order's ware list, where index 0 holds the main ware
 * and each recorded code is stored as an attach ware inserted at index 1. Methods mutate the
 * passed ware and list in place, stamp change and pick-end times as counts move, and recompute the
 * scan-change state through OrderScanUtil. Counts live in three fields that these methods keep in
 * step: pick count, modified count and the attach info's code count. Outcomes return as O2OResult
 * instances with a numeric logic type plus sub-codes that the caller interprets.
 */
package com.priberix.wms.picker.changeware.o2omarket.operation;

import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.List;

public class WareOperationImpl implements WareOperation {
    private static final String TAG = "SourceWareModelImpl";


    /**
     * Counts one scan of the main ware, adding the rate ratio for wares where isStWare holds and
     * one for all others. A scan that would pass pickNum is refused with subLogicType 2 and
     * IntValue1 3. Otherwise subLogicType is 1, and IntValue1 is 5 on the first scan, 6 while
     * still short and 0 once the target is met. Example: pickNum 3, pick count 1 and ratio 2 give
     * 3, which is not below 3, so IntValue1 is 0 and the status becomes 0.
     */
    @Override
    public O2OResult pickWare(List<Ware> wareData, PLUParseResult result, int source) {
        // An empty list throws here; the first entry is taken as the ware being picked.
        Ware wareModel = wareData.get(0);
        int pickNum = wareModel.getPickNum();
        int modifiedWareCount = wareModel.getModifiedWareCount();
        int preScanCount, subLogicType,notFoundCount;
        subLogicType = notFoundCount = 0;
        preScanCount = wareModel.getPickWareCount();
        // This is the code count before this scan, and it decides below whether a non-fresh ware
        // records a code.
        int tempPreCount = wareModel.getAttchInfo().getWareCodecount();
        WareUtil.printWareLog(TAG, "CheckWareResultBean before: ", wareModel);
        int rateCount = 1;
        WareUtil.findRateInfo(wareModel, result);
        // The ratio is used only when isStWare holds, so other wares advance by one even if result
        // carries rate info.
        if (wareModel.isStWare() && result.getRateInfo() != null) {
            LogUtil.log(TAG, "rateInfo: " + result.getRateInfo().toString());
            rateCount = result.getRateInfo().getRatio();
        }
        LogUtil.log(TAG, "rateCount: " + rateCount);
        if (preScanCount + rateCount <= pickNum) {
            long nowTime = System.currentTimeMillis();
            wareModel.setChangeTime(nowTime);
            subLogicType = 1;
            if (preScanCount == 0) {
                notFoundCount = 5;
            } else if (preScanCount + rateCount < pickNum) {
                notFoundCount = 6;
            } else {
                notFoundCount = 0;
            }
            preScanCount += rateCount;
            wareModel.setPickWareCount(preScanCount);
            // The modified count only rises here, so it tracks the highest pick count reached. The
            // pick-end time below is stamped only when this scan reaches that mark.
            if (preScanCount > modifiedWareCount) {
                wareModel.setModifiedWareCount(preScanCount);
                modifiedWareCount = preScanCount;
            }
            if (preScanCount >= pickNum) {
                wareModel.setWareStatus(0);
            }
            WareCode code = null;
            // Fresh wares record a code on every scan and keep the code count equal to the pick
            // count. Other wares record a code only when their code count was 0, which leaves it
            // at 1.
            if (wareModel.isFreshStWare() || wareModel.isFreshCtWare()) {
                wareModel.getAttchInfo().setWareCodecount(preScanCount);
                code = new WareCode(wareModel.getOrderId(), wareModel.getSkuId(),
                        wareModel.getId(), wareModel.getBuyGiftSign(), wareModel.getWareType(),
                        result.getScanPlu(), result, source);
            } else {
                if (tempPreCount == 0) {
                    wareModel.getAttchInfo().setWareCodecount(1);
                    // a multi-unit code of another item is recorded under the ware's own item number
                    if (result.getRateInfo() != null && result.getRateInfo().getRatio() > 1 &&
                            !result.getRateInfo().getItemNum().equalsIgnoreCase(wareModel.getMatnr())) {
                        LogUtil.log(TAG, "wareRateInfo: " + result.getRateInfo().toString());
                        LogUtil.log(TAG, "switch to main code: " + result.getItemNum() + " : " + result.getMatnr());
                        result.setItemNum(wareModel.getItemNum());
                        result.setScanPlu(wareModel.getItemNum());
                        result.setMatnr(null);
                    }
                    code = new WareCode(wareModel.getOrderId(), wareModel.getSkuId(),
                            wareModel.getId(), wareModel.getBuyGiftSign(), wareModel.getWareType()
                            , result.getScanPlu(), result, source);
                }
            }
            if (null != code) {
                LogUtil.log(TAG, "save code info: " + code.toString());
                Ware model = WareUtil.createAttachWare(wareModel, code);
                // Inserting at index 1 puts the newest code right after the main ware, ahead of
                // earlier codes.
                wareData.add(1,model);
            }
            if (preScanCount == modifiedWareCount) {
                wareModel.setPickEndTime(String.valueOf(nowTime));
            }
        } else {
            // scanned beyond the required count
            notFoundCount = 3;
            subLogicType = 2;
            // A refused scan still marks the ware done when its pick count had already reached
            // pickNum.
            if (preScanCount >= pickNum) {
                wareModel.setWareStatus(0);
            }
        }
        LogUtil.log(TAG, "setScanChangeState1: " + wareModel.toJson());
        LogUtil.log(TAG, "setScanChangeState2: " + wareData.get(0).getScanChangeState());
        return new O2OResult.Builder(37).
                filterWare(wareModel).
                subLogicType(subLogicType).
                IntValue1(notFoundCount)
                .build();
    }

    /**
     * Closes picking at the current pick count. The status becomes 0 only when the pick count
     * equals pickNum; otherwise the ware's existing status is kept. Every list entry matched by
     * isSameWare gets the pick count as both pick and modified count, plus the shared end time,
     * that status and pickWare's code count.
     */
    @Override
    public O2OResult completeWare(Ware pickWare, List<Ware> wareData) {
        int wareCount = pickWare.getPickNum();
        int pickCount = pickWare.getPickWareCount();
        long nowTime = System.currentTimeMillis();
        pickWare.setChangeTime(nowTime);
        pickWare.setPickEndTime(String.valueOf(nowTime));
        int wareStatus = pickWare.getWareStatus();
        if (pickCount == wareCount) {
            wareStatus = 0;
        }
        for (Ware model : wareData) {
            if (!WareUtil.isSameWare(pickWare, model)) {
                continue;
            }
            model.setPickWareCount(pickCount);
            model.setModifiedWareCount(pickCount);
            model.setPickEndTime(String.valueOf(nowTime));
            model.setWareStatus(wareStatus);
            model.getAttchInfo().setWareCodecount(
                    pickWare.getAttchInfo().getWareCodecount());
            // The state is derived from pickWare and written to both objects, so the list entry
            // and pickWare report the same value.
            int state = OrderScanUtil.getWareState(pickWare);
            model.setScanChangeState(state);
            pickWare.setScanChangeState(state);
        }
        return new O2OResult.Builder(38)
                .filterWare(pickWare).build();
    }

    /**
     * Checks a scanned code against pickWare and records it as a new attach ware. A blank scanPlu
     * only yields subLogicType 9, and a result with neither item number nor material number yields
     * subLogicType 10. On front orders, a national standard code is rejected unless ConfigManager
     * allows input. A mismatch yields subLogicType 6 with state 2. An accepted code returns
     * subLogicType 7 with state 8 for the first code, or 8 with state 6 after that.
     */
    @Override
    public O2OResult scanCode(PLUParseResult result, boolean frontFlag, int scanType, String scanPlu, Ware pickWare, List<Ware> wareData) {
        int logicState = 0;
        int subLogicType;
        WareCode bpWareCode = null;
        if (!CommonUtils.isBlank(scanPlu)) {
            // The source is written into result before any check, so even a rejected result leaves
            // with the scan type set.
            result.setSource(scanType);
            if (CommonUtils.isBlank(result.getItemNum()) &&
                    CommonUtils.isBlank(result.getMatnr())) {
                return new O2OResult.Builder(36)
                        .subLogicType(10).IntValue1(1)
                        .build();
            }
            if (frontFlag) {
                int pluType = result.getScanPluType();
                boolean cnTraceSwitch = ConfigManager.getInstance().isInputAllowed(frontFlag);
                if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() &&
                        !cnTraceSwitch) {
                    LogUtil.log(TAG, "front order cant input national code!!!!!!!");
                    return new O2OResult.Builder(36)
                            .IntValue1(10).build();
                }
            }
            if (!WareUtil.matchWare(pickWare, result)) {
                logicState = 2;
                subLogicType = 6;
                return new O2OResult.Builder(36).
                        bpWareCode(bpWareCode).
                        filterWare(pickWare).
                        subLogicType(subLogicType).
                        IntValue1(logicState)
                        .build();
            }
            bpWareCode = new WareCode(pickWare.getOrderId(), pickWare.getSkuId(),
                    pickWare.getId(), pickWare.getBuyGiftSign(), pickWare.getWareType(),
                    result.getScanPlu(), result, scanType);
            // The count is computed once from pickWare before the loop, so every matching entry
            // gets the same value even when pickWare is itself in the list.
            int pickCount = pickWare.getAttchInfo().getWareCodecount() + 1;
            long nowTime = System.currentTimeMillis();
            for (Ware ware : wareData) {
                if (WareUtil.isSameWare(pickWare, ware)) {
                    ware.getAttchInfo().setWareCodecount(pickCount);
                    pickWare.getAttchInfo().setWareCodecount(pickCount);
                    int state = OrderScanUtil.getWareState(pickWare);
                    ware.setScanChangeState(state);
                    pickWare.setScanChangeState(state);
                    ware.setPickEndTime(String.valueOf(nowTime));
                    pickWare.setPickEndTime(String.valueOf(nowTime));
                    ware.setChangeTime(nowTime);
                    pickWare.setChangeTime(nowTime);
                }
            }
            // The new code's attach ware goes at index 1, directly after the main ware.
            Ware model = WareUtil.createAttachWare(pickWare, bpWareCode);
            wareData.add(1, model);
            logicState = 8;
            if (pickCount == 1) {
                subLogicType = 7;
            } else {
                subLogicType = 8;
                logicState = 6;
            }
        } else {
            subLogicType = 9;
        }

        return new O2OResult.Builder(36).
                bpWareCode(bpWareCode).
                filterWare(pickWare).
                subLogicType(subLogicType).
                IntValue1(logicState)
                .build();
    }

    /**
     * Removes one recorded code. The code count drops by one, is clamped at 0, and the pick-end
     * time is cleared once no code remains. Only wareData[0] is synchronised, and only when
     * isSameWare matches. For fresh wares, the pick and modified counts are also set to the new
     * code count. Example: a code count of 1 gives 0, so the end time becomes empty and codeCount
     * 0 is returned.
     */
    @Override
    public O2OResult deleteCode(WareCode item, int delType, Ware wareModel, List<Ware> wareData) {
        WareUtil.printWareCodeLog(TAG, "delCode: ", item);
        int pickWare = wareModel.getAttchInfo().getWareCodecount();
        long nowTime = System.currentTimeMillis();
        wareModel.setChangeTime(nowTime);
        int currentNum = pickWare - 1;
        if (currentNum <= 0) {
            wareModel.setPickEndTime("");
        }
        currentNum = currentNum < 0 ? 0 : currentNum;
        Ware ware = wareData.get(0);
        if (WareUtil.isSameWare(wareModel, ware)) {
            ware.getAttchInfo().setWareCodecount(currentNum);
            wareModel.getAttchInfo().setWareCodecount(currentNum);
            ware.setPickEndTime(wareModel.getPickEndTime());
            ware.setChangeTime(wareModel.getChangeTime());
            if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                ware.setPickWareCount(currentNum);
                ware.setModifiedWareCount(currentNum);
            }
            int state = OrderScanUtil.getWareState(wareModel);
            ware.setScanChangeState(state);
            wareModel.setScanChangeState(state);

        }

        // Removes at most one attach entry: the first with batch change type 3, a non-zero id and
        // a first code matching item apart from its id. Each such entry must hold at least one
        // code. The break right after removal keeps the loop from running on shifted indexes.
        for (int i = 0; i < wareData.size(); i++) {
            Ware attachWareModel = wareData.get(i);
            int type = attachWareModel.getAttchInfo().getBatchChangeType();
            long id = attachWareModel.getId();
            if (type == 3 && id != 0 && WareUtil.isSameCodeWithoutId(
                    TAG, attachWareModel.getAttchInfo().getWareCodes().get(0), item)) {
                wareData.remove(i);
                break;
            }
        }

        return new O2OResult.Builder(31)
                .filterWare(wareModel)
                .IntValue1(delType)
                .codeCount(currentNum).build();
    }

    /**
     * Steps a ware's count by one: pos 1 adds one and pos 2 removes one. Any other pos leaves the
     * count as it is and only refreshes time, state and possibly status. The status becomes 0 when
     * the resulting count equals pickNum. Example: currentNum 2, pos 1 and pickNum 3 give 3, so
     * the status becomes 0.
     */
    @Override
    public O2OResult changeWareCount(List<Ware> wareData, int currentNum, int pos, Ware pickWare) {
        int logicType = 8;
        int subLogicType = -1;
        int pickCount = pickWare.getPickNum();
        long nowTime = System.currentTimeMillis();
        switch (pos) {
            case 1:
                int tempCurrentNum = currentNum + 1;
                // Only SanShou wares store the increment; for other wares the new value only feeds
                // the pickNum comparison below.
                if (pickWare.isSanShou()) {
                    pickWare.setModifiedWareCount(tempCurrentNum);
                    pickWare.setPickWareCount(tempCurrentNum);
                }
                currentNum = tempCurrentNum;
                break;

            case 2:
                long orderId = pickWare.getOrderId();
                long skuId = pickWare.getSkuId();
                // If the stored codes for the order already include this sku, the decrement is
                // refused with aBoolean1 true and nothing is changed.
                List<WareCode> data = DaoManager.getInstance().queryWareCodes(orderId);
                boolean isExit = WareUtil.containsSkuId(data, skuId);
                if (isExit) {
                    return new O2OResult.Builder(logicType).
                            aBoolean1(true).
                            build();
                }
                currentNum = currentNum - 1;
                // The modified count always takes the decrement. The pick count takes it fully for
                // SanShou wares, and for St wares it is lowered only when it is above the new
                // value.
                pickWare.setModifiedWareCount(currentNum);
                if (pickWare.isSanShou()) {
                    pickWare.setPickWareCount(currentNum);
                    subLogicType = 2;
                } else if (pickWare.isStWare()) {
                    if (pickWare.getPickWareCount() > currentNum) {
                        pickWare.setPickWareCount(currentNum);
                    }
                    pickWare.setPickEndTime(String.valueOf(nowTime));
                    subLogicType = 1;
                }

                if (currentNum == 0) {
                    pickWare.setPickEndTime("");
                    // Walks backwards so that removing an entry does not shift entries not yet
                    // visited. Every entry with a non-zero id and type 3 is removed, not only
                    // those belonging to this ware.
                    for (int i = wareData.size() - 1; i >= 0; i--) {
                        Ware attchModel = wareData.get(i);
                        long id = attchModel.getId();
                        int type = attchModel.getAttchInfo().getBatchChangeType();
                        if (id == 0) {
                            continue;
                        }
                        if (type == 3) {
                            wareData.remove(i);
                        }
                    }
                    pickWare.getAttchInfo().setWareCodecount(0);
                }

                break;
        }
        if (currentNum == pickCount) {
            pickWare.setWareStatus(0);
        }
        pickWare.setChangeTime(nowTime);
        pickWare.setScanChangeState(OrderScanUtil.getWareState(pickWare));
        return new O2OResult.Builder(logicType).subLogicType(subLogicType).build();
    }

    /**
     * Records a parsed code for pickWare without matching it against the ware, adds an attach ware
     * at index 1 and raises the code count by one. The count is copied to wareData[0] without an
     * isSameWare check, so the list passed in must be the one headed by this ware. IntValue2
     * carries 8 for the first code and 6 after that.
     */
    @Override
    public O2OResult addWareCode(List<Ware> wareData, Ware pickWare, PLUParseResult result, int scanType) {
        int subLogicType = 8;
        WareCode  bpWareCode = new WareCode(pickWare.getOrderId(), pickWare.getSkuId(),
                pickWare.getId(), pickWare.getBuyGiftSign(), pickWare.getWareType(),
                result.getScanPlu(), result, scanType);
        int pickCount = pickWare.getAttchInfo().getWareCodecount() + 1;
        if (pickCount > 1) {
            subLogicType = 6;
        }
        long nowTime = System.currentTimeMillis();
        pickWare.getAttchInfo().setWareCodecount(pickCount);
        Ware ware = wareData.get(0);
        Ware attachWare = WareUtil.createAttachWare(pickWare, bpWareCode);
        ware.getAttchInfo().setWareCodecount(pickWare.getAttchInfo().getWareCodecount());
        pickWare.setPickEndTime(String.valueOf(nowTime));
        pickWare.setChangeTime(nowTime);
        ware.setPickEndTime(String.valueOf(nowTime));
        ware.setChangeTime(nowTime);
        wareData.add(1, attachWare);
        return new O2OResult.Builder(35).
                PLUParseResult(result).
                IntValue1(scanType).
                IntValue2(subLogicType).
                filterWare(pickWare).
                bpWareCode(bpWareCode).
                build();
    }
}
