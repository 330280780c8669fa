/*
 * Keeps a picker's in-memory wares and the copies held inside GroupWare lists in step as codes are
 * scanned, counts change or codes are removed. Each result goes back as an O2OResult built from a
 * numeric kind, with sub-logic and audio codes added. A scan usually passes through
 * buildDialogResult, which parses the code and picks a matching ware. handlePluScan,
 * processPluResult or addScannedCode then apply the scan, and refreshWareGroup takes one code back
 * off. Mutating methods share one pattern: change the given ware, mirror it into every group entry
 * that WareUtil.isSameWare matches, recompute the scan change state, then persist through
 * TaskHelper.saveWare. isWareCountValid stores the scan mode and type in fields that subclasses
 * can read.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Context;
import android.os.AsyncTask;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BatchScanDetailModel implements O2OWareService {
    /**
     * Set only by isWareCountValid; stays 0 until that method runs.
     */
    protected int scanType;
    /**
     * Cached result of the last isWareCountValid call.
     */
    private boolean enabled;
    protected int scanMode;

    /**
     * Joins the item lists of all groups into one new list in group order, skipping null groups
     * and groups with empty items. For empty or null input it returns Collections.emptyList(),
     * which cannot be changed, so callers must not sort or add to that result.
     */
    private List<Ware> flattenWares(List<GroupWare> groupWares) {
        if (!CommonUtils.isListNotEmpty(groupWares)) {
            return Collections.emptyList();
        } else {
            List<Ware> list = new ArrayList<>();

            for (GroupWare groupWare : groupWares) {
                if (groupWare != null && CommonUtils.isListNotEmpty(groupWare.itemWares)) {
                    list.addAll(groupWare.itemWares);
                }
            }

            return list;
        }
    }

    /**
     * Returns 1 as soon as any ware has status 1, and 0 otherwise, including for a null or empty
     * list.
     */
    private int computeGroupStatus(List<Ware> list) {
        if (CommonUtils.isListNotEmpty(list)) {
            for (Ware wareBean : list) {
                if (wareBean.getWareStatus() == 1) {
                    return 1;
                }
            }
        }

        return 0;
    }

    @Override
    public O2OResult processGroupWares(List<GroupWare> groupWares) {
        int n = 2;
        if (!CommonUtils.isListNotEmpty(groupWares)) {
            return null;
        } else {
            List<Ware> wares = flattenWares(groupWares);
            // Checked before sorting because flattenWares may return the empty list that cannot be
            // changed.
            if (wares.isEmpty()) {
                return null;
            }
            // Ascending order, so after sorting the first element holds the smallest state.
            Collections.sort(wares, new Comparator<Ware>() {
                @Override
                public int compare(Ware p1, Ware p2) {
                    return p1.getScanChangeState() - p2.getScanChangeState();
                }
            });
            int i = wares.get(0).getScanChangeState();
            // Collects order ids without duplicates, so each order's diff wares are queried only
            // once.
            HashSet<Long> set = new HashSet<>();

            for (Ware wareBean : wares) {
                set.add(wareBean.getOrderId());
            }

            boolean state = false;
            Iterator<Long> set1 = set.iterator();

            // Loops over the order ids until the first order with diff wares is found or the ids
            // run out; either way it ends in the single return below.
            while (true) {
                if (set1.hasNext()) {
                    long orderId = set1.next();
                    List<Ware> diffWareList = DaoManager.getWareDao().queryDiffWares(orderId);
                    if (CommonUtils.isListNotEmpty(diffWareList)) {
                        state = true;
                    } else {
                        continue;
                    }
                }

                if (state && n < i) {
                    i = n;
                }

                LogUtil.log("BatchScanDetailModel", "Batch State: " + i);
                return new O2OResult.Builder(2).changeState(i).build();
            }
        }
    }

    @Override
    public O2OResult processWareInGroup(Ware ware, List<GroupWare> groupWares) {
        int status = -1, subLogicType;
        int pickNum = ware.getPickNum();
        int wareCount = ware.getPickWareCount();
        // One timestamp is used for the ware and all its copies, so their change and end times
        // match exactly.
        long now = System.currentTimeMillis();
        ware.setChangeTime(now);
        ware.setPickEndTime(String.valueOf(now));
        int wareStatus = ware.getWareStatus();
        if (wareCount == pickNum) {
            wareStatus = 0;
        }

        for (GroupWare groupWare : groupWares) {
            for (Ware wareBean : groupWare.itemWares) {
                if (WareUtil.isSameWare(ware, wareBean)) {
                    wareBean.setPickWareCount(wareCount);
                    wareBean.setModifiedWareCount(wareCount);
                    wareBean.setPickEndTime(String.valueOf(now));
                    wareBean.setWareStatus(wareStatus);
                    wareBean.getAttchInfo().setWareCodecount(ware.getAttchInfo().getWareCodecount());
                    int wareState = OrderScanUtil.getWareState(ware);
                    wareBean.setScanChangeState(wareState);
                    // The ware's own state and status are set only inside a match, so with no
                    // matching entry the ware keeps its old status even though its times were
                    // already updated.
                    ware.setScanChangeState(wareState);
                    ware.setWareStatus(wareStatus);
                }
            }
        }

        TaskHelper.saveWare(ware);
        // A count that equals the pick number or is above it both take the second branch (audio 7,
        // sub-logic 4). Only a short count gives sub-logic 3 and leaves the audio at -1.
        if (wareCount < pickNum) {
            subLogicType = 3;
        } else {
            status = 7;
            subLogicType = 4;
        }

        return new O2OResult.Builder(29)
                .subLogicType(subLogicType)
                .filterWare(ware)
                .audioType(status)
                .build();
    }

    @Override
    public O2OResult processCode(String code) {
        synchronized(this) {
            TaskHelper.finishBatch(code);
            O2OResult o2OResult = parseCodeInput(code);
            List<Order> orders = null;
            if (o2OResult != null) {
                orders = o2OResult.orders;
            }
            // succeeds only when every order has pick status 13
            boolean orderStatue = true;
            // An empty or missing order list leaves the flag true, so an unknown code is also
            // reported as success.
            if (CommonUtils.isListNotEmpty(orders)) {
                for (Order order: orders) {
                    if (order.getPickStatus() == 13) {
                        continue;
                    }
                    orderStatue = false;
                    break;
                }
            }
            return new O2OResult.Builder(33).success(orderStatue).build();
        }
    }

    @Override
    public void subscribeWareUpdates(androidx.lifecycle.LifecycleOwner owner, final long orderId,
                                     final int place, final PlayAutoListener listener
    ) {
        OrderApi.cancelOrderById(owner, orderId, 11, place, new ResultCallback<Void>() {
            @Override
            public void onResult(Void v) {
                OrderApi.markOrderPicked(orderId);
                if (listener != null) {
                    listener.onPlayAutoChanged(true, orderId);
                }
            }

            @Override
            public void onResultError(final String msg, final int code) {
                // With no listener the error is dropped without being logged.
                if (listener == null) {
                    return;
                }

                LogUtil.log("BatchScanDetailModel", "msg>>>>>>: " + msg + " code: " + code);
                listener.resultFailed(msg, code);
            }
        });
    }

    @Override
    public O2OResult addWareToGroup(List<GroupWare> groupList, Ware ware) {
        boolean groupCompleted = false;
        int audioType = -1;
        for (GroupWare gw : groupList) {
            for (Ware w : gw.itemWares) {
                if (WareUtil.isSameWare(ware, w)) {
                    int pickSum = ware.getPickNum();
                    int pickCount = ware.getPickWareCount();
                    int modifyCount = ware.getModifiedWareCount();
                    long now = System.currentTimeMillis();
                    ware.setChangeTime(now);
                    if (pickSum == modifyCount && pickCount == modifyCount) {
                        groupCompleted = true;
                        audioType = 7;
                        ware.setPickEndTime(String.valueOf(now));
                    }
                    w.setModifiedWareCount(modifyCount);
                    w.setPickWareCount(pickCount);
                    // When not complete, this copies whatever end time the ware already had, which
                    // may be empty.
                    w.setPickEndTime(ware.getPickEndTime());
                    int wareState = OrderScanUtil.getWareState(ware);
                    w.setScanChangeState(wareState);
                    ware.setScanChangeState(wareState);
                }
            }
        }
        TaskHelper.saveWare(ware);
        return new O2OResult.Builder(34)
                .audioType(audioType)
                .aBoolean1(groupCompleted)
                .filterWare(ware)
                .build();
    }

    @Override
    public List<GroupWare> sortGroupWares(List<GroupWare> groupList, List<WareSort> sorts, WareSort sort) {
        List<Ware> wareList = WareUtilsKt.flattenGroupWares(groupList);
        for (WareSort s : sorts) {
            s.sortState = WareUtilsKt.sortState(wareList, s);
        }
        wareList = WareUtilsKt.filterWares(wareList, sort);
        return groupWares(wareList);
    }

    @Override
    public O2OResult parseCodeInput(String input) {
        O2OResult.Builder builder = new O2OResult.Builder(32);
        if (input == null) {
            return builder.build();
        }
        List<Order> orders = DaoManager.getOrderDao().queryOrdersByCode(input);
        if (orders != null && orders.size() != 0) {
            for (Order order : orders) {
                List<Ware> wareBeanList = DaoManager.getWareDao().queryWaresByOrderId(order.getOrderId());
                order.setWares(wareBeanList);
            }
            return builder.orders(orders).build();
        } else {
            return builder.build();
        }
    }

    @Override
    public O2OResult handlePluScan(Ware ware, PLUParseResult result,
                                   List<GroupWare> groupWareList, int source,
                                   WareSelectListener listener) {
        int rateCount;
        int audioType = -1;
        int subLogicType = -1;
        int pickSum = ware.getPickNum();
        int modifyCount = ware.getModifiedWareCount();
        int pickCount = ware.getPickWareCount();
        int wCodes = ware.getAttchInfo().getWareCodecount();
        WareUtil.printWareLog("BatchScanDetailModel", "CheckWareResultBean before: ", ware);
        if (ware.isStWare() && result.getRateInfo() != null) {
            LogUtil.log("BatchScanDetailModel", "rateInfo: " + result.getRateInfo().toString());
            rateCount = result.getRateInfo().getRatio();
        } else {
            rateCount = 1;
        }
        LogUtil.log("BatchScanDetailModel", "rateCount: " + rateCount);
        // Example: 2 already picked, ratio 3, 6 required gives 5, which fits; the same scan with 5
        // required is rejected.
        int newPickNum = pickCount + rateCount;
        if (newPickNum <= pickSum) {
            long now = System.currentTimeMillis();
            int pickCountStatus = -1;
            // The first scan of a multi-unit ware gives 5, a scan that still leaves some to pick
            // gives 6, and a first scan of a single-unit ware keeps -1 until the completion check
            // below.
            if (pickCount <= 0) {
                if (pickSum > 1) {
                    pickCountStatus = 5;
                }
            } else {
                // 多选中间
                if (newPickNum < pickSum) {
                    pickCountStatus = 6;
                }
            }
            ware.setChangeTime(now);
            ware.setPickWareCount(newPickNum);
            // The modified count only ever rises here, to at least the new picked count.
            if (newPickNum > modifyCount) {
                ware.setModifiedWareCount(newPickNum);
                modifyCount = newPickNum;
            }
            LogUtil.log("BatchScanDetailModel", "pWCodes: " + wCodes);
            // Fresh st and ct wares record the code on every scan and set the code count to the
            // picked count. Other wares record a code only for their first code (count 0 becomes
            // 1); later scans add none.
            if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                ware.getAttchInfo().setWareCodecount(newPickNum);
                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(),
                        ware.getId(), ware.getBuyGiftSign(), ware.getWareType(),
                        result.getScanPlu(), result, source));
            } else if (wCodes == 0) {
                ware.getAttchInfo().setWareCodecount(1);
                // A multi-unit rate code whose item number differs from the ware's matnr is
                // rewritten to the ware's own item number before saving, and its matnr is cleared.
                if (result.getRateInfo() != null
                        && result.getRateInfo().getRatio() > 1
                        && !result.getRateInfo().getItemNum().equalsIgnoreCase(ware.getMatnr())) {
                    LogUtil.log("BatchScanDetailModel", "wareRateInfo: " + result.getRateInfo().toString());
                    LogUtil.log("BatchScanDetailModel", "switch to main code: " + result.getItemNum() + " : " + result.getMatnr());
                    result.setItemNum(ware.getItemNum());
                    result.setScanPlu(ware.getItemNum());
                    result.setMatnr(null);
                }

                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(),
                        ware.getId(), ware.getBuyGiftSign(), ware.getWareType(),
                        result.getScanPlu(), result, source));
            }

            if (newPickNum == modifyCount) {
                ware.setPickEndTime(String.valueOf(now));
            }
            int wareStatus = ware.getWareStatus();
            // Completion sets status 0 and audio 7. The listener is called about one second later:
            // AsyncTask sleeps on a background thread and onPostExecute then runs on the main
            // thread.
            if (newPickNum == pickSum) {
                ware.setPickEndTime(String.valueOf(now));
                ware.setWareStatus(0);
                pickCountStatus = 7;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        if (listener != null) {
                            listener.onWareSelected(ware);
                        }
                    }
                }.execute();
                // The local copy is updated so that the group entries below get status 0 as well;
                // otherwise they keep the ware's earlier status.
                wareStatus = 0;
            }
            for (GroupWare groupWare : groupWareList) {
                for (Ware wareBean : groupWare.itemWares) {
                    if (WareUtil.isSameWare(ware, wareBean)) {
                        wareBean.setPickWareCount(newPickNum);
                        wareBean.setModifiedWareCount(modifyCount);
                        if (newPickNum == modifyCount) {
                            wareBean.setPickEndTime(String.valueOf(now));
                        }
                        wareBean.setChangeTime(ware.getChangeTime());
                        wareBean.setWareStatus(wareStatus);
                        wareBean.getAttchInfo().setWareCodecount(ware.getAttchInfo().getWareCodecount());
                        int wareState = OrderScanUtil.getWareState(ware);
                        wareBean.setScanChangeState(wareState);
                        ware.setScanChangeState(wareState);
                    }
                }
            }
            TaskHelper.saveWare(ware);
            subLogicType = 1;
            audioType = pickCountStatus;
        } else {
            subLogicType = 2;
            audioType = 3;
        }
        return new O2OResult.Builder(27)
                .subLogicType(subLogicType)
                .filterWare(ware)
                .audioType(audioType)
                .build();
    }

    @Override
    public O2OResult addScannedCode(List<GroupWare> groupWareList, Ware ware, WareCode wareCode) {
        int codeCount;
        int audioType = -1;
        TaskHelper.saveWareCode(wareCode);
        List<WareCode> wCodes = DaoManager.getWareHouseDao().queryWareCodes(ware);
        if (wCodes != null) {
            codeCount = wCodes.size();
            audioType = codeCount <= 1 ? 8 : 6;
        } else {
            codeCount = 0;
        }

        ware.getAttchInfo().setWareCodecount(codeCount);

        for (GroupWare gw : groupWareList) {
            for (Ware w : gw.itemWares) {
                if (WareUtil.isSameWare(w, ware)) {
                    w.getAttchInfo().setWareCodecount(ware.getAttchInfo().getWareCodecount());
                    // The break only leaves the current group's items; later groups are still
                    // searched.
                    break;
                }
            }
        }

        return new O2OResult.Builder(35).filterWare(ware).audioType(audioType).build();
    }

    @Override
    public boolean isWareCountValid(int scanMode, int scanType) {
        this.scanMode = scanMode;
        this.scanType = scanType;
        // Storing mode and type is a side effect here. Enabled needs a contained mode and an
        // offline type, and must not be a PribeRix back house.
        enabled = Constants.containsType(scanMode) && Constants.isOfflineType(scanType) && !ConfigUtil.isPribeRixBackHouse();
        return enabled;
    }

    @Override
    public O2OResult buildDialogResult(Context context, boolean frontOrder, String code, int source, List<GroupWare> groups) {
        ScanResultHolder result = PreScanManager.getInstance(context).scan(code);
        if (result.getErrorMsg() != null) {
            return new O2OResult.Builder(26).subLogicType(1).strValue1(result.getErrorMsg()).build();
        } else {
            PLUParseResult parseResult = result.getParseResult();
            if(frontOrder) {
                int scanPluType = parseResult.getScanPluType();
                boolean canInputNationalStandardBarcode = ConfigManager.getInstance().isInputAllowed(frontOrder);
                if(scanPluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey() && !canInputNationalStandardBarcode) {
                    LogUtil.log("BatchScanDetailModel", "front order cant input national code!!!!!!!");
                    return new O2OResult.Builder(26).subLogicType(3).PLUParseResult(parseResult).build();
                }
            }

            parseResult.setSource(source);
            LogUtil.log("BatchScanDetailModel", "pluParseResult: " + parseResult.toJson());
            LogUtil.log("BatchScanDetailModel", "warecode: " + code);

            final Ware ware;
            {
                List<Ware> waresUnRemoved = flattenWares(groups);
                // Matched wares are searched first for ones that can still be picked; if none are
                // left, the first matched ware is used anyway, so a fully picked ware can still be
                // chosen.
                List<Ware> filteredWares = WareUtil.filterMatchedWares(parseResult, waresUnRemoved, false);
                if (CommonUtils.isListNotEmpty(filteredWares)) {
                    List<Ware> waresCanChoosed = WareUtil.filterWaresToPick(filteredWares, parseResult);
                    if (CommonUtils.isListNotEmpty(waresCanChoosed)) {
                        ware = waresCanChoosed.get(0);
                    } else {
                        ware = filteredWares.get(0);
                    }
                } else {
                    ware = null;
                }
            }
            LogUtil.log("BatchScanDetailModel", "final choosed ware: " + ((ware != null)? ware.toString(): "empty"));

            if (ware == null) {
                return new O2OResult.Builder(26).subLogicType(1).PLUParseResult(parseResult).build();
            }
            VwrapperWare wrapper = PreScanManager.getInstance(context).createWrapper(ware, parseResult);
            // The check runs with forced and take-weight set; any message it returns stops the
            // flow with that message.
            wrapper.setForced(true);
            wrapper.setTakeWeight(true);
            String wareError = wrapper.check();
            if (wareError != null) {
                return new O2OResult.Builder(26).subLogicType(1).strValue1(wareError).build();
            }

            // A chosen ware that needs no units gives sub-logic 1 without a message.
            if (ware.getPickNum() == 0) {
                return new O2OResult.Builder(26).subLogicType(1).build();
            }
            LogUtil.log("BatchScanDetailModel", "chooseWareName： " + ware.getWareName() + " ChooseWareNum: " + ware.getPickNum());

            return new O2OResult.Builder(26)
                    .subLogicType(2)
                    .PLUParseResult(parseResult)
                    .filterWare(ware)
                    .inputCode(code)
                    .build();
        }
    }

    @Override
    public O2OResult processPluResult(PLUParseResult result, boolean frontOrder, int source, String wareQrCode,
                                      Ware ware, List<GroupWare> groups) {
        result.setSource(source);
        int subLogicType, audioType;
        if (WareUtil.matchWare(ware, result)) {
            TaskHelper.saveWareCode(new WareCode(ware.getOrderId(),
                    ware.getSkuId(),
                    ware.getId(),
                    ware.getBuyGiftSign(),
                    ware.getWareType(),
                    result.getScanPlu(),
                    result,
                    source));
            int c = ware.getAttchInfo().getWareCodecount() + 1;
            long now = System.currentTimeMillis();

            for (GroupWare groupWare : groups) {
                for (Ware wareBean : groupWare.itemWares) {
                    if (WareUtil.isSameWare(ware, wareBean)) {
                        // The ware's own count and state change only when some group entry
                        // matches, but the code row above has already been saved either way.
                        wareBean.getAttchInfo().setWareCodecount(c);
                        // item 中的扫描数量 跟ware 中的扫描数量一致
                        ware.getAttchInfo().setWareCodecount(c);

                        int wareState = OrderScanUtil.getWareState(ware);
                        wareBean.setScanChangeState(wareState);
                        ware.setScanChangeState(wareState);
                        wareBean.setPickEndTime(String.valueOf(now));
                        ware.setPickEndTime(String.valueOf(now));
                        wareBean.setChangeTime(now);
                        ware.setChangeTime(now);
                    }
                }
            }
            TaskHelper.saveWare(ware);
            subLogicType = 5;
            audioType = c <= 1 ? 8 : 6;
        } else {
            subLogicType = 6;
            audioType = 2;
        }

        return new O2OResult.Builder(30)
                .filterWare(ware)
                .audioType(audioType)
                .subLogicType(subLogicType).build();
    }

    @Override
    public O2OResult refreshWareGroup(long id, Ware ware, List<GroupWare> groups) {
        DaoManager.getWareHouseDao().deleteById(id);
        int wareCodecount = ware.getAttchInfo().getWareCodecount();
        ware.setChangeTime(System.currentTimeMillis());
        int c = wareCodecount - 1;
        if (c == 0) {
            ware.setPickEndTime("");
        }
        if (c < 0) {
            c = 0;
        }

        for (GroupWare groupWare : groups) {
            for (Ware wareBean : groupWare.itemWares) {
                if (WareUtil.isSameWare(ware, wareBean)) {
                    wareBean.getAttchInfo().setWareCodecount(c);
                    ware.getAttchInfo().setWareCodecount(c);
                    wareBean.setPickEndTime(ware.getPickEndTime());
                    wareBean.setChangeTime(ware.getChangeTime());
                    int wareState = OrderScanUtil.getWareState(ware);
                    wareBean.setScanChangeState(wareState);
                    ware.setScanChangeState(wareState);
                }
            }
        }
        TaskHelper.saveWare(ware);
        return new O2OResult.Builder(31).codeCount(c).build();
    }

    /**
     * Builds a group header from one ware with no item list, a status of 0 and a scan count
     * supplied by the caller.
     */
    public GroupWare createGroupWare(Ware ware, int wCount, int state) {
        GroupWare group = new GroupWare();
        group.colorTag = ware.getAttchInfo().getOrderColorTag();
        group.orderId = ware.getOrderId();
        group.groupState = state;
        group.erpStroeId = ware.getAttchInfo().getErpStoreId();
        group.venderId = ware.getAttchInfo().getVenderId();
        LogUtil.log("BatchScanDetailModel", "orderId: " + group.orderId);
        group.wScanCount = wCount;
        group.groupWareStatus = 0;
        return group;
    }

    /**
     * Builds a group from a list of wares, taking the order, color tag, store and vendor from the
     * first ware, so the list is expected to hold one order. Status comes from computeGroupStatus
     * and the scan count from the database. Returns null for an empty list.
     */
    public GroupWare buildGroupWare(List<Ware> wareList, int state) {
        if (CommonUtils.isListNotEmpty(wareList)) {
            GroupWare group = new GroupWare();
            group.colorTag = wareList.get(0).getAttchInfo().getOrderColorTag();
            group.orderId = wareList.get(0).getOrderId();
            group.groupState = state;
            group.itemWares = wareList;
            group.erpStroeId = wareList.get(0).getAttchInfo().getErpStoreId();
            group.venderId = wareList.get(0).getAttchInfo().getVenderId();
            LogUtil.log("BatchScanDetailModel", "orderId: " + group.orderId);
            group.groupWareStatus = computeGroupStatus(wareList);
            group.wScanCount = DaoManager.getWareDao().queryScanCount(group.orderId);
            return group;
        } else {
            return null;
        }
    }

    /**
     * Sorts the given list in place, newest change time first, and returns the same list.
     */
    protected List<Ware> sortByChangeTime(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return Long.compare(o2.getChangeTime(), o1.getChangeTime());
            }
        });

        return wareList;
    }

    /**
     * Sorts in place by order start time, latest first.
     */
    protected List<Ware> sortByOrderStartTime(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return Long.compare(o2.getAttchInfo().getOrderStartTime(), o1.getAttchInfo().getOrderStartTime());
            }
        });
        return wareList;
    }

    /**
     * Sorts in place by sort batch code, smallest first.
     */
    protected List<Ware> sortBySortBatchCode(List<Ware> wareList) {
        Collections.sort(wareList, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return o1.getSortBatchCode() - o2.getSortBatchCode();
            }
        });

        return wareList;
    }
}
