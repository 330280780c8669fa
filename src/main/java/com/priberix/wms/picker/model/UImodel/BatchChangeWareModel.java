/*
 * Builds and edits the flat pick list that a batch screen shows for one SKU. Each change is kept
 * both in the caller's List of Ware and in the local database through DaoManager's ware DAO.
 * getSourceWaresBySku assembles the list: a summary row first, then each source ware followed by
 * its related and promotion wares. Each row is tagged with a BatchAttachWareInfo batchChangeType:
 * 1 summary, 2 main, 3 source ware with a ref, 4 plain added ware, 5 promotion head, 6 promotion
 * follower. The other methods take that same list and positions in it, change entries in place,
 * remove or insert rows, and mirror the change to the database, mostly through updateWare. They
 * return positions or small info objects (DeleteUpdateInfo, UpdateWareInfo, UpdateWarePosInfo) so
 * the caller can refresh just the affected rows, and several rely on the grouping order the
 * builder produces.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.ContentValues;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.OrderResetInfoBean;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.UpdateWarePosInfo;
import com.priberix.wms.picker.model.Ware;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no instance state. Every method works only on the list and wares passed in plus static DAO
 * access, so returned positions only mean something for the same list the caller displays.
 */
public class BatchChangeWareModel implements BatchChangeWareIModel {

    /**
     * Log tag for every Logger2 and WareUtils print call here; it is also passed into
     * WareUtils.isSameWare.
     */
    public static final String TAG = "BatchChangeWareModel";

    /**
     * Returns null when the batch has no orders or none of its orders hold the SKU; otherwise the
     * list starts with a synthetic summary ware. Each order's matching wares get a
     * BatchAttachWareInfo copied from the order, and their wareCount, modifiedWareCount and
     * pickWareCount are summed into the summary. For example, wares with counts 3 and 2 in two
     * orders give a summary wareCount of "5". Name, barcode, matnr, sort name and icon come from
     * the last ware visited.
     */
    @Override
    public List<Ware> getSourceWaresBySku(long batchId, long sku) {
        List<Ware> allWaresList = null;
        List<Order> orderList = getOrdersByBatchCode(batchId);
        int wareTotalCount = 0;
        int modicficTotalCount = 0;
        int pickTotalCount = 0;
        Ware topWare = new Ware();
        if (StringUtils.isNotEmpty(orderList)) {
            for (Order order : orderList) {
                // Wares are queried per order and per SKU, so the list keeps the order sequence
                // returned by queryOrdersByBatchCode.
                List<Ware> orderWarelist = DaoManager.getWareDao().queryWaresByOrderIdAndSku(order.getOrderId(), sku);
                if (StringUtils.isNotEmpty(orderWarelist)) {
                    if (allWaresList == null) {
                        allWaresList = new ArrayList<Ware>();
                    }
                    for (Ware ware : orderWarelist) {
                        BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                        attachWareInfo.setOrdreId(order.getOrderId());
                        attachWareInfo.setExptionStatus(order.getExptionStatus());
                        attachWareInfo.setOrderStatus(order.getOrderStatus());
                        attachWareInfo.setOrderSaleType(order.getSaleType());
                        attachWareInfo.setOrderColorTag(order.getBatchColorTag());
                        attachWareInfo.setErpStoreId(order.getErpStoreId());
                        attachWareInfo.setVenderId(order.getVenderId());
                        ware.setAttchInfo(attachWareInfo);

                        // StringUtils.toInt turns the string counts into ints for summing;
                        // pickWareCount is already an int.
                        int Wcount = StringUtils.toInt(ware.getWareCount());
                        int Mcount = StringUtils.toInt(ware.getModifiedWareCount());
                        int Pcount = ware.getPickWareCount();

                        Logger2.debug(TAG, "sWcount: " + Wcount + " sMcount: " + Mcount + " sPcount: " + Pcount);
                        wareTotalCount = wareTotalCount + Wcount;
                        pickTotalCount = pickTotalCount + Pcount;
                        modicficTotalCount = modicficTotalCount + Mcount;

                        topWare.setWareName(ware.getWareName());
                        topWare.setBarCode(ware.getBarCode());
                        topWare.setMatnr(ware.getMatnr());
                        topWare.setSortName(ware.getSortName());
                        topWare.setWarehouseIcon(ware.getWarehouseIcon());
                    }
                    allWaresList.addAll(orderWarelist);
                }
            }
            topWare.setWareCount(String.valueOf(wareTotalCount));
            topWare.setPickWareCount(pickTotalCount);
            topWare.setModifiedWareCount(String.valueOf(modicficTotalCount));
            // In this second pass each source ware becomes a group of itself plus the related
            // wares returned by getSourceRefNewAddWares. allWaresList is then refilled group by
            // group, so every related ware sits directly after its source ware. deletePresentWare
            // and addSingleNormalWare compute row positions from this adjacency.
            LinkedList<List<Ware>> listlist = new LinkedList<List<Ware>>();
            //源商品的关联商品添加
            if (allWaresList != null) {
                for (Ware ware : allWaresList) {
                    List<Ware> list = new ArrayList<Ware>();
                    int batchChangeType = 0;
                    // A refOrderWareId of 0 marks a main ware (type 2); any other value gets type
                    // 3.
                    if (ware.getRefOrderWareId() == 0) {
                        //主商品
                        batchChangeType = 2;
                    } else {
                        batchChangeType = 3;
                    }
                    ware.getAttchInfo().setBatchChangeType(batchChangeType);
                    list.add(ware);
                    // This is called for every ware. For one with orderWareId 0,
                    // getSourceRefNewAddWares returns null and nothing is appended.
                    List<Ware> refNewListByOrderWareId = getSourceRefNewAddWares(ware.getOrderId(), ware.getOrderWareId());
                    if (StringUtils.isNotEmpty(refNewListByOrderWareId)) {
                        list.addAll(refNewListByOrderWareId);
                    }
                    listlist.add(list);
                }
                // Clearing and refilling keeps the same list object instead of building a new one.
                allWaresList.clear();
                for (List<Ware> list : listlist) {
                    allWaresList.addAll(list);
                }
            }

            // The summary row is added only when some ware supplied a non-empty name. Names are
            // set only inside the first loop, so a non-empty name also means allWaresList is
            // non-null. The row goes to index 0 with batchChangeType 1, which shifts every other
            // position by one.
            if (!StringUtils.isEmpty(topWare.getWareName())) {
                BatchAttachWareInfo topWareInfo = new BatchAttachWareInfo();
                topWareInfo.setBatchChangeType(1);
                topWare.setAttchInfo(topWareInfo);
                allWaresList.add(0, topWare);
            } else {
                WareUtils.printWare(TAG, "top ware result:", topWare);
            }
            WareUtils.printWareList(TAG, "final all ware result:", allWaresList);
        }
        return allWaresList;
    }

