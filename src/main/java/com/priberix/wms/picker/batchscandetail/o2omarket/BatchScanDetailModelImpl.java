/*
 * Builds the data for the batch scan detail screen in this market mode. It loads a batch's wares,
 * splits them through O2OMarketWareUtils.distributeWares into back-house and batch lists, derives
 * the sort tabs for each list, and groups the wares for display. getBatchDetailInitData drives the
 * flow: it calls buildSortList and collectWareSorts, which also rewrite each ware's wareSortList,
 * then calls groupWares once on all wares and once on the wares filtered by the chosen sort.
 * groupWares orders scanned wares with sortWares and sortBySortBatchCode, and builds one group per
 * order from the DAO when no ware is in change state 2. Several helpers sort or clear the caller's
 * list in place.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.ObjectsCompat;

import com.priberix.wms.picker.batchscandetail.globalselect.SortCodeComparator;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchDetailInitData;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchScanDetailModelImpl extends BatchScanDetailModel {
    /**
     * Delegates to O2OMarketWareUtils with the inherited scanMode, so the answer follows whatever
     * scan mode the base model currently holds.
     */
    protected boolean isSortEnabled() {
        return O2OMarketWareUtils.isSpecialModeEnabled(scanMode);
    }

    /**
     * @param wares 列表
     * @return 筐类型
     */
    private List<WareSort> collectWareSorts(List<Ware> wares) {
        // Empty or null input returns an empty list and leaves every ware untouched; otherwise
        // each ware's wareSortList is replaced, not merged.
        if (!CommonUtils.isListNotEmpty(wares)) return Collections.emptyList();

        Set<WareSort> distinctSorts = new HashSet<>();
        WareSort allSort = WareSort.allSort();
        for (Ware ware : wares) {
            // Each ware always belongs to the all-sort tab, plus every sort derived from its pick
            // storehouse codes.
            ware.wareSortList = new HashSet<>();
            ware.wareSortList.add(allSort);

            Set<WareSort> wareSorts = WareUtilsKt.getSortsFromCodes2(ware.getPickStorehouseList());
            ware.wareSortList.addAll(wareSorts);
            // The HashSet merges sorts shared by several wares by WareSort equality, so each sort
            // appears once in the returned list.
            distinctSorts.addAll(wareSorts);
        }

        List<WareSort> distinctSortList = new ArrayList<>(distinctSorts);

        // Codes are compared as integers when both parse, so "9" sorts before "10"; numeric codes
        // come before non-numeric ones, which are in string order (SortCodeComparator). If the
        // sort itself throws, the list is returned in hash set order.
        try {
            Collections.sort(distinctSortList, new SortCodeComparator());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return distinctSortList;
    }

    /**
     * Returns the batch sort tabs, one per distinct sort code, in sortBatchCode order, and tags
     * each ware with its own sort plus the all-sort tab. The input list itself is reordered.
     */
    public static List<WareSort> buildSortList(List<Ware> wares) {
        if (!CommonUtils.isListNotEmpty(wares)) return Collections.emptyList();
        // 根据batchSort排序
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware object1, Ware object2) {
                // Ascending by sortBatchCode; Collections.sort is stable, so wares with equal
                // codes keep their relative order.
                return object1.getSortBatchCode() - object2.getSortBatchCode();
            }
        });
        // Keyed by sort code in first-seen order: a repeated code keeps its first position but
        // takes the latest name, e.g. wares A(1), B(2), A(3) yield the tabs A then B.
        Map<String, String> sortMap = new LinkedHashMap<>();
        WareSort allSort = WareSort.allSort();
        for (Ware ware : wares) {
            sortMap.put(ware.getSortCode(), ware.getSortName());
            ware.wareSortList = new HashSet<>();
            ware.wareSortList.add(new WareSort(ware.getSortName(), ware.getSortCode()));
            ware.wareSortList.add(allSort);
        }
        List<WareSort> sortList = new ArrayList<>();
        Set<Map.Entry<String, String>> entrySet = sortMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            sortList.add(new WareSort(entry.getValue(), entry.getKey()));
        }
        return sortList;
    }

    @Override
    public BatchDetailInitData getBatchDetailInitData(String batchCode, WareSort currentSort) {
        List<Ware> allWares = O2OMarketWareUtils.loadBatchWares(batchCode);
        List<WareSort> allSort = new ArrayList<>();
        ArrayList<Ware> backHouseWares = new ArrayList<>();
        ArrayList<Ware> burnedWares = new ArrayList<>();
        List<WareSort> batchSortList = new ArrayList<>();
        List<WareSort> backWareSortList = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(allWares)) {
            // The all-sort tab always comes first, followed by the batch sorts and then the
            // back-house sorts; with no wares every list stays empty.
            allSort.add(WareSort.allSort());
            O2OMarketWareUtils.distributeWares(this, allWares, backHouseWares, burnedWares);
            // buildSortList sorts burnedWares in place, so batchWareList below is returned in
            // sortBatchCode order.
            List<WareSort> allBurnedWareSort = buildSortList(burnedWares);
            allSort.addAll(allBurnedWareSort);
            batchSortList.addAll(allBurnedWareSort);
            List<WareSort> allBackHouseSorts = collectWareSorts(backHouseWares);
            allSort.addAll(allBackHouseSorts);
            backWareSortList.addAll(allBackHouseSorts);
        }

        // A null or unknown current sort falls back to the first tab, the all-sort; when there are
        // no wares the passed sort is kept unchanged.
        if (!allSort.isEmpty() && !allSort.contains(currentSort)) {
            currentSort = allSort.get(0);
        }
        for (WareSort sort : allSort) {
            sort.sortState = WareUtilsKt.sortState(allWares, sort);
            // Swaps in the list's own instance, so the returned currentSort carries the sortState
            // just computed rather than the caller's object.
            if (ObjectsCompat.equals(sort, currentSort)) {
                currentSort = sort;
            }
        }
        // The first grouping covers every ware; the second covers only the wares matching
        // currentSort and is passed as the shown groups.
        List<GroupWare> groupWares = groupWares(allWares);
        List<GroupWare> showGroupWares = groupWares(WareUtilsKt.filterWares(allWares, currentSort));
        BatchDetailInitData batchDetailInitData = new BatchDetailInitData(groupWares, allSort, currentSort, showGroupWares);
        batchDetailInitData.backHouseWareList = backHouseWares;
        batchDetailInitData.batchWareList = burnedWares;
        batchDetailInitData.batchWareSortList = batchSortList;
        batchDetailInitData.backHouseWareSortList = backWareSortList;
        return batchDetailInitData;
    }

    @Override
    public List<GroupWare> groupWares(List<Ware> wares) {
        // State 1 goes to scanWares, state 2 to per-order change lists and state 3 to noScanWares;
        // any other state joins no group but its order is still recorded below.
        if (!CommonUtils.isListNotEmpty(wares)) return Collections.emptyList();
        List<Ware> scanWares = new ArrayList<>();
        List<Ware> noScanWares = new ArrayList<>();
        SparseArray<List<Ware>> changeWareArray = new SparseArray<>();
        // Keeps one ware per order id, the last one seen, for the DAO count fallback below.
        SimpleArrayMap<Long, Ware> orderIdArrays = new ArrayMap<>();
        WareUtil.printWareLogs("BatchScanDetailModel", "groupWares before", wares);

        int position = 0;
        for (Ware ware : wares) {
            orderIdArrays.put(ware.getOrderId(), ware);
            switch (ware.getScanChangeState()) {
                case 1:
                    scanWares.add(ware);
                    break;
                case 2: {
                    // 同一订单的商品放在同一组
                    boolean isFind = false;
                    // Change lists are keyed by a running position, so they stay in the order
                    // their orders first appeared; a ware joins the list whose first ware has the
                    // same order id.
                    for (int i = 0; i < changeWareArray.size(); i++) {
                        List<Ware> list = changeWareArray.valueAt(i);
                        if (list.get(0).getOrderId() == ware.getOrderId()) {
                            list.add(ware);
                            changeWareArray.put(changeWareArray.keyAt(i), list);
                            isFind = true;
                        }
                    }
                    if (!isFind) {
                        List<Ware> temp = new ArrayList<>();
                        temp.add(ware);
                        changeWareArray.put(position, temp);
                        position++;
                    }
                    break;
                }
                case 3:
                    noScanWares.add(ware);
                    break;
            }
        }
        List<GroupWare> groupWares = new ArrayList<>();
        List<Ware> needGroupWares = new ArrayList<>();

        ArrayList<Ware> burnedWares = new ArrayList<>();
        ArrayList<Ware> tempBackWares = new ArrayList<>();
        // Only state-1 wares are split. The single type-1 group holds batch wares by
        // sortBatchCode, then back-house wares by sortWares, then not-scanned wares by order start
        // time.
        O2OMarketWareUtils.distributeWares(this, scanWares, tempBackWares, burnedWares);
        // 逻辑需求:先显示正常货位,再显示回库类型的.
        sortWares(tempBackWares);
        sortBySortBatchCode(burnedWares);
        needGroupWares.addAll(burnedWares);

        needGroupWares.addAll(tempBackWares);
        if (CommonUtils.isListNotEmpty(noScanWares)) {
            sortByOrderStartTime(noScanWares);
            needGroupWares.addAll(noScanWares);
        }
        if (CommonUtils.isListNotEmpty(needGroupWares)) {
            GroupWare groupWare = buildGroupWare(needGroupWares, 1);
            if (groupWare != null) {
                groupWares.add(groupWare);
            }
        }
        // If any ware is in state 2, each order's change list becomes a type-2 group sorted by
        // change time. Otherwise a type-2 group is built for each recorded order whose stored ware
        // count is positive.
        if (CommonUtils.isSparseArrayNotEmpty(changeWareArray)) {
            for (int i = 0; i < changeWareArray.size(); i++) {
                List<Ware> list = changeWareArray.valueAt(i);
                sortByChangeTime(list);
                GroupWare groupWare = buildGroupWare(list, 2);
                if (groupWare != null) {
                    groupWares.add(groupWare);
                }
            }
        } else {
            for (int i = 0; i < orderIdArrays.size(); i++) {
                Long orderId = orderIdArrays.keyAt(i);
                // Runs one DAO query per order; an order with zero stored wares gets no group.
                int size = DaoManager.getWareDao().countByOrderId(orderId);
                if (size > 0) {
                    groupWares.add(createGroupWare(orderIdArrays.valueAt(i), size, 2));
                }
            }
        }
        return groupWares;
    }

    /**
     * Reorders the given list in place: it is cleared, then refilled with house wares first and
     * wares carrying the no-house-code sort after them.
     */
    public void sortWares(List<Ware> wares) {
        if (CommonUtils.isListNotEmpty(wares)) {
            List<Ware> houseWares = new ArrayList<>();       //筐货(按筐编号排序，从小到大)
            List<Ware> noHouseWares = new ArrayList<>();     //无码品(按商品线编号排序，从小到大)
            WareSort noHouseCodeSort = WareSort.noHouseCodeSort();
            for (Ware ware : wares) {
                if (!WareUtilsKt.containsSort(ware, noHouseCodeSort)) {
                    houseWares.add(ware);
                } else {
                    noHouseWares.add(ware);
                }
            }

            wares.clear();
            if (CommonUtils.isListNotEmpty(houseWares)) {
                try {
                    Collections.sort(houseWares, new Comparator<Ware>() {
                        @Override
                        public int compare(Ware left, Ware right) {
                            // Orders house wares by the values extracted from their warehouse
                            // codes, using those values' natural compareTo.
                            return O2OMarketWareUtils.extractDigits(left.getWareHouseCode())
                                    .compareTo(O2OMarketWareUtils.extractDigits(right.getWareHouseCode()));
                        }
                    });
                } catch (Exception e) {
                    // A failing sort is only logged; the group is still appended.
                    e.printStackTrace();
                }
                wares.addAll(houseWares);
            }
            if (CommonUtils.isListNotEmpty(noHouseWares)) {
                try {
                    Collections.sort(noHouseWares, new Comparator<Ware>() {
                        @Override
                        public int compare(Ware left, Ware right) {
                            String leftMatkl = O2OMarketWareUtils.extractMatkl(left);
                            String rightMatkl = O2OMarketWareUtils.extractMatkl(right);
                            // If either side's extracted value is blank the pair counts as equal;
                            // otherwise the values compare in string order.
                            if (CommonUtils.isBlank(leftMatkl) || CommonUtils.isBlank(rightMatkl)) {
                                return 0;
                            }
                            return leftMatkl.compareTo(rightMatkl);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wares.addAll(noHouseWares);
            }
        }
    }

}
