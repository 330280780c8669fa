/*
 * Loads an order's wares from the local database, tags each with a BatchAttachWareInfo change
 * type, and rearranges the list in place into waiting, changed and picked groups, with each source
 * ware followed by the wares added against it. getAllOrderWares calls updateAllWareSort, which
 * sorts each group and hands it to addRefWares, which pulls the added wares out of the full list
 * through the list-based getSourceRefNewAddWares; the full list is cleared only after all three
 * groups are expanded. Delete and update methods change both the caller's list and the ware rows,
 * and they return positions that describe what moved. Network methods enqueue an ApiRequest on
 * RequestManager and pass the outcome to a callback; removeBatch, backTask and changeOrder also
 * rewrite local order, ware or batch rows on success. The class holds no instance state, so the
 * only shared state is the lists passed in and the DAO tables.
 */
package com.priberix.wms.picker.model.UImodel;

import android.content.ContentValues;
import android.content.Context;

import com.priberix.wms.picker.biz.callback.BackTaskCallback;
import com.priberix.wms.picker.biz.callback.CancelAfterExecuteCallback;
import com.priberix.wms.picker.biz.callback.CancelOrderCallback;
import com.priberix.wms.picker.biz.callback.CancelReasonCallback;
import com.priberix.wms.picker.biz.callback.ChangeOrderCallback;
import com.priberix.wms.picker.biz.callback.MoneyTrialCallback;
import com.priberix.wms.picker.biz.callback.RemoveBatchCallback;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.BatchAttachWareInfo;
import com.priberix.wms.picker.model.CancelOrderReasonBean2;
import com.priberix.wms.picker.model.ChangeOrderbean;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.MoneyTrialBean;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.UpdateWareInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BackTaskParams;
import com.priberix.wms.picker.network.params.CancelOrderParams;
import com.priberix.wms.picker.network.params.CancelOrderWareParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams1;
import com.priberix.wms.picker.network.params.ChangeOrderParams2;
import com.priberix.wms.picker.network.params.MoneyTrialParams1;
import com.priberix.wms.picker.network.params.MoneyTrialParams2;
import com.priberix.wms.picker.task.TaskManager2;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OrderWareDetailModel implements OrderWareDetailIModel {
    /**
     * Log tag passed to Logger2 and WareUtils.logWares by the logging calls here.
     */
    public static final String TAG = "OrderWareDetailModel";

    /**
     * Returns null when order is null; otherwise returns the DAO result as it is when that result
     * is null or empty. A non-empty list is tagged and then reordered by updateAllWareSort before
     * it is returned, so the caller gets display order, not query order.
     */
    @Override
    public List<Ware> getAllOrderWares(Order order) {
        List<Ware> orderWares = null;
        if (order != null) {

            //查询所有订单的单品
            orderWares = DaoManager.getWareDao().queryByOrderId(order.getOrderId());
            if (StringUtils.isNotEmpty(orderWares)) {
                for (Ware ware : orderWares) {
                    // Wares with orderWareId 0 were added against another ware; they get no
                    // order-level info here and are tagged with types 4 to 6 later by
                    // getSourceRefNewAddWares during the sort.
                    if (ware.getOrderWareId() == 0L) {
                        continue;
                    }
                    BatchAttachWareInfo attchInfo = new BatchAttachWareInfo();
                    attchInfo.setOrdreId(order.getOrderId());
                    attchInfo.setExptionStatus(order.getExptionStatus());
                    attchInfo.setOrderStatus(order.getOrderStatus());
                    attchInfo.setOrderSaleType(order.getSaleType());
                    attchInfo.setOrderColorTag(order.getBatchColorTag());
                    attchInfo.setErpStoreId(order.getErpStoreId());
                    attchInfo.setVenderId(order.getVenderId());
                    attchInfo.setOrderStartTime(order.getPickStartTime());
                    long freePromotionid = ware.getPresentPromotionId();
                    long refOrderWareId = ware.getRefOrderWareId();
                    // Type 3 needs both a present promotion id and a ref order ware id; for
                    // example promotion 5 with ref 9 gives 3, while promotion 5 with ref 0, or ref
                    // 9 with promotion 0, stays at 2.
                    int changeType = 2;
                    if (freePromotionid != 0 && refOrderWareId != 0) {
                        changeType = 3;
                    }

                    attchInfo.setBatchChangeType(changeType);
                    ware.setAttchInfo(attchInfo);
                }
                // Runs after tagging, so the in-place reorder moves Ware objects that already
                // carry their attach info.
                updateAllWareSort(orderWares);
            }
        }

        return orderWares;
    }

    /**
     * 添加当前需要展示的refwares
     */
    private void addRefWares(List<Ware> wares, List<Ware> orderWares) {
        // Rewrites the sorted group in place so each ware is followed by its added wares, which
        // are looked up in orderWares, the full list. For a group [A, B] where A has added wares X
        // and Y, the group becomes [A, X, Y, B]. The groups are built first and the list is
        // cleared afterwards because the loop is still iterating wares. A null group is left
        // alone.
        LinkedList<List<Ware>> sourceWaresList = new LinkedList<>();
        if (wares != null) {
            for (Ware ware : wares) {
                List<Ware> addWares = new ArrayList<>();
                addWares.add(ware);
                List<Ware> newAddWares = getSourceRefNewAddWares(ware.getOrderId(), ware.getOrderWareId(), orderWares);
                if (StringUtils.isNotEmpty(newAddWares)) {
                    addWares.addAll(newAddWares);
                }

                sourceWaresList.add(addWares);
            }

            // Clearing before the refill keeps each source ware from appearing twice, since every
            // collected group already starts with its source ware.
            wares.clear();

            for (List<Ware> subList : sourceWaresList) {
                wares.addAll(subList);
            }
        }
    }

    /**
     * Orders by pick end time, latest first, with the strings parsed by StringUtils.toLong;
     * Collections.sort is stable, so equal times keep their incoming order.
     */
    private void sortDataByPickEndTime(List<Ware> wares) {
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware s1, Ware s2) {
                return (int) (StringUtils.toLong(s2.getPickEndTime()) - StringUtils.toLong(s1.getPickEndTime()));
            }
        });
    }


    /**
     * Most recent change time first; equal times keep their incoming order because
     * Collections.sort is stable.
     */
    private void sortDataBychangeTime(List<Ware> wares) {
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware s1, Ware s2) {
                return Long.compare(s2.getChangeTime(), s1.getChangeTime());
            }
        });
    }

    /**
     * Ascending sortSerialNum, so serial 1 comes before serial 2; used for the group of wares
     * still waiting to be picked.
     */
    private void sortDataBySortSerialNum(List<Ware> wares) {
        //sort data by serialnum
        Collections.sort(wares, new Comparator<Ware>() {
            @Override
            public int compare(Ware s1, Ware s2) {
                return s1.getSortSerialNum() - s2.getSortSerialNum();
            }
        });
    }

    /**
     * List-based lookup used during sorting: finds the wares in orderWares that have orderWareId 0
     * and a refOrderWareId equal to the given id. Returns null for id 0, for a null or empty list,
     * or when nothing matches; orderId is not read. Promotion wares come first, each followed by
     * its gifts in encounter order, and all non-promotion added wares follow at the end.
     */
    public List<Ware> getSourceRefNewAddWares(long orderId, long orderWareId, List<Ware> orderWares) {
        if (orderWareId == 0) {
            return null;
        }

        if (orderWares == null || orderWares.size() <= 0) {
            return null;
        }

        List<Ware> refWaresResult = null;

        LinkedList<List<Ware>> expandSourceWaresList = new LinkedList<>();
        List<Ware> expandSourceList = null;
        for (Iterator<Ware> iter = orderWares.iterator(); iter.hasNext(); ) {
            Ware ware = iter.next();

            long wareOrderWareId = ware.getOrderWareId();
            long refOrderWareId = ware.getRefOrderWareId();
            // Every match is first tagged type 4; promotion wares that are not gifts are re-tagged
            // type 5 below.
            if (wareOrderWareId == 0 && refOrderWareId == orderWareId) {
                BatchAttachWareInfo addWareInfo = new BatchAttachWareInfo();
                addWareInfo.setBatchChangeType(4);
                ware.setAttchInfo(addWareInfo);

                if (!WareUtils.isPromotionWare(ware)) {
                    //其余商品统一追加到末尾
                    if (expandSourceList == null) {
                        expandSourceList = new ArrayList<>();
                    }

                    expandSourceList.add(ware);
                    continue;
                }

                // Gifts are not placed on their own; they enter the result only through the host
                // scan below, so a gift with no matching host in the list is left out.
                if (WareUtils.isPresentWare(ware)) {
                    continue;
                }

                List<Ware> addWares = new ArrayList<>();
                BatchAttachWareInfo changeWareInfo = new BatchAttachWareInfo();
                changeWareInfo.setBatchChangeType(5);
                ware.setAttchInfo(changeWareInfo);

                addWares.add(ware);
                long promotionId = ware.getPresentPromotionId();
                // Gifts name their host as sku, underscore, order ware id. Because this host
                // passed the orderWareId 0 check, the key here is sku plus "_0", for example
                // "1001_0" for sku 1001.
                String hostWareId = ware.getSku() + "_" + ware.getOrderWareId();
                // Scans the whole list again rather than only the part after the host, so a gift
                // listed before its host is still gathered.
                Iterator<Ware> iterator = orderWares.iterator();
                while (iterator.hasNext()) {
                    Ware ware1 = iterator.next();
                    // A gift must also be an added ware (orderWareId 0) and share the host's
                    // present promotion id; its own refOrderWareId is not checked.
                    if (ware1.getOrderWareId() == 0 && ware1.getPresentPromotionId() == promotionId && hostWareId.equals(ware1.getHostWareId())) {
                        BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                        attachWareInfo.setBatchChangeType(6);
                        ware1.setAttchInfo(attachWareInfo); //赠品信息
                        addWares.add(ware1);
                    }
                }

                expandSourceWaresList.add(addWares);
            }
        }

        // The non-promotion wares are appended last, after every promotion group.
        if (expandSourceList != null) {
            expandSourceWaresList.add(expandSourceList);
        }

        // The result list is created only when some group was collected; when none was, the loop
        // below runs zero times and null is returned.
        if (expandSourceWaresList.size() != 0) {
            refWaresResult = new ArrayList<>();
        }

        for (List<Ware> subList : expandSourceWaresList) {
            refWaresResult.addAll(subList);
            WareUtils.logWares(TAG, "refwares result:", subList);
        }
        return refWaresResult;
    }

    @Override
    public List<Ware> getSourceRefNewAddWares(long orderId, long orderWareId) {
        if (orderWareId == 0) {
            return new ArrayList<>();
        }

        List<Ware> refWaresResult = DaoManager.getWareDao().queryRefWares(orderId, orderWareId);

        if (refWaresResult == null || refWaresResult.size() <= 0) {
            return refWaresResult;
        }

        LinkedList<List<Ware>> expandSourceWaresList = new LinkedList<>();
        List<Ware> expandSourceList = null;
        for (Iterator<Ware> iter = refWaresResult.iterator(); iter.hasNext(); ) {
            Ware ware = iter.next();
            // Unlike the list-based version, only non-promotion wares are tagged type 4 here;
            // promotion wares get 5 and gifts get 6 below.
            if (!WareUtils.isPromotionWare(ware)) {
                //其余商品统一追加到末尾
                if (expandSourceList == null) {
                    expandSourceList = new ArrayList<>();
                }
                BatchAttachWareInfo addWareInfo = new BatchAttachWareInfo();
                addWareInfo.setBatchChangeType(4);
                ware.setAttchInfo(addWareInfo);

                expandSourceList.add(ware);
                continue;
            }

            if (WareUtils.isPresentWare(ware)) {
                continue;
            }

            List<Ware> addWares = new ArrayList<>();

            BatchAttachWareInfo changeWareInfo = new BatchAttachWareInfo();
            changeWareInfo.setBatchChangeType(5);
            ware.setAttchInfo(changeWareInfo);

            addWares.add(ware);
            long promotionId = ware.getPresentPromotionId();
            String hostWareId = ware.getSku() + "_" + ware.getOrderWareId();
            for (Iterator<Ware> iterator = refWaresResult.iterator(); iterator.hasNext(); ) {
                Ware ware1 = iterator.next();
                // Gifts are matched on promotion id and host key alone; unlike the list-based
                // version, no orderWareId check is made, because every candidate comes from the
                // ref query for this source.
                if (ware1.getPresentPromotionId() == promotionId && hostWareId.equals(ware1.getHostWareId())) {
                    BatchAttachWareInfo attachWareInfo = new BatchAttachWareInfo();
                    attachWareInfo.setBatchChangeType(6);
                    ware1.setAttchInfo(attachWareInfo); //赠品信息
                    addWares.add(ware1);
                }
            }

            expandSourceWaresList.add(addWares);
        }

        if (expandSourceList != null) {
            expandSourceWaresList.add(expandSourceList);
        }

        // The DAO list is emptied and refilled in the regrouped order, so gifts that matched no
        // host within the query result are dropped from it.
        refWaresResult.clear();

        for (List<Ware> subList : expandSourceWaresList) {
            refWaresResult.addAll(subList);
            WareUtils.logWares(TAG, "refWaresResult:", subList);
        }

        return refWaresResult;
    }

    /**
     * Writes curWare through the DAO and reports success only when exactly one row was updated; a
     * null ware or any other row count gives null. The position is copied into updateSinglePos
     * unchanged.
     */
    @Override
    public UpdateWareInfo updateCompleteState(int curWarePos, Ware curWare) {
        //更新单品
        if (curWare != null) {
            UpdateWareInfo updateWareInfo = new UpdateWareInfo();
            updateWareInfo.updateSinglePos = curWarePos;
            int result = DaoManager.getWareDao().updateWare(curWare);
            if (result == 1) {
                updateWareInfo.isUpdate = true;
                return updateWareInfo;
            }
        }
        return null;
    }

    /**
     * Deletes the ware at curWarePos from the database through deleteRefWares, keyed on its order
     * id, present promotion id and ref order ware id. It then removes that ware and any gifts
     * after it from the list. itemCount counts the removed entries, starting at 1 for the main
     * ware, and deletePos is the index where removal started. An invalid position fails at the
     * first get.
     */
    @Override
    public DeleteUpdateInfo deleteMutliWare(List<Ware> wares, int curWarePos) {
        Ware mainWare = wares.get(curWarePos);
        WareUtils.logWare(TAG, mainWare);

        //删除Ware
        DaoManager.getWareDao().deleteRefWares(mainWare.getOrderId(), mainWare.getPresentPromotionId(), mainWare.getRefOrderWareId());

        DeleteUpdateInfo deleteWareInfo = new DeleteUpdateInfo();
        //更新单品界面展示
        wares.remove(curWarePos);
        deleteWareInfo.deletePos = curWarePos;
        deleteWareInfo.itemCount = 1;
        deleteWareInfo.mainWare = mainWare;
        long sku = mainWare.getSku();
        long promationId = mainWare.getPresentPromotionId();
        long orderWareId = mainWare.getOrderWareId();
        // Only entries after the removed ware are checked, which relies on gifts following their
        // host as getSourceRefNewAddWares arranges. A gift is removed only when the main ware is
        // an added ware (orderWareId 0), its host id splits into exactly two parts matching the
        // main sku and 0, the promotion ids are equal and presentType is 2. Example: main sku
        // 1001, orderWareId 0, promotion 7 at position 3; a following gift with host parts 1001
        // and 0, promotion 7 and presentType 2 is removed, and itemCount becomes 2.
        for (int i = curWarePos; i < wares.size(); i++) {
            Ware ware = wares.get(i);
            String[] ids = StringUtils.split(ware.getHostWareId());
            if (ids != null && ids.length == 2
                    && StringUtils.toLong(ids[0]) == sku && orderWareId == 0 && StringUtils.toLong(ids[1]) == 0
                    && promationId == ware.getPresentPromotionId() && ware.getPresentType() == 2) {
                wares.remove(i); //移除后面的赠品
                // Stepping back re-checks the entry that slid into index i after the removal, so
                // two adjacent gifts are both removed.
                i--;
                deleteWareInfo.itemCount += 1;
            }
        }
        return deleteWareInfo;
    }

    /**
     * Fields are read from the ware before it leaves the list because the DAO call after the
     * removal still needs them. Wares with a present promotion id are deleted by sku, ref id,
     * promotion id and host id; all others are deleted by sku, order ware id and ref id, all
     * within the same order. The list entry is removed whatever the DAO delete matches.
     */
    @Override
    /**
     *
     * @param wares  原有数据集合
     * @param curWarePos 点击的单品的位置
     * @return 删除成功后 返回需要更新的UI数据
     */
    public DeleteUpdateInfo deleteSingleWare(List<Ware> wares, final int curWarePos) {
        Ware curWare = wares.get(curWarePos);
        //删除Ware
        DeleteUpdateInfo deleteWareInfo = new DeleteUpdateInfo();
        deleteWareInfo.deletePos = curWarePos;
        deleteWareInfo.mainWare = curWare;
        long sku = curWare.getSku();
        long promotionId = curWare.getPresentPromotionId();
        long curOrderId = curWare.getOrderId();
        long refOrderWareId = curWare.getRefOrderWareId();
        long orderwareId = curWare.getOrderWareId();
        String orderHostWareId = curWare.getHostWareId();
        //更新WMS本地SQL
        //更新单品界面展示
        wares.remove(curWarePos);
        if (promotionId != 0) {
            DaoManager.getWareDao().deletePresentWare(curOrderId, sku, refOrderWareId, promotionId, orderHostWareId);
        } else {
            DaoManager.getWareDao().deleteWare(curOrderId, sku, orderwareId, refOrderWareId);
        }

        return deleteWareInfo;
    }


    /**
     * Requests the cancel reasons with no body and forwards either the parsed result or the error
     * text and code to the listener; with a null listener both outcomes do nothing. Nothing is
     * stored locally.
     */
    @Override
    public void getCancelReason(Context context, final CancelReasonCallback listener) {
        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.CancelReasonApi.url,
                CancelOrderReasonBean2.class,
                new ResultCallback<CancelOrderReasonBean2>() {
                    @Override
                    public void onResult(CancelOrderReasonBean2 result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errorCode) {
                        if (listener != null) {
                            listener.onError(errorString, errorCode);
                        }
                    }
                }));
    }

    @Override
    public void cancelOrder(Context context, long orderId, long taskId, String pickerid, long reasonId, String reasonDesc,
                            String code, String venderId, String userToken, String errorDesc,
                            List<CancelOrderWareParams> wareList,
                            final CancelOrderCallback listener) {
        // The request carries the order id without its sign; for example -12345 is sent as 12345,
        // while 12345 is sent unchanged.
        long absOrderId;
        if (orderId < 0) {
            absOrderId = 0 - orderId;
        } else {
            absOrderId = orderId;
        }
        // The vendor id goes into the body as a number parsed with StringUtils.toLong, and into
        // the request envelope as text together with the user token. This method leaves local
        // order and ware rows unchanged.
        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.CancelOrderApi.url,
                BaseDto.class,
                ApiData.CancelOrderApi.newRequest(
                        new CancelOrderParams(taskId, absOrderId, StringUtils.toLong(venderId),
                                pickerid, reasonId, reasonDesc, code, errorDesc, wareList),
                        venderId, userToken),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errorCode) {
                        if (listener != null) {
                            listener.onError(errorString, errorCode);
                        }
                    }
                }));
    }

    @Override
    public void cancelAfterExecute(Context context, int type, Order order, List<Ware> wares, CancelAfterExecuteCallback listener) {
        if (1 == type) {
            //直接删除单品和订单
            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
            DaoManager.getOrderDao().deleteOrder(order.getOrderId());

            if (listener != null) {
                listener.onDeleted();
            }
        } else {
            order.setPickingStatus(14);
            order.setIsModifying(0);
            order.setSync(1);
            order.setPickEndTime(System.currentTimeMillis() + "");
            // The order row is written before resetOrderWares and the per-ware writes, and the two
            // uploads come last, after every local update.
            DaoManager.getOrderDao().updateOrder(order);//更新当前订单
            DaoManager.getWareDao().resetOrderWares(order.getOrderId());//更新所有单品状态
            // One timestamp string is shared, so every ware stamped in this call gets the same
            // pick end time.
            String curTime = System.currentTimeMillis() + "";
            for (Ware ware : wares) {
                // Only source wares (ref order ware id 0) with no pick end time are stamped and
                // written; wares that already have a time, and all added wares, are not written
                // here.
                if (StringUtils.isEmpty(ware.getPickEndTime()) && ware.getRefOrderWareId() == 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pick_end_time", curTime);
                    ware.setPickEndTime(curTime);
                    DaoManager.getWareDao().updateWare(ware);
                }
            }
            TaskManager2.uploadOrder(order);
            TaskManager2.uploadOrderStatus(order, true);

            if (listener != null) {
                listener.onCanceled();
            }
        }
    }

    /**
     * Sends the order's task id as a one-item list, together with its batch code, to take the
     * order out of its batch. On a non-null response the batch row is updated, the order row gets
     * batch id 0 and the returned batch status, the batch is refreshed by code, and the order is
     * dropped from the picker table, in that order, before onSuccess. A null response body calls
     * neither callback.
     */
    @Override
    public void removeBatch(Context context, final Order order, final RemoveBatchCallback listener) {
        List<String> allotTaskIdList = new ArrayList<>();
        allotTaskIdList.add(order.getTaskId() + "");
        final String batchCode = order.getTaskBatchCode() + "";
        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.RemoveOrderFromBatchApi.url,
                Batch.class,
                ApiData.RemoveOrderFromBatchApi.newRequest(allotTaskIdList, batchCode),
                new ResultCallback<Batch>() {
                    @Override
                    public void onResult(Batch batchInfo) {
                        if (batchInfo != null) {
                            DaoManager.getBatchDao().updateBatch(batchInfo);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("batch_id", 0);
                            contentValues.put("batch_status", batchInfo.getBatchStatus());
                            DaoManager.getOrderDao().updateByOrderId(contentValues, order.getOrderId());

                            DaoManager.getBatchDao().refreshBatch(batchInfo.getBatchCode());

                            DaoManager.getPickerDao().removeOrder(order);


                            if (listener != null) {
                                listener.onSuccess(batchInfo, order);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errorCode) {
                        if (listener != null) {
                            listener.onError(errorString, errorCode);
                        }
                    }
                }));
    }

    @Override
    public void backTask(Context context, final Order order, final BackTaskCallback listener) {
        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.CancelAllotTaskApi.url,
                BaseDto.class,
                ApiData.CancelAllotTaskApi.newRequest(
                        new BackTaskParams(String.valueOf(order.getOrderId()),
                                String.valueOf(order.getTaskId())),
                        String.valueOf(order.getErpStoreId()), String.valueOf(order.getVenderId())),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto result) {
                        DaoManager.getOrderDao().releaseOrder(StringUtils.toLong(UserSession.getUserId()), order.getOrderId());
                        DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                        DaoManager.getOrderCacheDao().deleteByOrderId(order.getOrderId());

                        if (listener != null) {
                            listener.onSuccess(result, order);
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errorCode) {
                        if (listener != null) {
                            listener.onError(errorString, errorCode);
                        }
                    }
                }));
    }

    /**
     * Submits the edited ware list, price difference and promotion id for the current order and
     * task. A response that carries an allot task is applied according to disMode; a response
     * without one is reported as an error with code -1. With disMode 1 the local order is removed,
     * and onOrderCreated receives the unsigned source id and the new order id. Any other value
     * rewrites the local order in place to the new ids and prices, replaces its wares and reports
     * onOrderUpdated.
     */
    @Override
    public void changeOrder(Context context, final Order order, final List<Ware> wareList,
                            List<ChangeOrderParams1> wares,
                            long differenceAmount, String promotionId,
                            final int disMode, String userToken, final ChangeOrderCallback listener) {
        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.CreateOrderApi.url,
                ChangeOrderbean.class,
                ApiData.CreateOrderApi.newRequest(
                        new ChangeOrderParams2(order.getErpStoreId(), wares, order.getOrderId(),
                                differenceAmount, promotionId, order.getTaskId(), userToken),
                        String.valueOf(order.getErpStoreId()), String.valueOf(order.getVenderId())),
                new ResultCallback<ChangeOrderbean>() {
                    @Override
                    public void onResult(ChangeOrderbean result) {
                        if (result != null && result.getAllotTask() != null) {
                            if (1 == disMode) {
                                //删除本地订单
                                TaskManager2.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger2.info(TAG, "changeOrder success! delete order and wares.orderId = " + order.getOrderId());
                                        DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                                        DaoManager.getOrderDao().deleteOrder(order.getOrderId());
                                    }
                                });

                                //生成新订单显示
                                if (result.getAllotTask() == null) {
                                    if (listener != null) {
                                        listener.onOrderCreated(0, 0);
                                    }
                                } else {
                                    // The source id loses its sign as in cancelOrder, so -500
                                    // becomes 500, while the new order id is passed on as
                                    // returned.
                                    long sourceOrderId = order.getOrderId();
                                    if (sourceOrderId < 0) {
                                        sourceOrderId = 0 - sourceOrderId;
                                    }

                                    if (listener != null) {
                                        listener.onOrderCreated(sourceOrderId, result.getAllotTask().getOrderId());
                                    }
                                }
                            } else {
                                Logger2.info(TAG, "新订单ordreid>>>>>>>>>>>>:  " + result.getAllotTask().getOrderId());
                                Logger2.info(TAG, "新订单taskid>>>>>>>>>>>>:  " + result.getAllotTask().getTaskId());
                                //更新当前订单
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("order_id", result.getAllotTask().getOrderId());
                                contentValues.put("task_id", result.getAllotTask().getTaskId());
                                contentValues.put("source_order_id", order.getOrderId());
                                contentValues.put("is_order_modifying", 0);

                                //update price
                                contentValues.put("freight_fee", result.getAllotTask().getFreightFee());
                                contentValues.put("promotion_price", result.getAllotTask().getPromotionPrice());
                                contentValues.put("user_coupon", result.getAllotTask().getUseCoupon());
                                contentValues.put("order_price", result.getAllotTask().getOrderPrice());
                                contentValues.put("waretotal_price_display", result.getAllotTask().getWareTotalPriceDisplay());
                                contentValues.put("warepromotion_price_display", result.getAllotTask().getPromotionPriceDisplay());
                                contentValues.put("coupon_code_amount", result.getAllotTask().getCouponCodeAmount());
                                contentValues.put("total_count", result.getAllotTask().getTotalCount());

                                contentValues.put("reconCode", result.getAllotTask().getReconCode());
                                contentValues.put("block_code", result.getAllotTask().getBlockCode());
                                contentValues.put("block_reason", result.getAllotTask().getBlockReason());
                                contentValues.put("order_status", result.getAllotTask().getOrderStatus());
                                DaoManager.getOrderDao().updateByOrderId(contentValues, order.getOrderId());

                                // The wares are still stored under the old order id, so they are
                                // removed with that id; the replacement wares are inserted under
                                // the new id further down.
                                DaoManager.getWareDao().deleteByOrderId(order.getOrderId());

                                //根据修改更新新得order
                                order.setIsModifying(0);
                                order.setSourceOrderId(order.getOrderId());
                                order.setOrderId(result.getAllotTask().getOrderId());
                                order.setTaskId(result.getAllotTask().getTaskId());
                                order.setFreightFee(result.getAllotTask().getFreightFee());
                                order.setPromotionPrice(result.getAllotTask().getPromotionPrice());
                                order.setUseCoupon(result.getAllotTask().getUseCoupon());
                                order.setCouponCodeAmount(result.getAllotTask().getCouponCodeAmount());
                                order.setOrderPrice(result.getAllotTask().getOrderPrice());
                                order.setWareTotalPriceDisplay(result.getAllotTask().getWareTotalPriceDisplay());
                                order.setPromotionPriceDisplay(result.getAllotTask().getPromotionPriceDisplay());
                                order.setTotalCount(result.getAllotTask().getTotalCount());

                                order.setReconCode(result.getAllotTask().getReconCode());
                                order.setBlockCode(result.getAllotTask().getBlockCode());
                                order.setBlockReason(result.getAllotTask().getBlockReason());
                                order.setOrderStatus(result.getAllotTask().getOrderStatus());
                                order.setDifferenceAmount(result.getAllotTask().getDifferenceAmount());
                                order.setAlreadyPay(result.getAllotTask().getAlreadyPay());
                                order.setWaitPay(result.getAllotTask().getWaitPay());

                                // Wares returned by the server replace the old ones; when the
                                // response has no ware list, nothing is inserted and the listener
                                // receives null.
                                List<Ware> newWareList = result.getAllotTask().getWareList();
                                if (newWareList != null) {
                                    Logger2.info(TAG, "最新插入的商品个数： " + result.getAllotTask().getWareList().size());
                                    for (Ware ware : newWareList) {
                                        ware.setOrderId(result.getAllotTask().getOrderId());
                                        // The pick end time is carried over from the first old
                                        // ware with the same sku. Old wares checked before the
                                        // match fill an empty time with now, and the match then
                                        // overwrites it. Example: old skus [1001, 2002] and new
                                        // sku 2002 with no time; 1001 sets now, then 2002 copies
                                        // the old ware's time. A new sku with no old match keeps
                                        // now, and an empty wareList leaves the times unset.
                                        for (Ware sourceWare : wareList) {
                                            if (sourceWare.getSku() == ware.getSku()) {
                                                ware.setPickEndTime(sourceWare.getPickEndTime());
                                                break;
                                            } else {
                                                if (StringUtils.isEmpty(ware.getPickEndTime())) {
                                                    ware.setPickEndTime(System.currentTimeMillis() + "");
                                                }
                                            }
                                        }
                                    }

                                    //插入本地所有单品
                                    DaoManager.getWareDao().insertWares(newWareList);
                                }

                                if (listener != null) {
                                    listener.onOrderUpdated(order, newWareList);
                                }
                            }
                        } else {
                            Logger2.warn(TAG, "change order result null!");
                            if (listener != null) {
                                listener.onError("修改订单发生异常", -1);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errorCode) {
                        if (listener != null) {
                            listener.onError(errorString, errorCode);
                        }
                    }
                }));
    }

    /**
     * Asks the server for a price trial of the given wares for one order and task, with the vendor
     * id in the envelope and a null second envelope argument. The result or error goes straight to
     * the listener, and nothing is stored.
     */
    @Override
    public void moneyTrial(Context context, String orderId, String taskId, String product,
                           String venderId, List<MoneyTrialParams1> wareList,
                           final MoneyTrialCallback listener) {

        RequestManager.getInstance(context).addRequest(new ApiRequest<>(context, ApiData.PriceInfoApi.url,
                MoneyTrialBean.class,
                ApiData.PriceInfoApi.newRequest(
                        new MoneyTrialParams2(orderId, taskId, product, wareList),
                        venderId, null
                ),
                new ResultCallback<MoneyTrialBean>() {
                    @Override
                    public void onResult(MoneyTrialBean result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onResultError(String errorString, int errroCode) {
                        if (listener != null) {
                            listener.onError(errorString, errroCode);
                        }
                    }
                }));
    }

    /**
     * Marks the first source ware that WareUtils.isSameWare matches with refObjectWare as fully
     * picked: its picked and modified counts are set to the ordered count and its pick end time to
     * now, and then it is saved. Returns that index, or -1 when no source ware matches; added
     * wares (orderWareId 0) are never considered. Example: ordered count "3" gives pickWareCount 3
     * and modified count "3".
     */
    @Override
    public int updateWareStateToComplete(List<Ware> wares, Ware refObjectWare) {
        int updateSingePos = -1;
        for (int i = 0; i < wares.size(); i++) {
            Ware ware = wares.get(i);
            final long orderWareId = ware.getOrderWareId();
            if (orderWareId == 0) {
                continue;
            }

            boolean isUpdate = WareUtils.isSameWare(ware, refObjectWare);
            if (isUpdate) {
                updateSingePos = i;
                int modifyNumInt = StringUtils.toInt(ware.getWareCount());
                final String curTime = String.valueOf(System.currentTimeMillis());
                ware.setPickWareCount(modifyNumInt);
                ware.setModifiedWareCount(String.valueOf(modifyNumInt));
                ware.setPickEndTime(curTime);

                ContentValues values = new ContentValues();
                values.put("pick_warecount", modifyNumInt);
                values.put("modified_ware_count", String.valueOf(modifyNumInt));
                values.put("pick_end_time", curTime);

                //更新当前商品的数量
                DaoManager.getWareDao().updateWare(ware);

                // Stops at the first match, so at most one ware is updated per call.
                break;
            }
        }

        return updateSingePos;
    }

    /**
     * Returns false and leaves the list untouched when it is null or empty. Otherwise source wares
     * (orderWareId not 0) are split into three groups: waiting (no pick end time, change state 0),
     * changed (no pick end time, any other state) and picked (pick end time set). Each group is
     * sorted and expanded with its added wares, and the list is refilled as waiting, then changed,
     * then picked. Added wares that no source ware in the list claims are dropped.
     */
    @Override
    public boolean updateAllWareSort(List<Ware> wares) {
        if (StringUtils.isNotEmpty(wares)) {
            WareUtils.logWares(TAG, "source Ware sort before>>", wares);
            List<Ware> refWareList0 = new ArrayList<>();
            List<Ware> refWareList1 = new ArrayList<>();
            List<Ware> refWareList2 = new ArrayList<>();
            for (Ware ware : wares) {
                if (ware.getOrderWareId() == 0) {
                    continue;
                }

                String pickFinishTime = ware.getPickEndTime();
                int changState = ware.getWareChangeState();
                // Pick end time is checked first, so a picked ware lands in the picked group
                // whatever its change state.
                if (!StringUtils.isEmpty(pickFinishTime)) {
                    refWareList2.add(ware);
                } else {
                    if (changState == 0) {
                        refWareList0.add(ware);
                    } else {
                        refWareList1.add(ware);
                    }
                }
            }

            // addRefWares reads the added wares from the full list, so all three groups must be
            // expanded before the clear below. Example: A with serial 2 and B with serial 1 are
            // waiting, X was added to A, and C is picked; the result is B, A, X, C.
            if (StringUtils.isNotEmpty(refWareList0)) {
                //sort refWareList0
                sortDataBySortSerialNum(refWareList0);
                addRefWares(refWareList0, wares);
            }

            if (StringUtils.isNotEmpty(refWareList1)) {
                //sort refWareList1
                sortDataBychangeTime(refWareList1);
                addRefWares(refWareList1, wares);
            }

            if (StringUtils.isNotEmpty(refWareList2)) {
                //sort refWareList2
                sortDataByPickEndTime(refWareList2);
                addRefWares(refWareList2, wares);
            }

            WareUtils.logWares(TAG, "waitList>>>", refWareList0);
            WareUtils.logWares(TAG, "changedList>>>", refWareList1);
            WareUtils.logWares(TAG, "pickedList>>>", refWareList2);

            //将所有的ware实体清空
            wares.clear();

            wares.addAll(refWareList0);
            wares.addAll(refWareList1);
            wares.addAll(refWareList2);
            Logger2.info(TAG, "Toatal Ware Size: " + wares.size());
            return true;
        }

        return false;
    }

    /**
     * Finds the ware with the given order ware id, taking the last match if several share it,
     * recomputes its sort state and saves it. A count mismatch gives change state 1, and added
     * wares in the database give state 2; both clear the pick end time and set the handled flag.
     * Otherwise state and flag return to 0 and the pick end time is kept. Returns the index, or -1
     * if no ware matches.
     */
    @Override
    public int upadteSourceWare(List<Ware> sourceWares, long orderWareId) {
        int updateWarePos = -1;
        for (int i = 0; i < sourceWares.size(); i++) {
            Ware ware0 = sourceWares.get(i);
            if (orderWareId == ware0.getOrderWareId()) {
                updateWarePos = i;
            }
        }

        if (updateWarePos >= 0) {
            Ware ware = sourceWares.get(updateWarePos);
            int isWareHandle = 0; //是否变更过数量
            int wareChangeState = 0;
            String pickEndTime = ware.getPickEndTime();
            int orderWareCount = StringUtils.toInt(ware.getWareCount());
            int wareModifyCount = StringUtils.toInt(ware.getModifiedWareCount());
            int pickWareCount = ware.getPickWareCount();
            // A ware counts as changed when its modified count differs from either the ordered
            // count or the picked count. Example: ordered "5", modified "3" and picked 3 gives
            // state 1 and an empty pick end time, which moves the ware into the changed group of
            // updateAllWareSort.
            if (orderWareCount != wareModifyCount || pickWareCount != wareModifyCount) {
                pickEndTime = "";
                isWareHandle = 1;
                wareChangeState = 1;
            }

            //单品新添加商品的排序数据处理
            if (ware.getRefOrderWareId() == 0) {
                List<Ware> list = DaoManager.getWareDao().queryRefWares(ware.getOrderId(), ware.getOrderWareId());
                if (list != null && list.size() != 0) {
                    wareChangeState = 2;
                    pickEndTime = "";
                    isWareHandle = 1;
                }
            }

            ware.setWareChangeState(wareChangeState);
            ware.setIsWareHandle(isWareHandle);
            ware.setPickEndTime(pickEndTime);

            DaoManager.getWareDao().updateWare(ware);
        }

        return updateWarePos;
    }

}
