/*
 * Server stand-in (the app's gateway).
 * Picked orders, packing and printing (packing part): the picked history with its statistics and
 * time options (job 22), the store's printers and the user's default printer, order tickets
 * (PrintService-printOrders, then onOrderPrinted), packing orders by pack code (job 25), community
 * group packing into boxes (job 26), box labels (job 27), group-batch totals (job 28), MAX print
 * (job 29) and the printer test page (job 30).
 * <p>
 * Tables (standin/packing.json): pickedOrders (the orders picked in the stores, with their wares;
 * "daysAgo" and "pickedAt" give the pick time relative to today), timeOptions, devices (joined with
 * the seed's), defaultDevices (a user's chosen printer per store), packBoxes (community boxes with
 * their wares), packBoxTypes, groupBatches ("shipmentDayOffset" gives the shipment date relative to
 * today), printJobs (what was printed, by whom). Turnover boxes for PickUpListAct come from the
 * seed's boxes table.
 * <p>
 * What the app prints itself comes back as WmsPrintData (lanIp and the ESC/POS bytes as a
 * comma-separated list, as util/PrintUtil.sendToPrinter reads them); what the server prints (group
 * totals, MAX waybills) it sends itself to port 9100 of the printer's address.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves the packing and printing calls by mapping service-method names to handlers that check the
 * user's store through storeOf, then read and change rows of the shared DataStore in place.
 * Relative pick times and shipment dates are written into their rows the first time pickedOrders
 * or groupBatches reads them, and later reads keep those values. Box rows carry a versions counter
 * that touch raises on every change, and uploadBoxWares refuses a box whose sent versions differ.
 * Print output is built as ESC/POS bytes in GBK, then either returned as comma-separated byte
 * values or written over a socket with a three-second connect timeout.
 */
final class PackingHandler implements Part {

    private static final Charset GBK = Charset.forName("GBK");
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** pickStatus of a picked order (the app's picked list: 13, 14, 131). */
    private static final Set<Integer> PICKED_STATUSES = Set.of(13, 14, 131);
    /** Community group orders (the app's isSpecialStatus). */
    private static final Set<Integer> COMMUNITY_TYPES = Set.of(26, 27, 100, 101);
    /** orderStatus of a packed order (PickUpListAct: 16 and above). */
    private static final int PACKED = 16;

    @Override
    public String seedFile() {
        return "standin/packing.json";
    }

    @Override
    public void register(Dispatcher dispatcher) {
        // picked history (job 22)
        dispatcher.proxy("AllotTaskDubbo-getTaskList", this::getTaskList);
        dispatcher.proxy("TaskStatisticsDubbo-getCompleteStatistics", this::getCompleteStatistics);
        dispatcher.proxy("TaskStatisticsDubbo-timeOption", this::timeOption);
        // printers (jobs 22, 29, 30)
        dispatcher.proxy("DeviceService-queryDeviceByStoreId", this::queryDeviceByStoreId);
        dispatcher.proxy("DeviceService-queryDefaultDevice", this::queryDefaultDevice);
        dispatcher.proxy("DeviceService-createDefaultDevice", this::createDefaultDevice);
        dispatcher.proxy("PrintService-printTest", this::printTest);
        dispatcher.proxy("PrintService-printOrders", this::printOrders);
        dispatcher.proxy("PrintService-onOrderPrinted", this::onOrderPrinted);
        dispatcher.proxy("PrintService-printOrdersForMax", this::printOrdersForMax);
        // packing by pack code (job 25)
        dispatcher.proxy("ProduceManagerService-getUnPackOrders", this::getUnPackOrders);
        dispatcher.proxy("ProduceManagerService-getOrderInfoByPackCode", this::getOrderInfoByPackCode);
        dispatcher.proxy("ProduceManagerService-getBoxType", this::getBoxType);
        dispatcher.proxy("ProduceManagerService-pack", this::pack);
        // community group packing (jobs 26, 27)
        dispatcher.proxy("ProduceManagerService-getPackBoxListByStoreId", this::getPackBoxListByStoreId);
        dispatcher.proxy("ProduceManagerService-boxPack", this::boxPack);
        dispatcher.proxy("ProduceManagerService-scanOrderValidate", this::scanOrderValidate);
        dispatcher.proxy("PickOrderDubbo-getPickOrderItemByOrderId", this::getPickOrderItemByOrderId);
        dispatcher.proxy("ProduceManagerService-getBoxTypeList", this::getBoxTypeList);
        dispatcher.proxy("ProduceManagerService-addBoxInfo", this::addBoxInfo);
        dispatcher.proxy("ProduceManagerService-bindBoxInfo", this::bindBoxInfo);
        dispatcher.proxy("ProduceManagerService-getBoxInfoByBoxCode", this::getBoxInfoByBoxCode);
        dispatcher.proxy("ProduceManagerService-uploadBoxWares", this::uploadBoxWares);
        dispatcher.proxy("ProduceManagerService-downgradingPackCommonBatch", this::downgradingPackCommonBatch);
        dispatcher.proxy("PrintService-printOrderBox", this::printOrderBox);
        // group-batch totals (job 28)
        dispatcher.proxy("ProduceManagerService-getGroupBatchInfo", this::getGroupBatchInfo);
        dispatcher.proxy("ProduceManagerService-getOrderInfoByGroupBatchNum", this::getOrderInfoByGroupBatchNum);
        dispatcher.proxy("PrintService-printGroupBoxNew", this::printGroupBoxNew);
    }

    // ---- picked history (job 22) ----

    /** The time options of the picked list (TaskStatisticsDubbo-timeOption): PickedTimeBean2. */
    private Reply timeOption(Call call) {
        call.requireUser();
        JSONArray options = new JSONArray();
        for (JSONObject row : call.data.rows("timeOptions")) {
            JSONObject option = new JSONObject(true);
            option.put("id", row.getIntValue("id"));
            option.put("name", row.getString("name"));
            options.add(option);
        }
        JSONObject result = new JSONObject(true);
        result.put("option", options);
        return Reply.ok(result);
    }

    /**
     * One page (HavePickedParams under "train": curPage, pageSize, option) of the orders the user
     * picked in the store within the time option, newest first: BasePage of Order with wares.
     */
    private Reply getTaskList(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long erpStoreId = storeOf(call, train);
        int pageNo = Math.max(1, train.getIntValue("curPage"));
        int pageSize = train.getIntValue("pageSize") > 0 ? train.getIntValue("pageSize") : 15;
        JSONObject option = requireTimeOption(call.data, train.getString("option"));
        List<JSONObject> orders = pickedBy(call.data, user, erpStoreId, option);
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < orders.size() && i < pageNo * pageSize; i++) {
            page.add(orderOut(orders.get(i)));
        }
        JSONObject result = new JSONObject(true);
        result.put("data", page);
        result.put("amount", orders.size());
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        return Reply.ok(result);
    }

