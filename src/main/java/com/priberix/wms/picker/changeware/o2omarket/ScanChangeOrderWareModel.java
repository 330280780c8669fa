/*
 * Reads and writes order wares and their scanned codes through the DAO managers and returns each
 * outcome as an O2OResult. queryO2OResult and buildResult compute their result on the caller's
 * thread and return it. submitChange does its database writes on the main executor pool and
 * reports through the callback from that thread. queryWareDetail reads on the caller's thread and
 * hands the callback a WareLists holding the primary ware with its clones, its codes, and the
 * order's reference wares and codes. Each method builds its result with its own Builder code (42,
 * 9, 26 or 7) and sets only the fields that code's receiver reads.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.callback.GenericCallback;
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

public class ScanChangeOrderWareModel extends BaseBusinessModel implements WareApi {

    @Override
    public O2OResult queryO2OResult(long orderId) {
        Order order = DaoManager.getOrderDao().queryOrder(orderId);
        O2OResult.Builder builder =
                new O2OResult.Builder(42);
        if (order != null) {
            // A stored null production type becomes -1; when no order is found, IntValue1 is never
            // set and keeps the builder's default.
            builder.IntValue1(order.getProductionType() != null ? order.getProductionType() : -1);
        }
        return builder.build();
    }

    @Override
    public void submitChange(
            final long orderId,
            final Ware sourceWare,
            final List<WareCode> sourceCodes,
            final List<Ware> addWares,
            final List<WareCode> addCodes,
            final GenericCallback<O2OResult> callback) {
        // The whole sequence runs later on a pool thread, so the method returns before any write
        // happens and the callback fires from that thread.
        ExecutorPools.getMainPool()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WareUtil.printWareLog(
                                            "ScanChangeOrderWareModel",
                                            "sourceWareInfo: ",
                                            sourceWare);
                                    WareUtil.printWareCodeLogs(
                                            "ScanChangeOrderWareModel",
                                            "sourceCodesInfo:",
                                            sourceCodes);
                                    WareUtil.printWareLogs(
                                            "ScanChangeOrderWareModel", "addWaresInfo:", addWares);
                                    WareUtil.printWareCodeLogs(
                                            "ScanChangeOrderWareModel",
                                            "addCodesInfo:",
                                            addCodes);
                                    // Existing codes of the source ware are deleted before the new
                                    // ones are inserted. Empty sourceCodes therefore leave the
                                    // ware with no codes, yet its state is still recomputed and
                                    // saved.
                                    if (sourceWare != null) {
                                        DaoManager.getWareHouseDao().deleteWareCodes(sourceWare);
                                        if (CommonUtils.isListNotEmpty(sourceCodes)) {
                                            WareUtil.printWareCodeLogs(
                                                    "ScanChangeOrderWareModel",
                                                    "newScodes: ",
                                                    sourceCodes);
                                            DaoManager.getWareHouseDao().insertWareCodes(sourceCodes);
                                        } else {
                                            LogUtil.warn(
                                                    "ScanChangeOrderWareModel",
                                                    "Waring!,source code is null");
                                        }
                                        // The scan change state is computed from the ware after
                                        // its code rows have been replaced and before updateWare
                                        // persists it.
                                        sourceWare.setScanChangeState(
                                                OrderScanUtil.getWareState(sourceWare));
                                        LogUtil.debug(
                                                "ScanChangeOrderWareModel",
                                                "sourceWareState1: " + sourceWare.toJson());
                                        LogUtil.debug(
                                                "ScanChangeOrderWareModel",
                                                "sourceWareState2: "
                                                        + sourceWare.getScanChangeState());
                                        DaoManager.getWareDao().updateWare(sourceWare);
                                    }

                                    // Reference codes and reference wares for the order are
                                    // deleted whatever addCodes and addWares hold, so each submit
                                    // replaces the whole set; a null or empty list simply clears
                                    // it.
                                    DaoManager.getWareHouseDao().deleteRefWareCodes(orderId);
                                    if (CommonUtils.isListNotEmpty(addCodes)) {
                                        WareUtil.printWareCodeLogs(
                                                "ScanChangeOrderWareModel",
                                                "newRefCodes: ",
                                                addCodes);
                                        DaoManager.getWareHouseDao().insertWareCodes(addCodes);
                                    } else {
                                        LogUtil.warn(
                                                "ScanChangeOrderWareModel", "Warring!,ref code is null");
                                    }

                                    DaoManager.getWareDao().deleteRefWares(orderId);
                                    if (CommonUtils.isListNotEmpty(addWares)) {
                                        WareUtil.printWareLogs(
                                                "ScanChangeOrderWareModel", "newRefWares: ", addWares);
                                        for (Ware ref : addWares) {
                                            // Each added ware gets its state set before the batch
                                            // insert, so the inserted rows already carry it.
                                            ref.setScanChangeState(OrderScanUtil.getWareState(ref));
                                        }
                                        DaoManager.getWareDao().insertWares(addWares);
                                    }

                                    if (callback != null) {
                                        // Success uses the same code 9 that the failure path
                                        // passes as request id, so both outcomes of one submit
                                        // carry 9.
                                        callback.onGenericResult(
                                                new O2OResult.Builder(9)
                                                        .aBoolean1(true)
                                                        .build());
                                    }
                                } catch (Exception e) {
                                    // Any exception from the logging or DAO steps ends the run
                                    // here. Steps completed before it are not undone by this
                                    // method, and the callback gets error code 1.
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onWareCode(
                                                "update data failed(Code:1)",
                                                1,
                                                9);
                                    }
                                }
                            }
                        });
    }

    @Override
    public O2OResult buildResult(
            Context context,
            boolean needCheck,
            Ware ware,
            String scanCode,
            int pickMode,
            int source,
            List<Ware> attachWares) {
        // filterWare and pickMode are set before any early return, so every outcome of the check
        // carries them.
        O2OResult.Builder builder =
                new O2OResult.Builder(26)
                        .filterWare(ware)
                        .IntValue1(pickMode);

        ScanResultHolder scanResultHolder =
                PreScanManager.getInstance(context)
                        .scan(scanCode);
        int logicType = -1;

        if (scanResultHolder.getErrorMsg() != null) {
            // A scan error returns subLogicType 1 with the message and no parse result attached.
            builder.subLogicType(1)
                    .strValue1(scanResultHolder.getErrorMsg());
            return builder.build();
        }

        PLUParseResult parseResult = scanResultHolder.getParseResult();

        // The caller's source is stamped on the parse result before any validation, so it is
        // present on every path that returns the parse result.
        parseResult.setSource(source);

        if (CommonUtils.isBlank(parseResult.getItemNum())
                && CommonUtils.isBlank(parseResult.getMatnr()))
        {
            // A code that yields neither an item number nor a matnr returns subLogicType 2 with no
            // parse result.
            builder.subLogicType(2);
            return builder.build();
        }

        // Only pickMode 1 validates against the ware; any other mode returns subLogicType 6 with
        // the parse result and no checks.
        if (1 == pickMode) {
            logicType = 1;
            // The wrapper is set to take weight from the pick count and codes from RAM, and
            // receives the codes collected from attachWares as its out codes before check() runs.
            VwrapperWare wrapperWare = PreScanManager.getInstance(context).createWrapper(ware, parseResult);
            wrapperWare.setWeightFrom(VwrapperWare.WeightFrom.PICK_COUNT);
            wrapperWare.setCodeFrom(VwrapperWare.CodeFrom.RAM);
            wrapperWare.setOutCodes(WareUtil.collectAttachWareCodes(attachWares));
            wrapperWare.setTakeWeight(true);
            String errorMsg = wrapperWare.check();
            // When check() fails, logicType stays 1 with the message in strValue1. When it passes
            // but matchWare fails, logicType also stays 1, with no message.
            if (errorMsg != null) {
                builder.strValue1(errorMsg);
            } else if (WareUtil.matchWare(
                    ware, parseResult)) {
                // Branch order decides the type: a SanShou ware whose pickNum equals pickWareCount
                // yields 3, not 5. E.g. a plain ware with pickNum 3 and pickWareCount 3 yields 5.
                if (ware.isSanShou()) {
                    logicType = 3;
                }
                else if (ware.getPickNum() == ware.getPickWareCount()) 
                {
                    logicType = 5;
                }
                else if (ware.isStWare()) 
                {
                    logicType = 4;
                }
                else if (ware.isFreshStWare())
                {
                    logicType = 10;
                }
                else if (ware.isFreshCtWare())
                {
                    logicType = 13;
                }
                else 
                {
                    LogUtil.error("ScanChangeOrderWareModel","checkPerFormAddCode skuType error!!");
                    // A matched ware of none of the listed kinds is logged and reported as -1.
                    logicType = -1;
                }
            }
        } else {
            logicType = 6;
        }

        // Every path reaching here attaches the parse result, including a failed check or an
        // unmatched ware.
        builder.PLUParseResult(parseResult);
        builder.subLogicType(logicType);
        return builder.build();
    }

    // Newest change first
    class CloneWareComparator implements Comparator<Ware> {
        @Override
        public int compare(Ware pWare, Ware nWare) {
            // Arguments are swapped to sort descending: change times 100 and 200 sort as 200 then
            // 100.
            return Long.compare(nWare.getChangeTime(), pWare.getChangeTime());
        }
    }

    @Override
    public void queryWareDetail(Ware pWare, long orderId, GenericCallback<O2OResult> callback) {

        // A null primary ware is queried with id 0.
        long cloneWareId = pWare == null ? 0 : pWare.getId();
        List<Ware> cloneWares =
                DaoManager.getWareDao().queryCloneWares(orderId, cloneWareId);
        // A null or empty query result is replaced by a new list, so the primary ware can still be
        // inserted at index 0 below.
        if (!CommonUtils.isListNotEmpty(cloneWares)) {
            cloneWares = new ArrayList<>();
        } else {
            Collections.sort(cloneWares, new CloneWareComparator());
            for (Ware ref : cloneWares) {
                LogUtil.debug("ScanChangeOrderWareModel", "DBDBDBDBD: " + ref.getScanChangeState());
                BatchAttachWareInfo attchInfo = new BatchAttachWareInfo();
                if (ref.getAttchInfo() != null) {
                    attchInfo = ref.getAttchInfo();
                }
                // Clones are marked batch change type 2, keeping any attach info they already had;
                // the primary ware is marked 1 below.
                attchInfo.setBatchChangeType(2);
                ref.setAttchInfo(attchInfo);
            }
        }

        List<WareCode> pWareCodes = null;
        if (pWare != null) {
            BatchAttachWareInfo attchInfo = new BatchAttachWareInfo();
            if (pWare.getAttchInfo() != null) {
                attchInfo = pWare.getAttchInfo();
            } else {
                attchInfo = new BatchAttachWareInfo();
            }
            attchInfo.setBatchChangeType(1);
            pWareCodes = DaoManager.getWareHouseDao().queryWareCodes(pWare);
            // The code count is 0 when the primary ware has no stored codes.
            attchInfo.setWareCodecount(CommonUtils.isListNotEmpty(pWareCodes) ? pWareCodes.size() : 0);
            attchInfo.setLactTipStr(getOrderLackTipStr(pWare.getOrderId()));
            pWare.setAttchInfo(attchInfo);
            // The primary ware goes in front of the clones, which are already sorted newest first.
            cloneWares.add(0, pWare);
        } else {
            LogUtil.debug("ScanChangeOrderWareModel", "new add wait scan mode!");
        }

        List<Ware> refPMainWars = null;
        List<Ware> refPGiftWares = null;
        List<Ware> refnormals = null;
        List<Ware> addWares = DaoManager.getWareDao().queryRefWares(orderId);

        List<WareCode> addCodes = null;
        if (CommonUtils.isListNotEmpty(addWares)) {
            for (Ware ref : addWares) {
                String buyGiftSign = ref.getBuyGiftSign();
                LogUtil.debug(
                        "ScanChangeOrderWareModel",
                        " wareName: "
                                + ref.getWareName()
                                + " scanState: "
                                + ref.getScanChangeState());
                // Each reference ware gets a fresh BatchAttachWareInfo, replacing whatever it
                // held.
                ref.setAttchInfo(new BatchAttachWareInfo());
                // Blank buyGiftSign means a normal ware; otherwise wareType 2 is a gift and any
                // other type a main ware. E.g. signs "", "A" type 1 and "A" type 2 land in normal,
                // main and gift.
                if (CommonUtils.isBlank(buyGiftSign)) {
                    if (refnormals == null) refnormals = new ArrayList<>();
                    refnormals.add(ref);
                } else {

                    if (ref.getWareType() != 2)
                    {
                        if (refPMainWars == null) refPMainWars = new ArrayList<>();
                        refPMainWars.add(ref);
                    } else {
                        if (refPGiftWares == null) refPGiftWares = new ArrayList<>();
                        refPGiftWares.add(ref);
                    }
                }
            }

            // Rebuild the list ordered: normal wares, main wares, gift wares
            addWares.clear();
            // addWares is the DAO's list, reused after clearing, and is refilled in group order.
            addCodes = new ArrayList<>();

            if (CommonUtils.isListNotEmpty(refnormals)) {
                WareUtil.printWareLogs("ScanChangeOrderWareModel", "refnormals", refnormals);
                addWares.addAll(refnormals);
            }

            if (CommonUtils.isListNotEmpty(refPMainWars)) {
                WareUtil.printWareLogs("ScanChangeOrderWareModel", "refPMainWars", refPMainWars);
                addWares.addAll(refPMainWars);
            }

            if (CommonUtils.isListNotEmpty(refPGiftWares)) {
                WareUtil.printWareLogs("ScanChangeOrderWareModel", "refPGiftWares", refPGiftWares);
                addWares.addAll(refPGiftWares);
            }

            // Codes are fetched after the reordering, so addCodes follows the same normal, main,
            // gift order as addWares.
            for (Ware addWare : addWares) {
                addCodes.addAll(DaoManager.getWareHouseDao().queryWareCodes(addWare));
            }
        }
        LogUtil.debug("ScanChangeOrderWareModel", "Add Tab Size: " + addWares.size());
        if (callback != null) {
            // pWareCodes stays null when there is no primary ware, and addCodes stays null when
            // the order has no reference wares.
            callback.onGenericResult(
                    new O2OResult.Builder(7)
                            .TabInitDataBean(
                                    new WareLists(cloneWares, pWareCodes, addWares, addCodes))
                            .build());
        }
    }
}