    /**
     * Returns null for orderWareId 0, without querying. Otherwise it returns queryRefWares' list
     * reordered in place. Each non-presale promotion ware opens a group as type 5, followed by
     * every ref ware with the same presentPromotionId whose hostWareId names the head (type 6).
     * All non-promotion wares follow at the end as type 4. Promotion wares accepted by
     * WareUtils.isPresaleWare never open a group.
     */
    @Override
    public List<Ware> getSourceRefNewAddWares(long orderId, long orderWareId) {
        List<Ware> refList = null;
        if (orderWareId == 0) {
            return refList;
        }
        refList = DaoManager.getWareDao().queryRefWares(orderId, orderWareId);
        if (refList != null && refList.size() > 0) {
            List<Ware> newList = null;
            LinkedList<List<Ware>> listlist = new LinkedList<List<Ware>>();
            for (Ware ware : refList) {
                if (!WareUtils.isPromotionWare(ware)) {
                    if (newList == null) {
                        newList = new ArrayList<Ware>();
                    }
                    BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                    attachWareInfo.setBatchChangeType(4);
                    ware.setAttchInfo(attachWareInfo);
                    newList.add(ware);
                } else {
                    //预售，满赠，现货优惠
                    if (!WareUtils.isPresaleWare(ware)) {
                        //满赠
                        List<Ware> list = new ArrayList<Ware>();
                        BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                        attachWareInfo.setBatchChangeType(5);
                        ware.setAttchInfo(attachWareInfo);
                        list.add(ware);
                        long preType = ware.getPresentPromotionId();
                        // Followers store their host as "<sku>_<orderWareId>", and this string is
                        // compared with their hostWareId. For example, a head with sku 1001 and
                        // orderWareId 7 collects followers whose hostWareId is "1001_7".
                        String hostWareId = ware.getSku() + "_" + ware.getOrderWareId();
                        // The scan covers the whole refList, so followers are found wherever they
                        // sit in the query result.
                        for (Ware refWare : refList) {
                            long tempPromType = refWare.getPresentPromotionId();
                            if (tempPromType == preType && hostWareId.equals(refWare.getHostWareId())) {
                                BatchAttachWareInfo attachWareInfo2 = new BatchAttachWareInfo();
                                attachWareInfo2.setBatchChangeType(6);
                                refWare.setAttchInfo(attachWareInfo2);
                                list.add(refWare);
                            }
                        }
                        listlist.add(list);
                    }
                }
            }
            // Plain added wares are collected across the loop and appended as one block after all
            // promotion groups.
            if (newList != null) {
                listlist.add(newList);
            }
            // refList is the list returned by the DAO; it is cleared, refilled in grouped order
            // and returned as the same object.
            refList.clear();
            for (List<Ware> itemList : listlist) {
                refList.addAll(itemList);
                WareUtils.printWareList(TAG, "ref wares result:", itemList);
            }
        }
        return refList;
    }

    /**
     * Pass-through to the order DAO; getSourceWaresBySku uses it to list the batch's orders.
     */
    @Override
    public List<Order> getOrdersByBatchCode(long batchId) {
        return DaoManager.getOrderDao().queryOrdersByBatchCode(batchId);
    }


    /**
     * A ware takes the normal path only when it has no presentPromotionId and its
     * warePrePromotionType is not 2. Any ware with a promotion id, or with pre-promotion type 2,
     * goes to deletePresentWare, which deletes by order, promotion id and refOrderWareId instead
     * of by a single ware key.
     */
    @Override
    public DeleteUpdateInfo deleteWare(List<Ware> allWareList, int position, Ware deleteWare) {
        DeleteUpdateInfo modelInfo = null;
        if (deleteWare.getPresentPromotionId() == 0 && deleteWare.getWarePrePromotionType() != 2) {
            modelInfo = deleteNormalWare(allWareList, position, deleteWare);
        } else {
            modelInfo = deletePresentWare(allWareList, position, deleteWare);
        }
        return modelInfo;
    }

    /**
     * Finds the first entry WareUtils.isSameWare matches and deletes it through the positional
     * overload, so the returned deletePos is that entry's index. Returns null when nothing
     * matches.
     */
    @Override
    public DeleteUpdateInfo deleteWare(List<Ware> allWareList, Ware deleteWare) {
        DeleteUpdateInfo modelInfo = null;
        for (int i = 0; i < allWareList.size(); i++) {
            Ware ware = allWareList.get(i);
            if (WareUtils.isSameWare(TAG, ware, deleteWare)) {
                modelInfo = deleteWare(allWareList, i, deleteWare);
                break;
            }
        }
        return modelInfo;
    }

    /**
     * Deletes the one row from the database but leaves allWareList untouched; the caller removes
     * deletePos itself. A result carrying the main ware and its index comes back only when some
     * entry's orderWareId equals the deleted ware's refOrderWareId. Otherwise the method returns
     * null after the row has already been deleted; for a null ware it deletes nothing and returns
     * null.
     */
    @Override
    public DeleteUpdateInfo deleteNormalWare(List<Ware> allWareList, int position, Ware deleteWare) {

        DeleteUpdateInfo modelInfo = null;

        if (deleteWare != null) {
            WareUtils.printWare(TAG, "deleteNormalWare info: ", deleteWare);
            DaoManager.getWareDao().deleteWare(deleteWare.getOrderId(), deleteWare.getSku(), deleteWare.getOrderWareId(), deleteWare.getRefOrderWareId());
            modelInfo = new DeleteUpdateInfo();
            modelInfo.deletePos = position;
            // Returns at the first match, so only the first entry with that orderWareId is
            // reported.
            for (int i = 0; i < allWareList.size(); i++) {
                Ware ware = allWareList.get(i);
                if (deleteWare.getRefOrderWareId() == ware.getOrderWareId()) {
                  /*  1.删除的是关联商品，走到这一步，找到主商品；
                    2.刷新列表中的主商品信息*/
                    modelInfo.mainWarePos = i;
                    modelInfo.mainWare = ware;
                    return modelInfo;
                }
            }
        }
        return null;
    }

