/*
 * Implements the batch scan detail model on top of the local DAOs, the task helper that persists
 * wares and codes, and the pre-scan parser. A scanned code goes through performCheck to pick a
 * matching ware, then checkWare advances that ware's pick count, stores codes and regroups the
 * caller's group list in place; changeWareCount does the same for a manual count edit.
 * loadBatchDetail builds the ware list with attached order info and sort filters, and groupWares
 * turns any ware list into display groups keyed on each ware's scan change state. Group lists
 * passed in are changed directly, so callers see the new grouping without using a return value.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.POSPreScan.wrapperware.VwrapperWare;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.PlayAutoListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSelectListener;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.model.WareHouseCode;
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
import java.util.List;
import java.util.Set;

public class GlobalSelectModelImpl implements GlobalSelectModel {

    /**
     * Gives a group status of 1 when at least one ware has status 1, and 0 otherwise, including
     * for an empty list.
     */
    private int getWareGroupStatus(List<Ware> itemWares) {
        if (CommonUtils.isListNotEmpty(itemWares)) {
            for (Ware ware : itemWares) {
                if (ware.getWareStatus() == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Sorts in place with the latest order start time first and returns the same list.
     */
    private List<Ware> sortByOrderStartTime(List<Ware> wares) {
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return (int) (o2.getAttchInfo().getOrderStartTime() - o1.getAttchInfo().getOrderStartTime());
            }
        });
        return wares;
    }

    /**
     * Sorts in place by ascending sort batch code and returns the same list; for codes 3 and 1 the
     * ware with 1 comes first.
     */
    private List<Ware> sortByBatchCode(List<Ware> wares) {
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return o1.getSortBatchCode() - o2.getSortBatchCode();
            }
        });
        return wares;
    }

    /**
     * Sorts in place with the most recently changed ware first, comparing the long times directly,
     * and returns the same list.
     */
    private List<Ware> sortByChangeTime(List<Ware> wares) {
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware o1, Ware o2) {
                return Long.compare(o2.getChangeTime(), o1.getChangeTime());
            }
        });
        return wares;
    }

    @Override
    public BatchInitResult initBatch(List<GroupWare> data) {
        if (CommonUtils.isListNotEmpty(data)) {
            BatchInitResult result = new BatchInitResult();
            List<Ware> allwares = collectWares(data);
            if (CommonUtils.isListNotEmpty(allwares)) {
                long orderId = allwares.get(0).getOrderId();
                List<Ware> todoWares = DaoManager.getWareDao().queryTodoWares(orderId);
                if (CommonUtils.isListNotEmpty(todoWares)) {
                    for (Ware ware : todoWares) {
                        int scanState = OrderScanUtil.getWareState(ware);
                        ware.setScanChangeState(scanState);
                    }
                }
                allwares.addAll(todoWares);
            }
            // Ascending order puts the lowest scan change state first, and that first ware decides
            // the batch state.
            Collections.sort(allwares, new Comparator<Ware>() {
                @Override
                public int compare(Ware o1, Ware o2) {
                    return o1.getScanChangeState() - o2.getScanChangeState();
                }
            });
            if (CommonUtils.isListNotEmpty(allwares)) {
                result.changeState = allwares.get(0).getScanChangeState();
            }
            LogUtil.log("GlobalSelectBatchScanDetailModel","Batch State: " + result.changeState);
            result.isFrontOrder = false;
            return result;
        }
        return null;
    }

    /**
     * Flattens the groups' item wares in group order, skipping null groups and empty ware lists;
     * an empty group list gives null rather than an empty list, while a list of only null groups
     * gives an empty list.
     */
    public List<Ware> collectWares(List<GroupWare> list) {
        List<Ware> ret = null;
        for (GroupWare group : list) {
            if (ret == null) {
                ret = new ArrayList<>();
            }
            if (group != null && CommonUtils.isListNotEmpty(group.itemWares)) {
                ret.addAll(group.itemWares);
            }
        }
        return ret;
    }

    /**
     * Holds the instance lock so two checks on this model cannot finish and read the batch at the
     * same time. The batch is finished through TaskHelper first, then true is returned when no
     * orders are found or every order has pick status 13, and false at the first order with
     * another status.
     */
    @Override
    public boolean isAllPicked(String batchCode) {
        synchronized (this) {
            TaskHelper.finishBatch(batchCode);
            List<Order> orders = loadOrders(batchCode);
            if (orders == null)
                return true;
            for (Order order : orders) {
                if (order.getPickStatus() != 13) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void submitOrder(LifecycleOwner lifecycleOwner,
                            long orderId,
                            int isAutoPickOrder,
                            final PlayAutoListener listener) {
        // Sends the order id with the value 11 and the auto pick flag; the result arrives on the
        // callback, not as a return value.
        OrderApi.cancelOrderById(lifecycleOwner, orderId, 11, isAutoPickOrder, new ResultCallback<Void>() {
            @Override
            public void onResult(Void aVoid) {
                // On success the order is marked picked through OrderApi before the listener hears
                // true for this order id.
                OrderApi.markOrderPicked(orderId);
                if (listener != null) {
                    listener.onPlayAutoChanged(true, orderId);
                }
            }

            @Override
            public void onResultError(String msg, int code) {
                // Errors are only logged when a listener exists, and are then forwarded with their
                // message and code.
                if (listener != null) {
                    LogUtil.log("GlobalSelectBatchScanDetailModel","msg>>>>>>: " + msg + " code: " + code);
                    listener.resultFailed(msg, code);
                }
            }
        });
    }

    /**
     * Applies a manual count edit held in uWare to every matching ware in the groups, then saves
     * uWare and rebuilds the groups in place. A ware counts as complete when pick number, picked
     * count and modified count are all equal, e.g. 4, 4 and 4, which sets audio type 7 and stamps
     * the end time; 4, 3 and 4 leaves it incomplete.
     */
    @Override
    public DetailChangeCountResult changeWareCount(List<GroupWare> list, Ware uWare) {
        DetailChangeCountResult result = new DetailChangeCountResult();
        for (GroupWare group : list) {
            for (Ware ware : group.itemWares) {
                if (WareUtil.isSameWare(uWare, ware)) {
                    int wareCount = uWare.getPickNum();
                    int isWareCount = uWare.getPickWareCount();
                    int isWareLastCount = uWare.getModifiedWareCount();
                    long now = System.currentTimeMillis();
                    // The change time is stamped only when a match is found, so an unmatched uWare
                    // keeps its old change time but is still saved below.
                    uWare.setChangeTime(now);
                    if (wareCount == isWareLastCount && isWareCount == isWareLastCount) {
                        result.audioType = 7;
                        result.isComplete = true;
                        uWare.setPickEndTime(String.valueOf(now));
                    }
                    ware.setModifiedWareCount(isWareLastCount);
                    ware.setPickWareCount(isWareCount);
                    ware.setPickEndTime(uWare.getPickEndTime());
                    // The state is computed from uWare after its end time may have been set, and
                    // is copied to both objects so the grouping and the returned ware agree.
                    int scanState = OrderScanUtil.getWareState(uWare);
                    ware.setScanChangeState(scanState);
                    uWare.setScanChangeState(scanState);
                }
            }
        }
        TaskHelper.saveWare(uWare);
        // Regrouping after the counts are copied lets the ware move to the group matching its new
        // scan state.
        regroupWares(list);
        result.uWare = uWare;
        return result;
    }

    /**
     * Recomputes every sort's sortState over all wares of the given groups, so each sort reflects
     * the whole list and not only the shown part, then regroups just the wares that pass the
     * current sort.
     */
    @Override
    public List<GroupWare> filterBySort(List<GroupWare> wholes,
                                        List<WareSort> wareSorts,
                                        WareSort currentSort) {
        List<Ware> wares = WareUtilsKt.flattenGroupWares(wholes);
        for (WareSort sort : wareSorts) {
            sort.sortState = WareUtilsKt.sortState(wares, sort);
        }
        List<Ware> showWares = WareUtilsKt.filterWares(wares, currentSort);
        return groupWares(showWares);
    }


    /**
     * Builds the initial screen data for a batch: every ware of every order gets order details and
     * warehouse codes attached, the sort list is the all-wares sort followed by the distinct sorts
     * found in the codes, and both the full grouping and the grouping under the chosen sort are
     * returned. With no orders the sort list stays empty and the input sort is kept.
     */
    @Override
    public BatchDetailInitData loadBatchDetail(String batchCode, WareSort inputSort) {
        //订单信息
        List<Order> orders = DaoManager.getOrderDao().queryOrdersOfBatch(batchCode);
        List<WareSort> wareSorts = new ArrayList<>();
        WareSort ALL_SORT = WareSort.allSort();
        ArrayList<Ware> allWares = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(orders)) {
            wareSorts.add(ALL_SORT);
            Set<WareSort> childSorts = new HashSet<>();
            for (Order order : orders) {
                //详细商品信息
                List<Ware> ware = DaoManager.getWareDao().queryOrderWares(order.getOrderId());
                for (Ware w : ware) {
                    // Each ware gets its own info object copied from its order, which grouping,
                    // sorting and scanning later read through getAttchInfo.
                    BatchAttachWareInfo info = new BatchAttachWareInfo();
                    info.setOrdreId(order.getOrderId());
                    info.setExptionStatus(order.getExceptionStatus());
                    info.setOrderProductionType(order.getProductionType());
                    info.setOrderStatus(order.getOrderStatus());
                    info.setOrderSaleType(order.getSaleType());
                    info.setOrderColorTag(order.getBatchColorTag());
                    info.setErpStoreId(order.getStoreId());
                    info.setVenderId(order.getVendorId());
                    info.setOrderStartTime(order.getStartTime());
                    // The stored code count is kept here; checkWare treats 0 as no code scanned
                    // yet for this ware.
                    int wCodeCount = WareUtil.countCodesOfWare(w);
                    info.setWareCodecount(wCodeCount);
                    w.setAttchInfo(info);

                    // 计算商品详情
                    List<WareHouseCode> codes = DaoManager.getContainerDao().queryWareHouseCodes(w);
                    w.setPickStorehouseList(codes);

                    // Every ware belongs to the all-wares sort plus each sort derived from its
                    // warehouse codes.
                    w.wareSortList = new HashSet<>();
                    w.wareSortList.add(ALL_SORT);
                    Set<WareSort> wareSorts1 = WareUtilsKt.getSortsFromCodes1(codes);
                    w.wareSortList.addAll(wareSorts1);
                    // Collecting into a set means a sort shared by many wares appears only once in
                    // the sort list.
                    childSorts.addAll(wareSorts1);
                }//single order
                allWares.addAll(ware);
            }//orders
            //sort all sorts
            wareSorts.addAll(childSorts);
            // A comparator failure is printed and does not stop loading; the list then keeps
            // whatever order it has.
            try {
                Collections.sort(wareSorts, new SortCodeComparator());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }//have orders
        WareSort currentSort;
        // The input sort is used when there are no sorts or it is in the list; otherwise the first
        // entry after sorting is chosen.
        if (wareSorts.isEmpty()) {
            currentSort = inputSort;
        } else if (wareSorts.contains(inputSort)) {
            currentSort = inputSort;
        } else {
            currentSort = wareSorts.get(0);
        }
        // count the wares of every sort
        for (WareSort wareSort : wareSorts) {
            // The loop swaps currentSort for the equal instance from the list, so the returned
            // current sort is the same object whose sortState was just refreshed rather than the
            // separate input object.
            boolean equals = androidx.core.util.ObjectsCompat.equals(wareSort, currentSort);
            wareSort.sortState = WareUtilsKt.sortState(allWares, wareSort);
            if (equals) {
                currentSort = wareSort;
            }
        }
        // The cache holds every ware grouped regardless of sort, while groups holds only the wares
        // under the current sort.
        List<GroupWare> cache = groupWares(allWares);
        //按sort筛选
        List<Ware> showWares = WareUtilsKt.filterWares(allWares, currentSort);
        List<GroupWare> groups = groupWares(showWares);
        return new BatchDetailInitData(cache, wareSorts, currentSort, groups);
    }

    /**
     * Returns null for a null batch code or when the batch has no orders; otherwise each order
     * gets all of its wares attached from the ware DAO.
     */
    @Override
    public List<Order> loadOrders(String batchCode) {
        if (null == batchCode) {
            return null;
        }
        List<Order> orders = DaoManager.getOrderDao().queryBatchOrders(batchCode);
        if (orders == null || orders.size() == 0) {
            return null;
        }
        for (Order order : orders) {
            List<Ware> wareList = DaoManager.getWareDao().queryAllWaresOfOrder(order.getOrderId());
            order.setWares(wareList);
        }
        return orders;
    }

    /**
     * Adds one scan to a ware's picked count, or the rate ratio when the ware reports isStWare and
     * the scan carries rate info. With pick number 3 and 1 picked, a step of 1 gives 2 and audio
     * type 6; from 0 picked with pick number 3 the audio type is 5; reaching 3 gives audio type 7
     * and completes the ware. A step that would pass the pick number changes nothing and returns
     * scanAddType 2 with audio type 3.
     */
    @Override
    public CheckWareResultBean checkWare(final Ware ware,
                                         PLUParseResult result, List<GroupWare> wholes,
                                         int source,
                                         final WareSelectListener listener) {
        CheckWareResultBean resultBean = new CheckWareResultBean();
        int wareCount = ware.getPickNum();
        int wareLastCount = ware.getModifiedWareCount();
        int isWareCount = ware.getPickWareCount();
        int pWCodes = ware.getAttchInfo().getWareCodecount(); //已扫描的码数
        int step = 1;
        WareUtil.printWareLog("GlobalSelectBatchScanDetailModel", "CheckWareResultBean before: ", ware);
        if (ware.isStWare() && result.getRateInfo() != null) {
            LogUtil.log("GlobalSelectBatchScanDetailModel","rateInfo: " + result.getRateInfo().toString());
            // For example a ratio of 6 adds 6 picks from a single scan.
            step = result.getRateInfo().getRatio();
        }
        int realCount = isWareCount + step;
        if (realCount <= wareCount) {
            long now = System.currentTimeMillis();
            if (isWareCount <= 0) {
                if (wareCount > 1) {
                    resultBean.audioType = 5;
                }
            } else {
                if (realCount < wareCount) {
                    resultBean.audioType = 6;
                }
            }
            isWareCount = realCount;
            // 更新数据
            WareUtil.printWareLog("GlobalSelectBatchScanDetailModel", "CheckWareResultBean before: ", ware);
            ware.setChangeTime(now);
            ware.setPickWareCount(isWareCount);
            // Here the modified count only rises: a pick count below it leaves it unchanged, so it
            // tracks the highest count reached.
            if (isWareCount > wareLastCount) {
                wareLastCount = isWareCount;
                ware.setModifiedWareCount(isWareCount);
            }

            LogUtil.log("GlobalSelectBatchScanDetailModel","pWCodes: " + pWCodes);
            // For fresh wares one code is stored per scan and the code count follows the pick
            // count, e.g. the third scan sets it to 3.
            if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                pWCodes = isWareCount;
                ware.getAttchInfo().setWareCodecount(isWareCount);
                TaskHelper.saveWareCode(new WareCode(ware.getOrderId(),
                        ware.getSkuId(), ware.getId(), ware.getBuyGiftSign(),
                        ware.getWareType(), result.getScanPlu(), result, source));
            } else {
                // Other wares store a code only on their first scan; later scans leave the code
                // count and stored codes as they are.
                if (pWCodes == 0) {
                    pWCodes = 1;
                    // 给商品增加已扫描行的属性
                    ware.getAttchInfo().setWareCodecount(pWCodes);
                    // a package code is saved as the ware's own item code
                    if (result.getRateInfo() != null) {
                        // Only ratios above 1 whose item number differs from the ware's matnr are
                        // rewritten, and the parse result object itself is changed, so anyone
                        // holding it sees the new values.
                        if (result.getRateInfo().getRatio() > 1 && !result.getRateInfo().getItemNum().equalsIgnoreCase(ware.getMatnr())) {
                            LogUtil.log("GlobalSelectBatchScanDetailModel","wareRateInfo: " + result.getRateInfo().toString());
                            LogUtil.log("GlobalSelectBatchScanDetailModel","switch to main code: " + result.getItemNum() + " : " + result.getMatnr());
                            result.setItemNum(ware.getItemNum());
                            result.setScanPlu(ware.getItemNum());
                            result.setMatnr(null);
                        }
                    }
                    TaskHelper.saveWareCode(new WareCode(ware.getOrderId(),
                            ware.getSkuId(), ware.getId(), ware.getBuyGiftSign(),
                            ware.getWareType(), result.getScanPlu(), result, source));
                }
            }
            // The end time is stamped whenever the pick count equals the modified count, which
            // holds after any scan that raised the count to a new high.
            if (isWareCount == wareLastCount) {
                ware.setPickEndTime(String.valueOf(now));
            }
            int wareStatus = ware.getWareStatus();
            if (isWareCount == wareCount) { //拣货结束
                int state = wareStatus;
                ware.setPickEndTime(String.valueOf(now));
                state = 0;
                // Reaching the pick number resets the ware status to 0, and the same 0 is copied
                // to the matching group wares below.
                ware.setWareStatus(0);
                resultBean.audioType = 7;
                //拣货完成商品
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
                    protected void onPostExecute(Void aVoid) {
                        if (listener != null) {
                            listener.onWareSelected(ware);
                        }
                    }
                }.execute();
                wareStatus = state;
            }
            //update ui state here
            for (GroupWare g : wholes) {
                for (Ware _w : g.itemWares) {
                    // Every matching ware in the groups takes the new counts, status, code count
                    // and scan state; the state is computed once from the scanned ware and set on
                    // both objects.
                    if (WareUtil.isSameWare(ware, _w)) {
                        _w.setPickWareCount(isWareCount);
                        _w.setModifiedWareCount(wareLastCount);
                        if (isWareCount == wareLastCount) {
                            _w.setPickEndTime(String.valueOf(now));
                        }
                        _w.setWareStatus(wareStatus);
                        _w.getAttchInfo().setWareCodecount(pWCodes);
                        int scanState = OrderScanUtil.getWareState(ware);
                        _w.setScanChangeState(scanState);
                        ware.setScanChangeState(scanState);
                    }
                }
            }
            // Regrouping rebuilds the caller's group list in place, so the ware can move to the
            // group matching its new scan state.
            regroupWares(wholes);
            TaskHelper.saveWare(ware);
            resultBean.scanAddType = 1;
        } else {
            resultBean.scanAddType = 2;
            resultBean.audioType = 3;
        }
        resultBean.showWare = ware;
        return resultBean;
    }

    /**
     * Parses a scanned code and picks the ware it applies to: resultCode 1 rejects the scan (parse
     * error, no matching ware, a wrapper check message, or a chosen ware with pick number 0) and
     * resultCode 2 carries the chosen ware in passedWare. The parse result is attached in every
     * outcome except the parse and wrapper errors, so the caller can show what was read.
     */
    @Override
    public PerformAddBean performCheck(Context context, String code, int source, List<GroupWare> wholes) {
        PerformAddBean result = new PerformAddBean();
        ScanResultHolder resultHolder = PreScanManager.getInstance(context).scan(code);
        if (resultHolder.getErrorMsg() != null) {
            result.resultCode = 1;
            result.msg = resultHolder.getErrorMsg();
            return result;
        }
        List<Ware> wares = collectWares(wholes);
        // The production type is only logged here; it is -1 when there are no wares.
        int productionType = !CommonUtils.isListNotEmpty(wares) ? -1 : wares.get(0).getAttchInfo().getOrderProductionType();
        LogUtil.log("GlobalSelectBatchScanDetailModel","performCheck_productionType: " + productionType);
        final PLUParseResult pluParseResult = resultHolder.getParseResult();
        pluParseResult.setSource(source);
        LogUtil.log("GlobalSelectBatchScanDetailModel", "pluParseResult: " + pluParseResult.toJson());
        LogUtil.log("GlobalSelectBatchScanDetailModel","warecode: " + code);
        List<Ware> matchWares = WareUtil.filterMatchedWares(pluParseResult, wares, true);
        Ware selected = null;
        // A ware from filterWaresToPick is preferred; when none is left, the first matched ware is
        // used so the wrapper check and the pick number test still run on it.
        if (CommonUtils.isListNotEmpty(matchWares)) {
            List<Ware> waresToPick = WareUtil.filterWaresToPick(matchWares, pluParseResult);
            if (CommonUtils.isListNotEmpty(waresToPick)) {
                selected = waresToPick.get(0);
            } else {
                selected = matchWares.get(0);
            }
        }
        if (selected == null) {
            result.mResult = pluParseResult;
            result.resultCode = 1;
            return result;
        } else {
            VwrapperWare resultHolder1 = PreScanManager.getInstance(context).createWrapper(selected, pluParseResult);
            String errMsg = resultHolder1.check();
            if (errMsg != null) {
                result.resultCode = 1;
                result.msg = errMsg;
                return result;
            }
            // A pick number of 0 is rejected with the parse result but no message.
            if (selected.getPickNum() == 0) {
                result.mResult = pluParseResult;
                result.resultCode = 1;
                return result;
            } else {
                result.mResult = pluParseResult;
                result.passedWare = selected;
                LogUtil.log("GlobalSelectBatchScanDetailModel","选中商品的名称： " + selected.getWareName() + " 选中商品的数量: " + selected.getPickNum());
                result.resultCode = 2;
                return result;
            }
        }
    }

    /**
     * Builds a header-only group from one ware's order info with the given scan count and group
     * state; it gets no item wares and a group status of 0.
     */
    public GroupWare createGroupWare(Ware first,
                                     int wsCount,
                                     int flag) {
        GroupWare groupWare = new GroupWare();
        int colorTag = first.getAttchInfo().getOrderColorTag();
        groupWare.colorTag = colorTag;
        groupWare.orderId = first.getOrderId();
        groupWare.groupState = flag;
        groupWare.erpStroeId = first.getAttchInfo().getErpStoreId();
        groupWare.venderId = first.getAttchInfo().getVenderId();
        LogUtil.log("GlobalSelectBatchScanDetailModel","orderId: " + groupWare.orderId);
        groupWare.wScanCount = wsCount;
        groupWare.groupWareStatus = 0;
        return groupWare;
    }

    /**
     * Makes a group from a non-empty ware list, using the first ware's order for colour tag, order
     * id and store ids and reading the scan count for that order from the ware DAO; returns null
     * for an empty list.
     */
    public GroupWare buildGroupWare(List<Ware> ware,
                                    int groupState) {
        if (CommonUtils.isListNotEmpty(ware)) {
            GroupWare group = new GroupWare();
            int colorTag = ware.get(0).getAttchInfo().getOrderColorTag();
            group.colorTag = colorTag;
            group.orderId = ware.get(0).getOrderId();
            group.groupState = groupState;
            group.itemWares = ware;
            group.erpStroeId = ware.get(0).getAttchInfo().getErpStoreId();
            group.venderId = ware.get(0).getAttchInfo().getVenderId();
            LogUtil.log("GlobalSelectBatchScanDetailModel","orderId: " + group.orderId);
            group.groupWareStatus = getWareGroupStatus(ware);
            group.wScanCount = DaoManager.getWareDao().getWareScanCount(group.orderId);
            return group;
        }
        return null;
    }

    /**
     * Splits wares by scan change state: state 1 and state 3 wares share one group of state 1,
     * state 1 first by batch code and then state 3 with the latest order start first, while state
     * 2 wares get one group of state 2 per order, newest change first. Wares with any other state
     * go into no item group. For A (order 1, state 1), B and C (order 2, state 2) and D (order 3,
     * state 3) the result is [A, D] then [B, C].
     */
    public List<GroupWare> groupWares(List<Ware> wares) {
        SparseArray<List<Ware>> scanChangeList = new SparseArray<>();
        androidx.collection.SimpleArrayMap<Long, Ware> tabList = new ArrayMap<>();
        WareUtil.printWareLogs("GlobalSelectBatchScanDetailModel", "groupWares before", wares);
        if (CommonUtils.isListNotEmpty(wares)) {
            List<Ware> allPick = null;
            List<Ware> allowPick = null;
            int scanChangeListIndex = 0;
            for (Ware ware : wares) {
                // Keyed by order id, the map keeps the last ware seen for each order, which feeds
                // the header groups built below.
                tabList.put(ware.getOrderId(), ware);
                int scanState = ware.getScanChangeState();
                switch (scanState) {
                    case 1:
                        if (allPick == null) {
                            allPick = new ArrayList<>();
                        }
                        allPick.add(ware);
                        break;
                    case 2:
                        boolean isAdd = false;
                        // An order that already has a state 2 list gets the ware appended;
                        // otherwise a new list is stored under the next index, so lists keep the
                        // order in which their orders first appeared.
                        for (int index = 0; index < scanChangeList.size(); index++) {
                            List<Ware> cList = scanChangeList.valueAt(index);
                            if (cList.get(0).getOrderId() == ware.getOrderId()) {
                                cList.add(ware);
                                int key = scanChangeList.keyAt(index);
                                scanChangeList.put(key, cList);
                                isAdd = true;
                            }
                        }
                        if (!isAdd) {
                            List<Ware> items = new ArrayList<>();
                            items.add(ware);
                            scanChangeList.put(scanChangeListIndex, items);
                            scanChangeListIndex++;
                        }
                        break;
                    case 3:
                        if (allowPick == null) {
                            allowPick = new ArrayList<>();
                        }
                        allowPick.add(ware);
                        break;
                }
            }
            List<GroupWare> groups = new ArrayList<>();
            List<Ware> allUnScann = new ArrayList<>();
            if (CommonUtils.isListNotEmpty(allPick)) {
                sortByBatchCode(allPick);
                allUnScann.addAll(allPick);
            }
            if (CommonUtils.isListNotEmpty(allowPick)) {
                sortByOrderStartTime(allowPick);
                allUnScann.addAll(allowPick);
            }
            if (CommonUtils.isListNotEmpty(allUnScann)) {
                GroupWare groupWare = buildGroupWare(allUnScann, 1);
                if (groupWare != null) {
                    groups.add(groupWare);
                }
            }
            // When state 2 wares exist only their groups follow; otherwise each order in the map
            // with a stored scan count above 0 gets a header group without item wares.
            if (CommonUtils.isSparseArrayNotEmpty(scanChangeList)) {
                for (int i = 0; i < scanChangeList.size(); i++) {
                    List<Ware> scanList = scanChangeList.valueAt(i);
                    sortByChangeTime(scanList);
                    GroupWare groupWare = buildGroupWare(scanList, 2);
                    if (groupWare != null) {
                        groups.add(groupWare);
                    }
                }
            } else {
                for (int i = 0; i < tabList.size(); i++) {
                    long orderId = tabList.keyAt(i);
                    int wsCount = DaoManager.getWareDao().getWareScanCount(orderId);
                    if (wsCount > 0) {
                        GroupWare groupWare = createGroupWare(tabList.valueAt(i), wsCount, 2);
                        groups.add(groupWare);
                    }
                }
            }
            return groups;
        }
        // An empty input gives an immutable empty list, which regroupWares only copies from.
        return Collections.emptyList();
    }

    /**
     * Rebuilds the given group list in place from its own wares and returns that same list.
     */
    public List<GroupWare> regroupWares(List<GroupWare> wholes) {
        List<Ware> allWares = collectWares(wholes);
        List<GroupWare> newGroup = groupWares(allWares);
        // Wares are collected before clearing because they are read from the very list being
        // cleared; clearing first would leave nothing to regroup.
        wholes.clear();
        if (newGroup != null) {
            wholes.addAll(newGroup);
        }
        return wholes;
    }
}
