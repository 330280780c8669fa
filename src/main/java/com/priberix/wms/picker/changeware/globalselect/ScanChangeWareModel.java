/*
 * Edits the pick state of one ware on a change-ware screen, treating element 0 of the passed list
 * as the main ware and later rows as attached code rows or other stored wares. bindWareCallback
 * builds that list on a pool thread and reports through the callback. scanByPlu, getWareByIndex
 * and filterWares then change the main ware's counts, code count, times and scan state in place
 * and return typed O2OResult objects. changeWareStatus only classifies a scanned code, and
 * confirmWares writes codes and the main ware back through the DAOs.
 */
package com.priberix.wms.picker.changeware.globalselect;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UImodel.BaseBusinessModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanChangeWareModel extends BaseBusinessModel implements GlobalSelectService {
    private static final String TAG = "O2OScanChangeWareModel";

    /**
     * Counts one PLU scan against the main ware. A standard ware with rate info adds that ratio
     * and any other scan adds 1, and the scan is accepted only while the new total stays within
     * pickNum.
     */
    @Override
    public O2OResult scanByPlu(List<Ware> allWares, PLUParseResult result, int source) {
        int audioType = 0;
        int scanAddType = 0;
        int rateCount = 1;
        Ware ware = allWares.get(0);
        int pickNum = ware.getPickNum();
        int modifiedWareCount = ware.getModifiedWareCount();
        int pickWareCount = ware.getPickWareCount();
        int wareCodecount = ware.getAttchInfo().getWareCodecount();
        WareUtil.printWareLog(TAG, "CheckWareResultBean before: ", ware);

        // The ratio is read from result only after findRateInfo has run on it.
        WareUtil.findRateInfo(ware, result);
        if (ware.isStWare() && result.getRateInfo() != null) {
            LogUtil.info(TAG, "rateInfo: " + result.getRateInfo().toString());
            rateCount = result.getRateInfo().getRatio();
        }
        LogUtil.info(TAG, "rateCount: " + rateCount);

        // Example: pickNum 5, pickWareCount 2, ratio 3 gives 5, accepted with audioType 0 because
        // it is neither the first pick nor still short. Ratio 4 gives 6, which is rejected with
        // audioType 3 and scanAddType 2.
        int newPickWareCount = pickWareCount + rateCount;
        if (newPickWareCount <= pickNum) {
            long time = System.currentTimeMillis();
            ware.setChangeTime(time);
            audioType = 0;
            if (pickWareCount == 0) {
                audioType = 5;
            } else if (newPickWareCount < pickNum) {
                audioType = 6;
            }
            // The new total is built from modifiedWareCount plus the rate, not from pickWareCount,
            // so pickWareCount ends up equal to the modified total.
            modifiedWareCount += rateCount;
            ware.setPickWareCount(modifiedWareCount);
            if (modifiedWareCount > ware.getModifiedWareCount()) {
                ware.setModifiedWareCount(modifiedWareCount);
            }
            if (modifiedWareCount >= pickNum) {
                ware.setWareStatus(0);
            }
            WareCode wareCode = null;
            // Fresh St or Ct wares get a code row on every accepted scan, and their code count
            // tracks the modified count. Other wares get a code row only when wareCodecount was 0.
            if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                ware.getAttchInfo().setWareCodecount(modifiedWareCount);
                wareCode = new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(),
                        ware.getBuyGiftSign(), ware.getWareType(), result.getScanPlu(), result, source);
            } else if (wareCodecount == 0) {
                ware.getAttchInfo().setWareCodecount(1);
                // With a ratio above 1 and a rate item number differing from the ware's matnr, the
                // stored code takes the ware's own item number and matnr is cleared.
                if (result.getRateInfo() != null
                        && result.getRateInfo().getRatio() > 1
                        && !result.getRateInfo().getItemNum().equalsIgnoreCase(ware.getMatnr())) {
                    LogUtil.info(TAG, "wareRateInfo: " + result.getRateInfo().toString());
                    LogUtil.info(TAG, "switch to main code: " + result.getItemNum()
                            + " : " + result.getMatnr());
                    result.setItemNum(ware.getItemNum());
                    result.setScanPlu(ware.getItemNum());
                    //用主码更新itemNum和scanPlu的同时，将matnr置为null
                    result.setMatnr(null);
                }
                wareCode = new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(),
                        ware.getBuyGiftSign(), ware.getWareType(), result.getScanPlu(), result, source);
            }
            if (wareCode != null) {
                // Index 1 puts the new code row directly after the main ware.
                allWares.add(1, WareUtil.createAttachWare(ware, wareCode));
            }

            // Holds when the new modified count was stored above, so the end time matches the
            // change time.
            if (modifiedWareCount == ware.getModifiedWareCount()) {
                ware.setPickEndTime(String.valueOf(time));
            }
            scanAddType = 1;
        } else {
            audioType = 3;
            scanAddType = 2;
        }
        // Recomputed on both branches, so a rejected scan still refreshes the state.
        ware.setScanChangeState(OrderScanUtil.getWareState(ware));
        LogUtil.info(TAG, "setScanChangeState: " + ware.getScanChangeState());
        O2OResult result2 = new O2OResult.Builder(24)
                .audioType(audioType)
                .scanAddType(scanAddType)
                .filterWare(ware)
                .build();
        return result2;
    }

    /**
     * Drops the row at index and lowers the main ware's code count by one, clamped at 0. Example:
     * a count of 1 or 0 is stored as 0 and clears the pick end time.
     */
    @Override
    public O2OResult getWareByIndex(int index, List<Ware> allWares) {
        Ware ware = allWares.get(0);
        int wareCodeCount = ware.getAttchInfo().getWareCodecount();
        ware.setChangeTime(System.currentTimeMillis());
        wareCodeCount--;
        if (wareCodeCount <= 0) {
            ware.setPickEndTime("");
        }
        wareCodeCount = (wareCodeCount >= 0 ? wareCodeCount : 0);
        ware.getAttchInfo().setWareCodecount(wareCodeCount);
        // For fresh St or Ct wares, pick and modified counts follow the code count. Other wares
        // keep their counts.
        if (ware.isFreshStWare() || ware.isFreshCtWare()) {
            ware.setPickWareCount(wareCodeCount);
            ware.setModifiedWareCount(wareCodeCount);
        }
        ware.setScanChangeState(OrderScanUtil.getWareState(ware));
        allWares.remove(index);
        O2OResult result = new O2OResult.Builder(31)
                .filterWare(ware)
                .codeCount(wareCodeCount).build();
        return result;
    }


    /**
     * Builds the screen list on the main executor pool and calls callback on that pool thread, not
     * the caller's. The final order is the main ware, then one attach row per stored code, then
     * stored wares for the same order and id, newest change first.
     */
    @Override
    public void bindWareCallback(final Ware ware, final ChangeWareResultCallback callback) {
        ExecutorPools.getMainPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Ware> allWares = DaoManager.getWareDao().getWaresByOrderAndId(ware.getOrderId(), ware.getId());
                    // A null or empty DAO result becomes a new list, so the later inserts work.
                    if (!CommonUtils.isListNotEmpty(allWares)) {
                        allWares = new ArrayList<>();
                    } else {
                        // newest change first
                        Collections.sort(allWares, new Comparator<Ware>() {
                            @Override
                            public int compare(Ware lhs, Ware rhs) {
                                return Long.compare(rhs.getChangeTime(), lhs.getChangeTime());
                            }
                        });
                        // Each stored ware gets fresh info with batch change type 2, replacing
                        // what it carried.
                        for (Ware wareRemoved : allWares) {
                            BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                            attachWareInfo.setBatchChangeType(2);
                            wareRemoved.setAttchInfo(attachWareInfo);
                        }
                    }

                    BatchAttachWareInfo info = ware.getAttchInfo();
                    // New info gets the order's production type, left unset when the order lookup
                    // returns null.
                    if (info == null) {
                        info = new BatchAttachWareInfo();
                        Order order = DaoManager.getOrderDao().getOrder(ware.getOrderId());
                        if (order != null) {
                            info.setOrderProductionType(order.getProductionType());
                        }
                    }
                    info.setBatchChangeType(1);
                    info.setLactTipStr(getOrderLackTipStr(ware.getOrderId()));
                    List<WareCode> codes = DaoManager.getWareCodeDao().getCodes(ware);
                    if (CommonUtils.isListNotEmpty(codes)) {
                        int size = codes.size();
                        LogUtil.info(TAG, "source code size: " + size);
                        info.setWareCodecount(size);
                        // Each insert at index 0 pushes earlier rows down, so codes A, B, C end up
                        // as C, B, A.
                        for (WareCode c : codes) {
                            Ware attachWare = WareUtil.createAttachWare(ware, c);
                            //将attachment添加到列表第一个，其余的商品顺延
                            allWares.add(0, attachWare);
                        }
                    }
                    ware.setAttchInfo(info);
                    // Inserted last at index 0, so the main ware precedes its code rows.
                    allWares.add(0, ware);
                    if (callback != null) {
                        O2OResult wareResult = new O2OResult.Builder(7)
                                .allWares(allWares)
                                .build();
                        callback.handleResult(wareResult);
                    }
                } catch (Exception e) {
                    // Any failure, DAO errors included, reports resultFailed with type -1 instead
                    // of a list.
                    LogUtil.error(TAG, "loadInitData ERROR!");
                    e.printStackTrace();
                    if (callback != null) {
                        callback.resultFailed("loadInitData error!", -1);
                    }
                }
            }
        });

    }

    /**
     * counter2Change 1 adds one to the passed pickWareCount and 2 subtracts one. Any other value
     * changes no count but still refreshes status, change time and scan state.
     */
    @Override
    public O2OResult filterWares(List<Ware> allWares, int pickWareCount, int counter2Change) {
        boolean isLess = false;
        int pickNum = allWares.get(0).getPickNum();
        long time = System.currentTimeMillis();
        if (counter2Change == 1) {
            pickWareCount++;
            allWares.get(0).setModifiedWareCount(pickWareCount);
            allWares.get(0).setPickWareCount(pickWareCount);
        } else if (counter2Change == 2) {
            // The modified count always drops, but the pick count drops only if above the new
            // value. Example: passed 3 with pick 2 gives modified 2, and pick stays 2.
            pickWareCount--;
            allWares.get(0).setModifiedWareCount(pickWareCount);
            if (allWares.get(0).getPickWareCount() > pickWareCount) {
                allWares.get(0).setPickWareCount(pickWareCount);
            }
            allWares.get(0).setPickEndTime(String.valueOf(time));
            // At zero, the end time is cleared, rows of type 3 with a nonzero id are removed, and
            // the code count is reset.
            if (pickWareCount == 0) {
                allWares.get(0).setPickEndTime("");
                int modifyNum = allWares.size() - 1;
                // Iterating from the end keeps the indexes still to visit valid after each remove.
                for (int i = modifyNum; i >= 0; i--) {
                    long orderId = allWares.get(i).getId();
                    int type = allWares.get(i).getAttchInfo().getBatchChangeType();
                    if ((0 != orderId) && (type == 3)) {
                        allWares.remove(i);
                    }
                }
                allWares.get(0).getAttchInfo().setWareCodecount(0);

            }
            isLess = true;
        }
        // Status 0 is set only on an exact match with pickNum.
        if (pickWareCount == pickNum) {
            allWares.get(0).setWareStatus(0);
        }
        allWares.get(0).setChangeTime(time);
        allWares.get(0).setScanChangeState(OrderScanUtil.getWareState(allWares.get(0)));

        O2OResult result = new O2OResult.Builder(8)
                .success(true)
                .isLess(isLess)
                .build();
        return result;
    }

    /**
     * Classifies a scanned code without changing the ware. A scanner error or failed wrapper check
     * gives subLogicType 1 with the message, blank itemNum and matnr give filterCode 2, and a
     * non-matching code keeps filterCode 1.
     */
    @Override
    public O2OResult changeWareStatus(Context context, Ware ware, String code, int source) {
        int filterCode = 1;
        ScanResultHolder scanResultHolder = PreScanManager.getInstance(context).scan(code);
        String msg = scanResultHolder.getErrorMsg();
        if (msg != null) {
            O2OResult result2 = new O2OResult.Builder(23)
                    .subLogicType(1)
                    .strValue1(scanResultHolder.getErrorMsg())
                    .build();
            return result2;
        }

        PLUParseResult parseResult = scanResultHolder.getParseResult();
        parseResult.setSource(source);
        if (CommonUtils.isBlank(parseResult.getItemNum()) && CommonUtils.isBlank(parseResult.getMatnr())) {
            O2OResult result2 = new O2OResult.Builder(23)
                    .filterCode(2)
                    .PLUParseResult(parseResult)
                    .build();
            return result2;
        }

        if (WareUtil.matchWareWithMode(ware, parseResult, true)) {
            String wrapperError = PreScanManager.getInstance(context).createWrapper(ware, parseResult).check();
            if (null != wrapperError) {
                O2OResult result2 = new O2OResult.Builder(23)
                        .subLogicType(1)
                        .strValue1(wrapperError)
                        .build();
                return result2;
            }

            // A fresh Ct ware with fresh Ct disabled gives 17, a complete pick gives 5, and
            // otherwise 4. Other matched wares give 15.
            if (ware.isStWare() || ware.isFreshCtWare()) {
                if (ware.isFreshCtWare() && !WareUtil.isFreshCtEnabled()) {
                    filterCode = 17;
                } else if (ware.getPickNum() == ware.getPickWareCount()) {
                    filterCode = 5;
                } else {
                    filterCode = 4;
                }
            } else {
                filterCode = 15;
            }
        }
        O2OResult result2 = new O2OResult.Builder(23)
                .filterCode(filterCode)
                .inputCode(code)
                .PLUParseResult(parseResult)
                .build();
        return result2;
    }

    /**
     * Runs on the caller's thread: codes for the main ware are deleted, codes from type 3 rows are
     * saved, and the main ware is updated with a recomputed scan state.
     */
    @Override
    public void confirmWares(Context context, List<Ware> allWares, ChangeWareResultCallback callback) {
        try {
            WareUtil.printWareLogs(TAG, "addWaresInfo:", allWares);
            LogUtil.info(TAG, "deleteCodeResult2: " + allWares.size());
            DaoManager.getWareCodeDao().deleteCodes(allWares.get(0));
            if (CommonUtils.isListNotEmpty(allWares)) {
                List<WareCode> removedWareCodes = new ArrayList<>();
                for (Ware ware : allWares) {
                    // Only the first WareCode of each type 3 row is saved.
                    if (ware.getAttchInfo().getBatchChangeType() == 3) {
                        WareCode removedCode = ware.getAttchInfo().getWareCodes().get(0);
                        removedWareCodes.add(removedCode);
                    }
                }
                if (CommonUtils.isListNotEmpty(removedWareCodes)) {
                    DaoManager.getWareCodeDao().saveCodes(removedWareCodes);
                }
                allWares.get(0).setScanChangeState(OrderScanUtil.getWareState(allWares.get(0)));
                DaoManager.getWareDao().updateWare(allWares.get(0));
            }
            // Success, type 9, is reported only after every DAO write returns. Any exception
            // reports resultFailed with type -1.
            if (callback != null) {
                O2OResult wareResult = new O2OResult.Builder(9)
                        .success(true)
                        .build();
                callback.handleResult(wareResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.resultFailed("updateData error!", -1);
            }
        }
    }
}