    /**
     * Database rows are removed by order id, presentPromotionId and refOrderWareId in one call,
     * and the list is again left for the caller to edit. itemCount tells the caller how many
     * consecutive rows, starting at position, to drop.
     */
    @Override
    public DeleteUpdateInfo deletePresentWare(List<Ware> allWareList, int position, Ware deleteWare) {
        DeleteUpdateInfo modelInfo = null;

        if (deleteWare != null) {
            WareUtils.printWareDetail(TAG, deleteWare);
            DaoManager.getWareDao().deletePresentWares(deleteWare.getOrderId(), deleteWare.getPresentPromotionId(), deleteWare.getRefOrderWareId());
            modelInfo = new DeleteUpdateInfo();
            modelInfo.deletePos = position;
            // endPos starts at position, so with no followers itemCount is 1.
            int endPos = position;
            for (int i = 0; i < allWareList.size(); i++) {
                Ware ware = allWareList.get(i);
                // Unlike deleteNormalWare, the scan does not stop at the main ware; it runs
                // through the whole list so the last follower can be found.
                if (deleteWare.getRefOrderWareId() == ware.getOrderWareId()) {
                  /*  1.删除的是关联商品，走到这一步，找到主商品；
                    2.刷新列表中的主商品信息*/
                    modelInfo.mainWarePos = i;
                    modelInfo.mainWare = ware;

                } else {

                    // A follower matches when its hostWareId splits into the deleted ware's sku
                    // and orderWareId, it shares refOrderWareId, presentPromotionId and orderId,
                    // and it has presentType 2. Each later match overwrites endPos, so endPos ends
                    // at the last follower's index.
                    String[] hostWareIds = StringUtils.splitHostWareId(ware.getHostWareId());
                    if (hostWareIds != null &&
                            !StringUtils.isEmpty(hostWareIds[0]) &&
                            !StringUtils.isEmpty(hostWareIds[1]) &&
                            StringUtils.toLong(hostWareIds[0]) == deleteWare.getSku() &&
                            StringUtils.toLong(hostWareIds[1]) == deleteWare.getOrderWareId() &&
                            deleteWare.getRefOrderWareId() == ware.getRefOrderWareId() &&
                            deleteWare.getPresentPromotionId() == ware.getPresentPromotionId() &&
                            deleteWare.getOrderId() == ware.getOrderId() &&
                            ware.getPresentType() == 2) {
                        endPos = i;
                    }

                }
            }
            Logger2.debug(TAG, "endPos: " + endPos);
            // For example, a head at position 4 with followers at 5 and 6 gives endPos 6 and
            // itemCount 3. This count is only right when the followers sit right after the head,
            // as getSourceRefNewAddWares arranges them.
            modelInfo.itemCount = endPos - position + 1;

        }
        return modelInfo;
    }

    /**
     * Recomputes the pick state of the entry at position, writes it to the list entry and the
     * database, and returns position unchanged. An added ware (refOrderWareId set, orderWareId 0)
     * instead has all three counts raised to their maximum. Other wares follow the rule used
     * throughout this class: changeState 0 and handler 0 when wareCount, modifiedWareCount and
     * pickWareCount are equal. Otherwise they get 1 and 1 with pickEndTime cleared, and a main
     * ware with related wares in the database gets 2 and 1.
     */
    @Override
    public int checkWareUpdateState(List<Ware> allWareList, int position, boolean isScalePickCompleted) {
        int Wcount, Mcount, Pcount;
        Ware ware = allWareList.get(position);
        // Only logs; the method carries on for wares with orderWareId 0.
        if (ware.getOrderWareId() == 0) {
            Logger2.debug(TAG, "update ware is not source ware!!!!");
        }
        WareUtils.printWare(TAG, "checkWareUpdateState", ware);
        Wcount = StringUtils.toInt(ware.getWareCount());
        Mcount = StringUtils.toInt(ware.getModifiedWareCount());
        Pcount = ware.getPickWareCount();
        int updateType;
        if (ware.getRefOrderWareId() != 0 && ware.getOrderWareId() == 0) {
            //改整单更新Wcount
            Wcount = (Mcount >= Wcount) ? Mcount : Wcount;
            Wcount = (Wcount >= Pcount) ? Wcount : Pcount;
            allWareList.get(position).setWareCount(String.valueOf(Wcount));
            allWareList.get(position).setModifiedWareCount(String.valueOf(Wcount));
            allWareList.get(position).setPickWareCount(Wcount);
            ContentValues values = new ContentValues();
            values.put("ware_count", Wcount);
            values.put("modified_ware_count", Wcount);
            values.put("pick_warecount", Wcount);
            // updateType 0 writes through the plain ware key: order, sku, orderWareId and
            // refOrderWareId.
            updateWare(allWareList.get(position), values, 0);
        } else {
            int changeState = 0;
            int waneHandler = 0;
            String endTime = ware.getPickEndTime();
            // Equal counts keep the stored pickEndTime; any difference clears it and marks the
            // ware changed and unhandled.
            if (Wcount == Mcount && Pcount == Mcount) {
                changeState = 0;
                waneHandler = 0;
                endTime = ware.getPickEndTime();
            } else {
                changeState = 1;
                waneHandler = 1;
                endTime = "";
            }
            if (ware.getRefOrderWareId() == 0) {
                //主商品
                List<Ware> refWareListByOrderWareId =
                        DaoManager.getWareDao().queryRefWares(ware.getOrderId(), ware.getOrderWareId());
                if (refWareListByOrderWareId != null && refWareListByOrderWareId.size() != 0) {
                    changeState = 2;
                    waneHandler = 1;
                    endTime = "";
                    // When wareCount equals modifiedWareCount and the caller reports a completed
                    // scale pick, pickEndTime gets the current epoch milliseconds instead of
                    // staying empty.
                    if (Wcount == Mcount && Mcount == Mcount) {
                        if (isScalePickCompleted) {
                            //秤商品处理
                            Logger2.debug(TAG, "scale pick ware!");
                            endTime = String.valueOf(System.currentTimeMillis());
                        }
                    }
                }
                // Promotion wares are written through updatePresentWare (type 2), which also keys
                // on presentPromotionId and hostWareId.
                updateType = ware.getPresentPromotionId() != 0 ? 2 : 0;
            } else {
                updateType = 0;
            }

            allWareList.get(position).setWareChangeState(changeState);
            allWareList.get(position).setIsWareHandle(waneHandler);
            allWareList.get(position).setPickEndTime(endTime);
            ContentValues values = new ContentValues();
            values.put("ware_change_state", changeState);
            values.put("pick_end_time", endTime);
            values.put("ware_handler", waneHandler);
            // The database pick count is written from modifiedWareCount here, while the list entry
            // keeps its own pickWareCount.
            values.put("pick_warecount", Mcount);
            updateWare(allWareList.get(position), values, updateType);
        }
        return position;

    }

