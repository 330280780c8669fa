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

/**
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
final class PickingHandler implements Part {

    static final int POOL = 0;
    static final int WAITING = 9;
    static final int BATCHED = 10;
    static final int PICKING = 11;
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
        JSONObject modify = call.arg("modifyParam");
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
            Map<Long, JSONObject> counts = new LinkedHashMap<>();
            JSONArray modifyWares = modify.getJSONArray("wares");
            for (int i = 0; modifyWares != null && i < modifyWares.size(); i++) {
                counts.put(modifyWares.getJSONObject(i).getLongValue("id"), modifyWares.getJSONObject(i));
            }
            JSONArray resultWares = new JSONArray();
            JSONArray uploaded = train.getJSONArray("wares");
            for (int i = 0; uploaded != null && i < uploaded.size(); i++) {
                JSONObject item = uploaded.getJSONObject(i);
                JSONObject ware = ware(order, item.getLongValue("id"));
                if (ware == null) {
                    return Reply.fail("GW3503", "订单中没有商品" + item.getLongValue("id"));
                }
                JSONArray codes = new JSONArray();
                float weight = 0;
                int scanned = 0;
                JSONArray itemList = item.getJSONArray("itemList");
                for (int j = 0; itemList != null && j < itemList.size(); j++) {
                    JSONObject plu = itemList.getJSONObject(j);
                    codes.add(plu.getString("scanPlu"));
                    weight += plu.getFloatValue("wareWeight");
                    scanned += plu.getIntValue("pickNum");
                }
                JSONObject count = counts.get(ware.getLongValue("id"));
                int picked = count != null ? count.getIntValue("wareNum") : scanned;
                JSONObject line = new JSONObject(true);
                line.put("id", ware.getLongValue("id"));
                line.put("wareName", ware.getString("wareName"));
                line.put("wareNum", ware.getIntValue("wareNum"));
                line.put("pickedNum", status == STOPPED ? 0 : picked);
                line.put("pickedWeight", weight);
                line.put("codes", codes);
                if (count != null && count.getString("submitLackReasonCode") != null) {
                    line.put("lackReasonCode", count.getString("submitLackReasonCode"));
                    line.put("lackReason", count.getString("submitLackReason"));
                }
                resultWares.add(line);
            }
            if (refundCheck && status != STOPPED) {
                JSONArray refunds = refundsExceeded(order, resultWares);
                if (!refunds.isEmpty()) {
                    return Reply.ok(refunds);
                }
            }
            for (int i = 0; i < resultWares.size(); i++) {
                JSONObject line = resultWares.getJSONObject(i);
                JSONObject ware = ware(order, line.getLongValue("id"));
                ware.put("pickedNum", line.getIntValue("pickedNum"));
                ware.put("pickedWeight", line.getFloatValue("pickedWeight"));
                ware.put("pickedCodes", line.getJSONArray("codes"));
            }
            JSONObject pickResult = new JSONObject(true);
            pickResult.put("orderId", order.getLongValue("orderId"));
            pickResult.put("pickerId", user.getLongValue("userId"));
            pickResult.put("endTime", train.getLongValue("date"));
            pickResult.put("mobileTimestamp", train.getLongValue("mobileTimestamp"));
            pickResult.put("receivedTime", System.currentTimeMillis());
            pickResult.put("stopped", status == STOPPED);
            pickResult.put("wares", resultWares);
            order.put("pickResult", pickResult);
            if (status != STOPPED) {
                order.put("pickStatus", PICKED);
                // the code of the order's bag, which packing scans
                order.put("packCode", "B" + order.getLongValue("orderId"));
            }
            order.put("endTime", train.getLongValue("date"));
            call.data.insert("pickUploads", pickResult);
            finishBatchIfDone(call.data, order.getString("batchCode"));
            return Reply.ok(refundCheck ? new JSONArray() : null);
        }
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
                    success.add(ids.getLongValue(i));
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("success", success);
        result.put("fail", fail);
        return Reply.ok(result);
    }

    // ---- helpers ----

    /** Marks an order stopped (pickStatus 14): intercepted, cancelled or its customer's cancel done. */
    private static void stop(JSONObject order, String how) {
        order.put("pickStatus", STOPPED);
        order.put("blockCode", 0);
        order.put("endTime", System.currentTimeMillis());
        order.put("stopReason", how);
    }

    /** When every order of the batch is picked or stopped, the batch is done (13). */
    private static void finishBatchIfDone(DataStore data, String batchCode) {
        if (batchCode == null) {
            return;
        }
        JSONObject batch = data.find("batches", "batchCode", batchCode);
        if (batch == null) {
            return;
        }
        for (JSONObject order : data.findAll("orders", "batchCode", batchCode)) {
            int status = order.getIntValue("pickStatus");
            if (status != PICKED && status != STOPPED) {
                return;
            }
        }
        batch.put("batchStatus", PICKED);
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
