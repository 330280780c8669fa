/*
 * Server stand-in (the app's gateway).
 * Picking: grab orders, the picker's tasks (offline data), batches, starting and picking them,
 * shortage reports, pausing, intercepting and cancelling orders, order changes and substitutes,
 * order detail and the hidden number, the abnormal-order query, smart assign, and the upload queue
 * that sends the picked result (picking part, jobs 14-21, 23 and 37).
 *
 * Orders live in the table orders (seed.json and picking.json); pickStatus follows the app's
 * numbers: 0 in the grab pool (no picker), 9 assigned and waiting, 10 in a batch, 11 being picked,
 * 13 picked (result uploaded), 14 stopped (intercepted or cancelled). A ware's codes are the bar
 * codes that scan to it; they reach the app as the ware's sales codes.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PickingHandler implements Part {

    static final int POOL = 0;
    static final int WAITING = 9;
    static final int BATCHED = 10;
    static final int PICKING = 11;
    /** batchStatus of a started batch of which some orders have ended and some not. */
    static final int PART_PICKED = 12;
    static final int PICKED = 13;
    static final int STOPPED = 14;
    /** orderStatus of a packed order (as the packing part counts it). */
    static final int PACKED_ORDER_STATUS = 16;

    /** Fields of order and ware rows that only the server keeps. */
    private static final Set<String> SERVER_ONLY = new HashSet<>(Arrays.asList(
            "codes", "pickResult", "cancel", "lacks", "stock", "refunds", "pickedNum", "pickedWeight", "pickedCodes"));

    @Override
    public String seedFile() {
        return "standin/picking.json";
    }

    @Override
    public void register(Dispatcher dispatcher) {
        // grab orders (job 14)
        dispatcher.proxy("GrabOrderDubbo-grabOrderList", this::grabOrderList);
        dispatcher.proxy("GrabOrderDubbo-grabOrderStatistic", this::grabOrderStatistic);
        dispatcher.proxy("GrabOrderDubbo-grabOrderProcess", this::grabOrderProcess);
        // waiting tasks, batches (jobs 16, 17)
        dispatcher.proxy("AllotTaskDubbo-getOfflineData", this::getOfflineData);
        dispatcher.proxy("ProduceManagerService-getUnPackOrderCount", this::getUnPackOrderCount);
        dispatcher.proxy("BatchDubbo-createBatch", this::createBatch);
        dispatcher.proxy("AllotTaskDubbo-beginPickBatch", this::beginPickBatch);
        dispatcher.proxy("BatchDubbo-removeOrderFromBatch", this::removeOrderFromBatch);
        // picking (jobs 18, 37)
        dispatcher.proxy("AllotTaskDubbo-uploadTask", call -> upload(call, false));
        dispatcher.proxy("AllotTaskDubbo-uploadTaskWithRefundCheck", call -> upload(call, true));
        dispatcher.proxy("AllotTaskDubbo-stopPick", this::stopPick);
        dispatcher.proxy("O2oStorehouseDubbo-getByOrderIds", this::getByOrderIds);
        dispatcher.proxy("LeadWarehouseLackDubbo-lack", this::lack);
        dispatcher.proxy("BatchDubbo-pauseAndChangeBatchCode", this::pauseAndChangeBatchCode);
        dispatcher.proxy("OrderCancelDubbo-cancelReason", this::cancelReason);
        dispatcher.proxy("OrderCancelDubbo-cancelOrder", this::cancelOrder);
        dispatcher.proxy("CallRecordServiceDubbo-checkOrderHasEnoughCallRecords", this::checkOrderHasEnoughCallRecords);
        // one order, order changes and substitutes (jobs 19, 20, 23)
        dispatcher.proxy("AllotTaskDubbo-sendBackTask", this::sendBackTask);
        dispatcher.proxy("WmsLackReasonDubbo-getLackReasonListByOrder", this::getLackReasonListByOrder);
        dispatcher.proxy("ModifyOrderDubbo-modifyOrder", this::modifyOrder);
        dispatcher.proxy("ModifyOrderDubbo-calculatePrice", this::calculatePrice);
        dispatcher.proxy("ModifyOrderDubbo-wareDetail", this::wareDetail);
        dispatcher.proxy("ModifyOrderDubbo-wareWithPromotion", this::wareWithPromotion);
        dispatcher.proxy("ModifyOrderDubbo-getAbnormalOrder", this::getAbnormalOrder);
        // order detail, hidden number (job 21)
        dispatcher.proxy("PickOrderDubbo-getPickOrderByOrderIds", this::getPickOrderByOrderIds);
        dispatcher.proxy("HideNumDubbo-bindHideNum", this::bindHideNum);
        // smart assign, picking tool (job 15)
        dispatcher.proxy("PickerConfigService-queryPickerConfig", this::queryPickerConfig);
        dispatcher.proxy("PickerConfigService-updatePickerConfig", this::updatePickerConfig);
        dispatcher.proxy("PickerConfigService-queryPickTools", this::queryPickTools);
    }

    // ---- grab orders ----

    /** The orders of the caller's store that nobody has taken yet, as SnatcheResultBean2. */
    private Reply grabOrderList(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, call.arg("train"));
        JSONObject vender = call.data.find("venders", "venderId", user.getLongValue("venderId"));
        String logo = vender == null || vender.getJSONObject("pickVenderConfig") == null ? ""
                : vender.getJSONObject("pickVenderConfig").getString("venderLogo");
        JSONArray list = new JSONArray();
        for (JSONObject order : poolOrders(call.data, storeId)) {
            JSONObject bean = new JSONObject(true);
            bean.put("orderId", order.getLongValue("orderId"));
            bean.put("categorySum", categorySum(order));
            bean.put("expectedProductionTime", order.getString("expectedProductionTime"));
            bean.put("orderOrigin", order.getIntValue("orderOrigin"));
            bean.put("orderStorageType", order.getIntValue("orderStorageType"));
            bean.put("productionType", order.getIntValue("productionType"));
            bean.put("shipmentType", order.getIntValue("shipmentType"));
            bean.put("storeName", order.getString("storeName"));
            bean.put("venderLogo", logo);
            bean.put("vendorName", order.getString("vendorName"));
            list.add(bean);
        }
        return Reply.ok(list);
    }

    /** What can be grabbed in the store and what the caller holds waiting (SnatceCountBean). */
    private Reply grabOrderStatistic(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, call.arg("train"));
        List<JSONObject> pool = poolOrders(call.data, storeId);
        List<JSONObject> waiting = pickerOrders(call.data, user, storeId, WAITING, BATCHED);
        JSONObject count = new JSONObject(true);
        count.put("pickerId", user.getLongValue("userId"));
        count.put("grabPickCount", pool.size());
        count.put("grabPickCategorySum", pool.stream().mapToInt(PickingHandler::categorySum).sum());
        count.put("waitPickCount", waiting.size());
        count.put("waitCategorySum", waiting.stream().mapToInt(PickingHandler::categorySum).sum());
        return Reply.ok(count);
    }

    /**
     * Gives a pool order to the caller. Refused when someone else took it first, and when the
     * caller already holds as many waiting orders as the store allows (pickStoreConfig.grabOrderNum).
     */
    private Reply grabOrderProcess(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long storeId = storeOf(call, user, train);
        JSONObject order = call.data.find("orders", "orderId", train.getLongValue("orderId"));
        if (order == null || order.getLongValue("erpStoreId") != storeId) {
            return Reply.fail("GW3101", "订单不存在");
        }
        synchronized (call.data) {
            if (order.getLongValue("pickerId") != 0 || order.getIntValue("pickStatus") != POOL) {
                return Reply.fail("GW3102", "手慢了，订单已被其他拣货员抢走");
            }
            if (isCancelled(order)) {
                return Reply.fail("GW3103", "订单已取消");
            }
            JSONObject store = call.data.find("stores", "erpStoreId", storeId);
            int max = store == null || store.getJSONObject("pickStoreConfig") == null ? 0
                    : store.getJSONObject("pickStoreConfig").getIntValue("grabOrderNum");
            if (max > 0 && pickerOrders(call.data, user, storeId, WAITING, BATCHED).size() >= max) {
                return Reply.fail("GW3104", "待拣订单已达上限（" + max + "单），请先拣货");
            }
            order.put("pickerId", user.getLongValue("userId"));
            order.put("pickerName", user.getString("userName"));
            order.put("pickStatus", WAITING);
            order.put("allotTime", System.currentTimeMillis());
            order.put("allotSource", 2);
        }
        return Reply.ok();
    }

    // ---- tasks and batches ----

    /** The caller's unfinished orders in the store (waiting, batched, picking) with their wares. */
    private Reply getOfflineData(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, call.arg("train"));
        JSONArray list = new JSONArray();
        for (JSONObject order : pickerOrders(call.data, user, storeId, WAITING, BATCHED, PICKING)) {
            list.add(appOrder(order));
        }
        return Reply.ok(list);
    }

    /**
     * Orders of the store picked but not packed yet (CheckPackResult): picked (13), with a pack
     * code, not yet at the packed order status (16), in this part's orders and in the packing
     * part's pickedOrders, as the packing part lists them.
     */
    private Reply getUnPackOrderCount(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, call.arg("request"));
        int count = 0;
        for (String table : new String[]{"orders", "pickedOrders"}) {
            count += call.data.filter(table, o -> o.getLongValue("erpStoreId") == storeId
                    && o.getIntValue("pickStatus") == PICKED && o.getIntValue("orderStatus") < PACKED_ORDER_STATUS
                    && o.getString("packCode") != null && !o.getString("packCode").trim().isEmpty()).size();
        }
        JSONObject result = new JSONObject(true);
        result.put("count", count);
        return Reply.ok(result);
    }

    /**
     * Makes a batch of the caller's waiting orders (CreateBatchParams under createBatchParam).
     * Orders stopped or cancelled meanwhile come back in removeOrders; orders that are not the
     * caller's waiting ones in otherOrders. The batch code is the store id and a running number;
     * waresMap gives each ware its place in the batch by sort code.
     */
    private Reply createBatch(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("createBatchParam");
        long storeId = storeOf(call, user, param);
        JSONArray infos = param.getJSONArray("batchInfo");
        if (infos == null || infos.isEmpty()) {
            return Reply.fail("GW3201", "请选择要组批的订单");
        }
        synchronized (call.data) {
            List<JSONObject> taken = new ArrayList<>();
            JSONArray removed = new JSONArray();
            JSONArray others = new JSONArray();
            Map<Long, Integer> colors = new LinkedHashMap<>();
            for (int i = 0; i < infos.size(); i++) {
                JSONObject info = infos.getJSONObject(i);
                long orderId = info.getLongValue("orderId");
                JSONObject order = call.data.find("orders", "orderId", orderId);
                if (order != null && isMine(order, user, storeId)
                        && (order.getIntValue("pickStatus") == STOPPED || isCancelled(order))) {
                    removed.add(orderId);
                } else if (order == null || !isMine(order, user, storeId) || order.getIntValue("pickStatus") != WAITING) {
                    others.add(orderId);
                } else {
                    taken.add(order);
                    colors.put(orderId, info.getIntValue("batchColorTag"));
                }
            }
            JSONObject batch = new JSONObject(true);
            if (taken.isEmpty()) {
                batch.put("errMsg", "没有可以组批的订单");
                batch.put("orderIds", new JSONArray());
                batch.put("removeOrders", removed);
                batch.put("otherOrders", others);
                return Reply.ok(batch);
            }
            String batchCode = String.valueOf(storeId) + String.format("%04d", call.data.nextId("batches", "seq"));
            JSONArray orderIds = new JSONArray();
            List<JSONObject> wares = new ArrayList<>();
            for (JSONObject order : taken) {
                order.put("pickStatus", BATCHED);
                order.put("batchCode", batchCode);
                order.put("batchStatus", BATCHED);
                order.put("batchColorTag", colors.get(order.getLongValue("orderId")));
                orderIds.add(order.getLongValue("orderId"));
                wares.addAll(wares(order));
            }
            wares.sort(Comparator.comparing((JSONObject w) -> String.valueOf(w.getString("sortCode")))
                    .thenComparingLong(w -> w.getLongValue("id")));
            JSONObject waresMap = new JSONObject(true);
            for (int i = 0; i < wares.size(); i++) {
                wares.get(i).put("batchSortCode", i + 1);
                waresMap.put(String.valueOf(wares.get(i).getLongValue("id")), i + 1);
            }
            JSONObject row = new JSONObject(true);
            row.put("seq", call.data.nextId("batches", "seq"));
            row.put("batchCode", batchCode);
            row.put("erpStoreId", storeId);
            row.put("pickerId", user.getLongValue("userId"));
            row.put("batchStatus", BATCHED);
            row.put("orderIds", orderIds);
            row.put("createTime", System.currentTimeMillis());
            call.data.insert("batches", row);

            batch.put("batchCode", batchCode);
            batch.put("batchStatus", BATCHED);
            batch.put("orderIds", orderIds);
            batch.put("removeOrders", removed);
            batch.put("otherOrders", others);
            batch.put("hideNums", hideNums(call.data, taken));
            batch.put("waresMap", waresMap);
            return Reply.ok(batch);
        }
    }

    /**
     * Starts picking a batch (BeginPickParams under train): the caller's batched orders go to
     * picking; orders stopped or cancelled meanwhile come back in remove, and then none starts.
     */
    private Reply beginPickBatch(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long storeId = storeOf(call, user, train);
        JSONArray ids = train.getJSONArray("orderIds");
        if (ids == null || ids.isEmpty()) {
            return Reply.fail("GW3301", "批次中没有订单");
        }
        synchronized (call.data) {
            JSONArray success = new JSONArray();
            JSONArray remove = new JSONArray();
            List<JSONObject> orders = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                JSONObject order = call.data.find("orders", "orderId", ids.getLongValue(i));
                if (order == null || !isMine(order, user, storeId)) {
                    return Reply.fail("GW3302", "订单" + ids.getLongValue(i) + "不属于当前拣货员");
                }
                if (order.getIntValue("pickStatus") == STOPPED || isCancelled(order)) {
                    remove.add(order.getLongValue("orderId"));
                } else {
                    orders.add(order);
                }
            }
            if (remove.isEmpty()) {
                long now = System.currentTimeMillis();
                for (JSONObject order : orders) {
                    if (order.getIntValue("pickStatus") == BATCHED) {
                        order.put("pickStatus", PICKING);
                        order.put("batchStatus", PICKING);
                        order.put("startTime", now);
                    }
                    success.add(order.getLongValue("orderId"));
                    JSONObject batch = call.data.find("batches", "batchCode", order.getString("batchCode"));
                    if (batch != null) {
                        batch.put("batchStatus", PICKING);
                    }
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("success", success);
            result.put("remove", remove);
            return Reply.ok(result);
        }
    }

    /**
     * Takes orders out of a batch before picking (RemoveOrderFromBatchParams under
     * removeBatchParam); they wait again. Answers the batch with the orders left.
     */
    private Reply removeOrderFromBatch(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("removeBatchParam");
        long storeId = storeOf(call, user, param);
        String batchCode = param.getString("batchCode");
        JSONObject batch = call.data.find("batches", "batchCode", batchCode);
        if (batch == null || batch.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW3401", "批次不存在");
        }
        JSONArray ids = param.getJSONArray("orderIds");
        synchronized (call.data) {
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject order = call.data.find("orders", "orderId", ids.getString(i));
                if (order == null || !isMine(order, user, storeId) || !batchCode.equals(order.getString("batchCode"))) {
                    return Reply.fail("GW3402", "订单" + ids.getString(i) + "不在该批次中");
                }
                if (order.getIntValue("pickStatus") == PICKED) {
                    return Reply.fail("GW3403", "订单" + ids.getString(i) + "已拣货完成，不能移出批次");
                }
            }
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject order = call.data.find("orders", "orderId", ids.getString(i));
                order.put("pickStatus", WAITING);
                order.remove("batchCode");
                order.put("batchStatus", 0);
                batch.getJSONArray("orderIds").removeIf(id -> DataStore.same(id, order.getLongValue("orderId")));
            }
        }
        return Reply.ok(batchView(batch));
    }

    // ---- picking ----

    /**
     * Takes the picked result of one order (EndPickParamsNew: modifyParam and train). The order must
     * be the caller's and started; each ware's picked count, weight and scanned codes are kept on
     * the order (pickResult) and in the table pickUploads, and the order is picked. A repeated
     * upload of a picked order (the queue retrying) is answered as done. With the refund check,
     * wares the customer had refunded in part (refunds) are answered instead while more of them
     * were picked than are left to sell.
     */
    private Reply upload(Call call, boolean refundCheck) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long storeId = storeOf(call, user, train);
        JSONObject order = call.data.find("orders", "orderId", train.getLongValue("orderId"));
        if (order == null || !isMine(order, user, storeId)) {
            return Reply.fail("GW3501", "订单不存在或不属于当前拣货员");
        }
        synchronized (call.data) {
            int status = order.getIntValue("pickStatus");
            if (status == PICKED) {
                return Reply.ok(refundCheck ? new JSONArray() : null);
            }
            if (status != PICKING && status != BATCHED && status != STOPPED) {
                return Reply.fail("GW3502", "订单未开始拣货，不能提交");
            }
            JSONArray lines = pickedLines(call.data, order, call.arg("modifyParam"), train, status == STOPPED);
            if (refundCheck && status != STOPPED) {
                JSONArray refunds = refundsExceeded(order, lines);
                if (!refunds.isEmpty()) {
                    return Reply.ok(refunds);
                }
            }
            savePickResult(call.data, user, order, lines, train.getLongValue("date"), train.getLongValue("mobileTimestamp"));
            if (status != STOPPED) {
                order.put("pickStatus", PICKED);
                // the code of the order's bag, which packing scans
                order.put("packCode", "B" + order.getLongValue("orderId"));
            }
            finishBatchIfDone(call.data, order.getString("batchCode"));
            return Reply.ok(refundCheck ? new JSONArray() : null);
        }
    }

    /**
     * The picked lines of an order from a modifyParam (ChangeAndUploadOrderParamsNew.ModifyParam:
     * each ware's picked count, status, lack reason, bar codes) and an upload part (UploadParam: the
     * scanned codes with weights). A line with id 0 is a ware added while picking: it must be a
     * ware of the store's catalog (by skuId) and becomes a new ware of the order.
     */
    private static JSONArray pickedLines(DataStore data, JSONObject order, JSONObject modify, JSONObject train, boolean stopped) {
        Map<String, JSONObject> uploads = new LinkedHashMap<>();
        JSONArray uploaded = train == null ? null : train.getJSONArray("wares");
        for (int i = 0; uploaded != null && i < uploaded.size(); i++) {
            JSONObject item = uploaded.getJSONObject(i);
            uploads.put(item.getLongValue("id") != 0 ? String.valueOf(item.getLongValue("id")) : "item:" + item.getString("itemNum"), item);
        }
        JSONArray modifyWares = modify == null ? null : modify.getJSONArray("wares");
        if (modifyWares == null || modifyWares.isEmpty()) {
            modifyWares = uploaded == null ? new JSONArray() : uploaded;
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < modifyWares.size(); i++) {
            JSONObject info = modifyWares.getJSONObject(i);
            JSONObject ware = info.getLongValue("id") != 0 ? ware(order, info.getLongValue("id")) : null;
            if (ware == null && info.getLongValue("id") != 0) {
                throw Reply.failure("GW3503", "订单中没有商品" + info.getLongValue("id"));
            }
            if (ware == null) {
                JSONObject item = catalogWare(data, order.getLongValue("erpStoreId"), info.getLongValue("skuId"), info.getString("itemNum"));
                if (item == null) {
                    throw Reply.failure("GW3504", "门店没有商品" + info.getString("itemNum"));
                }
                ware = newOrderWare(data, order, item, 0);
            }
            JSONObject upload = uploads.get(info.getLongValue("id") != 0 ? String.valueOf(info.getLongValue("id"))
                    : "item:" + info.getString("itemNum"));
            JSONArray codes = new JSONArray();
            float weight = 0;
            int scanned = 0;
            JSONArray itemList = upload == null ? null : upload.getJSONArray("itemList");
            for (int j = 0; itemList != null && j < itemList.size(); j++) {
                JSONObject plu = itemList.getJSONObject(j);
                codes.add(plu.getString("scanPlu"));
                weight += plu.getFloatValue("wareWeight");
                scanned += plu.getIntValue("pickNum");
            }
            JSONArray barCodes = info.getJSONArray("barCodes");
            for (int j = 0; codes.isEmpty() && barCodes != null && j < barCodes.size(); j++) {
                codes.add(barCodes.getJSONObject(j).getString("inPlu"));
            }
            JSONObject line = new JSONObject(true);
            line.put("id", ware.getLongValue("id"));
            line.put("skuId", ware.getLongValue("skuId"));
            line.put("wareName", ware.getString("wareName"));
            line.put("wareNum", ware.getIntValue("wareNum"));
            line.put("pickedNum", stopped ? 0 : info.containsKey("wareNum") ? info.getIntValue("wareNum") : scanned);
            line.put("pickedWeight", weight);
            line.put("codes", codes);
            line.put("wareStatus", info.getIntValue("wareStatus"));
            if (info.getString("submitLackReasonCode") != null) {
                line.put("lackReasonCode", info.getString("submitLackReasonCode"));
                line.put("lackReason", info.getString("submitLackReason"));
            }
            lines.add(line);
        }
        return lines;
    }

    /** Keeps the picked lines on the order's wares and as the order's pickResult (and in pickUploads). */
    private static void savePickResult(DataStore data, JSONObject user, JSONObject order, JSONArray lines, long endTime, long mobileTime) {
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject ware = ware(order, line.getLongValue("id"));
            ware.put("pickedNum", line.getIntValue("pickedNum"));
            ware.put("pickedWeight", line.getFloatValue("pickedWeight"));
            ware.put("pickedCodes", line.getJSONArray("codes"));
        }
        JSONObject pickResult = new JSONObject(true);
        pickResult.put("orderId", order.getLongValue("orderId"));
        pickResult.put("pickerId", user.getLongValue("userId"));
        pickResult.put("endTime", endTime);
        pickResult.put("mobileTimestamp", mobileTime);
        pickResult.put("receivedTime", System.currentTimeMillis());
        pickResult.put("stopped", order.getIntValue("pickStatus") == STOPPED);
        pickResult.put("wares", lines);
        order.put("pickResult", pickResult);
        order.put("endTime", endTime == 0 ? System.currentTimeMillis() : endTime);
        data.insert("pickUploads", pickResult);
    }

    /** The wares of which more were picked than the customer still buys after a part refund. */
    private static JSONArray refundsExceeded(JSONObject order, JSONArray resultWares) {
        JSONArray list = new JSONArray();
        JSONArray refunds = order.getJSONArray("refunds");
        for (int i = 0; refunds != null && i < refunds.size(); i++) {
            JSONObject refund = refunds.getJSONObject(i);
            JSONObject ware = ware(order, refund.getLongValue("id"));
            for (int j = 0; ware != null && j < resultWares.size(); j++) {
                JSONObject line = resultWares.getJSONObject(j);
                if (line.getLongValue("id") == ware.getLongValue("id")
                        && line.getIntValue("pickedNum") > ware.getIntValue("wareNum") - refund.getIntValue("count")) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", ware.getLongValue("id"));
                    item.put("userRefundCount", refund.getIntValue("count"));
                    item.put("skuId", ware.getLongValue("skuId"));
                    item.put("matnr", ware.getString("matnr"));
                    item.put("wareName", ware.getString("wareName"));
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Stops picking orders (StopOrderParams under train) whose customer asked to cancel. */
    private Reply stopPick(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long storeId = storeOf(call, user, train);
        JSONArray ids = train.getJSONArray("orderIds");
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        synchronized (call.data) {
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject order = call.data.find("orders", "orderId", ids.getLongValue(i));
                if (order == null || !isMine(order, user, storeId) || order.getIntValue("pickStatus") == PICKED) {
                    fail.add(ids.getLongValue(i));
                } else {
                    stop(order, "拦截");
                    finishBatchIfDone(call.data, order.getString("batchCode"));
                    success.add(ids.getLongValue(i));
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("success", success);
        result.put("fail", fail);
        return Reply.ok(result);
    }

    /**
     * The storehouse places of the wares of the caller's orders (HouseCodeParams), by matnr:
     * the catalog's places of each ware (WareHouseCode).
     */
    private Reply getByOrderIds(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long storeId = storeOf(call, user, param);
        JSONObject map = new JSONObject(true);
        JSONArray ids = param.getJSONArray("orderIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject order = call.data.find("orders", "orderId", ids.getLongValue(i));
            if (order == null || !isMine(order, user, storeId)) {
                continue;
            }
            for (JSONObject ware : wares(order)) {
                JSONObject item = catalogWare(call.data, storeId, ware.getLongValue("skuId"), null);
                JSONArray places = item == null ? null : item.getJSONArray("storehouses");
                if (places == null || map.containsKey(ware.getString("matnr"))) {
                    continue;
                }
                JSONArray codes = new JSONArray();
                for (int j = 0; j < places.size(); j++) {
                    JSONObject code = new JSONObject(true);
                    code.put("storehouseId", places.getString(j));
                    code.put("itemNum", ware.getString("itemNum"));
                    code.put("matnr", ware.getString("matnr"));
                    code.put("wareNum", item.getIntValue("stock"));
                    code.put("recommend", j == 0 ? 1 : 0);
                    codes.add(code);
                }
                map.put(ware.getString("matnr"), codes);
            }
        }
        return Reply.ok(map);
    }

    /**
     * A shortage report of one ware (ReportLackParams under lackRequest): kept in lackReports and
     * on the ware (lacks), with the places where it was missing.
     */
    private Reply lack(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("lackRequest");
        long storeId = storeOf(call, user, request);
        JSONObject order = call.data.find("orders", "orderId", request.getLongValue("orderId"));
        if (order == null || !isMine(order, user, storeId)) {
            return Reply.fail("GW3701", "订单不存在或不属于当前拣货员");
        }
        JSONObject ware = ware(order, request.getLongValue("wareId"));
        if (ware == null) {
            return Reply.fail("GW3702", "订单中没有该商品");
        }
        if (order.getIntValue("pickStatus") != PICKING && order.getIntValue("pickStatus") != BATCHED) {
            return Reply.fail("GW3703", "订单不在拣货中，不能报缺");
        }
        JSONObject report = new JSONObject(true);
        report.put("id", call.data.nextId("lackReports", "id"));
        report.put("orderId", order.getLongValue("orderId"));
        report.put("wareId", ware.getLongValue("id"));
        report.put("skuId", ware.getLongValue("skuId"));
        report.put("erpStoreId", storeId);
        report.put("userId", user.getLongValue("userId"));
        report.put("userName", request.getString("userName"));
        JSONArray infos = request.getJSONArray("wareLackInfos");
        JSONArray places = new JSONArray();
        for (int i = 0; infos != null && i < infos.size(); i++) {
            JSONArray codes = infos.getJSONObject(i).getJSONArray("locationCodes");
            if (codes != null) {
                places.addAll(codes);
            }
        }
        report.put("locationCodes", places);
        report.put("time", System.currentTimeMillis());
        call.data.insert("lackReports", report);
        JSONArray lacks = ware.getJSONArray("lacks");
        if (lacks == null) {
            lacks = new JSONArray();
            ware.put("lacks", lacks);
        }
        lacks.add(report.getLongValue("id"));
        return Reply.ok();
    }

    /**
     * Pauses one order of a batch (PauseOrderParams under changeBatchCodeParam): it leaves its
     * batch for a batch of its own, marked suspended; answers the new batch code.
     */
    private Reply pauseAndChangeBatchCode(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("changeBatchCodeParam");
        long storeId = storeOf(call, user, param);
        JSONObject order = call.data.find("orders", "orderId", param.getLongValue("orderId"));
        if (order == null || !isMine(order, user, storeId)) {
            return Reply.fail("GW3801", "订单不存在或不属于当前拣货员");
        }
        int status = order.getIntValue("pickStatus");
        if (status != BATCHED && status != PICKING) {
            return Reply.fail("GW3802", "订单不在拣货任务中，不能挂起");
        }
        synchronized (call.data) {
            JSONObject old = call.data.find("batches", "batchCode", order.getString("batchCode"));
            if (old != null) {
                old.getJSONArray("orderIds").removeIf(id -> DataStore.same(id, order.getLongValue("orderId")));
            }
            long seq = call.data.nextId("batches", "seq");
            String batchCode = String.valueOf(storeId) + String.format("%04d", seq);
            JSONObject row = new JSONObject(true);
            row.put("seq", seq);
            row.put("batchCode", batchCode);
            row.put("erpStoreId", storeId);
            row.put("pickerId", user.getLongValue("userId"));
            row.put("batchStatus", status);
            JSONArray orderIds = new JSONArray();
            orderIds.add(order.getLongValue("orderId"));
            row.put("orderIds", orderIds);
            row.put("createTime", System.currentTimeMillis());
            row.put("pausedFrom", order.getString("batchCode"));
            call.data.insert("batches", row);
            order.put("batchCode", batchCode);
            order.put("pickSuspend", 1);
            JSONObject result = new JSONObject(true);
            result.put("batchCode", batchCode);
            return Reply.ok(result);
        }
    }

    /** The reasons a picker may give for cancelling an order (CancelOrderReasonBean2). */
    private Reply cancelReason(Call call) {
        call.requireUser();
        JSONObject result = new JSONObject(true);
        result.put("reason", new JSONArray(new ArrayList<>(call.data.rows("cancelReasons"))));
        return Reply.ok(result);
    }

    /**
     * Cancels an order (CancelAndUploadParams: cancelOrderParams). Only the order's picker, and not
     * once it is picked; an order already cancelled answers 1010 (the app takes it as done). The
     * order is stopped and keeps the cancel (reason, from, time, wares' lack reasons).
     */
    private Reply cancelOrder(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("cancelOrderParams");
        JSONObject order = call.data.find("orders", "orderId", param.getLongValue("orderId"));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW3901", "订单不存在或不属于当前拣货员");
        }
        if (isCancelled(order)) {
            return Reply.fail("1010", "订单已取消");
        }
        if (order.getIntValue("pickStatus") == PICKED) {
            return Reply.fail("GW3902", "订单已拣货完成，不能取消");
        }
        JSONObject cancel = new JSONObject(true);
        cancel.put("causeKey", param.getString("cancelCauseKey"));
        cancel.put("causeContent", param.getString("cancelCauseContent"));
        cancel.put("from", param.getString("from"));
        cancel.put("sendSMS", param.getIntValue("sendSMS"));
        cancel.put("opUserId", user.getLongValue("userId"));
        cancel.put("time", System.currentTimeMillis());
        cancel.put("wares", param.getJSONArray("wareList"));
        synchronized (call.data) {
            order.put("cancel", cancel);
            stop(order, "取消");
            finishBatchIfDone(call.data, order.getString("batchCode"));
        }
        return Reply.ok();
    }

    /** Whether the picker called the customer (through the hidden number) before cancelling: 2 calls. */
    private Reply checkOrderHasEnoughCallRecords(Call call) {
        JSONObject user = call.requireUser();
        long orderId = call.param().getLongValue("orderId");
        JSONObject order = call.data.find("orders", "orderId", orderId);
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW3903", "订单不存在或不属于当前拣货员");
        }
        return Reply.ok(call.data.findAll("callRecords", "orderId", orderId).size() >= 2);
    }

    /**
     * Gives a waiting order back (BackTaskParams under train): it goes back to the grab pool. Only
     * the order's picker, and only before picking starts.
     */
    private Reply sendBackTask(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        JSONObject order = call.data.find("orders", "orderId", train.getString("orderId"));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4101", "订单不存在或不属于当前拣货员");
        }
        if (order.getIntValue("pickStatus") != WAITING && order.getIntValue("pickStatus") != BATCHED) {
            return Reply.fail("GW4102", "订单已开始拣货，不能退回");
        }
        synchronized (call.data) {
            JSONObject batch = call.data.find("batches", "batchCode", order.getString("batchCode"));
            if (batch != null) {
                batch.getJSONArray("orderIds").removeIf(id -> DataStore.same(id, order.getLongValue("orderId")));
            }
            order.put("pickerId", 0);
            order.remove("pickerName");
            order.remove("batchCode");
            order.put("batchStatus", 0);
            order.put("pickStatus", POOL);
        }
        return Reply.ok();
    }

    /** The lack reasons (OosReason) a picker may give for a ware of this order. */
    private Reply getLackReasonListByOrder(Call call) {
        call.requireUser();
        JSONObject order = call.data.find("orders", "orderId", call.param().getLongValue("orderId"));
        if (order == null) {
            return Reply.fail("GW4201", "订单不存在");
        }
        return Reply.ok(new JSONArray(new ArrayList<>(call.data.rows("lackReasons"))));
    }

    /**
     * Changes an order as picked (ChangeAndUploadOrderParamsNew: modifyParam, train): the picked
     * counts and codes replace the order's, added wares join it. For the caller's order being picked
     * (it is then picked), or an abnormal order (exceptionStatus 1) of the caller, which is then no
     * longer abnormal. A cancelled order answers 2005. Answers the new amounts (MoneyTrialBean).
     */
    private Reply modifyOrder(Call call) {
        JSONObject user = call.requireUser();
        JSONObject modify = call.arg("modifyParam");
        JSONObject order = call.data.find("orders", "orderId", Math.abs(modify.getLongValue("orderId")));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4301", "订单不存在或不属于当前拣货员");
        }
        if (isCancelled(order) || order.getIntValue("pickStatus") == STOPPED) {
            return Reply.fail("2005", "订单已取消");
        }
        boolean abnormal = order.getIntValue("exceptionStatus") == 1;
        int status = order.getIntValue("pickStatus");
        if (!abnormal && status != PICKING && status != BATCHED) {
            return Reply.fail("GW4302", "订单不在拣货中，不能修改");
        }
        synchronized (call.data) {
            JSONArray lines = pickedLines(call.data, order, modify, call.arg("train"), false);
            savePickResult(call.data, user, order, lines, System.currentTimeMillis(), call.arg("train").getLongValue("mobileTimestamp"));
            if (abnormal) {
                order.put("exceptionStatus", 0);
            } else {
                order.put("pickStatus", PICKED);
                order.put("packCode", "B" + order.getLongValue("orderId"));
                finishBatchIfDone(call.data, order.getString("batchCode"));
            }
            return Reply.ok(amounts(order, lines));
        }
    }

    /** What the order would cost with the given wares and counts (MoneyTrialParams2 under calculateParam). */
    private Reply calculatePrice(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("calculateParam");
        JSONObject order = call.data.find("orders", "orderId", Math.abs(param.getLongValue("orderId")));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4401", "订单不存在或不属于当前拣货员");
        }
        JSONArray lines = new JSONArray();
        JSONArray wares = param.getJSONArray("wares");
        for (int i = 0; wares != null && i < wares.size(); i++) {
            JSONObject info = wares.getJSONObject(i);
            JSONObject ware = info.getLongValue("id") != 0 ? ware(order, info.getLongValue("id")) : null;
            if (ware == null) {
                ware = catalogWare(call.data, order.getLongValue("erpStoreId"), info.getLongValue("skuId"), info.getString("itemNum"));
            }
            if (ware == null) {
                return Reply.fail("GW4402", "门店没有商品" + info.getLongValue("skuId"));
            }
            JSONObject line = new JSONObject(true);
            line.put("warePrice", ware.getLongValue("warePrice"));
            line.put("pickedNum", info.getIntValue("wareNum"));
            lines.add(line);
        }
        return Reply.ok(amounts(order, lines));
    }

    /**
     * One ware of the store by a scanned code, item number, matnr or skuId (ScaleWareDetailParams
     * under wareParam), as QueryProDetailBean2 (skuWareVO).
     */
    private Reply wareDetail(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("wareParam");
        long storeId = storeOf(call, user, param);
        JSONObject item = catalogWare(call.data, storeId, param.getLongValue("skuId"), param.getString("itemNum"));
        if (item == null && param.getString("matnr") != null) {
            item = catalogWare(call.data, storeId, 0, param.getString("matnr"));
        }
        if (item == null) {
            return Reply.fail("GW4501", "未查询到该商品");
        }
        JSONObject result = new JSONObject(true);
        result.put("skuWareVO", proDetail(item, 0, 1));
        return Reply.ok(result);
    }

    /**
     * The wares to add to an order with their promotions (SkuInfoParams2): each must be a ware of the
     * store in stock for the count asked; answers them as major wares (BuyFeeResultBean2; this
     * store runs no buy-and-get promotions, so no gift wares).
     */
    private Reply wareWithPromotion(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        JSONObject order = call.data.find("orders", "orderId", Math.abs(param.getLongValue("orderId")));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4601", "订单不存在或不属于当前拣货员");
        }
        JSONArray major = new JSONArray();
        JSONArray wares = param.getJSONArray("wares");
        for (int i = 0; wares != null && i < wares.size(); i++) {
            JSONObject info = wares.getJSONObject(i);
            JSONObject item = catalogWare(call.data, order.getLongValue("erpStoreId"), info.getLongValue("skuId"), info.getString("itemNum"));
            if (item == null) {
                return Reply.fail("GW4602", "门店没有商品" + info.getString("itemNum"));
            }
            if (item.getIntValue("stock") < info.getIntValue("wareNum")) {
                return Reply.fail("GW4603", item.getString("wareName") + "库存不足");
            }
            major.add(proDetail(item, info.getLongValue("id"), info.getIntValue("wareNum")));
        }
        JSONObject result = new JSONObject(true);
        result.put("majorWares", major);
        result.put("giftWares", new JSONArray());
        return Reply.ok(result);
    }

    /**
     * An abnormal order of the caller (OrderSearchParams under param) with its wares, to be
     * confirmed or changed; other orders are not found.
     */
    private Reply getAbnormalOrder(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        JSONObject order = call.data.find("orders", "orderId", param.getLongValue("orderId"));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4701", "未查询到该订单");
        }
        if (order.getIntValue("exceptionStatus") != 1) {
            return Reply.fail("GW4702", "该订单不是异常订单");
        }
        return Reply.ok(appOrder(order));
    }

    /** Orders of the caller's store by id (QueryOrderParams under train), with status text and wares. */
    private Reply getPickOrderByOrderIds(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long storeId = storeOf(call, user, train);
        JSONArray ids = train.getJSONArray("orderIds");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject order = call.data.find("orders", "orderId", ids.getLongValue(i));
            if (order != null && order.getLongValue("erpStoreId") == storeId) {
                JSONObject view = appOrder(order);
                view.put("orderStatusDesc", statusText(order));
                list.add(view);
            }
        }
        return Reply.ok(list);
    }

    /**
     * Binds a hidden number between the picker and the order's customer (BindHideNumParams): the
     * same number for the same order while it lasts; each binding is a call record.
     */
    private Reply bindHideNum(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        JSONObject order = call.data.find("orders", "orderId", param.getLongValue("orderId"));
        if (order == null || order.getLongValue("pickerId") != user.getLongValue("userId")) {
            return Reply.fail("GW4801", "订单不存在或不属于当前拣货员");
        }
        if (order.getIntValue("pickStatus") == STOPPED || isCancelled(order)) {
            return Reply.fail("GW4802", "订单已取消，不能联系顾客");
        }
        JSONObject binding = call.data.find("hideNumBindings", "orderId", order.getLongValue("orderId"));
        if (binding == null) {
            binding = new JSONObject(true);
            binding.put("orderId", order.getLongValue("orderId"));
            long seq = call.data.nextId("hideNumBindings", "seq");
            binding.put("seq", seq);
            binding.put("hideNum", "1709000" + String.format("%04d", seq));
            binding.put("consigneePhone", order.getString("consigneePhone"));
            binding.put("userId", user.getLongValue("userId"));
            call.data.insert("hideNumBindings", binding);
        }
        JSONObject record = new JSONObject(true);
        record.put("orderId", order.getLongValue("orderId"));
        record.put("userId", user.getLongValue("userId"));
        record.put("hideNum", binding.getString("hideNum"));
        record.put("time", System.currentTimeMillis());
        call.data.insert("callRecords", record);
        JSONObject result = new JSONObject(true);
        result.put("hideNum", binding.getString("hideNum"));
        return Reply.ok(result);
    }

    // ---- smart assign ----

    /**
     * The caller's smart-assign settings (SmartAssignConfig): pre-orders, working flag, tool, and
     * whether the store assigns automatically (pickStoreConfig.autoDist, preOrderFlag).
     */
    private Reply queryPickerConfig(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, null);
        JSONObject config = pickerConfig(call.data, user);
        JSONObject store = call.data.find("stores", "erpStoreId", storeId);
        JSONObject storeConfig = store == null || store.getJSONObject("pickStoreConfig") == null ? new JSONObject()
                : store.getJSONObject("pickStoreConfig");
        JSONObject result = new JSONObject(true);
        result.put("userId", user.getLongValue("userId"));
        result.put("username", user.getString("userName"));
        result.put("preOrderFlag", config.getIntValue("preOrderFlag"));
        result.put("workFlag", config.getIntValue("workFlag"));
        JSONObject tool = call.data.find("pickTools", "id", config.getLongValue("toolId"));
        if (tool != null) {
            JSONObject view = new JSONObject(true);
            view.put("id", tool.getLongValue("id"));
            view.put("name", tool.getString("name"));
            result.put("tool", view);
        }
        result.put("storeAutoDist", storeConfig.containsKey("autoDist") ? storeConfig.getIntValue("autoDist") : 1);
        result.put("storePreOrderFlag", storeConfig.containsKey("preOrderFlag") ? storeConfig.getIntValue("preOrderFlag") : 1);
        return Reply.ok(result);
    }

    /** Saves the caller's pre-order flag and picking tool (PickerConfigReq); the tool must be the store's. */
    private Reply updatePickerConfig(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, null);
        JSONObject req = call.arg("pickerConfigReq");
        if (req.getLongValue("userId") != 0 && req.getLongValue("userId") != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "拣货员信息与登录账号不一致");
        }
        JSONObject tool = call.data.find("pickTools", "id", req.getLongValue("toolId"));
        if (req.getLongValue("toolId") <= 0 || tool == null || tool.getLongValue("erpStoreId") != storeId) {
            return Reply.fail("GW4901", "请选择拣货工具");
        }
        JSONObject config = pickerConfig(call.data, user);
        config.put("preOrderFlag", req.getIntValue("preOrderFlag"));
        config.put("toolId", tool.getLongValue("id"));
        return Reply.ok();
    }

    /** The picking tools of the caller's store (PickingTools). */
    private Reply queryPickTools(Call call) {
        JSONObject user = call.requireUser();
        long storeId = storeOf(call, user, null);
        JSONArray tools = new JSONArray();
        for (JSONObject tool : call.data.findAll("pickTools", "erpStoreId", storeId)) {
            JSONObject view = new JSONObject(true);
            view.put("id", tool.getLongValue("id"));
            view.put("name", tool.getString("name"));
            tools.add(view);
        }
        JSONObject result = new JSONObject(true);
        result.put("toolDtoList", tools);
        return Reply.ok(result);
    }

    /** The caller's row of pickerConfigs (made when missing). */
    private static JSONObject pickerConfig(DataStore data, JSONObject user) {
        JSONObject config = data.find("pickerConfigs", "userId", user.getLongValue("userId"));
        if (config == null) {
            config = new JSONObject(true);
            config.put("userId", user.getLongValue("userId"));
            config.put("preOrderFlag", 0);
            config.put("toolId", 0);
            data.insert("pickerConfigs", config);
        }
        return config;
    }

    // ---- helpers ----

    /** A ware of the store's catalog by skuId, or by a code, item number or matnr. */
    static JSONObject catalogWare(DataStore data, long storeId, long skuId, String code) {
        for (JSONObject item : data.findAll("catalog", "erpStoreId", storeId)) {
            if (skuId != 0 && item.getLongValue("skuId") == skuId) {
                return item;
            }
            if (code != null && (code.equals(item.getString("itemNum")) || code.equals(item.getString("matnr"))
                    || (item.getJSONArray("codes") != null && item.getJSONArray("codes").contains(code)))) {
                return item;
            }
        }
        return null;
    }

    /** A catalog ware added to the order (a new ware line with the next ware id). */
    private static JSONObject newOrderWare(DataStore data, JSONObject order, JSONObject item, int wareNum) {
        long id = 0;
        for (JSONObject o : data.rows("orders")) {
            for (JSONObject w : wares(o)) {
                id = Math.max(id, w.getLongValue("id"));
            }
        }
        JSONObject ware = new JSONObject(true);
        ware.put("id", id + 1);
        ware.put("skuId", item.getLongValue("skuId"));
        ware.put("matnr", item.getString("matnr"));
        ware.put("itemNum", item.getString("itemNum"));
        ware.put("wareName", item.getString("wareName"));
        ware.put("wareNum", wareNum);
        ware.put("pickNum", wareNum);
        ware.put("warePrice", item.getLongValue("warePrice"));
        ware.put("wareWeight", item.getFloatValue("wareWeight"));
        ware.put("skuType", item.getIntValue("skuType"));
        ware.put("wareType", 2);
        ware.put("codes", item.getJSONArray("codes"));
        ware.put("added", true);
        order.getJSONArray("wares").add(ware);
        return ware;
    }

    /** A catalog ware as the app's QueryProDetailBean. */
    private static JSONObject proDetail(JSONObject item, long id, int wareNum) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", id);
        bean.put("skuId", item.getLongValue("skuId"));
        bean.put("wareId", item.getLongValue("skuId"));
        bean.put("matnr", item.getString("matnr"));
        bean.put("itemNum", item.getString("itemNum"));
        bean.put("wareName", item.getString("wareName"));
        bean.put("warePrice", String.valueOf(item.getLongValue("warePrice")));
        bean.put("skuType", item.getIntValue("skuType"));
        bean.put("wareType", 1);
        bean.put("wareNum", wareNum);
        bean.put("wareStock", item.getIntValue("stock"));
        bean.put("sell", item.getIntValue("stock") > 0);
        bean.put("currentNone", item.getIntValue("stock") <= 0);
        bean.put("hasPromotion", false);
        bean.put("buyGiftSign", "");
        return bean;
    }

    /**
     * The amounts of an order with picked lines (MoneyTrialBean, in fen): what the picked wares cost
     * against what the customer paid for the ordered ones; the difference is to pay (or nothing).
     */
    private static JSONObject amounts(JSONObject order, JSONArray lines) {
        long paid = 0;
        for (JSONObject ware : wares(order)) {
            if (!ware.getBooleanValue("added")) {
                paid += ware.getLongValue("warePrice") * ware.getIntValue("wareNum");
            }
        }
        if (order.containsKey("alreadyPay")) {
            paid = order.getLongValue("alreadyPay");
        }
        long total = 0;
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            long price = line.containsKey("warePrice") ? line.getLongValue("warePrice")
                    : ware(order, line.getLongValue("id")).getLongValue("warePrice");
            total += price * line.getIntValue("pickedNum");
        }
        JSONObject bean = new JSONObject(true);
        bean.put("alreadyPay", paid);
        bean.put("orderPrice", total);
        bean.put("wareTotalPriceDisplay", total);
        bean.put("promotionPriceDisplay", 0);
        bean.put("couponCodeAmount", 0);
        bean.put("useCoupon", 0);
        bean.put("freightFee", 0);
        bean.put("freightFeeDisplay", 0);
        bean.put("waitPay", Math.max(0, total - paid));
        return bean;
    }

    /** The order's state in words (the detail screen's status line). */
    private static String statusText(JSONObject order) {
        if (isCancelled(order)) {
            return "已取消";
        }
        switch (order.getIntValue("pickStatus")) {
            case POOL:
                return "待抢单";
            case WAITING:
                return "待组批";
            case BATCHED:
                return "待拣货";
            case PICKING:
                return "拣货中";
            case PICKED:
                return "已拣货";
            case STOPPED:
                return "已停止拣货";
            default:
                return "处理中";
        }
    }

    /** Marks an order stopped (pickStatus 14): intercepted, cancelled or its customer's cancel done. */
    private static void stop(JSONObject order, String how) {
        order.put("pickStatus", STOPPED);
        order.put("blockCode", 0);
        order.put("endTime", System.currentTimeMillis());
        order.put("stopReason", how);
    }

    /**
     * An order of the batch has ended (picked or stopped). Once every order of the batch has, the
     * batch is done (13); until then a started batch is partly done (12), and the app picks its
     * other orders one by one (single-order screen) instead of as a batch. Its orders carry the
     * batch's status, as the app reads it per order.
     */
    private static void finishBatchIfDone(DataStore data, String batchCode) {
        if (batchCode == null) {
            return;
        }
        List<JSONObject> orders = data.findAll("orders", "batchCode", batchCode);
        int batchStatus = PICKED;
        boolean started = false;
        for (JSONObject order : orders) {
            int status = order.getIntValue("pickStatus");
            if (status != PICKED && status != STOPPED) {
                batchStatus = PART_PICKED;
            }
            started |= order.getIntValue("batchStatus") >= PICKING;
        }
        if (batchStatus == PART_PICKED && !started) {
            return;
        }
        for (JSONObject order : orders) {
            order.put("batchStatus", batchStatus);
        }
        JSONObject batch = data.find("batches", "batchCode", batchCode);
        if (batch != null) {
            batch.put("batchStatus", batchStatus);
        }
    }

    private static JSONObject batchView(JSONObject batch) {
        JSONObject view = new JSONObject(true);
        view.put("batchCode", batch.getString("batchCode"));
        view.put("batchStatus", batch.getIntValue("batchStatus"));
        view.put("orderIds", batch.getJSONArray("orderIds"));
        return view;
    }

    /** The hidden numbers already bound to the orders (orderId to number). */
    private static JSONObject hideNums(DataStore data, List<JSONObject> orders) {
        JSONObject map = new JSONObject(true);
        for (JSONObject order : orders) {
            JSONObject binding = data.find("hideNumBindings", "orderId", order.getLongValue("orderId"));
            if (binding != null) {
                map.put(String.valueOf(order.getLongValue("orderId")), binding.getString("hideNum"));
            }
        }
        return map;
    }

    /**
     * The store a call is about: the argument's erpStoreId, else the context's; the caller must
     * have it (GW3001 as the log-in's config check).
     */
    static long storeOf(Call call, JSONObject user, JSONObject arg) {
        long storeId = arg == null ? 0 : arg.getLongValue("erpStoreId");
        if (storeId == 0) {
            storeId = arg == null ? 0 : arg.getLongValue("storeId");
        }
        if (storeId == 0) {
            storeId = call.context().getLongValue("erpStoreId");
        }
        if (!LoginHandler.hasStore(user, storeId)) {
            throw Reply.failure("GW3001", "没有该门店的权限");
        }
        return storeId;
    }

    private static boolean isMine(JSONObject order, JSONObject user, long storeId) {
        return order.getLongValue("pickerId") == user.getLongValue("userId") && order.getLongValue("erpStoreId") == storeId;
    }

    private static boolean isCancelled(JSONObject order) {
        return order.getJSONObject("cancel") != null;
    }

    private static List<JSONObject> poolOrders(DataStore data, long storeId) {
        List<JSONObject> list = data.filter("orders", o -> o.getLongValue("erpStoreId") == storeId
                && o.getLongValue("pickerId") == 0 && o.getIntValue("pickStatus") == POOL && !isCancelled(o)
                && o.getJSONArray("wares") != null);
        list.sort(Comparator.comparingInt(o -> o.getIntValue("sortSerialNum")));
        return list;
    }

    private static List<JSONObject> pickerOrders(DataStore data, JSONObject user, long storeId, int... statuses) {
        List<JSONObject> list = data.filter("orders", o -> isMine(o, user, storeId)
                && Arrays.stream(statuses).anyMatch(s -> s == o.getIntValue("pickStatus")));
        list.sort(Comparator.comparingInt(o -> o.getIntValue("sortSerialNum")));
        return list;
    }

    static List<JSONObject> wares(JSONObject order) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray wares = order.getJSONArray("wares");
        for (int i = 0; wares != null && i < wares.size(); i++) {
            list.add(wares.getJSONObject(i));
        }
        return list;
    }

    static JSONObject ware(JSONObject order, long wareId) {
        for (JSONObject ware : wares(order)) {
            if (ware.getLongValue("id") == wareId) {
                return ware;
            }
        }
        return null;
    }

    /** Distinct second-level categories of the order's wares (the order's categorySum if set). */
    static int categorySum(JSONObject order) {
        if (order.containsKey("categorySum")) {
            return order.getIntValue("categorySum");
        }
        Set<Object> categories = new HashSet<>();
        for (JSONObject ware : wares(order)) {
            categories.add(ware.containsKey("categoryIdL2") ? ware.get("categoryIdL2") : ware.get("sortCode"));
        }
        return categories.size();
    }

    /**
     * An order row as the app's model Order: without the server's own fields; each ware with its
     * order id and its codes as sales codes; categorySum and wareSum filled in.
     */
    static JSONObject appOrder(JSONObject order) {
        JSONObject view = new JSONObject(true);
        for (Map.Entry<String, Object> entry : order.entrySet()) {
            if (!SERVER_ONLY.contains(entry.getKey()) && !"wares".equals(entry.getKey())) {
                view.put(entry.getKey(), entry.getValue());
            }
        }
        view.put("categorySum", categorySum(order));
        JSONArray wares = new JSONArray();
        int wareSum = 0;
        for (JSONObject ware : wares(order)) {
            wares.add(appWare(order, ware));
            wareSum += ware.getIntValue("wareNum");
        }
        if (!order.containsKey("wareSum")) {
            view.put("wareSum", wareSum);
        }
        view.put("wares", wares);
        return view;
    }

    static JSONObject appWare(JSONObject order, JSONObject ware) {
        JSONObject view = new JSONObject(true);
        for (Map.Entry<String, Object> entry : ware.entrySet()) {
            if (!SERVER_ONLY.contains(entry.getKey())) {
                view.put(entry.getKey(), entry.getValue());
            }
        }
        view.put("orderId", order.getLongValue("orderId"));
        if (!ware.containsKey("skuType")) {
            // a ware without a kind is a standard (counted) ware
            view.put("skuType", 1);
        }
        JSONObject extend = ware.getJSONObject("extendFields") == null ? new JSONObject(true)
                : (JSONObject) ware.getJSONObject("extendFields").clone();
        JSONArray codes = ware.getJSONArray("codes");
        if (codes != null && !extend.containsKey("salesCode")) {
            extend.put("salesCode", String.join(",", codes.toJavaList(String.class)));
        }
        view.put("extendFields", extend);
        return view;
    }
}