    /**
     * Copies modifiedWareCount, pickWareCount and wareStatus from updateWare onto the first entry
     * isSameWare matches, then runs the positional overload on it. Returns that index, or -1 when
     * no entry matches and nothing is written.
     */
    @Override
    public int checkWareUpdateState(List<Ware> allWareList, Ware updateWare, boolean isScalePickCompleted) {
        int updateWarePos = -1;
        for (int i = 0; i < allWareList.size(); i++) {
            Ware ware = allWareList.get(i);
            if (WareUtils.isSameWare(TAG, ware, updateWare)) {
                updateWarePos = i;
                allWareList.get(updateWarePos).setModifiedWareCount(updateWare.getModifiedWareCount());
                allWareList.get(updateWarePos).setPickWareCount(updateWare.getPickWareCount());
                allWareList.get(updateWarePos).setWareStatus(updateWare.getWareStatus());
                break;
            }
        }
        if (updateWarePos >= 0) {
            updateWarePos = checkWareUpdateState(allWareList, updateWarePos, isScalePickCompleted);
        }
        return updateWarePos;
    }

    /**
     * Replaces the first entry WareUtils.isMatchWare pairs with the given ware object itself, so
     * later reads of the list see the caller's instance. The values are then written through
     * updateDataBaseWare. Returns the index, or -1 for a null ware or no match; the list is logged
     * either way.
     */
    @Override
    public int updateWareInfo(List<Ware> allWares, Ware ware, ContentValues values) {
        int updatePos = -1;
        if (ware != null) {
            for (int i = 0; i < allWares.size(); i++) {
                if (WareUtils.isMatchWare(ware, allWares.get(i))) {
                    updatePos = i;
                    allWares.set(i, ware);
                    updateDataBaseWare(ware, values);
                    break;
                }
            }
        }
        WareUtils.printWareList(TAG, "updateWareInfo allwares info: ", allWares);
        return updatePos;
    }


    /**
     * Picks the DAO path from the ware: a nonzero presentPromotionId uses the promotion update
     * (type 2), anything else the plain one (type 0).
     */
    @Override
    public void updateDataBaseWare(Ware updateWare, ContentValues values) {
        if (updateWare != null) {
            int updateType = 0;
            updateType = updateWare.getPresentPromotionId() != 0 ? 2 : 0;
            updateWare(updateWare, values, updateType);
        }
    }

    /**
     * Inserts a newly added non-promotion ware right after its main ware. The main ware is the
     * entry whose orderWareId equals the new ware's refOrderWareId and which has no refOrderWareId
     * itself. Before the insert, the main ware is marked changeState 2 with an empty pickEndTime
     * in both list and database. Returns the insert index, -1 when no main ware is found, or -3
     * for a ware with a presentPromotionId.
     */
    @Override
    public int addSingleNormalWare(List<Ware> allWareList, Ware newAddWare) {
        int insertPos = -1;
        if (newAddWare == null) {
            insertPos = -2;
        }
        if (newAddWare.getPresentPromotionId() != 0) {
            //present ware
            insertPos = -3;
            return insertPos;
        }
        for (int i = 0; i < allWareList.size(); i++) {
            if (newAddWare.getRefOrderWareId() == allWareList.get(i).getOrderWareId() &&
                    allWareList.get(i).getRefOrderWareId() == 0) {
                //找到主商品，更新主商品和数据库信息，
                WareUtils.printWare(TAG, "Find Main WareInfo: " + i, allWareList.get(i));
                allWareList.get(i).setWareChangeState(2);
                allWareList.get(i).setPickEndTime("");
                ContentValues values = new ContentValues();
                values.put("ware_change_state", 2);
                values.put("pick_end_time", "");
                updateWare(allWareList.get(i), values, 0);
                // For example, a main ware at index 3 gives insertPos 4, so the new ware goes
                // ahead of any related wares already following the main ware.
                insertPos = i + 1;
                break;
            }
        }
        // insertPos can only be 1 or more when a main ware was found, since the lowest main index
        // is 0; negative codes skip the insert.
        if (insertPos >= 1) {
            BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
            attachWareInfo.setBatchChangeType(4);
            newAddWare.setAttchInfo(attachWareInfo);
            allWareList.add(insertPos, newAddWare);
        }
        return insertPos;
    }