    /**
     * Orders and wares (SKUs) the user picked in the store within the time option
     * (HavePickedCountParams under "train"): TaskSkuCount2, with the option echoed.
     */
    private Reply getCompleteStatistics(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        JSONObject option = requireTimeOption(call.data, train.getString("option"));
        List<JSONObject> orders = pickedBy(call.data, user, storeOf(call, train), option);
        int skuSum = 0;
        for (JSONObject order : orders) {
            JSONArray wares = order.getJSONArray("wares");
            skuSum += wares == null ? 0 : wares.size();
        }
        JSONObject result = new JSONObject(true);
        result.put("option", option.getIntValue("id"));
        result.put("skuSum", skuSum);
        result.put("taskSum", orders.size());
        return Reply.ok(result);
    }

    private static JSONObject requireTimeOption(DataStore data, String id) {
        JSONObject option = data.find("timeOptions", "id", id == null ? null : id.trim());
        if (option == null) {
            throw Reply.failure("GW4001", "时间选项不正确");
        }
        return option;
    }

    /**
     * The orders the user picked in the store whose pick ended within the option's days (today
     * counts as the first), newest first.
     */
    private static List<JSONObject> pickedBy(DataStore data, JSONObject user, long erpStoreId, JSONObject option) {
        long from = startOfDay(System.currentTimeMillis()) - (option.getIntValue("days") - 1) * DAY;
        long userId = user.getLongValue("userId");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject order : allOrders(data)) {
            if (order.getLongValue("pickerId") == userId && order.getLongValue("erpStoreId") == erpStoreId
                    && PICKED_STATUSES.contains(order.getIntValue("pickStatus")) && order.getLongValue("endTime") >= from) {
                result.add(order);
            }
        }
        result.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("endTime")).reversed());
        return result;
    }

    /**
     * The orders the server knows: pickedOrders (with their times filled in) and the pick part's
     * orders table (orders picked through the app: pickStatus, pickerId, endTime set on upload).
     */
    private static List<JSONObject> allOrders(DataStore data) {
        List<JSONObject> result = new ArrayList<>(pickedOrders(data));
        for (JSONObject order : data.rows("orders")) {
            if (data.find("pickedOrders", "orderId", order.get("orderId")) == null) {
                result.add(order);
            }
        }
        return result;
    }

    /** pickedOrders with their times filled in (daysAgo and pickedAt "HH:mm" to startTime/endTime). */
    private static List<JSONObject> pickedOrders(DataStore data) {
        List<JSONObject> rows = data.rows("pickedOrders");
        long now = System.currentTimeMillis();
        for (JSONObject row : rows) {
            if (row.containsKey("endTime")) {
                continue;
            }
            String[] at = row.getString("pickedAt") == null ? new String[]{"9", "0"} : row.getString("pickedAt").split(":");
            long day = startOfDay(now) - row.getIntValue("daysAgo") * DAY;
            long end = day + (Long.parseLong(at[0]) * 60 + Long.parseLong(at[1])) * 60_000L;
            if (end > now) {
                // a pick of today cannot end in the future
                end = Math.max(day, now - 60_000L);
            }
            row.put("endTime", end);
            row.put("startTime", Math.max(day, end - 12 * 60_000L));
        }
        return rows;
    }

    /** An order row as the app's model/Order (server-only fields stay behind). */
    private static JSONObject orderOut(JSONObject row) {
        JSONObject order = new JSONObject(true);
        for (String key : row.keySet()) {
            if (!key.equals("erpStoreId") && !key.equals("daysAgo") && !key.equals("pickedAt") && !key.equals("packCode")
                    && !key.equals("needShelfCode") && !key.equals("siteFlag") && !key.equals("downgraded")) {
                order.put(key, row.get(key));
            }
        }
        return order;
    }

    // ---- printers ----

    /** The store's printers in use (QueryPrinterListParams under "request"): List of PrintInfo1. */
    private Reply queryDeviceByStoreId(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        JSONArray result = new JSONArray();
        for (JSONObject device : devicesOf(call.data, storeOf(call, request))) {
            result.add(printInfo(call.data, device));
        }
        return Reply.ok(result);
    }

    /**
     * The user's default printer of the store (DefPrintParams under "request"): the one the user
     * chose, else the store's default; null when there is none.
     */
    private Reply queryDefaultDevice(Call call) {
        JSONObject user = call.requireUser();
        long erpStoreId = storeOf(call, call.arg("request"));
        JSONObject device = defaultDevice(call.data, user.getLongValue("userId"), erpStoreId);
        return Reply.ok(device == null ? null : printInfo(call.data, device));
    }

    private static JSONObject defaultDevice(DataStore data, long userId, long erpStoreId) {
        for (JSONObject choice : data.findAll("defaultDevices", "userId", userId)) {
            if (choice.getLongValue("erpStoreId") == erpStoreId) {
                JSONObject device = findDevice(data, choice.getString("deviceId"));
                if (device != null && device.getLongValue("erpStoreId") == erpStoreId) {
                    return device;
                }
            }
        }
        for (JSONObject device : devicesOf(data, erpStoreId)) {
            if (device.getBooleanValue("isDefault")) {
                return device;
            }
        }
        return null;
    }

    /** Makes a printer of the store the user's default there (UpdatePrintParams under "request"). */
    private Reply createDefaultDevice(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        long erpStoreId = storeOf(call, request);
        String deviceId = request.getString("deviceId");
        if (isBlank(deviceId)) {
            return Reply.fail("GW4001", "请选择打印机");
        }
        JSONObject device = findDevice(call.data, deviceId);
        if (device == null || device.getLongValue("erpStoreId") != erpStoreId) {
            return Reply.fail("0002", "该门店没有此打印机：" + deviceId);
        }
        long userId = user.getLongValue("userId");
        JSONObject choice = null;
        for (JSONObject row : call.data.findAll("defaultDevices", "userId", userId)) {
            if (row.getLongValue("erpStoreId") == erpStoreId) {
                choice = row;
            }
        }
        if (choice == null) {
            choice = new JSONObject(true);
            choice.put("userId", userId);
            choice.put("erpStoreId", erpStoreId);
            call.data.insert("defaultDevices", choice);
        }
        choice.put("deviceId", device.getString("deviceId"));
        choice.put("modified", System.currentTimeMillis());
        return Reply.ok(result("设置成功"));
    }

    /** A test page for a printer (PrintTestPageParams under "request"): WmsPrintData. */
    private Reply printTest(Call call) {
        JSONObject user = call.requireUser();
        String deviceId = call.arg("request").getString("deviceId");
        JSONObject device = findDevice(call.data, deviceId);
        if (device == null) {
            return Reply.fail("0002", "打印机不存在或已停用：" + deviceId);
        }
        List<String> lines = new ArrayList<>();
        lines.add("打印测试页");
        lines.add("打印机：" + device.getString("code") + " " + nullToEmpty(device.getString("deviceName")));
        lines.add("门店：" + nullToEmpty(device.getString("erpStoreName")));
        lines.add("操作人：" + user.getString("userName"));
        lines.add("时间：" + time(System.currentTimeMillis()));
        lines.add("打印机连接正常");
        logJob(call.data, "printTest", device, user, deviceId);
        return Reply.ok(printData(device, deviceId, lines));
    }

    /**
     * Tickets of picked orders for the app to print (PrintOrdersParams under "request": deviceId,
     * printType 1 first print / 2 again, printOrderVoList): one WmsPrintData per order.
     */
    private Reply printOrders(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject device = requireDevice(call.data, request.getString("deviceId"));
        JSONArray items = request.getJSONArray("printOrderVoList");
        if (items == null || items.isEmpty()) {
            return Reply.fail("GW4001", "没有需要打印的订单");
        }
        boolean again = request.getIntValue("printType") == 2;
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            long orderId = items.getJSONObject(i).getLongValue("orderId");
            JSONObject order = findPicked(call.data, orderId, device.getLongValue("erpStoreId"));
            if (order == null) {
                return Reply.fail("0001", "订单" + orderId + "不存在或未拣货完成");
            }
            result.add(printData(device, String.valueOf(orderId), ticket(order, again)));
            logJob(call.data, again ? "printOrders-again" : "printOrders", device, user, String.valueOf(orderId));
        }
        return Reply.ok(result);
    }

    /**
     * The app printed these orders (SendNotifyPrintOrderStatusParams under "request"): they become
     * printed (printStatus 2); the answer lists the orders printed for the first time.
     */
    private Reply onOrderPrinted(Call call) {
        call.requireUser();
        JSONArray ids = call.arg("request").getJSONArray("orderIdList");
        JSONArray firstTime = new JSONArray();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                JSONObject order = findOrder(call.data, ids.get(i));
                if (order != null) {
                    if (order.getIntValue("printStatus") != 2) {
                        firstTime.add(order.getLongValue("orderId"));
                    }
                    order.put("printStatus", 2);
                    order.put("printTime", System.currentTimeMillis());
                }
            }
        }
        return Reply.ok(firstTime);
    }

    /**
     * MAX print (PrintOrdersParams under "request", one order): the server prints the order's
     * waybill on the printer and answers its group waybill code and site flag (MAXPrintResponse).
     */
    private Reply printOrdersForMax(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject device = requireDevice(call.data, request.getString("deviceId"));
        JSONArray items = request.getJSONArray("printOrderVoList");
        if (items == null || items.isEmpty()) {
            return Reply.fail("GW4001", "请扫描订单号");
        }
        long orderId = items.getJSONObject(0).getLongValue("orderId");
        JSONObject order = findPicked(call.data, orderId, device.getLongValue("erpStoreId"));
        if (order == null) {
            return Reply.fail("0001", "订单" + orderId + "不存在或未拣货完成");
        }
        List<String> lines = new ArrayList<>();
        lines.add("MAX面单");
        lines.add("集团面单号：" + order.getString("confluenceCode"));
        lines.add("订单号：" + orderId);
        if (order.getIntValue("siteFlag") == 1) {
            lines.add("【站点订单】");
        }
        lines.add("收货人：" + nullToEmpty(order.getString("consigneeName")) + " " + nullToEmpty(order.getString("consigneePhone")));
        lines.add("地址：" + nullToEmpty(order.getString("consigneeAddress")));
        lines.add("门店：" + nullToEmpty(order.getString("storeName")));
        lines.add("打印时间：" + time(System.currentTimeMillis()));
        serverPrint(device, lines);
        logJob(call.data, "printOrdersForMax", device, user, String.valueOf(orderId));
        JSONObject result = new JSONObject(true);
        result.put("confluenceCode", order.getString("confluenceCode"));
        result.put("siteFlag", order.getIntValue("siteFlag"));
        return Reply.ok(result);
    }

    // ---- packing by pack code (job 25) ----

    /**
     * The store's picked orders not packed yet, nor in a community box (BaseUserParam under
     * "request"): PickUpOrderInfo.
     */
    private Reply getUnPackOrders(Call call) {
        call.requireUser();
        long erpStoreId = storeOf(call, call.arg("request"));
        JSONArray result = new JSONArray();
        for (JSONObject order : allOrders(call.data)) {
            if (order.getLongValue("erpStoreId") == erpStoreId && order.getIntValue("pickStatus") == 13
                    && order.getIntValue("orderStatus") < PACKED && !isBlank(order.getString("packCode"))
                    && boxOfOrder(call.data, order.getLongValue("orderId")) == null) {
                result.add(pickUpInfo(order, null));
            }
        }
        return Reply.ok(result);
    }

    /** The order of a pack code (GetOderInfoParams under "request"): OrderVo. */
    private Reply getOrderInfoByPackCode(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject order = requirePackOrder(call, request.getString("packCode"));
        JSONObject vo = new JSONObject(true);
        vo.put("orderId", order.getLongValue("orderId"));
        vo.put("needShelfCode", order.getBooleanValue("needShelfCode"));
        vo.put("productionType", order.getIntValue("downgraded") == 1 ? 1 : order.getIntValue("productionType"));
        vo.put("boxCode", order.getString("boxCode"));
        vo.put("orderStatusCode", order.getIntValue("orderStatus"));
        vo.put("orderStatusDesc", statusDesc(order.getIntValue("orderStatus")));
        vo.put("needBox", order.getBooleanValue("needBox"));
        return Reply.ok(vo);
    }

    /** The type of a turnover box of the store (GetBoxTypeParams under "request"); code 0001: no such box. */
    private Reply getBoxType(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        String boxCode = request.getString("boxCode");
        JSONObject box = call.data.find("boxes", "boxCode", boxCode == null ? null : boxCode.trim());
        if (box == null || box.getLongValue("erpStoreId") != storeOf(call, request)) {
            return Reply.fail("0001", "箱码不存在：" + boxCode);
        }
        JSONObject result = new JSONObject(true);
        result.put("boxCode", box.getString("boxCode"));
        result.put("boxType", box.getString("boxType"));
        result.put("boxTypeName", box.getString("boxTypeName"));
        return Reply.ok(result);
    }

    /**
     * Packs the order of a pack code (PackRequestParams under "request"): an order that needs a
     * shelf gets the shelf code (C...), one that needs a box a box code of the store (X...); community group orders are packed in boxes unless they were
     * downgraded. Answers the packed order (PickUpOrderInfo).
     */
    private Reply pack(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject order = requirePackOrder(call, request.getString("packCode"));
        if (COMMUNITY_TYPES.contains(order.getIntValue("productionType")) && order.getIntValue("downgraded") != 1) {
            return Reply.fail("0004", "社区团购订单请到社区团装箱");
        }
        String shelfCode = request.getString("shelfCode");
        if (order.getBooleanValue("needShelfCode")) {
            if (isBlank(shelfCode)) {
                return Reply.fail("0005", "该订单需要扫描货架码");
            }
            if (!shelfCode.startsWith("C")) {
                return Reply.fail("0005", "货架码不正确：" + shelfCode);
            }
        }
        String boxCode = request.getString("boxCode");
        if (order.getBooleanValue("needBox") && isBlank(boxCode)) {
            return Reply.fail("0006", "该订单需要扫描箱码");
        }
        if (!isBlank(boxCode)) {
            JSONObject box = call.data.find("boxes", "boxCode", boxCode);
            if (box == null || box.getLongValue("erpStoreId") != order.getLongValue("erpStoreId")) {
                return Reply.fail("0001", "箱码不存在：" + boxCode);
            }
            order.put("boxCode", boxCode);
        }
        order.put("orderStatus", PACKED);
        order.put("packTime", System.currentTimeMillis());
        order.put("packerId", user.getLongValue("userId"));
        order.put("packerName", request.getString("optName"));
        if (!isBlank(shelfCode)) {
            order.put("shelfCode", shelfCode);
        }
        return Reply.ok(pickUpInfo(order, isBlank(shelfCode) ? null
                : "打包成功，集团面单号" + order.getString("confluenceCode") + "，请放到货架" + shelfCode));
    }

    private static JSONObject requirePackOrder(Call call, String packCode) {
        if (isBlank(packCode)) {
            throw Reply.failure("GW4001", "请扫描包裹码");
        }
        long erpStoreId = storeOf(call, new JSONObject());
        for (JSONObject order : allOrders(call.data)) {
            if (packCode.trim().equals(order.getString("packCode")) && order.getLongValue("erpStoreId") == erpStoreId) {
                if (order.getIntValue("pickStatus") != 13) {
                    throw Reply.failure("0003", "订单" + order.getLongValue("orderId") + "尚未拣货完成");
                }
                if (order.getIntValue("orderStatus") >= PACKED) {
                    throw Reply.failure("0003", "订单" + order.getLongValue("orderId") + "已打包");
                }
                return order;
            }
        }
        throw Reply.failure("0001", "未找到包裹码对应的订单：" + packCode);
    }

    private static JSONObject pickUpInfo(JSONObject order, String msg) {
        JSONObject info = new JSONObject(true);
        info.put("orderId", order.getLongValue("orderId"));
        info.put("pickerId", order.getLongValue("pickerId"));
        info.put("pickerName", order.getString("pickerName"));
        info.put("endTime", String.valueOf(order.getLongValue("endTime")));
        info.put("confluenceCode", order.getString("confluenceCode"));
        info.put("orderStatus", order.getIntValue("orderStatus"));
        info.put("statusCode", order.getIntValue("orderStatus"));
        info.put("packTime", order.containsKey("packTime") ? String.valueOf(order.getLongValue("packTime")) : null);
        info.put("msg", msg);
        return info;
    }

    // ---- community group packing (jobs 26, 27) ----

    /** The store's boxes bound to a group batch, newest first (PackBoxRequest under "request"). */
    private Reply getPackBoxListByStoreId(Call call) {
        call.requireUser();
        long erpStoreId = storeOf(call, call.arg("request"));
        List<JSONObject> boxes = call.data.filter("packBoxes",
                box -> box.getLongValue("erpStoreId") == erpStoreId && !isBlank(box.getString("groupBatchNum")));
        boxes.sort(Comparator.comparingLong((JSONObject box) -> box.getLongValue("bindTime")).reversed());
        JSONArray result = new JSONArray();
        for (JSONObject box : boxes) {
            result.add(boxOut(box));
        }
        return Reply.ok(result);
    }

    /**
     * Seals a box (createPackBoxRequest under "request": boxCode, shelfCode, shipmentType): a box
     * of shipment type 2 goes to a location (shelfCode); an empty or sealed box is refused.
     */
    private Reply boxPack(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject box = requireBox(call, request.getString("boxCode"));
        if (box.getIntValue("boxStatus") >= 2) {
            return Reply.fail("0003", "该箱已封箱：" + box.getString("boxCode"));
        }
        JSONArray wares = box.getJSONArray("wareList");
        if (wares == null || wares.isEmpty()) {
            return Reply.fail("0003", "空箱不能封箱：" + box.getString("boxCode"));
        }
        String shelfCode = request.getString("shelfCode");
        if (request.getIntValue("shipmentType") == 2 && isBlank(shelfCode)) {
            return Reply.fail("GW4001", "请扫描库位码");
        }
        box.put("boxStatus", 2);
        box.put("shelfCode", shelfCode);
        box.put("packTime", System.currentTimeMillis());
        box.put("packerId", user.getLongValue("userId"));
        touch(box);
        return Reply.ok();
    }

    /**
     * Whether an order may go into a box (PackBoxRequest under "request": orderId): a picked order
     * of the store whose wares are in no box yet.
     */
    private Reply scanOrderValidate(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        long orderId = request.getLongValue("orderId");
        JSONObject order = findPicked(call.data, orderId, storeOf(call, request));
        if (order == null) {
            return Reply.fail("0001", "订单" + orderId + "不存在或未拣货完成");
        }
        if (order.getIntValue("downgraded") == 1) {
            return Reply.fail("0003", "订单" + orderId + "已转为普通批次打包");
        }
        JSONObject box = boxOfOrder(call.data, orderId);
        if (box != null) {
            return Reply.fail("0003", "订单" + orderId + "已装入箱" + box.getString("boxCode"));
        }
        return Reply.ok();
    }

    /** A picked order with its wares as box wares (PackBoxRequest under "param"): SimplePackOrder. */
    private Reply getPickOrderItemByOrderId(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        long orderId = param.getLongValue("orderId");
        JSONObject order = findPicked(call.data, orderId, storeOf(call, param));
        if (order == null) {
            return Reply.fail("0001", "订单" + orderId + "不存在或未拣货完成");
        }
        JSONArray taskWares = new JSONArray();
        JSONArray wares = order.getJSONArray("wares");
        for (int i = 0; wares != null && i < wares.size(); i++) {
            JSONObject ware = wares.getJSONObject(i);
            JSONObject boxWare = new JSONObject(true);
            boxWare.put("id", ware.getLongValue("id"));
            boxWare.put("wareId", ware.getLongValue("id"));
            boxWare.put("orderId", orderId);
            boxWare.put("wareName", ware.getString("wareName"));
            boxWare.put("warePrice", ware.getLongValue("warePrice"));
            boxWare.put("wareWeight", ware.getDoubleValue("wareWeight"));
            boxWare.put("itemNum", ware.getString("itemNum"));
            boxWare.put("matnr", ware.getString("matnr"));
            boxWare.put("pickNum", ware.getIntValue("pickNum"));
            boxWare.put("pickerId", order.getLongValue("pickerId"));
            boxWare.put("pickBatchCode", order.getString("batchCode"));
            boxWare.put("shipmentType", order.getIntValue("shipmentType"));
            taskWares.add(boxWare);
        }
        JSONObject result = new JSONObject(true);
        result.put("orderId", orderId);
        result.put("productionType", order.getIntValue("productionType"));
        result.put("taskWares", taskWares);
        result.put("groupBatchNum", order.getString("groupBatchNum"));
        result.put("orderTag", order.getString("orderTag"));
        result.put("batchCode", order.getString("batchCode"));
        result.put("shipmentType", order.getIntValue("shipmentType"));
        return Reply.ok(result);
    }

    /** The physical box types (PackBoxType). */
    private Reply getBoxTypeList(Call call) {
        call.requireUser();
        JSONArray result = new JSONArray();
        for (JSONObject type : call.data.rows("packBoxTypes")) {
            JSONObject out = new JSONObject(true);
            out.put("typeId", type.getLongValue("typeId"));
            out.put("typeName", type.getString("typeName"));
            result.add(out);
        }
        return Reply.ok(result);
    }

    /**
     * A box for a box code (OrderPackBox under "request": boxCode X + 10 digits, boxType): an
     * unsealed box of the store with that code takes the type; otherwise a new box is made. A
     * sealed box comes back as it is (the app refuses it).
     */
    private Reply addBoxInfo(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        String boxCode = request.getString("boxCode");
        if (isBlank(boxCode) || !boxCode.trim().matches("X\\d{10}")) {
            return Reply.fail("GW4001", "箱码格式不正确：" + boxCode);
        }
        JSONObject type = call.data.find("packBoxTypes", "typeId", request.getLongValue("boxType"));
        if (type == null) {
            return Reply.fail("GW4001", "请选择箱型");
        }
        long erpStoreId = storeOf(call, request);
        JSONObject box = call.data.find("packBoxes", "boxCode", boxCode.trim());
        if (box != null && box.getLongValue("erpStoreId") != erpStoreId) {
            return Reply.fail("0003", "箱码" + boxCode + "属于其他门店");
        }
        if (box == null) {
            JSONObject store = call.data.find("stores", "erpStoreId", erpStoreId);
            box = new JSONObject(true);
            box.put("id", call.data.nextId("packBoxes", "id"));
            box.put("boxCode", boxCode.trim());
            box.put("erpStoreId", erpStoreId);
            box.put("erpStoreName", store == null ? null : store.getString("erpStoreName"));
            box.put("vendorId", request.getLongValue("vendorId"));
            box.put("vendorName", request.getString("vendorName"));
            box.put("boxStatus", 1);
            box.put("created", System.currentTimeMillis());
            box.put("createdBy", user.getLongValue("userId"));
            box.put("versions", 0);
            box.put("wareList", new JSONArray());
            call.data.insert("packBoxes", box);
        }
        if (box.getIntValue("boxStatus") < 2) {
            box.put("boxType", type.getLongValue("typeId"));
            box.put("boxTypeName", type.getString("typeName"));
            touch(box);
        }
        return Reply.ok(boxOut(box));
    }

    /**
     * Binds a box to a group batch (OrderPackBox under "request" with groupBatchNum, groupId,
     * groupName, shipmentType, boxPackType): a sealed box, or one holding wares of another group
     * batch, is refused.
     */
    private Reply bindBoxInfo(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        JSONObject box = request.getLongValue("id") > 0 ? call.data.find("packBoxes", "id", request.getLongValue("id")) : null;
        if (box == null) {
            box = requireBox(call, request.getString("boxCode"));
        }
        if (box.getIntValue("boxStatus") >= 2) {
            return Reply.fail("0003", "该箱已封箱：" + box.getString("boxCode"));
        }
        String groupBatchNum = request.getString("groupBatchNum");
        if (isBlank(groupBatchNum)) {
            return Reply.fail("GW4001", "缺少团批次号");
        }
        JSONArray wares = box.getJSONArray("wareList");
        if (wares != null && !wares.isEmpty() && !groupBatchNum.equals(box.getString("groupBatchNum"))) {
            return Reply.fail("0003", "该箱已装入团批次" + box.getString("groupBatchNum") + "的商品");
        }
        box.put("groupBatchNum", groupBatchNum);
        box.put("groupId", request.getString("groupId"));
        box.put("groupName", request.getString("groupName"));
        box.put("shipmentType", request.getIntValue("shipmentType"));
        box.put("boxPackType", request.getIntValue("boxPackType"));
        box.put("pickerId", user.getLongValue("userId"));
        box.put("bindTime", System.currentTimeMillis());
        touch(box);
        return Reply.ok(boxOut(box));
    }

    /** A box of the store with its wares (PackBoxRequest under "request": boxCode). */
    private Reply getBoxInfoByBoxCode(Call call) {
        call.requireUser();
        return Reply.ok(boxOut(requireBox(call, call.arg("request").getString("boxCode"))));
    }

    /**
     * The boxes' contents as the app has merged them (orderPackBoxVoList): each box's wares are
     * replaced. Code 5023: the box was sealed meanwhile (the app packs those orders as a common
     * batch); 5021: the box changed since the app read it (versions).
     */
    private Reply uploadBoxWares(Call call) {
        call.requireUser();
        JSONArray boxes = call.param().getJSONArray("orderPackBoxVoList");
        if (boxes == null || boxes.isEmpty()) {
            return Reply.fail("GW4001", "没有要上传的箱子");
        }
        List<JSONObject> targets = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            JSONObject in = boxes.getJSONObject(i);
            JSONObject box = call.data.find("packBoxes", "id", in.getLongValue("id"));
            if (box == null) {
                box = call.data.find("packBoxes", "boxCode", in.getString("boxCode"));
            }
            if (box == null) {
                return Reply.fail("0001", "箱码不存在：" + in.getString("boxCode"));
            }
            if (box.getIntValue("boxStatus") >= 2) {
                return Reply.fail("5023", "箱" + box.getString("boxCode") + "已封箱，不能再装入商品");
            }
            if (in.getLongValue("versions") != box.getLongValue("versions")) {
                return Reply.fail("5021", "箱" + box.getString("boxCode") + "的信息已变更，请刷新后重试");
            }
            JSONArray wares = in.getJSONArray("wareList");
            for (int j = 0; wares != null && j < wares.size(); j++) {
                long orderId = wares.getJSONObject(j).getLongValue("orderId");
                if (findPicked(call.data, orderId, box.getLongValue("erpStoreId")) == null) {
                    return Reply.fail("0001", "订单" + orderId + "不存在或未拣货完成");
                }
            }
            targets.add(box);
        }
        for (int i = 0; i < boxes.size(); i++) {
            JSONObject in = boxes.getJSONObject(i);
            JSONObject box = targets.get(i);
            JSONArray wares = new JSONArray();
            Set<Long> orderIds = new LinkedHashSet<>();
            JSONArray inWares = in.getJSONArray("wareList");
            for (int j = 0; inWares != null && j < inWares.size(); j++) {
                JSONObject ware = new JSONObject(true);
                ware.putAll(inWares.getJSONObject(j));
                ware.remove("dbId");
                ware.put("boxId", box.getLongValue("id"));
                wares.add(ware);
                orderIds.add(ware.getLongValue("orderId"));
            }
            box.put("wareList", wares);
            box.put("orderIds", new JSONArray(new ArrayList<>(orderIds)));
            if (in.getIntValue("shipmentType") != 0) {
                box.put("shipmentType", in.getIntValue("shipmentType"));
            }
            if (in.getIntValue("boxPackType") != 0) {
                box.put("boxPackType", in.getIntValue("boxPackType"));
            }
            touch(box);
        }
        return Reply.ok();
    }

    /**
     * Packs orders as a common batch instead of in boxes (orderIds "1,2,3"): their wares leave the
     * unsealed boxes and the orders are packed by pack code (job 25) from then on.
     */
    private Reply downgradingPackCommonBatch(Call call) {
        call.requireUser();
        String text = call.param().getString("orderIds");
        if (isBlank(text)) {
            return Reply.fail("GW4001", "缺少订单号");
        }
        List<JSONObject> orders = new ArrayList<>();
        for (String id : text.split(",")) {
            JSONObject order = findOrder(call.data, id.trim());
            if (order == null) {
                return Reply.fail("0001", "订单" + id.trim() + "不存在");
            }
            orders.add(order);
        }
        for (JSONObject order : orders) {
            order.put("downgraded", 1);
            long orderId = order.getLongValue("orderId");
            for (JSONObject box : call.data.rows("packBoxes")) {
                JSONArray wares = box.getJSONArray("wareList");
                if (box.getIntValue("boxStatus") < 2 && wares != null
                        && wares.removeIf(ware -> ((JSONObject) ware).getLongValue("orderId") == orderId)) {
                    touch(box);
                }
            }
        }
        return Reply.ok();
    }

    /**
     * A box's label for the app to print (PrintPackBox under "orderBoxPrintVo": boxCode, deviceId):
     * one WmsPrintData.
     */
    private Reply printOrderBox(Call call) {
        JSONObject user = call.requireUser();
        JSONObject vo = call.arg("orderBoxPrintVo");
        JSONObject device = requireDevice(call.data, vo.getString("deviceId"));
        JSONObject box = requireBox(call, vo.getString("boxCode"));
        List<String> lines = new ArrayList<>();
        lines.add("社区团购箱标签");
        lines.add("箱码：" + box.getString("boxCode"));
        lines.add("箱型：" + nullToEmpty(box.getString("boxTypeName")));
        lines.add("团长：" + nullToEmpty(box.getString("groupName")));
        lines.add("团批次：" + nullToEmpty(box.getString("groupBatchNum")));
        lines.add("配送方式：" + (box.getIntValue("shipmentType") == 2 ? "门店退货" : "配送"));
        JSONArray wares = box.getJSONArray("wareList");
        int count = 0;
        Set<Long> orderIds = new LinkedHashSet<>();
        for (int i = 0; wares != null && i < wares.size(); i++) {
            count += wares.getJSONObject(i).getIntValue("pickNum");
            orderIds.add(wares.getJSONObject(i).getLongValue("orderId"));
        }
        lines.add("订单：" + join(orderIds));
        lines.add("商品件数：" + count);
        lines.add("状态：" + (box.getIntValue("boxStatus") >= 2 ? "已封箱" : "装箱中"));
        logJob(call.data, "printOrderBox", device, user, box.getString("boxCode"));
        JSONArray result = new JSONArray();
        result.add(printData(device, box.getString("boxCode"), lines));
        return Reply.ok(result);
    }

    private static JSONObject requireBox(Call call, String boxCode) {
        if (isBlank(boxCode)) {
            throw Reply.failure("GW4001", "请扫描箱码");
        }
        JSONObject box = call.data.find("packBoxes", "boxCode", boxCode.trim());
        if (box == null || box.getLongValue("erpStoreId") != storeOf(call, new JSONObject())) {
            throw Reply.failure("0001", "箱码不存在：" + boxCode.trim());
        }
        return box;
    }

    /** The unsealed or sealed box holding wares of the order, or null. */
    private static JSONObject boxOfOrder(DataStore data, long orderId) {
        for (JSONObject box : data.rows("packBoxes")) {
            JSONArray wares = box.getJSONArray("wareList");
            for (int i = 0; wares != null && i < wares.size(); i++) {
                if (wares.getJSONObject(i).getLongValue("orderId") == orderId) {
                    return box;
                }
            }
        }
        return null;
    }

    private static JSONObject boxOut(JSONObject box) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"id", "boxCode", "boxType", "boxTypeName", "boxPackType", "created", "modified",
                "versions", "erpStoreId", "erpStoreName", "vendorId", "vendorName", "pickerId", "groupId", "groupName",
                "groupBatchNum", "boxStatus", "shipmentType", "bindTime", "remark", "orderIds", "wareList"}) {
            out.put(key, box.get(key));
        }
        return out;
    }

    private static void touch(JSONObject box) {
        box.put("versions", box.getLongValue("versions") + 1);
        box.put("modified", System.currentTimeMillis());
    }

    // ---- group-batch totals (job 28) ----

    /** The store's group batches shipping on a date (QueryPtBatchParams under "request"): PtBatchInfo. */
    private Reply getGroupBatchInfo(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        String date = request.getString("date");
        if (isBlank(date) || date.trim().length() < 10) {
            return Reply.fail("GW4001", "请选择日期");
        }
        long erpStoreId = storeOf(call, request);
        List<JSONObject> batches = new ArrayList<>();
        for (JSONObject batch : groupBatches(call.data)) {
            if (batch.getLongValue("erpStoreId") == erpStoreId && date.trim().substring(0, 10).equals(batch.getString("shipmentDate"))) {
                batches.add(batch);
            }
        }
        batches.sort(Comparator.comparing((JSONObject batch) -> nullToEmpty(batch.getString("shipmentTime"))));
        JSONArray result = new JSONArray();
        for (JSONObject batch : batches) {
            result.add(batchOut(call.data, batch, false));
        }
        return Reply.ok(result);
    }

    /** One group batch with its orders and their boxes (QueryPtOrderParams under "request"). */
    private Reply getOrderInfoByGroupBatchNum(Call call) {
        call.requireUser();
        JSONObject request = call.arg("request");
        return Reply.ok(batchOut(call.data, requireBatch(call.data, request.getString("groupBatchNum"), storeOf(call, request)), true));
    }

    /**
     * Prints the totals of group batches (PrintPtOrderParams under "commonPrintVo": deviceId,
     * printIdList of group batch numbers): the server prints one sheet per batch on the printer.
     * Only batches whose orders are all in boxes can print.
     */
    private Reply printGroupBoxNew(Call call) {
        JSONObject user = call.requireUser();
        JSONObject vo = call.arg("commonPrintVo");
        JSONObject device = requireDevice(call.data, vo.getString("deviceId"));
        JSONArray ids = vo.getJSONArray("printIdList");
        if (ids == null || ids.isEmpty()) {
            return Reply.fail("GW4001", "请选择要打印的团批次");
        }
        List<JSONObject> batches = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject batch = requireBatch(call.data, ids.getString(i), device.getLongValue("erpStoreId"));
            if (!canPrint(call.data, batch)) {
                return Reply.fail("0003", "团批次" + batch.getString("groupBatchNum") + "还有订单未装箱，不能打印");
            }
            batches.add(batch);
        }
        for (JSONObject batch : batches) {
            List<String> lines = new ArrayList<>();
            lines.add("社区团购汇总单");
            lines.add("团批次：" + batch.getString("groupBatchNum"));
            lines.add("团长：" + batch.getString("name") + " " + batch.getString("phone"));
            lines.add("配送时间：" + batch.getString("shipmentDate") + " " + batch.getString("shipmentTime"));
            lines.add("--------------------------------");
            Set<String> boxCodes = new LinkedHashSet<>();
            for (JSONObject order : ordersOfBatch(call.data, batch)) {
                List<String> codes = boxCodesOf(call.data, order.getLongValue("orderId"));
                boxCodes.addAll(codes);
                lines.add("订单 " + order.getLongValue("orderId") + "  箱 " + String.join(" ", codes));
            }
            lines.add("--------------------------------");
            lines.add("共 " + ordersOfBatch(call.data, batch).size() + " 单，" + boxCodes.size() + " 箱");
            lines.add("打印人：" + nullToEmpty(vo.getString("userName")) + "  " + time(System.currentTimeMillis()));
            serverPrint(device, lines);
            batch.put("printTimes", batch.getIntValue("printTimes") + 1);
            logJob(call.data, "printGroupBoxNew", device, user, batch.getString("groupBatchNum"));
        }
        return Reply.ok(result("打印成功"));
    }

    /** groupBatches with their shipment dates filled in (shipmentDayOffset from today). */
    private static List<JSONObject> groupBatches(DataStore data) {
        List<JSONObject> rows = data.rows("groupBatches");
        for (JSONObject row : rows) {
            if (!row.containsKey("shipmentDate")) {
                row.put("shipmentDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(new Date(startOfDay(System.currentTimeMillis()) + row.getIntValue("shipmentDayOffset") * DAY)));
            }
        }
        return rows;
    }

    private static JSONObject requireBatch(DataStore data, String groupBatchNum, long erpStoreId) {
        for (JSONObject batch : groupBatches(data)) {
            if (batch.getString("groupBatchNum").equals(groupBatchNum) && batch.getLongValue("erpStoreId") == erpStoreId) {
                return batch;
            }
        }
        throw Reply.failure("0001", "团批次不存在：" + groupBatchNum);
    }

    private static List<JSONObject> ordersOfBatch(DataStore data, JSONObject batch) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject order : allOrders(data)) {
            if (batch.getString("groupBatchNum").equals(order.getString("groupBatchNum"))) {
                result.add(order);
            }
        }
        return result;
    }

    /** A batch can print when it has orders and each of them is in a box (or packed as a common batch). */
    private static boolean canPrint(DataStore data, JSONObject batch) {
        List<JSONObject> orders = ordersOfBatch(data, batch);
        for (JSONObject order : orders) {
            if (boxOfOrder(data, order.getLongValue("orderId")) == null && order.getIntValue("orderStatus") < PACKED) {
                return false;
            }
        }
        return !orders.isEmpty();
    }

    private static List<String> boxCodesOf(DataStore data, long orderId) {
        List<String> codes = new ArrayList<>();
        for (JSONObject box : data.rows("packBoxes")) {
            JSONArray wares = box.getJSONArray("wareList");
            for (int i = 0; wares != null && i < wares.size(); i++) {
                if (wares.getJSONObject(i).getLongValue("orderId") == orderId) {
                    codes.add(box.getString("boxCode"));
                    break;
                }
            }
        }
        return codes;
    }

    private static JSONObject batchOut(DataStore data, JSONObject batch, boolean withOrders) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"groupBatchNum", "shipmentDate", "shipmentTime", "name", "phone"}) {
            out.put(key, batch.get(key));
        }
        out.put("canPrint", canPrint(data, batch));
        out.put("selected", false);
        if (withOrders) {
            JSONArray orders = new JSONArray();
            for (JSONObject order : ordersOfBatch(data, batch)) {
                long orderId = order.getLongValue("orderId");
                List<String> codes = boxCodesOf(data, orderId);
                int status = !codes.isEmpty() ? PACKED : Math.max(13, order.getIntValue("orderStatus"));
                JSONObject vo = new JSONObject(true);
                vo.put("orderId", orderId);
                vo.put("boxCodeList", codes);
                vo.put("productionType", order.getIntValue("productionType"));
                vo.put("orderStatusCode", status);
                vo.put("orderStatusDesc", !codes.isEmpty() ? "已装箱" : statusDesc(status));
                orders.add(vo);
            }
            out.put("packOrderVoList", orders);
        }
        return out;
    }

    // ---- shared ----

    /** The store of a request: its erpStoreId, else the one of the proxy's context. */
    private static long storeOf(Call call, JSONObject request) {
        long erpStoreId = request.getLongValue("erpStoreId");
        if (erpStoreId <= 0) {
            erpStoreId = StartHandler.parseLong(call.context().getString("erpStoreId"), 0);
        }
        JSONObject user = call.requireUser();
        if (erpStoreId <= 0 || !LoginHandler.hasStore(user, erpStoreId)) {
            throw Reply.failure("GW3001", "没有该门店的权限");
        }
        return erpStoreId;
    }

    /** An order of pickedOrders (times filled in), else of the pick part's orders, or null. */
    private static JSONObject findOrder(DataStore data, Object orderId) {
        pickedOrders(data);
        JSONObject order = data.find("pickedOrders", "orderId", orderId);
        return order != null ? order : data.find("orders", "orderId", orderId);
    }

    /** A picked order (pickStatus 13, 14, 131) of the store, or null. */
    private static JSONObject findPicked(DataStore data, long orderId, long erpStoreId) {
        JSONObject order = findOrder(data, orderId);
        if (order == null || order.getLongValue("erpStoreId") != erpStoreId || !PICKED_STATUSES.contains(order.getIntValue("pickStatus"))) {
            return null;
        }
        return order;
    }

    private static String statusDesc(int orderStatus) {
        return orderStatus >= PACKED ? "已打包" : "已拣货";
    }

    private static List<JSONObject> devicesOf(DataStore data, long erpStoreId) {
        return data.filter("devices", device -> device.getLongValue("erpStoreId") == erpStoreId && "Y".equals(device.getString("yn")));
    }

    private static JSONObject findDevice(DataStore data, String deviceId) {
        if (isBlank(deviceId)) {
            return null;
        }
        JSONObject device = data.find("devices", "deviceId", deviceId.trim());
        return device != null && "Y".equals(device.getString("yn")) ? device : null;
    }

    private static JSONObject requireDevice(DataStore data, String deviceId) {
        JSONObject device = findDevice(data, deviceId);
        if (device == null) {
            throw Reply.failure("0002", "打印机不存在或已停用：" + deviceId);
        }
        return device;
    }

    /** A printer as the app's model/PrintInfo1. */
    private static JSONObject printInfo(DataStore data, JSONObject device) {
        JSONObject info = new JSONObject(true);
        info.put("deviceId", device.getString("deviceId"));
        info.put("code", device.getString("code"));
        JSONObject store = data.find("stores", "erpStoreId", device.getLongValue("erpStoreId"));
        info.put("storeName", store == null ? device.getString("storeName") : store.getString("storeName"));
        info.put("erpStoreName", store == null ? device.getString("erpStoreName") : store.getString("erpStoreName"));
        return info;
    }

    /** What the app sends to the printer itself (model/WmsPrintData). */
    private static JSONObject printData(JSONObject device, String targetId, List<String> lines) {
        JSONObject data = new JSONObject(true);
        data.put("lanIp", device.getString("lanIp"));
        data.put("command", commandText(escPos(lines)));
        data.put("printTargetId", targetId);
        data.put("printPage", 1);
        return data;
    }

    /** An order's picking ticket. */
    private static List<String> ticket(JSONObject order, boolean again) {
        List<String> lines = new ArrayList<>();
        lines.add(again ? "拣货单（补打）" : "拣货单");
        lines.add("门店：" + nullToEmpty(order.getString("storeName")));
        lines.add("订单号：" + order.getLongValue("orderId") + "  序号：" + order.getIntValue("sortSerialNum"));
        lines.add("拣货员：" + nullToEmpty(order.getString("pickerName")));
        lines.add("拣货完成：" + time(order.getLongValue("endTime")));
        lines.add("收货人：" + nullToEmpty(order.getString("consigneeName")));
        lines.add("--------------------------------");
        JSONArray wares = order.getJSONArray("wares");
        int count = 0;
        for (int i = 0; wares != null && i < wares.size(); i++) {
            JSONObject ware = wares.getJSONObject(i);
            lines.add(ware.getString("wareName") + "  x" + ware.getIntValue("pickNum"));
            count += ware.getIntValue("pickNum");
        }
        lines.add("--------------------------------");
        lines.add("共 " + count + " 件");
        return lines;
    }

    /** ESC @, the lines in GBK, a feed and a cut (GS V 66 0). */
    static byte[] escPos(List<String> lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('@');
        for (String line : lines) {
            byte[] bytes = (line + "\n").getBytes(GBK);
            out.write(bytes, 0, bytes.length);
        }
        out.write('\n');
        out.write('\n');
        out.write(0x1D);
        out.write('V');
        out.write(66);
        out.write(0);
        return out.toByteArray();
    }

    /** Bytes as the app's print command: their values, comma-separated. */
    private static String commandText(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 4);
        for (byte b : bytes) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(b & 0xFF);
        }
        return text.toString();
    }

    /** The server prints on the printer itself: the lines to port 9100 (or the device's port) of its address. */
    private static void serverPrint(JSONObject device, List<String> lines) {
        int port = (int) StartHandler.parseLong(device.getString("port"), 9100);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(device.getString("lanIp"), port), 3000);
            OutputStream out = socket.getOutputStream();
            out.write(escPos(lines));
            out.flush();
        } catch (IOException e) {
            throw Reply.failure("0003", "打印机" + device.getString("code") + "连接失败");
        }
    }

    private static void logJob(DataStore data, String kind, JSONObject device, JSONObject user, String target) {
        JSONObject job = new JSONObject(true);
        job.put("id", data.nextId("printJobs", "id"));
        job.put("kind", kind);
        job.put("deviceId", device.getString("deviceId"));
        job.put("target", target);
        job.put("userId", user.getLongValue("userId"));
        job.put("time", System.currentTimeMillis());
        data.insert("printJobs", job);
    }

    private static JSONObject result(String text) {
        JSONObject result = new JSONObject(true);
        result.put("result", text);
        return result;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static String join(Set<Long> ids) {
        StringBuilder text = new StringBuilder();
        for (Long id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(id);
        }
        return text.toString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
