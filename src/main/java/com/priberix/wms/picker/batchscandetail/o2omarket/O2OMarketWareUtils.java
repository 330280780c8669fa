/*
 * Loads a batch's wares from the local DAOs and resets any pick progress that does not agree with
 * the stored scan codes, writing each reset back through TaskHelper.saveWare and deleteWareCodes.
 * It also attaches order data to each ware, splits wares into sorted and unsorted lists, decides
 * whether back-storehouse location text is shown, and cuts '-' separated codes into segments. The
 * visibility and sorting checks depend on whether the scan type is offline and on the ConfigUtil
 * back-house flags.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.common.WareWeightUtils;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.model.WareExtends;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.List;

public final class O2OMarketWareUtils {

    /**
     * Keeps only the ASCII digits, in order: "A1-2b3" gives "123". Blank input gives "".
     */
    public static String extractDigits(String value) {
        if (CommonUtils.isBlank(value)) {
            return "";
        }

        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
                digits.append(value.charAt(i));
            }
        }

        return digits.toString();
    }

    // Splits wares into the sorted list (back-storehouse wares when sorting is enabled) and the unsorted list.
    public static void distributeWares(BatchScanDetailModelImpl model, List<Ware> wares, List<Ware> sortedWares, List<Ware> unsortedWares) {
        // Offline scan types ignore the back-storehouse flag, so the whole list goes to one side
        // depending only on whether sorting is enabled.
        if (Constants.isOfflineType(model.scanType)) {
            if (model.isSortEnabled()) {
                sortedWares.addAll(wares);
            } else {
                unsortedWares.addAll(wares);
            }
        } else if (ConfigUtil.isBackHouseWareSort()) {
            for (Ware ware : wares) {
                // A ware goes to the sorted list only when it is a back-storehouse ware and
                // sorting is enabled.
                if (!ware.isBackStoreHouse() || !model.isSortEnabled()) {
                    unsortedWares.add(ware);
                } else {
                    sortedWares.add(ware);
                }
            }
        } else {
            unsortedWares.addAll(wares);
        }
    }

    /**
     * Returns null rather than an empty list when there are no orders or no wares, so callers must
     * null-check. Every ware of every order in the batch is returned, after its pick count has
     * been checked against its stored codes.
     */
    public static List<Ware> loadBatchWares(String batchCode) {
        List<Order> orders = DaoManager.getOrderDao().queryOrdersByBatchCode(batchCode);
        List<Ware> result = null;
        if (CommonUtils.isListNotEmpty(orders)) {
            for (Order order : orders) {
                List<Ware> wares = DaoManager.getWareDao().queryWaresByOrderId(order.getOrderId());
                if (CommonUtils.isListNotEmpty(wares)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    for (Ware ware : wares) {
                        int codeCount;
                        // A new info object is made for each ware, copied from its order, and
                        // attached at the end of the loop.
                        BatchAttachWareInfo batchAttachWareInfo = new BatchAttachWareInfo();
                        batchAttachWareInfo.setOrdreId(order.getOrderId());
                        batchAttachWareInfo.setExptionStatus(order.getExceptionStatus());
                        batchAttachWareInfo.setOrderStatus(order.getOrderStatus());
                        batchAttachWareInfo.setOrderSaleType(order.getSaleType());
                        batchAttachWareInfo.setOrderColorTag(order.getBatchColorTag());
                        batchAttachWareInfo.setErpStoreId(order.getStoreId());
                        batchAttachWareInfo.setVenderId(order.getVendorId());
                        batchAttachWareInfo.setOrderStartTime(order.getStartTime());
                        List<WareCode> wareCodes = DaoManager.getWareHouseDao().queryWareCodes(ware);
                        if (wareCodes != null) {
                            codeCount = wareCodes.size();
                        } else {
                            codeCount = 0;
                        }
                        // Wares that pass checkSanShouWeight have their picked count checked
                        // against the codes scanned for them.
                        if (WareUtil.checkSanShouWeight(ware)) {
                            if (codeCount > 0) {
                                // When the summed code weight is below getWareWeight times the
                                // picked count, the pick is undone. Example: weight 0.5 and 4
                                // picked needs 2.0, so codes summing to 1.8 reset the count to 0,
                                // set the modified count to pickNum and scanChangeState to 1, and
                                // delete the codes.
                                if (WareWeightUtils.INSTANCE.sumWeight(wareCodes) < ware.getWareWeight() * ware.getPickWareCount()) {
                                    ware.setPickEndTime("");
                                    ware.setPickWareCount(0);
                                    ware.setModifiedWareCount(ware.getPickNum());
                                    ware.setScanChangeState(1);
                                    TaskHelper.saveWare(ware);
                                    DaoManager.getWareHouseDao().deleteWareCodes(ware);
                                    LogUtil.log("BatchScanDetailModel", "Fix codeWeight & pickedWeight not match");
                                }
                            } else if (codeCount <= 0 && ware.getPickWareCount() > 0) {
                                DaoManager.getWareHouseDao().deleteWareCodes(ware);
                                ware.setPickWareCount(0);
                                TaskHelper.saveWare(ware);
                                LogUtil.log("BatchScanDetailModel", ">>>>>>>>>>>>>>>>>data reset: " + ware.getWareName() + " pickCount: " + ware.getPickWareCount() + " codeCount: " + codeCount + " pickEndTime:" + ware.getPickEndTime());
                            } else if (WareUtil.isWareFullyPicked(ware)) {
                                DaoManager.getWareHouseDao().deleteWareCodes(ware);
                                ware.setPickWareCount(0);
                                TaskHelper.saveWare(ware);
                                LogUtil.log("BatchScanDetailModel", ">>>>>>>>>>>>>>>>>data reset: " + ware.getWareName() + " pickCount: " + ware.getPickWareCount() + " codeCount: " + codeCount + " pickEndTime:" + ware.getPickEndTime());
                            }
                        } else if (ware.isFreshStWare() && WareUtil.isWareFullyPicked(ware)) {
                            DaoManager.getWareHouseDao().deleteWareCodes(ware);
                            ware.setPickWareCount(0);
                            TaskHelper.saveWare(ware);
                            LogUtil.log("BatchScanDetailModel", ">>>>>>>>>>>>>>>>>data reset: " + ware.getWareName() + " pickCount: " + ware.getPickWareCount() + " codeCount: " + codeCount + " pickEndTime:" + ware.getPickEndTime());
                        }
                        // Runs after the reconciliation above, so any code deletion happens before
                        // this count is taken.
                        batchAttachWareInfo.setWareCodecount(WareUtil.countCodesOfWare(ware));
                        ware.setPickStorehouseList(DaoManager.getContainerDao().queryPickStorehouseList(ware));
                        ware.setAttchInfo(batchAttachWareInfo);
                    }
                    result.addAll(wares);
                }
            }
        }
        return result;
    }

    /**
     * Returns "" when the extend fields are missing or matkl is blank.
     */
    public static String extractMatkl(Ware ware) {
        WareExtends extendFields = ware.getExtendFields();
        if (extendFields != null) {
            String matkl = extendFields.getMatkl();
            if (!CommonUtils.isBlank(matkl)) {
                return matkl;
            }
        }

        return "";
    }

    // part: 0 = first char of the first segment, 1 = last two chars of the first segment,
    // 2 = second segment, 3 = third segment (segments separated by '-').
    public static String splitCodePart(String value, int part) {
        if (CommonUtils.isBlank(value)) {
            return "";
        }
        // A segment that is too short or missing throws, and the exception is caught so "" is
        // returned. For "AB12-3-4", parts 0 to 3 give "A", "12", "3" and "4". Part 1 on "A" gives
        // "".
        try {
            String[] parts = value.split("-");
            // A value made only of dashes splits into an empty array and gives "".
            if (parts.length > 0) {
                if (part == 0) {
                    return String.valueOf(parts[0].charAt(0));
                }
                if (part == 1) {
                    return String.valueOf(parts[0].charAt(parts[0].length() - 2)) + String.valueOf(parts[0].charAt(parts[0].length() - 1));
                }
                if (part == 2) {
                    return String.valueOf(parts[1]);
                }
                if (part == 3) {
                    return String.valueOf(parts[2]);
                }

                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Location codes are joined only when isVisibleInPickList passes; otherwise the text is "".
     */
    public static String getPickStorehouseText(Ware ware, int scanType) {
        if (isVisibleInPickList(ware, scanType)) {
            return WareUtil.joinWareHouseCodes(ware.getPickStorehouseList());
        }

        return "";
    }

    public static String getFirstCodeChar(String value) {
        return splitCodePart(value, 0);
    }

    /**
     * isVisible is never changed, so the result is false unless back-house mode is on. In that
     * mode, offline types give true, and otherwise the ware's back-storehouse flag is used only
     * when back-house sorting is also on.
     */
    public static boolean isBackStoreVisible(int type, Ware ware) {
        boolean isVisible = false;

        if (ConfigUtil.isPribeRixBackHouse()) {
            if (Constants.isOfflineType(type)) {
                return true;
            }

            if (ConfigUtil.isBackHouseWareSort()) {
                return ware.isBackStoreHouse();
            }
        }

        return isVisible;
    }

    /**
     * Same check with the order's production type as the type.
     */
    public static boolean isBackStoreVisible(Order order, Ware ware) {
        return isBackStoreVisible(order.getProductionType(), ware);
    }

    /**
     * Unlike isBackStoreVisible, this does not require back-house mode: offline scan types always
     * pass, and others need back-house sorting on and a back-storehouse ware.
     */
    public static boolean isVisibleInPickList(Ware ware, int scanType) {
        if (Constants.isOfflineType(scanType)) {
            return true;
        }

        return ConfigUtil.isBackHouseWareSort() && ware.isBackStoreHouse();
    }

    /**
     * True only when back-house mode is off and Constants.containsType accepts the type.
     */
    public static boolean isSpecialModeEnabled(int type) {
        return !ConfigUtil.isPribeRixBackHouse() && Constants.containsType(type);
    }
}