    /**
     * Sums counts only over entries with a nonzero orderWareId, so wares with orderWareId 0 are
     * left out of the totals. Name, barcode and matnr come from the last counted entry. Returns
     * null for a null list, and a ware with counts "0" when no entry qualifies.
     */
    @Override
    public Ware countTotalWareInfo(List<Ware> allWareList) {
        Ware allCountWare = null;
        int Wcount, Mcount, Pcount;
        if (allWareList != null) {
            allCountWare = new Ware();
            Wcount = 0;
            Pcount = 0;
            Mcount = 0;
            for (Ware ware : allWareList) {
                if (ware.getOrderWareId() != 0) {
                    Wcount = Wcount + StringUtils.toInt(ware.getWareCount());

                    Pcount = Pcount + ware.getPickWareCount();

                    Mcount = Mcount + StringUtils.toInt(ware.getModifiedWareCount());
                    allCountWare.setWareName(ware.getWareName());
                    allCountWare.setBarCode(ware.getBarCode());
                    allCountWare.setMatnr(ware.getMatnr());
                }
            }
            allCountWare.setWareCount(String.valueOf(Wcount));
            allCountWare.setModifiedWareCount(String.valueOf(Mcount));
            allCountWare.setPickWareCount(Pcount);
            WareUtils.printWare(TAG, "count total ware info: ", allCountWare);
        }
        return allCountWare;
    }

    /**
     * Applies counts, status and pickEndTime from updateWareList to every matching list entry and
     * to the database; topWare, when given, is put at the front of that list. Returns null when
     * allWareList is empty, or when there is neither an update list nor a topWare. Otherwise it
     * returns an UpdateWareInfo whose updateWareInfos is the update list and whose start and end
     * positions bound the matched entries.
     */
    @Override
    public UpdateWareInfo updateMainPresentWaresInfo(boolean istemp, List<Ware> allWareList, List<Ware> updateWareList, Ware topWare) {
        UpdateWareInfo modelInfo = null;
        if (allWareList == null || allWareList.size() == 0) {
            Logger2.warn(TAG, "updateMainPresentWaresInfo setp1");
            return modelInfo;
        }
        if ((updateWareList == null || updateWareList.size() == 0) && topWare == null) {
            Logger2.warn(TAG, "updateMainPresentWaresInfo setp2");
            return modelInfo;
        }
        if (updateWareList == null) {
            updateWareList = new ArrayList<Ware>();
        }
        // A non-null updateWareList is the caller's own list, so inserting topWare changes it for
        // the caller too.
        if (topWare != null) {
            updateWareList.add(0, topWare);
        }

        modelInfo = new UpdateWareInfo();
        // Start begins at the last index and only moves down. End is overwritten on each match
        // and, as i ascends, ends at the highest match; for example, matches at 2 and 5 give 2..5.
        // With no matches the range stays inverted: start size-1, end 0.
        modelInfo.updateStartPos = allWareList.size() - 1;
        modelInfo.updateEndPos = 0;
        modelInfo.updateWareInfos = updateWareList;
        for (int i = 0; i < allWareList.size(); i++) {
            for (Ware ware : updateWareList) {
                // Read before matching, so each update ware's own pickEndTime is what gets written
                // back unless the rules below replace it.
                String endTime = ware.getPickEndTime();
                if (WareUtils.isMatchWare(allWareList.get(i), ware)) {
                    if (i < modelInfo.updateStartPos) {
                        modelInfo.updateStartPos = i;
                    }
                    modelInfo.updateEndPos = i;
                    // updateType comes from the list entry, not from the update ware.
                    int updateType = allWareList.get(i).getPresentPromotionId() != 0 ? 2 : 0;
                    int originCount = ware.getOriginWareNum();
                    int Wcount = StringUtils.toInt(ware.getWareCount());
                    int Mcount = StringUtils.toInt(ware.getModifiedWareCount());
                    int Pcount = ware.getPickWareCount();
                    int wareStatus = ware.getWareStatus();
                    int changeState = 0;
                    int waneHandler = 0;
                    // Entries with orderWareId 0 skip the state rule and are written with
                    // changeState 0 and handler 0.
                    if (allWareList.get(i).getOrderWareId() != 0) {
                        //主商品
                        if (Wcount == Mcount && Pcount == Mcount) {
                            //分拣完成
                            changeState = 0;
                            waneHandler = 0;
                        } else {
                            changeState = 1;
                            waneHandler = 1;
                            endTime = "";
                            // For a ware with a refOrderWareId whose counts differ, a pick count
                            // of 0 keeps changeState at 0 while the handler stays 1.
                            if (allWareList.get(i).getRefOrderWareId() != 0) {
                                if (Pcount == 0) {
                                    //关联商品矫正取消
                                    changeState = 0;
                                }
                            }
                        }

                        //分拣完成加时间
                        if (allWareList.get(i).getRefOrderWareId() == 0) {
                            //主商品
                            if (istemp) {
                                endTime = String.valueOf(System.currentTimeMillis());
                            }
                            List<Ware> refWareListByOrderWareId =
                                    DaoManager.getWareDao().queryRefWares(allWareList.get(i).getOrderId(), allWareList.get(i).getOrderWareId());
                            if (refWareListByOrderWareId != null && refWareListByOrderWareId.size() != 0) {
                                changeState = 2;
                                waneHandler = 1;
                                endTime = "";
                            }
                        }

                    }
                    allWareList.get(i).setWareCount(String.valueOf(Wcount));
                    allWareList.get(i).setModifiedWareCount(String.valueOf(Mcount));
                    allWareList.get(i).setPickWareCount(Pcount);
                    allWareList.get(i).setWareStatus(wareStatus);
                    allWareList.get(i).setPickEndTime(endTime);
                    allWareList.get(i).setWareChangeState(changeState);
                    allWareList.get(i).setIsWareHandle(waneHandler);

                    ContentValues values = new ContentValues();
                    values.put("ware_count", Wcount);
                    values.put("modified_ware_count", Mcount);
                    values.put("pick_warecount", Pcount);
                    values.put("ware_status", wareStatus);
                    values.put("pick_end_time", endTime);
                    values.put("ware_change_state", changeState);
                    values.put("ware_handler", waneHandler);
                    updateWare(allWareList.get(i), values, updateType);
                }
            }
        }
        return modelInfo;
    }

