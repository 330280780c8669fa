package com.priberix.wms.picker.model.UImodel;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.callback.listener.CompleteListener;
import com.priberix.wms.picker.callback.listener.OosCancelCallback;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dao.WareCodeDao;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.TaskExecutor;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckSScodeResultBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.SimpleOrder;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ApiData.CancelAndUploadOrderApi;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.CancelAndUploadParams;
import com.priberix.wms.picker.network.params.NewCancelOrderParams;
import com.priberix.wms.picker.network.params.NewUploadOrderParams;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.util.LogFileWriter;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.ScanStateCalculator;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Has no instance fields. Every method works only on its arguments, the DAOs and the static
 * managers, so all shared state lives in the srcWares lists that callers pass in and in storage.
 */
public class BatchScanDetailModel implements BatchScanDetailIModel {

    public static final String TAG = "BatchScanDetailModel";

    /**
     * Always returns a list and never null. The list is empty when the batch has no orders or when
     * its orders have no wares. Otherwise it holds every ware of every order, already reordered by
     * updateSort.
     */
    @Override
    public List<Ware> findAllSortDatas(long batchCode) {
        List<Ware> allWareList = null;
        List<Order> orderList = DaoManager.orderDao().getOrdersByBatchCode(batchCode);
        if (StringUtils.isNotEmpty(orderList)) {
            WareUtils.logDetail(TAG, "orderlist: ", orderList);
            for (Order order : orderList) {
                List<Ware> warelist = DaoManager.wareDao().getWaresByOrderId(order.getOrderId());
                // The list is created on the first order, so every later addAll has a target even
                // if early orders have no wares.
                if (allWareList == null) {
                    allWareList = new ArrayList<>();
                }
                for (Ware ware : warelist) {
                    // Only host wares, meaning those with a nonzero orderWareId, get order-level
                    // attach info here. Wares with orderWareId 0 get a bare BatchAttachWareInfo
                    // holding only a code count later, when updateSort reaches
                    // getSourceRefNewAddWares.
                    if (ware.getOrderWareId() != 0) {
                        BatchAttachWareInfo batchAttachWareInfo = new BatchAttachWareInfo();
                        batchAttachWareInfo.setOrdreId(order.getOrderId());
                        batchAttachWareInfo.setExptionStatus(order.getExptionStatus());
                        batchAttachWareInfo.setOrderStatus(order.getOrderStatus());
                        batchAttachWareInfo.setOrderSaleType(order.getSaleType());
                        batchAttachWareInfo.setOrderColorTag(order.getBatchColorTag());
                        batchAttachWareInfo.setErpStoreId(order.getErpStoreId());
                        batchAttachWareInfo.setVenderId(order.getVenderId());
                        batchAttachWareInfo.setOrderStartTime(order.getPickStartTime());
                        // Runs one code query per host ware. The count it stores is what
                        // checkSScode and checkStWareDetailResult read later instead of querying
                        // again.
                        int wareCodeCount = getWareCodeCount(ware);
                        batchAttachWareInfo.setWareCodecount(wareCodeCount);
                        ware.setAttchInfo(batchAttachWareInfo);
                    }
                }
                if (StringUtils.isNotEmpty(warelist)) {
                    allWareList.addAll(warelist);
                }
            }
            // Reorders allWareList in place. Wares that updateSort cannot place in one of its
            // groups are dropped from the returned list.
            updateSort(allWareList);
        }
        // Replaces an empty result with a new list, so an empty batch and a batch whose orders
        // have no wares both come back empty rather than null.
        if (!StringUtils.isNotEmpty(allWareList)) {
            allWareList = new ArrayList<>();
        }
        return allWareList;
    }

    /**
     * Counts the stored codes of one ware. A null result from the DAO counts as 0.
     */
    private int getWareCodeCount(Ware ware) {
        int size = 0;
        List<WareCode> codes = DaoManager.getWareCodeDao().getWareCodes(ware);
        if (codes != null) {
            size = codes.size();
        }
        return size;
    }

    /**
     * Rewrites waitlist in place so that each ware is followed directly by the wares that
     * reference it in scSrcList, while the order of waitlist itself is kept. For example, if
     * waitlist is [A, B] and wares C and D reference A's orderWareId, the result is [A, C, D, B].
     * The groups are built first and waitlist is cleared only afterwards, because the first loop
     * iterates waitlist itself.
     */
    private void addRefWares(List<Ware> waitlist, List<Ware> scSrcList) {
        LinkedList<List<Ware>> scSrcWares = new LinkedList<>();
        if (waitlist != null) {
            for (Ware ware : waitlist) {
                List<Ware> waresResultList = new ArrayList<>();
                waresResultList.add(ware);
                // A null result, meaning no referencing wares, leaves the group holding just the
                // host ware.
                List<Ware> refwares = getSourceRefNewAddWares(ware.getOrderId(), ware.getOrderWareId(), scSrcList);
                if (StringUtils.isNotEmpty(refwares)) {
                    waresResultList.addAll(refwares);
                }
                scSrcWares.add(waresResultList);
            }
            // Clearing waitlist here is safe only because every ware it held was already copied
            // into a group in scSrcWares.
            waitlist.clear();
            for (List<Ware> tempwares : scSrcWares) {
                waitlist.addAll(tempwares);
            }
        }
    }