    /**
     * Removes the delWareList entries from the list and updates the source ware (orderWareId equal
     * to sourceOrderWareId, refOrderWareId 0) in list and database. It then inserts addList right
     * after that ware. Returns -1 only for an empty list, otherwise 0, including when the source
     * ware is not found; in that case nothing beyond the removals happens.
     */
    @Override
    public int delAndAddWareInfo(boolean isAddNormal, long sourceOrderWareId, List<Ware> allWareList, List<Ware> delWareList, List<Ware> addList) {
        int result = -1;
        if (allWareList == null || allWareList.size() == 0) {
            return result;
        }
        if (delWareList != null && delWareList.size() != 0) {
            for (Ware delWare : delWareList) {
                // Each delete ware removes only the last matching entry. Scanning from the end
                // keeps the index valid at the moment of removal.
                for (int i = allWareList.size() - 1; i >= 0; i--) {
                    Ware curWare = allWareList.get(i);
                    if (WareUtils.isMatchWare(delWare, curWare)) {
                        allWareList.remove(i);
                        break;
                    }
                }
            }
        }
        int sourceWarePos = -1;
        for (int i = 0; i < allWareList.size(); i++) {
            Ware curWare = allWareList.get(i);
            if (curWare.getOrderWareId() == sourceOrderWareId && curWare.getRefOrderWareId() == 0) {
                sourceWarePos = i;
                break;
            }
        }

      /*  1.更新主商品WareHandler值，变为未处理，暂时不改变Status值
        2.关联商品入库，调整位置*/
        if (sourceWarePos >= 0) {
            //源商品位置找到
            int waneHandler = 0;
            int changeState = 0;
            String endTime = "";
            // Any added ware marks the source as changeState 2, handler 1, empty pickEndTime. Each
            // added ware is tagged 6 when its hostWareId splits into host parts and 5 otherwise,
            // matching the follower and head types of getSourceRefNewAddWares.
            if (addList != null && addList.size() != 0) {
                //更新主商品为关联商品为缺品状态，或售罄状态
                waneHandler = 1;
                changeState = 2;
                endTime = "";
                //直接添加商品到列表
                for (Ware ware : addList) {
                    BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                    if (StringUtils.splitHostWareId(ware.getHostWareId()) != null) {
                        attachWareInfo.setBatchChangeType(6);
                    } else {
                        attachWareInfo.setBatchChangeType(5);
                    }
                    ware.setAttchInfo(attachWareInfo);
                }
            } else {
                //更新主商品为正常状态，或者待缺货状态
                int Mcount = StringUtils.toInt(allWareList.get(sourceWarePos).getModifiedWareCount());
                int Wcount = StringUtils.toInt(allWareList.get(sourceWarePos).getWareCount());
                int Pcount = allWareList.get(sourceWarePos).getPickWareCount();
                // Without additions the usual count rule applies, but a completed ware gets the
                // current time instead of keeping its old pickEndTime.
                if (Mcount == Wcount && Pcount == Mcount) {
                    waneHandler = 0;
                    changeState = 0;
                    endTime = String.valueOf(System.currentTimeMillis());
                } else {
                    waneHandler = 1;
                    changeState = 1;
                    endTime = "";
                }
            }
            allWareList.get(sourceWarePos).setIsWareHandle(waneHandler);
            allWareList.get(sourceWarePos).setWareChangeState(changeState);
            allWareList.get(sourceWarePos).setPickEndTime(endTime);
            //更新并存储商品信息至数据库
            ContentValues values = new ContentValues();
            values.put("ware_handler", waneHandler);
            values.put("ware_change_state", changeState);
            values.put("pick_end_time", endTime);
            // updateDataBaseWare chooses the promotion or plain update path from the source ware's
            // presentPromotionId.
            updateDataBaseWare(allWareList.get(sourceWarePos), values);

            //更新allWareList
            if (addList != null) {
                // addList is inserted as one block in its given order; this method does not write
                // the added wares to the database.
                allWareList.addAll(sourceWarePos + 1, addList);
            }

            WareUtils.printWareList(TAG, "delAndAddWareInfo", allWareList);
        }
        result = 0;
        return result;
    }

    /**
     * Resets, in memory only, the group of the main ware with the given orderWareId. Related
     * entries are dropped except those with presentType 1. The main ware and the kept entries get
     * modifiedWareCount reset to wareCount, status 0, pick count 0, an empty end time and
     * changeState 0. Returns -1 for an empty list, -2 for a non-positive id, otherwise 0.
     */
    @Override
    public int resetAllWares(List<Ware> allWareList, long orderWareId) {
        int result = 0;
        if (allWareList == null || allWareList.size() == 0) {
            return -1;
        }

        if (orderWareId <= 0) {
            return -2;
        }

        if (allWareList != null) {
            // Removal walks backwards so entries not yet visited keep their indices.
            for (int i = allWareList.size() - 1; i >= 0; i--) {
                Ware ware = allWareList.get(i);
                if (ware.getRefOrderWareId() == orderWareId &&
                        ware.getPresentType() != 1) {
                    allWareList.remove(i);
                }
            }
        }
        for (Ware ware : allWareList) {
            if (ware.getOrderWareId() == orderWareId) {
                //主商品重置
                ware.setModifiedWareCount(ware.getWareCount());
                ware.setWareStatus(0);
                ware.setPickEndTime("");
                ware.setPickWareCount(0);
                ware.setWareChangeState(0);
            }
            if (ware.getPresentType() == 1 && ware.getRefOrderWareId() == orderWareId) {
                //预售商品重置
                ware.setWareStatus(0);
                ware.setPickEndTime("");
                ware.setPickWareCount(0);
                ware.setModifiedWareCount(ware.getWareCount());
                ware.setWareChangeState(0);
            }
        }
        WareUtils.printWareList(TAG, "resetAllWares ", allWareList);
        return result;
    }

    /**
     * Clears a whole order. The database first loses all the order's related wares and has its
     * modified and pick counts zeroed, then the list is brought in line. Removed rows and
     * pick-reset rows are reported as two UpdateWarePosInfo ranges in the OrderResetInfoBean;
     * either is null when nothing changed. Each list step runs only when its DAO call reports
     * affected rows.
     */
    @Override
    public OrderResetInfoBean resetOrderToZero(List<Ware> allWareList, long orderId) {
        UpdateWarePosInfo orClearWarePosInfo2 = null, deletePosInfo = null;
        OrderResetInfoBean orBean = new OrderResetInfoBean();

        //判断订单内商品是否需要清零；
        int updateOrder = DaoManager.getWareDao().deleteRefWaresByOrderId(orderId);
        ContentValues cValue = new ContentValues();
        cValue.put("modified_ware_count", 0);
        cValue.put("pick_warecount", 0);
        int changeWareCount = DaoManager.getWareDao().updateWaresByOrderId(cValue, orderId);

        if (updateOrder > 0 && allWareList != null) {
            for (int i = allWareList.size() - 1; i >= 0; i--) {
                Ware ware = allWareList.get(i);
                // This removal test does not compare orderId, so related entries that are not
                // presentType 1 are removed whichever order they belong to.
                if (ware.getRefOrderWareId() != 0 &&
                        ware.getPresentType() != 1) {
                    allWareList.remove(i);
                    if (deletePosInfo == null) {
                        deletePosInfo = new UpdateWarePosInfo();
                    }
                    // Because the loop runs backwards, updateStartPos ends as the lowest removed
                    // index and updateCount counts the removals. For example, removals at 7 and 4
                    // give start 4 and count 2; the removed rows need not be contiguous.
                    deletePosInfo.updateStartPos = i;
                    deletePosInfo.updateCount++;
                }
            }
        }
        WareUtils.printWareList(TAG, "delete refWare result: ", allWareList);

        if (changeWareCount > 0) {
            for (int i = allWareList.size() - 1; i >= 0; i--) {
                Ware ware = allWareList.get(i);
                // Entries with orderWareId 0 are skipped. For the order's other entries only
                // pickWareCount is zeroed in memory, while the database also zeroes
                // modified_ware_count.
                if (ware.getOrderWareId() == 0) {
                    continue;
                } else {
                    if (ware.getOrderId() == orderId) {
                        ware.setPickWareCount(0);
                        if (orClearWarePosInfo2 == null) {
                            orClearWarePosInfo2 = new UpdateWarePosInfo();
                        }
                        orClearWarePosInfo2.updateStartPos = i;
                        orClearWarePosInfo2.updateCount++;
                    }
                }
            }
        }
        WareUtils.printWareList(TAG, "udpate source ware result: ", allWareList);

        orBean.updatePosInfo = orClearWarePosInfo2;
        orBean.deletePosInfo = deletePosInfo;
        Logger2.debug(TAG, " orBean.updatePosInfo: " + orBean.toUpdateInfoStr());
        Logger2.debug(TAG, " orBean.deletePoses: " + orBean.toDelPosInfoStr());
        return orBean;
    }

    /**
     * Same step as the first half of resetOrderToZero: deletes the order's related wares in the
     * database. When rows were affected, it removes related entries that are not presentType 1
     * from the list and returns their range, or null.
     */
    @Override
    public UpdateWarePosInfo deleteNewAddWares(List<Ware> allWareList, long orderId) {
        UpdateWarePosInfo deletePosInfo = null;
        int updateOrder = 0;
        updateOrder = DaoManager.getWareDao().deleteRefWaresByOrderId(orderId);

        //delete ref ware
        if (updateOrder > 0 && allWareList != null) {
            //关联商品至后->至前遍历删除
            for (int i = allWareList.size() - 1; i >= 0; i--) {
                Ware ware = allWareList.get(i);
                if (ware.getRefOrderWareId() != 0 &&
                        ware.getPresentType() != 1) {
                    allWareList.remove(i);
                    if (deletePosInfo == null) {
                        deletePosInfo = new UpdateWarePosInfo();
                    }
                    deletePosInfo.updateStartPos = i;
                    deletePosInfo.updateCount++;
                }
            }
        }
        WareUtils.printWareList(TAG, "delete refWare result: ", allWareList);
        Logger2.debug(TAG, "deletePosInfo: " + (deletePosInfo == null ? null : deletePosInfo.StrInfo()));
        return deletePosInfo;
    }

    /**
     * Same step as the second half of resetOrderToZero: zeroes modified and pick counts for the
     * order in the database. If any row changed, it zeroes pickWareCount on the order's list
     * entries with a nonzero orderWareId and returns their range, or null.
     */
    @Override
    public UpdateWarePosInfo updateAllWareCountToZero(List<Ware> allWareList, long orderId) {
        UpdateWarePosInfo updatePosInfo = null;
        ContentValues cValue = new ContentValues();
        cValue.put("modified_ware_count", 0);
        cValue.put("pick_warecount", 0);
        int changeWareCount = DaoManager.getWareDao().updateWaresByOrderId(cValue, orderId);
        if (changeWareCount > 0) {
            for (int i = allWareList.size() - 1; i >= 0; i--) {
                Ware ware = allWareList.get(i);
                if (ware.getOrderWareId() == 0) {
                    continue;
                } else {
                    if (ware.getOrderId() == orderId) {
                        ware.setPickWareCount(0);
                        if (updatePosInfo == null) {
                            updatePosInfo = new UpdateWarePosInfo();
                        }
                        updatePosInfo.updateStartPos = i;
                        updatePosInfo.updateCount++;
                    }
                }
            }
        }
        WareUtils.printWareList(TAG, "udpate source ware result: ", allWareList);
        Logger2.debug(TAG, "updatePosInfo: " + (updatePosInfo == null ? null : updatePosInfo.StrInfo()));
        return updatePosInfo;
    }

    /**
     * Saves the whole ware with saveWare and returns an UpdateWareInfo for pos, with isUpdate set,
     * only when exactly one row is reported. Any other count, or a null ware, returns null. The
     * list is not touched.
     */
    @Override
    public UpdateWareInfo updateCompleteState(int pos, Ware completeWare) {
        UpdateWareInfo completeUpdateInfo = null;
        if (completeWare != null) {
            completeUpdateInfo = new UpdateWareInfo();
            completeUpdateInfo.updateSinglePos = pos;
            //更新操作
            int upDatasize = DaoManager.getWareDao().saveWare(completeWare);
            if (upDatasize == 1) {
                completeUpdateInfo.isUpdate = true;
                return completeUpdateInfo;
            }
        }
        return null;
    }