    /**
     * Sorts with the most recent order pick-start time first. The comparator subtracts arg0's time
     * from arg1's, so a ware whose order started at 2000 sorts ahead of one that started at 1000.
     * Every ware needs attach info, which findAllSortDatas sets for host wares.
     */
    private void sortDataByPickStartTime(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            public int compare(Ware arg0, Ware arg1) {
                int i = (int) (StringUtils.toLong(arg1.getAttchInfo().getOrderStartTime()) - StringUtils.toLong(arg0.getAttchInfo().getOrderStartTime()));
                return i;
            }
        });
    }

    /**
     * Sorts with the most recently changed ware first. Long.compare is called with the arguments
     * swapped, so a changeTime of 500 sorts ahead of 300.
     */
    private void sortDataBychangeTime(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            public int compare(Ware arg0, Ware arg1) {
                int i = Long.compare(arg1.getChangeTime(), arg0.getChangeTime());
                return i;
            }
        });
    }

    /**
     * Sorts in ascending order of sort batch code, so a ware with code 3 comes before one with
     * code 7.
     */
    private void sortDataBySortSerialNum(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            public int compare(Ware ware0, Ware ware1) {
                int i = ware0.getSortBatchCode() - ware1.getSortBatchCode();
                return i;
            }
        });
    }

    /**
     * Rebuilds wareList in place in three groups. State-1 wares come first, by ascending sort
     * batch code; state-2 wares next, most recently changed first; state-3 wares last, most recent
     * pick start first. Each host ware is followed by the wares that reference it. Wares with
     * orderWareId 0 get back in only through addRefWares. As a result, a host with any other state
     * is dropped, and so is every ware that references a host missing from the three groups.
     */
    @Override
    public void updateSort(List<Ware> wareList) {
        if (StringUtils.isNotEmpty(wareList)) {
            WareUtils.log(TAG, "source Ware sort before>>", wareList);
            List<Ware> waitlist = new ArrayList<>();
            List<Ware> changedlist = new ArrayList<>();
            List<Ware> pickedlist = new ArrayList<>();
            for (Ware ware : wareList) {
                long orderWareId = ware.getOrderWareId();
                int scanChangeState = ware.getScanChangeState();
                // Only host wares are grouped by state here. Wares with orderWareId 0 are skipped
                // and can only be added back as references.
                if (orderWareId != 0) {
                    switch (scanChangeState) {
                        case 1:
                            waitlist.add(ware);
                            break;
                        case 2:
                            changedlist.add(ware);
                            break;
                        case 3:
                            pickedlist.add(ware);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Each group is sorted before its references are attached. That way only the hosts are
            // ordered by the sort key, and each reference block stays in the order
            // getSourceRefNewAddWares builds.
            if (StringUtils.isNotEmpty(waitlist)) {
                sortDataBySortSerialNum(waitlist);
                // The full wareList is passed as the source of references. This still works
                // because wareList is not cleared until all three groups are expanded.
                addRefWares(waitlist, wareList);
            }
            if (StringUtils.isNotEmpty(changedlist)) {
                sortDataBychangeTime(changedlist);
                addRefWares(changedlist, wareList);
            }
            if (StringUtils.isNotEmpty(pickedlist)) {
                sortDataByPickStartTime(pickedlist);
                addRefWares(pickedlist, wareList);
            }
            WareUtils.log(TAG, "waitList>>>", waitlist);
            WareUtils.log(TAG, "changedList>>>", changedlist);
            WareUtils.log(TAG, "pickedList>>>", pickedlist);
            // This must come after all three addRefWares calls, since they read references out of
            // wareList.
            wareList.clear();
            wareList.addAll(waitlist);
            wareList.addAll(changedlist);
            wareList.addAll(pickedlist);
            Logger2.debug(TAG, "Toatal Ware Size: " + wareList.size());
        }
    }

    /**
     * Collects the wares with orderWareId 0 whose refOrderWareId equals the given orderWareId. It
     * returns null, not an empty list, when orderWareId is 0, when srcWares is null or empty, or
     * when nothing matches. The orderId argument plays no part in the match. Each match is given a
     * fresh BatchAttachWareInfo that holds only its stored-code count, which replaces any attach
     * info it had before.
     */
    @Override
    public List<Ware> getSourceRefNewAddWares(long orderId, long orderWareId, List<Ware> srcWares) {
        List<Ware> waresResultList = null;
        if (orderWareId != 0) {
            if (srcWares != null && srcWares.size() > 0) {
                LinkedList<List<Ware>> scSrcWares = new LinkedList<>();
                List<Ware> noBuyableWares = null;
                for (Ware ware : srcWares) {
                    long compareOrderWareId = ware.getOrderWareId();
                    long refOrderWareId = ware.getRefOrderWareId();
                    // A ware that references the host and is countable and present passes this
                    // check but is added by neither branch below. It can still appear in the
                    // result through the inner promotion search of another match.
                    if (compareOrderWareId == 0 && refOrderWareId == orderWareId) {
                        BatchAttachWareInfo batchAttachWareInfo = new BatchAttachWareInfo();
                        batchAttachWareInfo.setWareCodecount(getWareCodeCount(ware));
                        ware.setAttchInfo(batchAttachWareInfo);
                        // Non-countable matches are held back and added as one block after all
                        // countable groups, so they always come last behind their host.
                        if (!WareUtils.isCountable(ware)) {
                            if (noBuyableWares == null) {
                                noBuyableWares = new ArrayList<>();
                            }
                            noBuyableWares.add(ware);
                        } else if (!WareUtils.isPresent(ware)) {
                            // A countable match that is not present starts its own group, and its
                            // promotion partners are added right behind it.
                            List<Ware> singleScSrcWaresList = new ArrayList<>();
                            singleScSrcWaresList.add(ware);
                            long presentPromotionId = ware.getPresentPromotionId();
                            // By the check above, this match's orderWareId is always 0, so the key
                            // is its sku followed by "_0". For sku 8801 the key is "8801_0".
                            String key = ware.getSku() + "_" + ware.getOrderWareId();
                            for (Ware presentWare : srcWares) {
                                long promotionId = presentWare.getPresentPromotionId();
                                long hostSku = presentWare.getOrderWareId();
                                // A partner must have orderWareId 0 (the value read into hostSku),
                                // the same present promotion id as the match, and a hostWareId
                                // exactly equal to the key. Partners found only through this
                                // search get no new attach info here.
                                if (hostSku == 0 && promotionId == presentPromotionId) {
                                    String hostKey = presentWare.getHostWareId();
                                    if (key.equals(hostKey)) {
                                        singleScSrcWaresList.add(presentWare);
                                    }
                                }
                            }
                            scSrcWares.add(singleScSrcWaresList);
                        }
                    }
                }
                // The non-countable block is appended after every countable group.
                if (noBuyableWares != null) {
                    scSrcWares.add(noBuyableWares);
                }
                // The result list is created only when at least one group exists. When none do,
                // the loop below runs over an empty list and the method returns null.
                int size = scSrcWares.size();
                if (size != 0) {
                    waresResultList = new ArrayList<>();
                }
                for (List<Ware> wares : scSrcWares) {
                    waresResultList.addAll(wares);
                    WareUtils.log(TAG, "refwares result:", wares);
                }
            }
        }
        return waresResultList;
    }

    /**
     * Parses the scanned code and picks at most one ware in srcWares that it identifies.
     * resultCode is 1 when the code type is unknown, when nothing matches, or when the chosen
     * ware's ware count is 0. It is 3 when a front order scans a national standard code that
     * ConfigManager does not allow. Otherwise it is 2, with passedWare set. mResult carries the
     * parse result only in the cases that return 1 or 2.
     */
    @Override
    public PerformAddBean performCheck(boolean isFrontOrder, String code, int source, List<Ware> srcWares) {
        PLUParseResult result = PLUParser.parse(code);
        PerformAddBean performAddBean = new PerformAddBean();
        performAddBean.inputCode = code;
        if (result.getPluType() == EnumPLUType.UNKOWN_CODE.getKey()) {
            performAddBean.mResult = result;
            performAddBean.resultCode = 1;
        } else {
            if (isFrontOrder) {
                int pluType = result.getPluType();
                // The allowed-input setting is read only for front orders. Other orders accept
                // national standard codes without this check.
                boolean allowsNationalCode = ConfigManager.getInstance().isInputAllowed(isFrontOrder);
                if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !allowsNationalCode) {
                    Logger2.debug(TAG, "front order cant input national code!!!!!!!");
                    performAddBean.resultCode = 3;
                    return performAddBean;
                }
            }
            // The input source is stored on the parse result before matching, so it is included
            // when the result is later serialized into a saved WareCode.
            result.setSource(source);
            Logger2.debug(TAG, "pluParseResult: " + result.toJson());
            Logger2.debug(TAG, "warecode: " + code);
            Ware scanWare = null;
            // isWareExists returns null when no key can be read, and an empty list when a key is
            // read but no host ware carries it. Both cases leave scanWare null and give resultCode
            // 1.
            List<Ware> eqCodeWares = isWareExists(result, srcWares);
            WareUtils.log(TAG, "equal inputCode wares: ", eqCodeWares);
            if (eqCodeWares != null) {
                // With more than one match, the candidates are first narrowed to wares that are
                // not yet finished.
                if (eqCodeWares.size() > 1) {
                    //保留三收商品
                    List<Ware> resultList = null;
                    for (Ware newWare : eqCodeWares) {
                        // A sanShou ware stays a candidate only while its pick end time is empty.
                        // Any other ware stays while its pick count is below the value read from
                        // getModifiedWareCount or below the value read from getWareCount. For
                        // example, a pick count of 2 with a modified count of "3" and a ware count
                        // of "2" is kept, because 2 < 3.
                        if (newWare.isSanShou()) {
                            if (TextUtils.isEmpty(newWare.getPickEndTime())) {
                                if (resultList == null) {
                                    resultList = new ArrayList<>();
                                }
                                resultList.add(newWare);
                            }
                        } else {
                            int pickWareCount = newWare.getPickWareCount();
                            int purCount = StringUtils.toInt(newWare.getModifiedWareCount());
                            int modifiedCount = StringUtils.toInt(newWare.getWareCount());
                            if (pickWareCount < purCount || pickWareCount < modifiedCount) {
                                if (resultList == null) {
                                    resultList = new ArrayList<>();
                                }
                                resultList.add(newWare);
                            }
                        }
                    }
                    // If every match is already finished, the last match in list order is used.
                    // Because of updateSort, this is the last one in display order.
                    if (resultList == null) {
                        Logger2.debug(TAG, "performCheck_filter2");
                        scanWare = eqCodeWares.get(eqCodeWares.size() - 1);
                    } else {
                        int size = resultList.size();
                        // A single unfinished candidate is taken without comparing discounts.
                        if (size == 1) {
                            scanWare = resultList.get(0);
                        } else {
                            //找折扣金额最大的,如果有多个折扣金额最大的,找出集合中list最先出现的
                            double maxAmount = 0;
                            // amountPos stays -1 only if no candidate has a discount of 0 or more.
                            // In that case scanWare remains null and the result is code 1.
                            int amountPos = -1;
                            for (int i = 0; i < size; i++) {
                                Ware findWare = resultList.get(i);
                                double discountAmount = findWare.getDiscountAmount();
                                if (discountAmount > maxAmount) {
                                    maxAmount = discountAmount;
                                    amountPos = i;
                                }
                                // This picks the first candidate when the discount ties at 0. For
                                // discounts [0, 5, 5], index 0 is set here, index 1 replaces it
                                // through the strict > check, and index 2 is ignored because
                                // amountPos is already set.
                                if (discountAmount == maxAmount && amountPos == -1) {
                                    amountPos = i;
                                }
                            }
                            if (amountPos >= 0) {
                                Logger2.debug(TAG, "performCheck_filter1");
                                scanWare = resultList.get(amountPos);
                            }
                        }
                    }
                } else if (eqCodeWares.size() == 1) {
                    Logger2.debug(TAG, "performCheck_filter3");
                    scanWare = eqCodeWares.get(0);
                }
            }
            if (scanWare == null) {
                performAddBean.mResult = result;
                performAddBean.resultCode = 1;
            } else {
                // A chosen ware whose ware count converts to 0 is reported the same way as no
                // match.
                int wareCount = StringUtils.toInt(scanWare.getWareCount());
                if (wareCount == 0) {
                    performAddBean.mResult = result;
                    performAddBean.resultCode = 1;
                } else {
                    performAddBean.mResult = result;
                    performAddBean.passedWare = scanWare;
                    Logger2.debug(TAG, "选中商品的名称： " + scanWare.getWareName() + " 选中商品的数量: " + scanWare.getWareCount());
                    performAddBean.resultCode = 2;
                }
            }
        }
        return performAddBean;
    }

    /**
     * Checks whether the code type fits the ware. isFormat stays true unless one rule below fails.
     * resultType is 1 when a MATNR_CODE, MATNR_CODE_9, NATIONAL_STANDARD_CODE or
     * SCALE_COMMODITY_2_8 code is scanned against a sanShou ware. It is 2 when a
     * SCALE_COMMODITY_13 or SCALE_COMMODITY_18 code on a non-sanShou ware has weightOrNum / 1000
     * above 1. It is 3 when neither flag is set and the ware already has stored codes.
     */
    @Override
    public CheckSScodeResultBean checkSScode(PLUParseResult result, Ware scanWare, boolean isUnderCarRr, boolean isSubmitRr) {
        CheckSScodeResultBean sSCheckResultBean = new CheckSScodeResultBean();
        sSCheckResultBean.isFormat = true;
        sSCheckResultBean.checkWare = scanWare;
        sSCheckResultBean.pluResult = result;
        EnumPLUType pluType = EnumPLUType.getEnumsByKey(result.getPluType());
        switch (pluType) {
            case MATNR_CODE:
            case MATNR_CODE_9:
                if (scanWare.isSanShou()) {
                    //不同
                    sSCheckResultBean.resultType = 1;
                    sSCheckResultBean.isFormat = false;
                    return sSCheckResultBean;
                }
                break;
            case NATIONAL_STANDARD_CODE:
            case SCALE_COMMODITY_2_8:
                if (scanWare.isSanShou()) {
                    //不同
                    sSCheckResultBean.resultType = 1;
                    sSCheckResultBean.isFormat = false;
                    return sSCheckResultBean;
                }
                break;
            case SCALE_COMMODITY_13:
                if (!scanWare.isSanShou()) {
                    // This uses integer division. A weightOrNum of 1999 gives 1 and passes, while
                    // 2000 gives 2 and is rejected with resultType 2.
                    int weightOrNum = StringUtils.toInt(result.getWeightOrNum());
                    if (weightOrNum / 1000 > 1) {
                        sSCheckResultBean.resultType = 2;
                        sSCheckResultBean.isFormat = false;
                        return sSCheckResultBean;
                    }
                }
                break;
            case SCALE_COMMODITY_18:
                if (!scanWare.isSanShou()) {
                    int weightOrNum = StringUtils.toInt(result.getWeightOrNum());
                    if (weightOrNum / 1000 > 1) {
                        sSCheckResultBean.resultType = 2;
                        sSCheckResultBean.isFormat = false;
                        return sSCheckResultBean;
                    }
                }
                break;
            // Other types, such as DISCOUNT_COMMODITY_16, pass the type rules unchanged and go on
            // to the code-count rule.
            default:
                break;
        }
        // scanConfirm passes true for both flags, so it never reaches this rule and never sees
        // resultType 3. The ware must already have attach info, or this line fails.
        if (!isUnderCarRr && !isSubmitRr) {
            int wareCodecount = scanWare.getAttchInfo().getWareCodecount();
            if (wareCodecount > 0) {
                //有码，不能标品
                sSCheckResultBean.isFormat = false;
                sSCheckResultBean.resultType = 3;
            }
        }
        return sSCheckResultBean;
    }

    /**
     * Adds one picked unit to scanWare when its pick count is below its ware count. It then
     * mirrors the change onto the matching srcWares entries, re-sorts the list and saves the ware,
     * giving scanAddType 1 with showWare set. A ware already at or above its count is left
     * unchanged and gets scanAddType 2 with audioType 3. pWCodes is read before any change, so it
     * reflects the codes stored before this scan.
     */
    @Override
    public CheckWareResultBean checkStWareDetailResult(Ware scanWare, final PLUParseResult result, List<Ware> srcWares, final int source, final CompleteListener listener) {
        CheckWareResultBean checkWareResultBean = new CheckWareResultBean();
        int scanParseResultWareCount = StringUtils.toInt(scanWare.getWareCount());
        int modifiedWareCount = StringUtils.toInt(scanWare.getModifiedWareCount());
        int pickwareCount = scanWare.getPickWareCount();
        int pWCodes = scanWare.getAttchInfo().getWareCodecount();
        if (pickwareCount < scanParseResultWareCount) {
            final long currentDate = System.currentTimeMillis();
            // Audio types are chosen from the count before the increment. With a ware count of 3:
            // a pick count of 0 gives 5, 1 gives 6 because 1 < 2, and 2 sets nothing. In the last
            // case the increment reaches 3 and audioType becomes 7 below.
            if (pickwareCount <= 0) {
                if (scanParseResultWareCount > 1) {
                    checkWareResultBean.audioType = 5;
                }
            } else {
                if (pickwareCount < (scanParseResultWareCount - 1)) {
                    checkWareResultBean.audioType = 6;
                }
            }
            WareUtils.log(TAG, "CheckWareResultBean before: ", scanWare);
            pickwareCount = pickwareCount + 1;
            scanWare.setChangeTime(currentDate);
            scanWare.setPickWareCount(pickwareCount);
            // The modified count is never left below the pick count. For example, a modified count
            // of "2" with the pick count rising to 3 becomes "3".
            if (pickwareCount > modifiedWareCount) {
                modifiedWareCount = pickwareCount;
                scanWare.setModifiedWareCount(String.valueOf(pickwareCount));
            }
            Logger2.debug(TAG, "pWCodes: " + pWCodes);
            // Only a ware with no stored code gets this scan saved as a code. After that its
            // attach count is 1, and later scans of the same ware add no further codes here.
            if (pWCodes == 0) {
                scanWare.getAttchInfo().setWareCodecount(1);
                WareCode warecode = new WareCode(scanWare.getSku(), scanWare.getOrderWareId(), scanWare.getOrderId(),
                        scanWare.getRefOrderWareId(), scanWare.getPresentPromotionId(), scanWare.getHostWareId(), result.getInPlu(), result.toJson(), source);
                TaskManager2.saveWareCode(warecode);
            }
            // The pick end time is set as soon as the pick count reaches the modified count, even
            // if that is still below the ware count.
            if (pickwareCount == modifiedWareCount) {
                scanWare.setPickEndTime(String.valueOf(currentDate));
            }
            // The ware's current status is kept unless the ware count is reached, in which case
            // status 0 is written both here and to the list entries below.
            int changeposition = scanWare.getWareStatus();
            if (pickwareCount == scanParseResultWareCount) {
                checkWareResultBean.audioType = 7;
                scanWare.setPickEndTime(String.valueOf(currentDate));
                scanWare.setWareStatus(0);
                changeposition = 0;
                // This waits about one second in the background, then calls listener from
                // onPostExecute on the main thread. AsyncTask's execute is meant to be called from
                // the main thread.
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }.execute();
            }
            // scanWare may be a different object from the list entry, so the counts, end time,
            // status and code count are copied across. The scan state is computed from the already
            // updated scanWare and written to both.
            for (int k = 0; k < srcWares.size(); k++) {
                Ware ware = srcWares.get(k);
                if (WareUtils.isSameWare(scanWare, ware)) {
                    ware.setPickWareCount(pickwareCount);
                    ware.setModifiedWareCount(String.valueOf(modifiedWareCount));
                    if (pickwareCount == modifiedWareCount) {
                        ware.setPickEndTime(String.valueOf(currentDate));
                    }
                    ware.setWareStatus(changeposition);
                    ware.getAttchInfo().setWareCodecount(scanWare.getAttchInfo().getWareCodecount());
                    int wareStateByWareId = ScanStateCalculator.calculate(scanWare);
                    ware.setScanChangeState(wareStateByWareId);
                    scanWare.setScanChangeState(wareStateByWareId);
                }
            }
            // The list is re-sorted after the state change, so the ware can move to another group
            // before it is saved.
            updateSort(srcWares);
            TaskManager2.saveWare(scanWare);
            checkWareResultBean.scanAddType = 1;
            checkWareResultBean.showWare = scanWare;
        } else {
            checkWareResultBean.scanAddType = 2;
            checkWareResultBean.audioType = 3;
        }
        return checkWareResultBean;
    }

    @Override
    public CheckWareResultBean showSSwareResult(Ware scanWare, List<Ware> srcWares) {
        CheckWareResultBean checkWareResultBean = new CheckWareResultBean();
        int scanParseResultWareCount = StringUtils.toInt(scanWare.getWareCount());
        int pickwareCount = scanWare.getPickWareCount();
        final long currentDate = System.currentTimeMillis();
        scanWare.setChangeTime(currentDate);
        scanWare.setPickEndTime(String.valueOf(currentDate));
        int changeposition = scanWare.getWareStatus();
        if (pickwareCount == scanParseResultWareCount) {
            changeposition = 0;
        }
        // This is written unconditionally, so a pick count below the ware count also lowers the
        // modified count to match it.
        scanWare.setModifiedWareCount(String.valueOf(pickwareCount));
        scanWare.setWareStatus(changeposition);
        for (int k = 0; k < srcWares.size(); k++) {
            Ware ware = srcWares.get(k);
            if (WareUtils.isSameWare(scanWare, ware)) {
                ware.setPickWareCount(pickwareCount);
                ware.setModifiedWareCount(String.valueOf(pickwareCount));
                ware.setPickEndTime(String.valueOf(currentDate));
                ware.setWareStatus(changeposition);
                ware.getAttchInfo().setWareCodecount(scanWare.getAttchInfo().getWareCodecount());
                int wareStateByWareId = ScanStateCalculator.calculate(scanWare);
                ware.setScanChangeState(wareStateByWareId);
                scanWare.setScanChangeState(wareStateByWareId);
            }
        }
        TaskManager2.saveWare(scanWare);
        updateSort(srcWares);
        if (pickwareCount < scanParseResultWareCount) {
            checkWareResultBean.scanAddType = 3;
        } else {
            checkWareResultBean.audioType = 7;
            checkWareResultBean.scanAddType = 4;
        }
        checkWareResultBean.showWare = scanWare;
        return checkWareResultBean;
    }

    /**
     * Handles a further code scan against the ware already shown. A front-order national standard
     * code that ConfigManager does not allow returns at once with scanAddType 13. A code that fits
     * and belongs to showWare is stored, raises the code count by one and gives scanAddType 5. A
     * code that fits but belongs to another ware gives scanAddType 6 with audioType 2. A type
     * rejection maps resultType 1 to 11 and resultType 2 to 12.
     */
    @Override
    public CheckWareResultBean scanConfirm(boolean isFrontOrder, int source, String code, Ware showWare, List<Ware> srcWares) {
        CheckWareResultBean checkWareResultBean = new CheckWareResultBean();
        final PLUParseResult result = PLUParser.parse(code);
        if (isFrontOrder) {
            int pluType = result.getPluType();
            boolean allowsNationalCode = ConfigManager.getInstance().isInputAllowed(isFrontOrder);
            if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !allowsNationalCode) {
                Logger2.debug(TAG, "front order cant input national code!!!!!!!");
                checkWareResultBean.scanAddType = 13;
                return checkWareResultBean;
            }
        }
        result.setSource(source);
        // Both flags are passed as true, so only the code-type rules apply and an existing code
        // count never blocks this scan.
        CheckSScodeResultBean checkSScodeResultBean = checkSScode(result, showWare, true, true);
        Logger2.debug(TAG, "scanConfirm: " + checkSScodeResultBean.toJson());
        if (checkSScodeResultBean.isFormat) {
            // The code is compared with the shown ware's barcode or matnr, depending on its type.
            // A type that isCodeMatchWare does not handle never matches.
            boolean eqScanWare = isCodeMatchWare(showWare, result);
            if (eqScanWare) {
                WareCode warecode = new WareCode(showWare.getSku(), showWare.getOrderWareId(), showWare.getOrderId(),
                        showWare.getRefOrderWareId(), showWare.getPresentPromotionId(), showWare.getHostWareId(), result.getInPlu(), result.toJson(), source);
                TaskManager2.saveWareCode(warecode);
                // The new count is the attach count plus one, not a fresh DAO count. For example,
                // 1 stored code gives 2, so audioType is 6. A first code gives 1, so audioType is
                // 8.
                int wareCodeResult = showWare.getAttchInfo().getWareCodecount() + 1;
                long cuurentTime = System.currentTimeMillis();
                for (int k = 0; k < srcWares.size(); k++) {
                    Ware ware = srcWares.get(k);
                    if (WareUtils.isSameWare(showWare, ware)) {
                        ware.getAttchInfo().setWareCodecount(wareCodeResult);
                        showWare.getAttchInfo().setWareCodecount(wareCodeResult);
                        int wareStateByWareId = ScanStateCalculator.calculate(showWare);
                        ware.setScanChangeState(wareStateByWareId);
                        showWare.setScanChangeState(wareStateByWareId);
                        ware.setPickEndTime(String.valueOf(cuurentTime));
                        showWare.setPickEndTime(String.valueOf(cuurentTime));
                        ware.setChangeTime(cuurentTime);
                        showWare.setChangeTime(cuurentTime);
                    }
                }
                TaskManager2.saveWare(showWare);
                updateSort(srcWares);
                if (wareCodeResult <= 1) {
                    checkWareResultBean.audioType = 8;
                } else {
                    checkWareResultBean.audioType = 6;
                }
                checkWareResultBean.scanAddType = 5;
            } else {
                checkWareResultBean.scanAddType = 6;
                checkWareResultBean.audioType = 2;
            }
        } else {
            switch (checkSScodeResultBean.resultType) {
                case 1:
                    checkWareResultBean.scanAddType = 11;
                    break;
                case 2:
                    checkWareResultBean.scanAddType = 12;
                    break;
            }
        }
        checkWareResultBean.showWare = showWare;
        return checkWareResultBean;
    }

    /**
     * Deletes one stored code by id and lowers the ware's code count by one, with a floor of 0.
     * The pick end time is cleared only when the count reaches exactly 0; for example, 1 drops to
     * 0 and the time is cleared. A count that was already 0 becomes -1, is raised back to 0, and
     * keeps its end time. updateWarePos holds the last matching index. If no entry matches, the
     * result fields keep their defaults.
     */
    @Override
    public DeleteCodeResult deleteCode(int codeId, Ware deletedWare, List<Ware> srcWares) {
        DeleteCodeResult deleteCodeResult = new DeleteCodeResult();
        WareCodeDao wareCodeDao = (WareCodeDao) DaoManager.getWareCodeDao();
        wareCodeDao.deleteCodeById(codeId);
        int wareCodecount = deletedWare.getAttchInfo().getWareCodecount();
        deletedWare.setChangeTime(System.currentTimeMillis());
        wareCodecount = wareCodecount - 1;
        // The zero check comes before the floor below. A count that goes negative is raised to 0
        // without clearing the end time.
        if (wareCodecount == 0) {
            deletedWare.setPickEndTime("");
        }
        if (wareCodecount < 0) {
            wareCodecount = 0;
        }
        for (int k = 0; k < srcWares.size(); k++) {
            Ware ware = srcWares.get(k);
            if (WareUtils.isSameWare(deletedWare, ware)) {
                ware.getAttchInfo().setWareCodecount(wareCodecount);
                deletedWare.getAttchInfo().setWareCodecount(wareCodecount);//正常删除码，这个可以不设置，因为在跳到下一个fragment的时候会调用加载最新数据，但是当删完码，产生更改拣货量到达拣货完成，就需要设置一下，让码的总数为0
                deleteCodeResult.remindCodes = wareCodecount;
                ware.setPickEndTime(deletedWare.getPickEndTime());
                ware.setChangeTime(deletedWare.getChangeTime());
                int calculateWareState = ScanStateCalculator.calculate(deletedWare);
                ware.setScanChangeState(calculateWareState);
                deletedWare.setScanChangeState(calculateWareState);
                deleteCodeResult.updateWarePos = k;
            }
        }
        TaskManager2.saveWare(deletedWare);
        updateSort(srcWares);
        return deleteCodeResult;
    }

    /**
     * Removes the entry at deletePos from srcWares and from storage, then removes its stored
     * codes. It calls deleteWarePresent when the ware has a present promotion id, and deleteWare
     * otherwise. deletePos must be a valid index. Related wares are not removed, and the list is
     * not re-sorted.
     */
    @Override
    public DeleteUpdateInfo deleteSingleWare(int deletePos, List<Ware> srcWares) {
        DeleteUpdateInfo deleteUpdateInfo = new DeleteUpdateInfo();
        Ware delWare = srcWares.get(deletePos);
        deleteUpdateInfo.deletePos = deletePos;
        deleteUpdateInfo.mainWare = delWare;
        long delSku = delWare.getSku();
        long presentPromotionId = delWare.getPresentPromotionId();
        // All identifying fields are read into locals first, so the DAO calls do not depend on the
        // list entry after it has been removed.
        long orderId = delWare.getOrderId();
        long refOrderWareId = delWare.getRefOrderWareId();
        long orderWareId = delWare.getOrderWareId();
        String hostWareId = delWare.getHostWareId();
        srcWares.remove(deletePos);
        if (presentPromotionId != 0) {
            DaoManager.wareDao().deleteWarePresent(orderId, delSku, refOrderWareId, presentPromotionId, hostWareId);
        } else {
            DaoManager.wareDao().deleteWare(orderId, delSku, orderWareId, refOrderWareId);
        }
        DaoManager.getWareCodeDao().removeWareCodes(delWare);
        return deleteUpdateInfo;
    }

    /**
     * Deletes the entry at deletePos and its promotion's wares through deleteWaresOfPresent. It
     * also removes from srcWares every gift entry tied to it, and then the stored codes of each
     * removed ware. itemCount counts the removed list entries, starting at 1 for the main ware.
     * The list is not re-sorted.
     */
    @Override
    public DeleteUpdateInfo deleteMultiWare(int deletePos, List<Ware> srcWares) {
        DeleteUpdateInfo deleteUpdateInfo = new DeleteUpdateInfo();
        Ware delWare = srcWares.get(deletePos);
        WareUtils.log(TAG, delWare);
        List<Ware> delWaresInfo = new ArrayList<>();
        DaoManager.wareDao().deleteWaresOfPresent(delWare.getOrderId(), delWare.getPresentPromotionId(), delWare.getRefOrderWareId());
        deleteUpdateInfo.deletePos = deletePos;
        srcWares.remove(deletePos);
        delWaresInfo.add(delWare);
        deleteUpdateInfo.mainWare = delWare;
        deleteUpdateInfo.itemCount = 1;
        long sku = delWare.getSku();
        long presentPromotionId = delWare.getPresentPromotionId();
        long orderWareId = delWare.getOrderWareId();
        long orderId = delWare.getOrderId();
        // The loop runs backwards, so removing index k does not shift the entries it has not
        // visited yet.
        for (int k = srcWares.size() - 1; k >= 0; k--) {
            Ware ware = srcWares.get(k);
            String hostId = ware.getHostWareId();
            String[] strings = StringUtils.splitIds(hostId);
            int presentType = ware.getPresentType();
            // Only hostWareId values that split into exactly two ids are considered. The first id
            // must equal the deleted ware's sku, and the second must be 0.
            if (strings != null && strings.length == 2) {
                long hprod = StringUtils.toLong(strings[0]);
                long hself = StringUtils.toLong(strings[1]);
                // orderWareId here is the deleted ware's own id. When it is nonzero, no other list
                // entry is removed, although the DAO call above has already run.
                if (hprod == sku && orderWareId == 0) {
                    if (hself == 0 && presentPromotionId == ware.getPresentPromotionId() && orderId == ware.getOrderId() && presentType == 2) {
                        delWaresInfo.add(ware);
                        srcWares.remove(k);
                        deleteUpdateInfo.itemCount++;
                    }
                }
            }
        }
        WareUtils.log(TAG, "delWaresInfo: ", delWaresInfo);
        if (StringUtils.isNotEmpty(delWaresInfo)) {
            for (Ware ware : delWaresInfo) {
                DaoManager.getWareCodeDao().removeWareCodes(ware);
            }
        }
        return deleteUpdateInfo;
    }

    /**
     * Returns null when taskBatchCode is 0 or negative, or when the batch has no orders. Otherwise
     * it returns the batch's orders, each with its wares loaded through one query per order.
     */
    @Override
    public List<Order> getBatchOrders(long taskBatchCode) {
        List<Order> batchOrderList = null;
        if (taskBatchCode > 0) {
            List<Order> ordersOfBatch = DaoManager.orderDao().getOrdersOfBatch(taskBatchCode);
            if (ordersOfBatch != null && ordersOfBatch.size() != 0) {
                batchOrderList = ordersOfBatch;
                for (Order order : batchOrderList) {
                    List<Ware> orderWares = DaoManager.wareDao().getOrderWares(order.getOrderId());
                    order.setWareList(orderWares);
                }
            }
        }
        return batchOrderList;
    }

    /**
     * Syncs the batch first, so the statuses read afterwards are current. It returns false as soon
     * as an order's picking status is not 13. It returns true when every order has status 13, and
     * also when getBatchOrders returns null.
     */
    @Override
    public boolean checkSubmitBatch(long batchCode) {
        TaskManager2.syncBatch(batchCode);
        List<Order> batchOrderList = getBatchOrders(batchCode);
        if (batchOrderList != null) {
            for (Order order : batchOrderList) {
                if (order.getPickingStatus() != 13) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Re-evaluates a ware after its counts have been changed elsewhere. A ware counts as complete
     * only when the ware count, modified count and pick count are all equal; for example, 4/4/4 is
     * complete, but 4/5/5 is not. Only the pick end time and the scan state are copied to matching
     * entries. The ware is saved and the list re-sorted even when nothing in srcWares matches.
     */
    @Override
    public DetailChangeCountResult upateDetailStChangeCount(List<Ware> srcWares, Ware scanWare) {
        DetailChangeCountResult detailChangeCountResult = new DetailChangeCountResult();
        for (int k = 0; k < srcWares.size(); k++) {
            Ware compareWare = srcWares.get(k);
            if (WareUtils.isSameWare(scanWare, compareWare)) {
                int scanParseResultWareCount = StringUtils.toInt(scanWare.getWareCount());
                int pickwareCount = scanWare.getPickWareCount();
                int modifiedWareCount = StringUtils.toInt(scanWare.getModifiedWareCount());
                long currentDate = System.currentTimeMillis();
                scanWare.setChangeTime(currentDate);
                if (scanParseResultWareCount == modifiedWareCount && pickwareCount == modifiedWareCount) {
                    detailChangeCountResult.audioType = 7;
                    detailChangeCountResult.isComplete = true;
                    scanWare.setPickEndTime(String.valueOf(currentDate));
                }
                // This copy runs even when the ware is not complete, so the entry gets whatever
                // end time scanWare already has.
                compareWare.setPickEndTime(scanWare.getPickEndTime());
                int wareStateByWareId = ScanStateCalculator.calculate(scanWare);
                compareWare.setScanChangeState(wareStateByWareId);
                scanWare.setScanChangeState(wareStateByWareId);
            }
        }
        TaskManager2.saveWare(scanWare);
        updateSort(srcWares);
        detailChangeCountResult.uWare = scanWare;
        return detailChangeCountResult;
    }

    /**
     * Saves the code, then counts stored codes again through the DAO, so the count reflects
     * storage rather than an increment. audioType is 8 for one code and 6 for more. A null DAO
     * result leaves the count at 0 and audioType unset. Only the first matching entry is updated,
     * and its index goes into updatePos. The ware is neither saved nor re-sorted here.
     */
    @Override
    public SingleSaveCodeResult singleSaveCode(List<Ware> srcWares, Ware scanWare, WareCode warecode) {
        SingleSaveCodeResult singleSaveCodeResult = new SingleSaveCodeResult();
        TaskManager2.saveWareCode(warecode);
        List<WareCode> wareCodes = DaoManager.getWareCodeDao().getWareCodes(scanWare);
        int tCodes = 0;
        if (wareCodes != null) {
            tCodes = wareCodes.size();
            if (tCodes <= 1) {
                singleSaveCodeResult.audioType = 8;
            } else {
                singleSaveCodeResult.audioType = 6;
            }
        }
        scanWare.getAttchInfo().setWareCodecount(tCodes);
        for (int k = 0; k < srcWares.size(); k++) {
            Ware ware = srcWares.get(k);
            if (WareUtils.isSameWare(ware, scanWare)) {
                ware.getAttchInfo().setWareCodecount(scanWare.getAttchInfo().getWareCodecount());
                singleSaveCodeResult.updatePos = k;
                break;
            }
        }
        singleSaveCodeResult.sWare = scanWare;
        return singleSaveCodeResult;
    }

    /**
     * Returns null for an empty list. Whether the batch is a front order is decided only from the
     * order of the first ware, using productionType 11. A null productionType counts as -1. A
     * missing order leaves isFrontOrder at its default.
     */
    @Override
    public BatchInitResult checkBatchState(List<Ware> wareList) {
        BatchInitResult batchInitResult = null;
        if (StringUtils.isNotEmpty(wareList)) {
            batchInitResult = new BatchInitResult();
            long orderId = wareList.get(0).getOrderId();
            Order order = DaoManager.orderDao().getOrder(orderId);
            if (order != null) {
                int orderType = order.getProductionType() != null ? order.getProductionType() : -1;
                batchInitResult.isFrontOrder = orderType == 11;
            }
            batchInitResult.changeState = ScanStateCalculator.calculateBatch(wareList);
        }
        return batchInitResult;
    }

    /**
     * Builds cancel and upload parameters from the stored order and its wares, then sends them in
     * one request. The local order is changed only in onResult. If the order is missing locally,
     * no request is sent and the callback receives a failure with code -1.
     */
    @Override
    public void oosCancelOrder(Context context, long orderId, final OosCancelCallback callback) {
        final Order order = DaoManager.orderDao().getOrder(orderId);
        if (order != null) {
            order.setWareList(DaoManager.wareDao().getOrderWares(orderId));
            long taskId = order.getTaskId();
            NewCancelOrderParams cancelOrderParams = new NewCancelOrderParams(StringUtils.toLong(UserSession.getUserId()),
                    orderId, order.getErpStoreId(), UserSession.getStoreCode(), taskId,
                    String.valueOf(order.getInterceptBlockCode()), order.getInterceptBlockReason(), String.valueOf(11), WareUtils.formatWares(order.getWareList()));
            List<Order> resultOrders = new ArrayList<>();
            resultOrders.add(order);
            List<SimpleOrder> simpleOrders = UserSession.toSimpleOrders(resultOrders);
            NewUploadOrderParams uploadOrderParams = new NewUploadOrderParams(simpleOrders, System.currentTimeMillis(), 1);
            CancelAndUploadParams params = new CancelAndUploadParams(cancelOrderParams, uploadOrderParams);
            ApiRequest request = new ApiRequest(context, CancelAndUploadOrderApi.url, BaseDto.class,
                    CancelAndUploadOrderApi.newRequest(params), new ResultCallback<BaseDto>() {
                @Override
                public void onResult(BaseDto baseDto) {
                    String currentTimeMillis = String.valueOf(System.currentTimeMillis());
                    ContentValues values = new ContentValues();
                    values.put("picking_status", 14);
                    values.put("picking_end_time", currentTimeMillis);
                    values.put("order_sync", 0);
                    // The batch-wide statuses are read before updateOrder runs below, so this
                    // order is judged by its stored status from before the cancel.
                    List<Order> ordersByTaskBatch = DaoManager.orderDao().getOrdersByTaskBatch(order.getTaskBatchCode());
                    boolean isCancel = true;
                    for (Order batchOrder : ordersByTaskBatch) {
                        if (batchOrder.getPickingStatus() != 13 && batchOrder.getPickingStatus() != 14 && batchOrder.getPickingStatus() != 131) {
                            isCancel = false;
                            break;
                        }
                    }
                    if (isCancel) {
                        values.put("batch_status", 13);
                    } else {
                        values.put("batch_status", 12);
                    }
                    // The status is set in memory before calculatePrintFlag reads the order, so
                    // the print flag reflects status 14.
                    order.setPickingStatus(14);
                    values.put("print_order_chehck", ScanStateCalculator.calculatePrintFlag(order));
                    DaoManager.orderDao().updateOrder(values, order.getOrderId());
                    // The reset runs before the loop below, which writes the in-memory wares back
                    // one at a time.
                    DaoManager.wareDao().resetOrderWares(order.getOrderId());
                    if (StringUtils.isNotEmpty(order.getWareList())) {
                        for (Ware ware : order.getWareList()) {
                            String pickEndTime = ware.getPickEndTime();
                            // Only host wares with an empty pick end time are stamped: those with
                            // a nonzero orderWareId and refOrderWareId 0. Wares that reference a
                            // host are left as they are.
                            if (StringUtils.isEmpty(pickEndTime) && ware.getOrderWareId() != 0 && ware.getRefOrderWareId() == 0) {
                                ware.setPickEndTime(currentTimeMillis);
                                DaoManager.wareDao().updateWare(ware);
                            }
                        }
                    }
                    TaskManager2.saveOrder(order);
                    callback.onSuccess(true);
                }

                @Override
                public void onResultError(String message, int code) {
                    if (callback != null) {
                        Logger2.debug(TAG, "msg>>>>>>: " + message + " code: " + code);
                        callback.onFailure(message, code);
                    }
                }
            });
            // The request is only queued here. Both callbacks run later, when RequestManager
            // delivers the response.
            RequestManager.getInstance(context).add(request);
        } else {
            if (callback != null) {
                callback.onFailure("本地取消订单失败", -1);
            }
        }
    }

    /**
     * Does nothing unless the ware's scan state is 1. Otherwise it schedules a background task
     * that reads the ware, its order and its codes from storage, builds a multi-line report, and
     * appends it to a log file. The catch block covers only the scheduling; exceptions thrown
     * inside run happen on the executor's thread and are not caught here.
     */
    @Override
    public void saveSanshouOverweightInfo(final Ware ware, final int inputSource) {
        try {
            if (ware.getScanChangeState() != 1) return;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final StringBuffer buffer = new StringBuffer();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentDate = sdf.format(new Date());
                    // The stored ware and order are read again, so the report can set the stored
                    // values beside the in-memory ware printed below.
                    String wareInfo = DaoManager.wareDao().getWareInfo(ware.getOrderId(), ware.getOrderWareId(), ware.getSku()).toString();
                    String orderInfo = DaoManager.orderDao().getOrderInfo(ware.getOrderId()).toString();
                    String wareCodeInfo = "";
                    List<WareCode> wareCodes = DaoManager.getWareCodeDao().getWareCodes(ware);
                    if (wareCodes != null && wareCodes.size() > 0) {
                        for (WareCode wareCode : wareCodes) {
                            wareCodeInfo += wareCode.toString() + " ";
                        }
                    }
                    String source;
                    // Input sources 0 to 3 map to fixed labels. Any other value gets a fallback
                    // label.
                    if (inputSource == 2) {
                        source = "键盘录入";
                    } else if (inputSource == 3) {
                        source = "PAD录入";
                    } else if (inputSource == 0) {
                        source = "蓝牙扫码录入";
                    } else if (inputSource == 1) {
                        source = "CAMERA录入";
                    } else {
                        source = "未捕获到录入设备";
                    }
                    buffer.append("\n").
                            append("--------------散售商品拣多了异常日志：").append("\n").
                            append("错误日志发生时间：").append(currentDate).append("\n").
                            append("发生设备：").append(source).append("\n").
                            append("内存散售商品信息  ：").append(ware.toString()).append("\n").
                            append("数据库散售商品信息：").append(wareInfo).append("\n").
                            append("数据库商品订单信息：").append(orderInfo).append("\n").
                            append("数据库条码信息：").append(wareCodeInfo).append("\n");
                    LogFileWriter.write(buffer.toString(), "sanshou_log.txt");
                }
            });
        } catch (Exception e) {
            if (e != null) {
                Logger2.info(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true only when the parsed key matches the ware, ignoring case. For a national
     * standard code the barcode is compared; for the six matnr-type codes the matnr is compared. A
     * null ware, an empty key or any other code type gives false.
     */
    private boolean isCodeMatchWare(Ware scanWare, PLUParseResult pluParseResult) {
        boolean eqScancodeWare = false;
        int pluType = pluParseResult.getPluType();
        if (scanWare != null) {
            if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {
                String parsedKeyCode = pluParseResult.getBarCode();
                Logger2.info(TAG, "isCodeMatchWare NATIONAL_STANDARD_CODE type:" + pluType + " parsedKeyCode:" + parsedKeyCode);
                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    if (scanWare.getBarCode().equalsIgnoreCase(parsedKeyCode)) {
                        eqScancodeWare = true;
                    }
                }
            } else if (pluType == EnumPLUType.MATNR_CODE.getKey()
                    || pluType == EnumPLUType.MATNR_CODE_9.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_13.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_18.getKey()
                    || pluType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {
                String parsedKeyCode = pluParseResult.getMatnr();
                Logger2.info(TAG, "isCodeMatchWare MATNR_CODE type:" + pluType + " parsedKeyCode:" + parsedKeyCode);
                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    if (scanWare.getMatnr().equalsIgnoreCase(parsedKeyCode)) {
                        eqScancodeWare = true;
                    }
                }
            }
        }
        return eqScancodeWare;
    }

    /**
     * Returns null when srcWares is empty, the code type is not handled, or the parsed key is
     * empty. Otherwise it returns a list, possibly empty, of the matching wares in srcWares order.
     */
    private List<Ware> isWareExists(PLUParseResult pluParseResult, List<Ware> srcWares) {
        List<Ware> wareList = null;
        int pluType = pluParseResult.getPluType();
        if (StringUtils.isNotEmpty(srcWares)) {
            if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {
                String parsedKeyCode = pluParseResult.getBarCode();
                Logger2.info(TAG, "isWareExists NATIONAL_STANDARD_CODE type:" + pluType + " parsedKeyCode:" + parsedKeyCode);
                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    if (wareList == null) {
                        wareList = new ArrayList<>();
                    } else {
                        wareList.clear();
                    }
                    for (int i = 0; i < srcWares.size(); i++) {
                        Ware ware = srcWares.get(i);
                        // Requiring orderWareId > 0 limits matches to host wares, so a scan never
                        // selects a ware that only references a host.
                        if (ware.getBarCode().equalsIgnoreCase(parsedKeyCode)
                                && ware.getOrderWareId() > 0L) {
                            wareList.add(ware);
                        }
                    }
                }
            } else if (pluType == EnumPLUType.MATNR_CODE.getKey()
                    || pluType == EnumPLUType.MATNR_CODE_9.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_13.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_18.getKey()
                    || pluType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey()
                    || pluType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {
                String parsedKeyCode = pluParseResult.getMatnr();
                Logger2.info(TAG, "isWareExists MATNR_CODE type:" + pluType + " parsedKeyCode:" + parsedKeyCode);
                if (!StringUtils.isEmpty(parsedKeyCode)) {
                    if (wareList == null) {
                        wareList = new ArrayList<>();
                    } else {
                        wareList.clear();
                    }
                    for (int i = 0; i < srcWares.size(); i++) {
                        Ware ware = srcWares.get(i);
                        if (ware.getMatnr().equalsIgnoreCase(parsedKeyCode)
                                && ware.getOrderWareId() > 0L) {
                            wareList.add(ware);
                        }
                    }
                }
            }
        }
        return wareList;
    }

}