    /**
     * Deletes the entry at position from the database (by order, promotion id and refOrderWareId)
     * and from the list, then removes its followers from the list. mainWare is reported as the
     * deleted ware and itemCount as the number of rows removed, including it.
     */
    @Override
    public DeleteUpdateInfo deleteMutliWare(List<Ware> allWareList, int position) {

        Ware delWare = allWareList.get(position);
        DeleteUpdateInfo modelInfo =
                null;
        WareUtils.printWareDetail(TAG, delWare);
        DaoManager.getWareDao().deletePresentWares(delWare.getOrderId(), delWare.getPresentPromotionId(), delWare.getRefOrderWareId());
        modelInfo = new DeleteUpdateInfo();
        modelInfo.deletePos = position;
        allWareList.remove(position);
        modelInfo.mainWare = delWare;
        modelInfo.itemCount = 1;
        long sku = delWare.getSku();
        long preType = delWare.getPresentPromotionId();
        // This local named refOrderWareId holds the deleted ware's orderWareId; followers are
        // removed only when that value is 0.
        long refOrderWareId = delWare.getOrderWareId();
        long orderId = delWare.getOrderId();
        // The scan runs backwards over the list that already lacks the deleted entry, so removals
        // do not disturb indices still to be visited. Followers match on host sku, host
        // orderWareId 0, promotion id, order id and presentType 2.
        for (int i = allWareList.size() - 1; i >= 0; i--) {
            Ware ware = allWareList.get(i);
            String[] hostWareIds = StringUtils.splitHostWareId(ware.getHostWareId());
            if (hostWareIds != null && hostWareIds.length == 2) {
                long hostSku = StringUtils.toLong(hostWareIds[0]);
                long hostWareOrderWareId = StringUtils.toLong(hostWareIds[1]);
                if (hostSku == sku && refOrderWareId == 0 &&
                        hostWareOrderWareId == 0 &&
                        preType == ware.getPresentPromotionId() &&
                        orderId == ware.getOrderId() &&
                        ware.getPresentType() == 2) {
                    allWareList.remove(i);
                    modelInfo.itemCount = modelInfo.itemCount + 1;
                }
            }
        }
        return modelInfo;
    }

    /**
     * Removes the entry at position from the list first, then from the database. A ware with a
     * presentPromotionId goes through deletePresentWare, keyed also by promotion and hostWareId;
     * any other ware goes through the plain deleteWare key. Returns deletePos and mainWare for the
     * caller's refresh.
     */
    @Override
    public DeleteUpdateInfo deleteSingleWare(List<Ware> allWareList, int position) {
        Ware delWare = allWareList.get(position);
        DeleteUpdateInfo modelInfo = new DeleteUpdateInfo();
        modelInfo.deletePos = position;
        modelInfo.mainWare = delWare;

        long sku = delWare.getSku();
        long preType = delWare.getPresentPromotionId();
        long orderId = delWare.getOrderId();
        long refOrderWareId = delWare.getRefOrderWareId();
        long orderWareId = delWare.getOrderWareId();
        String hostWareId = delWare.getHostWareId();
        allWareList.remove(position);
        //预售商品，误差商品
        if (preType != 0) {
            DaoManager.getWareDao().deletePresentWare(orderId, sku, refOrderWareId, preType, hostWareId);
        } else {
            DaoManager.getWareDao().deleteWare(orderId, sku, orderWareId, refOrderWareId);
        }
        return modelInfo;
    }

    /**
     * Finds the entry with the given orderWareId and reapplies the count rule, setting changeState
     * 2 when a main ware has related wares in the database. It then saves the whole ware with
     * saveWare and returns its index, or -1 when none matches.
     */
    @Override
    public int upadteSourceWare(List<Ware> allWareList, long orderWareId) {
        int realPos = -1;
        for (int i = 0; i < allWareList.size(); i++) {
            // There is no break, so when several entries share the orderWareId the last one is
            // used.
            if (orderWareId == allWareList.get(i).getOrderWareId()) {
                realPos = i;
            }
        }
        if (realPos >= 0) {
            Ware updateWare = allWareList.get(realPos);
            int Wcount = StringUtils.toInt(updateWare.getWareCount());
            int Mcount = StringUtils.toInt(updateWare.getModifiedWareCount());
            int Pcount = updateWare.getPickWareCount();
            String endTime = updateWare.getPickEndTime();
            int changeState = 0;
            int waneHandler = 0;
            // Equal counts keep the existing pickEndTime.
            if (Wcount == Mcount && Pcount == Mcount) {
                changeState = 0;
                waneHandler = 0;
            } else {
                changeState = 1;
                waneHandler = 1;
                endTime = "";
            }

            if (updateWare.getRefOrderWareId() == 0) {
                //主商品
                List<Ware> refWareListByOrderWareId =
                        DaoManager.getWareDao().queryRefWares(updateWare.getOrderId(), updateWare.getOrderWareId());
                if (refWareListByOrderWareId != null && refWareListByOrderWareId.size() != 0) {
                    changeState = 2;
                    waneHandler = 1;
                    endTime = "";
                }
            }
            updateWare.setWareChangeState(changeState);
            updateWare.setIsWareHandle(waneHandler);
            updateWare.setPickEndTime(endTime);
            DaoManager.getWareDao().saveWare(updateWare);

        }
        return realPos;
    }

    /**
     * Central write path for partial updates. Type 0 updates by order id, sku, orderWareId and
     * refOrderWareId. Type 2 also passes presentPromotionId and hostWareId to updatePresentWare.
     * Any other type, a null ware or null values write nothing.
     */
    public void updateWare(Ware ware, ContentValues values, int updateType) {
        if (ware == null || values == null) {
            return;
        }
        WareUtils.printWare(TAG, "updateWare method: ", ware);
        if (updateType == 0) {
            DaoManager.getWareDao().updateWare(values, ware.getOrderId(), ware.getSku(),
                    ware.getOrderWareId(), ware.getRefOrderWareId());
        } else if (updateType == 2) {
            DaoManager.getWareDao().updatePresentWare(values, ware.getOrderId(), ware.getSku(),
                    ware.getOrderWareId(), ware.getRefOrderWareId(),
                    ware.getPresentPromotionId(), ware.getHostWareId());
        }
    }
}
