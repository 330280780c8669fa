/*
 * Server stand-in (the app's gateway).
 * The workbench: its tiles (P: AppModuleDubboService-getAppModuleByVendor, modules granted per
 * vender and store), the ware and stock query (job 31), containers and shelves (32), container
 * statistics, shelving on/off and container exception reports (33), delivery review (34), presale
 * compensation (35), assets back to stock with their prints (36) and exception reports (24), plus
 * the photo upload (file/presaleCompensation) those screens share: the uploaded files are kept and
 * served under file/view/.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class WorkbenchHandler implements Part {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Seed rows give dates as <field>DaysAgo: that many days before today, at this hour. */
    private static final long SEED_HOUR = 10L * 60 * 60 * 1000;
    private static final int REPORT_PAGE_SIZE = 10;
    private static final String[] TABLES_WITH_DATES = {
            "storeContainers", "presaleArrivals", "compensations", "assetRefundOrders", "exceptionReports"};

    /** Delivery status of a waybill that is out for delivery (DmsReviewOrderInfo.waybillStatusCode). */
    private static final int DELIVERING = 33;

    private Path fileDir;

    @Override
    public String seedFile() {
        return "standin/workbench.json";
    }

    @Override
    public void register(Dispatcher dispatcher) {
        dispatcher.proxy("AppModuleDubboService-getAppModuleByVendor", dated(this::modules));
        // 31
        dispatcher.proxy("ProduceManagerService-searchOrderWareList", dated(this::searchOrderWareList));
        // 32
        dispatcher.proxy("WumartContainerDubbo-searchByPage", dated(call -> searchShelves(call, false)));
        dispatcher.proxy("ChainContainerDubbo-searchByPage", dated(call -> searchShelves(call, true)));
        dispatcher.proxy("WumartContainerDubbo-uploadCode", dated(call -> uploadCodes(call, false)));
        dispatcher.proxy("ChainContainerDubbo-uploadCode", dated(call -> uploadCodes(call, true)));
        dispatcher.proxy("WumartContainerDubbo-uploadConfirmedCode", dated(this::uploadConfirmedCodes));
        dispatcher.proxy("WumartContainerDubbo-releaseStorehouseId", dated(this::releaseStorehouse));
        dispatcher.proxy("WumartContainerDubbo-deleteStorehouseByErpStoreId", dated(this::deleteStorehouses));
        // 33
        dispatcher.proxy("PriberixContainerService-containerStatistics", dated(this::containerStatistics));
        dispatcher.proxy("PriberixContainerService-queryContainerList", dated(this::queryContainerList));
        dispatcher.proxy("PriberixContainerService-getExceptionDict", dated(this::exceptionDict));
        dispatcher.proxy("PriberixContainerService-reportExceptionInfo", dated(this::reportContainerException));
        dispatcher.proxy("StorePutawayService-putawayStatus", dated(this::putawayStatus));
        dispatcher.proxy("StorePutawayService-putaway", dated(call -> setPutaway(call, true)));
        dispatcher.proxy("StorePutawayService-putawayOff", dated(call -> setPutaway(call, false)));
        // 34
        dispatcher.proxy("DeliverReviewService-queryDeliveryInfo", dated(this::queryDeliveryInfo));
        dispatcher.proxy("DeliverReviewService-queryDeliveringOrderList", dated(this::queryDeliveringOrders));
        dispatcher.proxy("DeliverReviewService-queryReviewOrderDetail", dated(this::queryReviewOrderDetail));
        dispatcher.proxy("DeliverReviewService-deliveryReview", dated(this::deliveryReview));
        // 35
        dispatcher.proxy("DwmsPresaleCompensationService-searchCompensationList", dated(this::searchCompensations));
        dispatcher.proxy("DwmsPresaleCompensationService-searchWareList", dated(this::searchCompensationWares));
        dispatcher.proxy("DwmsPresaleCompensationService-getCompensationReasonList", dated(this::compensationReasons));
        dispatcher.proxy("DwmsPresaleCompensationService-queryCompensationWareNum", dated(this::compensationWareNum));
        dispatcher.proxy("DwmsPresaleCompensationService-save", dated(this::saveCompensation));
        // 36
        dispatcher.proxy("AssetsInfoService-getAssetsByCode", dated(this::assetByCode));
        dispatcher.proxy("AssetsInfoService-createAssetsRefundOrder", dated(this::createRefundOrder));
        dispatcher.proxy("AssetsInfoService-unDeliverAssetsRefundOrderList", dated(this::undeliveredRefundOrders));
        dispatcher.proxy("AssetsInfoService-unDeliverAssetsBatchList", dated(this::undeliveredBatches));
        dispatcher.proxy("AssetsInfoService-deliverAssetsRefundOrder", dated(this::deliverRefundOrders));
        dispatcher.proxy("PrintService-printAssertOrder", dated(call -> printAssets(call, false)));
        dispatcher.proxy("PrintService-printAssertReturn", dated(call -> printAssets(call, true)));
        // 24
        dispatcher.proxy("ExceptionReportDubboService-getExceptionTypes", dated(this::exceptionTypes));
        dispatcher.proxy("ExceptionReportDubboService-getExceptionCauses", dated(this::exceptionCauses));
        dispatcher.proxy("ExceptionReportDubboService-getRequiredElements", dated(this::requiredElements));
        dispatcher.proxy("ExceptionReportDubboService-getWareInfoByMatnr", dated(this::wareByMatnr));
        dispatcher.proxy("ExceptionReportDubboService-submitExceptionReports", dated(this::submitExceptionReport));
        dispatcher.proxy("ExceptionReportDubboService-getMyExceptionReports", dated(this::myExceptionReports));
        dispatcher.proxy("ExceptionReportDubboService-conformOperResult", dated(this::confirmOperResult));
        // photos
        dispatcher.direct("file/presaleCompensation", this::upload);
        DataStore data = dispatcher.data();
        dispatcher.raw("file/view/", exchange -> serveFile(data, exchange));
        dispatcher.raw("file/icon/", this::serveIcon);
    }

    // ---- common ----

    /** Turns the seed's <field>DaysAgo values into dates before the route runs. */
    private static Route dated(Route route) {
        return call -> {
            materializeDates(call.data);
            return route.handle(call);
        };
    }

    private static void materializeDates(DataStore data) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        synchronized (data) {
            for (String table : TABLES_WITH_DATES) {
                for (JSONObject row : data.rows(table)) {
                    for (String key : new ArrayList<>(row.keySet())) {
                        if (key.endsWith("DaysAgo")) {
                            String field = key.substring(0, key.length() - "DaysAgo".length());
                            row.put(field, today - row.getLongValue(key) * DAY + SEED_HOUR);
                            row.remove(key);
                        }
                    }
                }
            }
        }
    }

    /** The store of the request, or GW3001 when the user has no right to it. */
    private static JSONObject requireStore(Call call, JSONObject user, long erpStoreId) {
        JSONObject store = call.data.find("stores", "erpStoreId", erpStoreId);
        if (store == null || !LoginHandler.hasStore(user, erpStoreId)) {
            throw Reply.failure("GW3001", "没有该门店的权限");
        }
        return store;
    }

    private static long longOf(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject result = new JSONObject(true);
        for (String field : fields) {
            result.put(field, row.get(field));
        }
        return result;
    }

    private static JSONArray array(JSONObject row, String field) {
        JSONArray array = row.getJSONArray(field);
        if (array == null) {
            array = new JSONArray();
            row.put(field, array);
        }
        return array;
    }

    private static JSONObject page(List<JSONObject> rows, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        JSONArray data = new JSONArray();
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            data.add(rows.get(i));
        }
        JSONObject page = new JSONObject(true);
        page.put("data", data);
        page.put("amount", rows.size());
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        return page;
    }

    // ---- tiles ----

    /**
     * The modules granted to the vender at the store of the request (ERPModuleParam: vendorId,
     * storeId); the vender's default grant (erpStoreId 0) where the store has none.
     */
    private Reply modules(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long vendorId = param.getLongValue("vendorId");
        long storeId = param.getLongValue("storeId");
        if (vendorId != user.getLongValue("venderId")) {
            return Reply.fail("GW3002", "商家信息与登录账号不一致");
        }
        JSONObject grant = null;
        JSONObject venderDefault = null;
        for (JSONObject row : call.data.findAll("moduleGrants", "venderId", vendorId)) {
            long erpStoreId = row.getLongValue("erpStoreId");
            if (erpStoreId == 0) {
                venderDefault = row;
            } else if (erpStoreId == storeId && LoginHandler.hasStore(user, storeId)) {
                grant = row;
            }
        }
        if (grant == null) {
            grant = venderDefault;
        }
        JSONArray modules = new JSONArray();
        if (grant != null) {
            for (Object id : array(grant, "moduleIds")) {
                JSONObject module = call.data.find("erpModules", "moduleId", id);
                if (module != null) {
                    modules.add(pick(module, "moduleId", "moduleName", "icon"));
                }
            }
        }
        return Reply.ok(modules);
    }

    // ---- 31: ware and stock query ----

    /** A ware of the store's stock by bar code (itemNum) or ware number (matnr); the first match. */
    private static JSONObject stockWare(DataStore data, long erpStoreId, String matnr, String itemNum) {
        for (JSONObject ware : data.findAll("stockWares", "erpStoreId", erpStoreId)) {
            if ((!itemNum.isEmpty() && itemNum.equals(ware.getString("itemNum")))
                    || (!matnr.isEmpty() && matnr.equals(ware.getString("matnr")))) {
                return ware;
            }
        }
        return null;
    }

    /** A code that names a ware by bar code or ware number. */
    private static JSONObject stockWareByCode(DataStore data, long erpStoreId, String code) {
        return stockWare(data, erpStoreId, code, code);
    }

    /** "123&0.5" (a code with its weight, as the query dialog sends it) gives "123". */
    private static String codeOnly(String code) {
        int at = code.indexOf('&');
        return at < 0 ? code : code.substring(0, at);
    }

    /** Status group of an order for the query (1 to pick, 2 picking, 3 picked, 4 delivering, 5 done). */
    private static int statusMark(JSONObject order) {
        if (order.containsKey("orderStatusMark")) {
            return order.getIntValue("orderStatusMark");
        }
        int pickStatus = order.getIntValue("pickStatus");
        return pickStatus <= 0 ? 1 : pickStatus == 1 ? 2 : 3;
    }

    private static final String[] STATUS_DESC = {"", "待拣货", "拣货中", "已拣货", "配送中", "已完成"};

    /** Whether value is in the comma-separated list; an empty list lets every value in. */
    private static boolean inList(String list, int value) {
        if (list == null || list.trim().isEmpty()) {
            return true;
        }
        for (String item : list.split(",")) {
            if (item.trim().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    private static int orderWareNum(JSONObject order, JSONObject stockWare) {
        int num = 0;
        JSONArray wares = order.getJSONArray("wares");
        if (wares == null) {
            return 0;
        }
        for (int i = 0; i < wares.size(); i++) {
            JSONObject ware = wares.getJSONObject(i);
            JSONArray codes = ware.getJSONArray("codes");
            if (stockWare.getString("matnr").equals(ware.getString("matnr"))
                    || stockWare.getString("itemNum").equals(ware.getString("itemNum"))
                    || (codes != null && codes.contains(stockWare.getString("itemNum")))) {
                num += ware.getIntValue("wareNum");
            }
        }
        return num;
    }

    /**
     * CommodityQueryParams under "request": the ware by matnr or itemNum in the store's stock, and
     * a page of the store's orders holding it, filtered by the checked sale types, shipment types
     * and status groups (comma lists) and, with a pickerId, by its picker. No ware: an empty
     * result (the app then tries its next code).
     */
    private Reply searchOrderWareList(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        long erpStoreId = request.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        String matnr = codeOnly(text(request.get("matnr")));
        String itemNum = codeOnly(text(request.get("itemNum")));
        if (matnr.isEmpty() && itemNum.isEmpty()) {
            return Reply.fail("GW4001", "请输入商品编码或条码");
        }
        int pageNum = Math.max(1, (int) longOf(request.get("pageNum")));
        int pageSize = (int) longOf(request.get("pageSize"));
        if (pageSize <= 0) {
            pageSize = 10;
        }
        JSONObject result = new JSONObject(true);
        JSONObject ware = stockWare(call.data, erpStoreId, matnr, itemNum);
        if (ware == null) {
            result.put("wmsProduceWare", null);
            result.put("wareCount", "0");
            result.put("wmsProduceOrderList", new JSONArray());
            return Reply.ok(result);
        }
        long pickerId = request.getLongValue("pickerId");
        List<JSONObject> orders = new ArrayList<>();
        int total = 0;
        for (JSONObject order : call.data.findAll("orders", "erpStoreId", erpStoreId)) {
            int num = orderWareNum(order, ware);
            int saleType = order.containsKey("saleType") ? order.getIntValue("saleType") : 1;
            int shipmentType = order.containsKey("shipmentType") ? order.getIntValue("shipmentType") : 1;
            if (num <= 0 || !inList(request.getString("saleType"), saleType)
                    || !inList(request.getString("shipmentType"), shipmentType)
                    || !inList(request.getString("orderStatusMark"), statusMark(order))
                    || (pickerId != 0 && pickerId != order.getLongValue("pickerId"))) {
                continue;
            }
            total += num;
            JSONObject item = new JSONObject(true);
            item.put("orderId", order.getLongValue("orderId"));
            item.put("orderStatusDesc", STATUS_DESC[Math.min(5, Math.max(1, statusMark(order)))]);
            item.put("wareNum", String.valueOf(num));
            item.put("saleType", order.getIntValue("saleType"));
            item.put("shipmentType", order.getIntValue("shipmentType"));
            item.put("productionType", order.getIntValue("productionType"));
            item.put("confluenceCode", order.getString("confluenceCode"));
            item.put("selfCode", order.getString("selfCode"));
            item.put("mark", statusMark(order));
            orders.add(item);
        }
        orders.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("mark"))
                .thenComparingLong(o -> o.getLongValue("orderId")));
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < orders.size() && i < pageNum * pageSize; i++) {
            orders.get(i).remove("mark");
            list.add(orders.get(i));
        }
        result.put("wmsProduceWare", pick(ware, "wareName", "matnr", "itemNum"));
        result.put("wareCount", String.valueOf(total));
        result.put("wmsProduceOrderList", list);
        return Reply.ok(result);
    }

    // ---- 32: containers and shelves ----

    private static JSONObject storehouse(DataStore data, long erpStoreId, String code) {
        for (JSONObject row : data.findAll("storehouses", "storeHouseId", code)) {
            if (row.getLongValue("erpStoreId") == erpStoreId) {
                return row;
            }
        }
        return null;
    }

    /** ShelvesListParams (erpStoreId, pageNo, pageSize): a page of the store's storehouses (chain ones or not). */
    private Reply searchShelves(Call call, boolean chain) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long erpStoreId = longOf(param.get("erpStoreId"));
        requireStore(call, user, erpStoreId);
        int pageNo = Math.max(1, param.getIntValue("pageNo"));
        int pageSize = (int) longOf(param.get("pageSize"));
        if (pageSize <= 0) {
            pageSize = 15;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : call.data.findAll("storehouses", "erpStoreId", erpStoreId)) {
            if (row.getBooleanValue("chain") == chain) {
                JSONObject item = new JSONObject(true);
                item.put("storeHouseId", row.getString("storeHouseId"));
                item.put("wareList", array(row, "wareList"));
                rows.add(item);
            }
        }
        rows.sort(Comparator.comparing(o -> o.getString("storeHouseId")));
        return Reply.ok(page(rows, pageNo, pageSize));
    }

    /**
     * The storehouse of an upload, made on first use; error 1001 while another user holds it (the
     * app then offers releaseStorehouseId).
     */
    private static JSONObject uploadTarget(Call call, JSONObject user, JSONObject param, boolean chain) {
        if (longOf(param.get("pickUserId")) != user.getLongValue("userId")) {
            throw Reply.failure("GW3003", "拣货员信息与登录账号不一致");
        }
        long erpStoreId = longOf(param.get("erpStoreId"));
        requireStore(call, user, erpStoreId);
        String code = text(param.get("code"));
        if (code.isEmpty()) {
            throw Reply.failure("GW4001", "请扫描容器码");
        }
        JSONObject storehouse = storehouse(call.data, erpStoreId, code);
        if (storehouse == null) {
            storehouse = new JSONObject(true);
            storehouse.put("erpStoreId", erpStoreId);
            storehouse.put("storeHouseId", code);
            storehouse.put("chain", chain);
            storehouse.put("lockUserId", 0);
            storehouse.put("wareList", new JSONArray());
            storehouse.put("containerIds", new JSONArray());
            call.data.insert("storehouses", storehouse);
        } else if (storehouse.getBooleanValue("chain") != chain) {
            throw Reply.failure("GW4002", chain ? "该货位不是连锁容器货位" : "该货位是连锁容器货位");
        }
        long holder = storehouse.getLongValue("lockUserId");
        if (holder != 0 && holder != user.getLongValue("userId")) {
            JSONObject other = call.data.find("users", "userId", holder);
            throw Reply.failure("1001", "货位" + code + "正被" + (other == null ? "其他人" : other.getString("userName")) + "使用");
        }
        storehouse.put("lockUserId", user.getLongValue("userId"));
        return storehouse;
    }

    private static JSONObject newUploadResult() {
        JSONObject result = new JSONObject(true);
        for (String list : new String[]{"searchSuccess", "searchFail", "unknowCode", "successContainerIds",
                "failContainerIds", "topContainerId", "nonShopContainerId", "oldContainerId", "toMakeSure"}) {
            result.put(list, new JSONArray());
        }
        return result;
    }

    /** A store container code put into the storehouse; the list of the result it lands in. */
    private static String putContainer(JSONObject storehouse, JSONObject container) {
        String id = container.getString("containerId");
        String code = storehouse.getString("storeHouseId");
        if (container.getBooleanValue("old")) {
            return "oldContainerId";
        }
        if (container.getBooleanValue("top")) {
            return "topContainerId";
        }
        if (container.getLongValue("erpStoreId") != storehouse.getLongValue("erpStoreId")) {
            return "nonShopContainerId";
        }
        String current = container.getString("storeHouseId");
        if (current != null && !current.isEmpty() && !current.equals(code)) {
            return "failContainerIds";
        }
        container.put("storeHouseId", code);
        if (container.get("uploadTime") == null) {
            container.put("uploadTime", System.currentTimeMillis());
        }
        JSONArray ids = array(storehouse, "containerIds");
        if (!ids.contains(id)) {
            ids.add(id);
        }
        return "successContainerIds";
    }

    /** One piece of a ware put on the storehouse's ware list. */
    private static void putWare(JSONObject storehouse, JSONObject ware) {
        JSONArray wares = array(storehouse, "wareList");
        for (int i = 0; i < wares.size(); i++) {
            JSONObject item = wares.getJSONObject(i);
            if (item.getLongValue("skuId") == ware.getLongValue("skuId")) {
                item.put("wareNum", item.getIntValue("wareNum") + 1);
                return;
            }
        }
        JSONObject item = pick(ware, "skuId", "wareName", "matnr", "itemNum");
        item.put("wareNum", 1);
        wares.add(item);
    }

    /** A ware code known to the vender (another store's stock or the catalogue) but not in this store. */
    private static boolean knownElsewhere(DataStore data, long venderId, String code) {
        for (JSONObject ware : data.rows("stockWares")) {
            if (code.equals(ware.getString("itemNum")) || code.equals(ware.getString("matnr"))) {
                return true;
            }
        }
        for (JSONObject ware : data.findAll("venderWares", "venderId", venderId)) {
            if (code.equals(ware.getString("itemNum")) || code.equals(ware.getString("matnr"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * ShelvesUploadParams under "param": each scanned code goes into the storehouse as a container
     * (a store container code) or as a ware (a code of the store's stock); a code that is both
     * has to be confirmed (toMakeSure); the result lists each code under its outcome.
     */
    private Reply uploadCodes(Call call, boolean chain) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        JSONObject storehouse = uploadTarget(call, user, param, chain);
        JSONArray codes = param.getJSONArray("uploadCodes");
        if (codes == null || codes.isEmpty()) {
            return Reply.fail("GW4001", "请先扫描要上传的条码");
        }
        long erpStoreId = storehouse.getLongValue("erpStoreId");
        JSONObject result = newUploadResult();
        for (Object value : codes) {
            String code = text(value);
            JSONObject container = call.data.find("storeContainers", "containerId", code);
            JSONObject ware = stockWareByCode(call.data, erpStoreId, code);
            String list;
            if (container != null && ware != null) {
                list = "toMakeSure";
            } else if (container != null) {
                list = putContainer(storehouse, container);
            } else if (ware != null) {
                putWare(storehouse, ware);
                list = "searchSuccess";
            } else if (knownElsewhere(call.data, user.getLongValue("venderId"), code)) {
                list = "searchFail";
            } else {
                list = "unknowCode";
            }
            result.getJSONArray(list).add(code);
        }
        return Reply.ok(result);
    }

    /** ShelvesSelectedUploadParams under "param": the confirmed codes, as containers or as wares. */
    private Reply uploadConfirmedCodes(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        JSONObject storehouse = uploadTarget(call, user, param, false);
        long erpStoreId = storehouse.getLongValue("erpStoreId");
        JSONArray containerCodes = param.getJSONArray("containerCodes");
        JSONArray commodityCodes = param.getJSONArray("commodityCodes");
        if ((containerCodes == null || containerCodes.isEmpty()) && (commodityCodes == null || commodityCodes.isEmpty())) {
            return Reply.fail("GW4001", "请选择保留为容器或商品");
        }
        JSONObject result = newUploadResult();
        if (containerCodes != null) {
            for (Object value : containerCodes) {
                String code = text(value);
                JSONObject container = call.data.find("storeContainers", "containerId", code);
                result.getJSONArray(container == null ? "unknowCode" : putContainer(storehouse, container)).add(code);
            }
        }
        if (commodityCodes != null) {
            for (Object value : commodityCodes) {
                String code = text(value);
                JSONObject ware = stockWareByCode(call.data, erpStoreId, code);
                if (ware != null) {
                    putWare(storehouse, ware);
                }
                result.getJSONArray(ware != null ? "searchSuccess" : "searchFail").add(code);
            }
        }
        return Reply.ok(result);
    }

    /** ReleaseStoreHouseParam under "param": the storehouse is free for anyone again. */
    private Reply releaseStorehouse(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        long erpStoreId = longOf(param.get("erpStoreId"));
        requireStore(call, user, erpStoreId);
        JSONObject storehouse = storehouse(call.data, erpStoreId, text(param.get("storeHouseId")));
        if (storehouse == null) {
            return Reply.fail("GW4004", "货位不存在");
        }
        storehouse.put("lockUserId", 0);
        return Reply.ok();
    }

    /**
     * DeleteHouseCodeParams under "param": removes the store's storehouses (not the chain ones);
     * their containers are free again. Needs the delete-shelves grant (module 13).
     */
    private Reply deleteStorehouses(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.arg("param");
        long erpStoreId = longOf(param.get("erpStoreId"));
        JSONObject store = requireStore(call, user, erpStoreId);
        if (longOf(param.get("userId")) != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "操作人信息与登录账号不一致");
        }
        boolean granted = false;
        for (JSONObject grant : call.data.findAll("moduleGrants", "venderId", store.getLongValue("venderId"))) {
            if (grant.getLongValue("erpStoreId") == erpStoreId && array(grant, "moduleIds").contains(13)) {
                granted = true;
            }
        }
        if (!granted) {
            return Reply.fail("GW3004", "没有清空货位的权限");
        }
        for (JSONObject row : call.data.findAll("storehouses", "erpStoreId", erpStoreId)) {
            if (!row.getBooleanValue("chain")) {
                call.data.remove("storehouses", row);
                for (JSONObject container : call.data.findAll("storeContainers", "storeHouseId", row.getString("storeHouseId"))) {
                    if (container.getLongValue("erpStoreId") == erpStoreId) {
                        container.remove("storeHouseId");
                    }
                }
            }
        }
        return Reply.ok();
    }

    // ---- 33: container statistics, shelving, exception reports ----

    private static List<JSONObject> containersImported(DataStore data, long erpStoreId, long from, long to) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : data.findAll("storeContainers", "erpStoreId", erpStoreId)) {
            long imported = row.getLongValue("importDate");
            if (imported >= from && imported < to) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** ContainerCountParams: the containers imported on the day, how many are uploaded, and the share (0 to 1). */
    private Reply containerStatistics(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long erpStoreId = longOf(param.get("erpStoreId"));
        requireStore(call, user, erpStoreId);
        Long day = param.getLong("date");
        if (day == null) {
            return Reply.fail("GW4001", "请选择日期");
        }
        List<JSONObject> rows = containersImported(call.data, erpStoreId, day, day + DAY);
        int uploaded = 0;
        for (JSONObject row : rows) {
            if (row.get("uploadTime") != null) {
                uploaded++;
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("totalCount", rows.size());
        result.put("uploadCount", uploaded);
        result.put("uploadRate", rows.isEmpty() ? 0 : (double) uploaded / rows.size());
        return Reply.ok(result);
    }

    /**
     * ContainerInfoParams: queryType 1 the day's containers, 2 the week up to that day, 3 the day
     * filtered by filterType (1 all, 2 not scanned, 3 not scanned and not reported).
     */
    private Reply queryContainerList(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long erpStoreId = param.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        Long day = param.getLong("date");
        if (day == null) {
            return Reply.fail("GW4001", "请选择日期");
        }
        int queryType = param.getIntValue("queryType");
        int filterType = param.getIntValue("filterType");
        long from = queryType == 2 ? day - 6 * DAY : day;
        JSONArray list = new JSONArray();
        List<JSONObject> rows = containersImported(call.data, erpStoreId, from, day + DAY);
        rows.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("importDate"))
                .thenComparing(o -> o.getString("containerId")));
        for (JSONObject row : rows) {
            boolean scanned = row.get("uploadTime") != null;
            boolean reported = row.get("reportTime") != null;
            if (queryType == 3 && ((filterType == 2 && scanned) || (filterType == 3 && (scanned || reported)))) {
                continue;
            }
            list.add(pick(row, "containerId", "ewmId", "importDate", "reason", "reportTime", "uploadTime", "imgUrl", "imgUrlMap"));
        }
        JSONObject result = new JSONObject(true);
        result.put("containerVoList", list);
        return Reply.ok(result);
    }

    private Reply exceptionDict(Call call) {
        call.requireUser();
        JSONObject result = new JSONObject(true);
        result.put("dictVoList", call.data.table("containerExceptionDict"));
        return Reply.ok(result);
    }

    /**
     * ExceptionReportParams: the reason and the photos (URLs of uploaded files, by slot "0_ab"..;
     * slots not sent keep their photo) of a container not yet scanned. A report needs a photo.
     */
    private Reply reportContainerException(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long erpStoreId = param.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        JSONObject container = call.data.find("storeContainers", "containerId", text(param.get("containerId")));
        if (container == null || container.getLongValue("erpStoreId") != erpStoreId) {
            return Reply.fail("GW4004", "容器不存在");
        }
        if (container.get("uploadTime") != null) {
            return Reply.fail("GW4005", "容器已上传，无需上报异常");
        }
        String dictName = text(param.get("dictName"));
        JSONObject dict = call.data.find("containerExceptionDict", "dictName", dictName);
        if (dict == null) {
            return Reply.fail("GW4001", "请选择异常原因");
        }
        JSONObject images = container.getJSONObject("imgUrlMap");
        JSONObject merged = new JSONObject(true);
        if (images != null) {
            merged.putAll(images);
        }
        JSONObject sent = param.getJSONObject("imgUrlMap");
        if (sent != null) {
            for (Map.Entry<String, Object> entry : sent.entrySet()) {
                if (call.data.find("uploadedFiles", "url", entry.getValue()) == null) {
                    return Reply.fail("GW4006", "图片未上传成功，请重试");
                }
                merged.put(entry.getKey(), entry.getValue());
            }
        }
        if (merged.isEmpty()) {
            return Reply.fail("GW4001", "请拍照上传异常图片");
        }
        JSONObject ordered = new JSONObject(true);
        merged.keySet().stream().sorted().forEach(key -> ordered.put(key, merged.get(key)));
        container.put("reason", dict.getString("dictName"));
        container.put("dictCode", dict.getString("dictCode"));
        container.put("reportTime", param.get("reportTime") == null ? System.currentTimeMillis() : param.getLongValue("reportTime"));
        container.put("imgUrlMap", ordered);
        container.put("imgUrl", ordered.values().iterator().next());
        container.put("reportUserId", user.getLongValue("userId"));
        return Reply.ok();
    }

    /** The store of the proxy's context (BaseAppProxyParam). */
    private static JSONObject putawayRow(Call call) {
        JSONObject user = call.requireUser();
        long erpStoreId = longOf(call.context().get("erpStoreId"));
        requireStore(call, user, erpStoreId);
        JSONObject row = call.data.find("putawayStores", "erpStoreId", erpStoreId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("erpStoreId", erpStoreId);
            row.put("putaway", false);
            call.data.insert("putawayStores", row);
        }
        return row;
    }

    private Reply putawayStatus(Call call) {
        return Reply.ok(putawayRow(call).getBooleanValue("putaway"));
    }

    /** Turns shelving on or off for the store; true when done. */
    private Reply setPutaway(Call call, boolean on) {
        JSONObject row = putawayRow(call);
        row.put("putaway", on);
        row.put("changedBy", call.requireUser().getLongValue("userId"));
        row.put("changedTime", System.currentTimeMillis());
        return Reply.ok(true);
    }

    // ---- 34: delivery review ----

    private static boolean reviewed(DataStore data, String orderId) {
        return data.find("deliveryReviews", "orderId", orderId) != null;
    }

    /**
     * The waybill of a scanned order number, with the errors the review screen handles: 2007
     * unknown, 2008 another store's, 2010 already reviewed, 2011 cancelled, 2012 delivered, 2013
     * refused, 2015 intercepted.
     */
    private static JSONObject deliveryOrder(Call call, JSONObject user, String orderId) {
        JSONObject order = call.data.find("deliveryOrders", "orderId", orderId);
        if (orderId.isEmpty() || order == null) {
            throw Reply.failure("2007", "订单" + orderId + "不存在");
        }
        if (!LoginHandler.hasStore(user, order.getLongValue("erpStoreId"))) {
            throw Reply.failure("2008", "订单" + orderId + "不是本门店订单");
        }
        if (reviewed(call.data, orderId)) {
            throw Reply.failure("2010", "订单" + orderId + "已复核");
        }
        switch (order.getIntValue("waybillStatusCode")) {
            case 60:
                throw Reply.failure("2011", "订单" + orderId + "已取消");
            case 40:
                throw Reply.failure("2012", "订单" + orderId + "已妥投");
            case 50:
                throw Reply.failure("2013", "订单" + orderId + "已拒收");
            case 70:
                throw Reply.failure("2015", "订单" + orderId + "已拦截");
            default:
                return order;
        }
    }

    private static JSONObject personInfo(JSONObject deliverer) {
        return pick(deliverer, "carrierName", "deliveryId", "deliveryName", "deliveryPhone", "iconImage", "black", "interceptYn");
    }

    /** A waybill as DmsReviewOrderInfo. */
    private static JSONObject reviewOrder(DataStore data, JSONObject order) {
        JSONObject info = pick(order, "orderId", "confluenceCode", "reviewFlag", "interceptYn", "waybillStatusCode", "deliveryId");
        JSONObject deliverer = data.find("deliverers", "deliveryId", order.get("deliveryId"));
        info.put("deliveryName", deliverer == null ? "" : deliverer.getString("deliveryName"));
        info.put("deliveryPhone", deliverer == null ? "" : deliverer.getString("deliveryPhone"));
        info.put("carrierName", deliverer == null ? "" : deliverer.getString("carrierName"));
        JSONArray wares = array(order, "wares");
        int total = 0;
        for (int i = 0; i < wares.size(); i++) {
            total += wares.getJSONObject(i).getIntValue("wareNum");
        }
        info.put("wareTotal", total);
        info.put("skuNum", wares.size());
        info.put("wares", wares);
        return info;
    }

    /** DmsGetOrderDetailParams: the deliverer of the order (2009 when it has none yet). */
    private Reply queryDeliveryInfo(Call call) {
        JSONObject user = call.requireUser();
        JSONObject order = deliveryOrder(call, user, text(call.param().get("orderId")));
        JSONObject deliverer = call.data.find("deliverers", "deliveryId", order.get("deliveryId"));
        if (order.getLongValue("deliveryId") == 0 || deliverer == null) {
            return Reply.fail("2009", "订单" + order.getString("orderId") + "未分配配送员");
        }
        return Reply.ok(personInfo(deliverer));
    }

    /** The not yet reviewed waybills out for delivery with the deliverer of the scanned order, in its store. */
    private Reply queryDeliveringOrders(Call call) {
        JSONObject user = call.requireUser();
        JSONObject order = deliveryOrder(call, user, text(call.param().get("orderId")));
        if (order.getLongValue("deliveryId") == 0) {
            return Reply.fail("2009", "订单" + order.getString("orderId") + "未分配配送员");
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : call.data.findAll("deliveryOrders", "deliveryId", order.get("deliveryId"))) {
            if (row.getLongValue("erpStoreId") == order.getLongValue("erpStoreId")
                    && row.getIntValue("waybillStatusCode") == DELIVERING && !reviewed(call.data, row.getString("orderId"))) {
                list.add(reviewOrder(call.data, row));
            }
        }
        return Reply.ok(list);
    }

    private Reply queryReviewOrderDetail(Call call) {
        JSONObject user = call.requireUser();
        return Reply.ok(reviewOrder(call.data, deliveryOrder(call, user, text(call.param().get("orderId")))));
    }

    /**
     * ReviewRecordReq under "request": one review record per order (2010 when there is one);
     * reviewStatus 1 is a waybill found with its deliverer, 0 one found wrong (reviewCode).
     */
    private Reply deliveryReview(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        requireStore(call, user, request.getLongValue("erpStoreId"));
        String orderId = text(request.get("orderId"));
        if (orderId.isEmpty()) {
            return Reply.fail("2007", "订单号为空");
        }
        if (reviewed(call.data, orderId)) {
            return Reply.fail("2010", "订单" + orderId + "已复核");
        }
        if (request.getLongValue("reviewerId") != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "复核人信息与登录账号不一致");
        }
        JSONObject review = pick(request, "orderId", "reviewStatus", "reviewCode", "deliveryId", "deliveryName",
                "deliveryPhone", "carrierName", "erpStoreId", "reviewerId", "reviewerName", "reviewTime");
        review.put("reviewId", call.data.nextId("deliveryReviews", "reviewId"));
        review.put("receivedTime", System.currentTimeMillis());
        call.data.insert("deliveryReviews", review);
        return Reply.ok();
    }

    // ---- 35: presale compensation ----

    private static final String[] COMPENSATION_FIELDS = {
            "auditId", "auditName", "auditTime", "compensationNum", "created", "applyName", "applyId", "statusName",
            "returnStoreStatus", "returnStoreStatusName", "applyTime", "storeRoomId", "storeRoomCode", "storeRoomName",
            "wareList", "type", "typeName", "sapId", "erpStoreName", "erpStoreId", "status"};

    /** AcOrderParamers under "req": the store's compensation orders, newest first. */
    private Reply searchCompensations(Call call) {
        JSONObject user = call.requireUser();
        JSONObject req = call.arg("req");
        long erpStoreId = req.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        List<JSONObject> rows = call.data.findAll("compensations", "erpStoreId", erpStoreId);
        rows.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("applyTime")));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.add(pick(row, COMPENSATION_FIELDS));
        }
        JSONObject result = new JSONObject(true);
        result.put("compensationList", list);
        return Reply.ok(result);
    }

    /** AcQueryWareParam under "req": the store's wares of that matnr or bar code, one per store room. */
    private Reply searchCompensationWares(Call call) {
        JSONObject user = call.requireUser();
        JSONObject req = call.arg("req");
        long erpStoreId = req.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        String matnr = text(req.get("matnr"));
        String itemNum = text(req.get("itemNum"));
        if (matnr.isEmpty() && itemNum.isEmpty()) {
            return Reply.fail("GW4001", "请扫描商品条码");
        }
        JSONArray list = new JSONArray();
        for (JSONObject ware : call.data.findAll("stockWares", "erpStoreId", erpStoreId)) {
            if ((!matnr.isEmpty() && matnr.equals(ware.getString("matnr")))
                    || (!itemNum.isEmpty() && itemNum.equals(ware.getString("itemNum")))) {
                list.add(pick(ware, "skuId", "wareName", "matnr", "itemNum", "storeRoomId", "storeRoomCode",
                        "storeRoomName", "specNum", "warePrice", "chine", "wareType", "wareImgUrl"));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("produceWareVOs", list);
        return Reply.ok(result);
    }

    private Reply compensationReasons(Call call) {
        call.requireUser();
        JSONObject result = new JSONObject(true);
        result.put("reasonList", call.data.table("compensationReasons"));
        return Reply.ok(result);
    }

    private static long dayStart(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return format.parse(date.length() > 10 ? date.substring(0, 10) : date).getTime();
        } catch (ParseException | NullPointerException e) {
            throw Reply.failure("GW4001", "日期格式不正确：" + date);
        }
    }

    /** What came for the ware on that day: sent by the DC, picked, already compensated. */
    private static long[] wareNums(DataStore data, long erpStoreId, String matnr, long day) {
        long sent = 0;
        long picked = 0;
        for (JSONObject arrival : data.findAll("presaleArrivals", "erpStoreId", erpStoreId)) {
            long arrived = arrival.getLongValue("arriveDate");
            if (matnr.equals(arrival.getString("matnr")) && arrived >= day && arrived < day + DAY) {
                sent += arrival.getLongValue("dcSendNum");
                picked += arrival.getLongValue("pickNum");
            }
        }
        long compensated = 0;
        for (JSONObject compensation : data.findAll("compensations", "erpStoreId", erpStoreId)) {
            JSONArray wares = array(compensation, "wareList");
            for (int i = 0; i < wares.size(); i++) {
                JSONObject ware = wares.getJSONObject(i);
                String toStore = ware.getString("wareToStoreTime");
                if (matnr.equals(ware.getString("matnr")) && toStore != null && !toStore.isEmpty()
                        && dayStart(toStore) == day) {
                    compensated += ware.getLongValue("amount");
                }
            }
        }
        return new long[]{sent, picked, compensated};
    }

    /** QueryWareNumParam under "request". */
    private Reply compensationWareNum(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        long erpStoreId = request.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        long[] nums = wareNums(call.data, erpStoreId, text(request.get("matnr")),
                dayStart(text(request.get("wareCompensationTime"))));
        JSONObject result = new JSONObject(true);
        result.put("dcSendNum", nums[0]);
        result.put("pickNum", nums[1]);
        result.put("compensationWareNum", nums[2]);
        return Reply.ok(result);
    }

    /**
     * AcCreateParams under "req": a compensation order of one store room. Each ware must be in
     * that store room, with a count and a known reason, and within what is left to compensate of
     * the day's delivery (sent - picked - compensated) when the day had one; photos must be
     * uploaded files.
     */
    private Reply saveCompensation(Call call) {
        JSONObject user = call.requireUser();
        JSONObject req = call.arg("req");
        long erpStoreId = req.getLongValue("erpStoreId");
        JSONObject store = requireStore(call, user, erpStoreId);
        if (req.getLongValue("userId") != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "申请人信息与登录账号不一致");
        }
        long storeRoomId = req.getLongValue("storeRoomId");
        JSONArray wareInfos = req.getJSONArray("wareInfos");
        if (wareInfos == null || wareInfos.isEmpty()) {
            return Reply.fail("GW4001", "请添加补偿商品");
        }
        JSONObject room = null;
        JSONArray wareList = new JSONArray();
        for (int i = 0; i < wareInfos.size(); i++) {
            JSONObject info = wareInfos.getJSONObject(i);
            JSONObject ware = null;
            for (JSONObject row : call.data.findAll("stockWares", "erpStoreId", erpStoreId)) {
                if (row.getLongValue("skuId") == info.getLongValue("skuId") && row.getLongValue("storeRoomId") == storeRoomId) {
                    ware = row;
                }
            }
            if (ware == null) {
                return Reply.fail("GW4002", "商品" + text(info.get("skuName")) + "不在该库区");
            }
            room = ware;
            if (info.getIntValue("amount") <= 0) {
                return Reply.fail("GW4001", "商品" + ware.getString("wareName") + "的补偿数量须大于0");
            }
            JSONObject reason = call.data.find("compensationReasons", "reasonCode", info.getLongValue("applyReasonId"));
            if (reason == null) {
                return Reply.fail("GW4001", "请选择商品" + ware.getString("wareName") + "的补偿原因");
            }
            JSONArray images = info.getJSONArray("images");
            if (images != null) {
                for (Object url : images) {
                    if (call.data.find("uploadedFiles", "url", url) == null) {
                        return Reply.fail("GW4006", "商品" + ware.getString("wareName") + "的图片未上传成功");
                    }
                }
            }
            String toStore = text(info.get("wareToStoreTime"));
            if (!toStore.isEmpty()) {
                long[] nums = wareNums(call.data, erpStoreId, ware.getString("matnr"), dayStart(toStore));
                long left = nums[0] - nums[1] - nums[2];
                if (nums[0] > 0 && info.getIntValue("amount") > left) {
                    return Reply.fail("GW4007", "商品" + ware.getString("wareName") + "补偿数量超出可补偿数量" + Math.max(0, left));
                }
            }
            JSONObject item = pick(info, "skuId", "skuName", "matnr", "chine", "amount", "applyReasonId",
                    "applyReason", "applyReasonDesc", "wareToStoreTime");
            item.put("images", images == null ? new JSONArray() : images);
            item.put("dcAmount", info.getIntValue("amount"));
            item.put("returnStore", 0);
            item.put("returnStoreStatus", 0);
            item.put("returnStoreStatusName", "未返库");
            wareList.add(item);
        }
        long now = System.currentTimeMillis();
        String number = "BC" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now))
                + String.format(Locale.ROOT, "%04d", call.data.table("compensations").size() + 1);
        for (int i = 0; i < wareList.size(); i++) {
            wareList.getJSONObject(i).put("compensationNum", number);
        }
        JSONObject order = new JSONObject(true);
        order.put("compensationNum", number);
        order.put("erpStoreId", erpStoreId);
        order.put("erpStoreName", store.getString("erpStoreName"));
        order.put("sapId", longOf(store.getString("sapId").replaceAll("\\D", "")));
        order.put("venderId", store.getLongValue("venderId"));
        order.put("applyId", user.getLongValue("userId"));
        order.put("applyName", text(req.get("userName")));
        order.put("applyTime", now);
        order.put("created", now);
        order.put("storeRoomId", storeRoomId);
        order.put("storeRoomCode", room.getString("storeRoomCode"));
        order.put("storeRoomName", room.getString("storeRoomName"));
        order.put("status", 0);
        order.put("statusName", "待审核");
        order.put("type", 1);
        order.put("typeName", "预售补偿");
        order.put("returnStoreStatus", 0);
        order.put("returnStoreStatusName", "未返库");
        order.put("wareList", wareList);
        call.data.insert("compensations", order);
        JSONObject result = new JSONObject(true);
        result.put("compensationNum", number);
        return Reply.ok(result);
    }

    // ---- 36: assets back to stock ----

    /** getAssetsByCode sends GetAssetInfoParams bare, the others under "assetsInfoRequest". */
    private static JSONObject assetsRequest(Call call) {
        JSONObject wrapped = call.param().getJSONObject("assetsInfoRequest");
        return wrapped != null ? wrapped : call.param();
    }

    /**
     * An asset of the user's stores that is still in the store; 14005 for an unknown code (the
     * code's ASSET_NOT_FOUND_CODE), 14006 another store's, 14007 already on a refund order, 14008
     * already returned.
     */
    private static JSONObject storeAsset(Call call, JSONObject user, String code) {
        JSONObject asset = call.data.find("assets", "code", code);
        if (asset == null) {
            throw Reply.failure("14005", "资产" + code + "不存在");
        }
        if (!LoginHandler.hasStore(user, asset.getLongValue("erpStoreId"))) {
            throw Reply.failure("14006", "资产" + code + "不属于本门店");
        }
        if (asset.getIntValue("status") == 1) {
            throw Reply.failure("14007", "资产" + code + "已在退库单中");
        }
        if (asset.getIntValue("status") == 2) {
            throw Reply.failure("14008", "资产" + code + "已退库");
        }
        return asset;
    }

    private Reply assetByCode(Call call) {
        JSONObject user = call.requireUser();
        String code = text(assetsRequest(call).get("code"));
        if (code.isEmpty()) {
            return Reply.fail("GW4001", "请输入资产编码");
        }
        return Reply.ok(pick(storeAsset(call, user, code), "code", "name", "dcId", "dcName", "parentTypeName"));
    }

    /** CreateAssetRefundOrderParams: one refund order (and its batch) of assets of one DC. */
    private Reply createRefundOrder(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = assetsRequest(call);
        long erpStoreId = request.getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        JSONArray codes = request.getJSONArray("assetsCodes");
        if (codes == null || codes.isEmpty()) {
            return Reply.fail("GW4001", "请扫描要退库的资产");
        }
        List<JSONObject> assets = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Object value : codes) {
            String code = text(value);
            if (seen.contains(code)) {
                continue;
            }
            seen.add(code);
            JSONObject asset = storeAsset(call, user, code);
            if (asset.getLongValue("erpStoreId") != erpStoreId) {
                return Reply.fail("14006", "资产" + code + "不属于本门店");
            }
            if (!assets.isEmpty() && assets.get(0).getLongValue("dcId") != asset.getLongValue("dcId")) {
                return Reply.fail("14009", "资产" + code + "与其他资产不属于同一DC");
            }
            assets.add(asset);
        }
        long seq = call.data.table("assetRefundOrders").size() + 1;
        JSONObject order = new JSONObject(true);
        order.put("refundOrderId", String.format(Locale.ROOT, "TK%d%06d", erpStoreId, seq));
        order.put("batchNo", String.format(Locale.ROOT, "PC%d%06d", erpStoreId, seq));
        order.put("erpStoreId", erpStoreId);
        order.put("dcId", assets.get(0).getLongValue("dcId"));
        order.put("destName", assets.get(0).getString("dcName"));
        order.put("creatorId", user.getLongValue("userId"));
        order.put("creatorName", user.getString("userName"));
        order.put("created", System.currentTimeMillis());
        order.put("printStatus", 0);
        order.put("delivered", false);
        order.put("assetsCodes", new JSONArray(new ArrayList<>(seen)));
        call.data.insert("assetRefundOrders", order);
        for (JSONObject asset : assets) {
            asset.put("status", 1);
        }
        JSONObject result = new JSONObject(true);
        result.put("refundOrderId", order.getString("refundOrderId"));
        return Reply.ok(result);
    }

    /** The assets of an order counted by type (RefundAssets). */
    private static JSONArray assetsByType(DataStore data, JSONObject order) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object code : array(order, "assetsCodes")) {
            JSONObject asset = data.find("assets", "code", code);
            String type = asset == null ? "" : asset.getString("parentTypeName");
            counts.merge(type, 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("typeName", entry.getKey());
            item.put("count", entry.getValue());
            list.add(item);
        }
        return list;
    }

    private static List<JSONObject> undelivered(Call call) {
        JSONObject user = call.requireUser();
        long erpStoreId = assetsRequest(call).getLongValue("erpStoreId");
        requireStore(call, user, erpStoreId);
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : call.data.findAll("assetRefundOrders", "erpStoreId", erpStoreId)) {
            if (!order.getBooleanValue("delivered")) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparingLong(o -> o.getLongValue("created")));
        return orders;
    }

    /** GetAssetListParams: the store's refund orders not sent yet, with their print state. */
    private Reply undeliveredRefundOrders(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject order : undelivered(call)) {
            JSONObject item = pick(order, "batchNo", "created", "creatorName", "destName", "printStatus");
            item.put("refundAssets", assetsByType(call.data, order));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("unDeliverAssetsRefundOrderList", list);
        return Reply.ok(result);
    }

    /** GetAssetListParams: the same orders as batches to send. */
    private Reply undeliveredBatches(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject order : undelivered(call)) {
            JSONObject item = pick(order, "batchNo", "created", "creatorName", "destName");
            item.put("refundOrder", order.getString("refundOrderId"));
            item.put("details", assetsByType(call.data, order));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("assetsRefundBatchList", list);
        return Reply.ok(result);
    }

    private static JSONObject batch(Call call, JSONObject user, String batchNo) {
        JSONObject order = call.data.find("assetRefundOrders", "batchNo", batchNo);
        if (order == null || !LoginHandler.hasStore(user, order.getLongValue("erpStoreId"))) {
            throw Reply.failure("14010", "批次" + batchNo + "不存在");
        }
        return order;
    }

    /** GetSendAssetsParams: the batches leave the store; their assets count as returned. */
    private Reply deliverRefundOrders(Call call) {
        JSONObject user = call.requireUser();
        JSONArray batchNos = assetsRequest(call).getJSONArray("batchNos");
        if (batchNos == null || batchNos.isEmpty()) {
            return Reply.fail("GW4001", "请选择要发货的批次");
        }
        List<JSONObject> orders = new ArrayList<>();
        for (Object batchNo : batchNos) {
            JSONObject order = batch(call, user, text(batchNo));
            if (order.getBooleanValue("delivered")) {
                return Reply.fail("14011", "批次" + batchNo + "已发货");
            }
            orders.add(order);
        }
        for (JSONObject order : orders) {
            order.put("delivered", true);
            order.put("deliveredTime", System.currentTimeMillis());
            order.put("deliveredBy", user.getLongValue("userId"));
            for (Object code : array(order, "assetsCodes")) {
                JSONObject asset = call.data.find("assets", "code", code);
                if (asset != null) {
                    asset.put("status", 2);
                }
            }
        }
        return Reply.ok();
    }

    /**
     * AssetPrintOrdersParams under "request" (orderNo carries the printer's device id, srItems the
     * batches): the refund order (isMainBox 1 first print, 2 reprint) or, after sending, the
     * return slip, printed on that printer of the store.
     */
    private Reply printAssets(Call call, boolean returnSlip) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        String deviceId = text(request.get("orderNo"));
        JSONObject device = call.data.find("devices", "deviceId", deviceId);
        if (device == null || !LoginHandler.hasStore(user, device.getLongValue("erpStoreId"))) {
            return Reply.fail("GW4004", "打印机" + deviceId + "不存在");
        }
        JSONArray batchNos = request.getJSONArray("srItems");
        if (batchNos == null || batchNos.isEmpty()) {
            return Reply.fail("GW4001", "没有要打印的单据");
        }
        StringBuilder slip = new StringBuilder();
        List<JSONObject> orders = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (Object batchNo : batchNos) {
            JSONObject order = batch(call, user, text(batchNo));
            if (returnSlip && !order.getBooleanValue("delivered")) {
                return Reply.fail("14012", "批次" + batchNo + "尚未发货");
            }
            orders.add(order);
            JSONObject store = call.data.find("stores", "erpStoreId", order.getLongValue("erpStoreId"));
            slip.append(returnSlip ? "资产退还单" : "资产退库单")
                    .append(request.getIntValue("isMainBox") == 2 ? "（补打）" : "").append('\n')
                    .append("退库单号：").append(order.getString("refundOrderId")).append('\n')
                    .append("批次号：").append(order.getString("batchNo")).append('\n')
                    .append("门店：").append(store == null ? "" : store.getString("erpStoreName")).append('\n')
                    .append("目的地：").append(order.getString("destName")).append('\n')
                    .append("创建人：").append(order.getString("creatorName")).append('\n')
                    .append("创建时间：").append(time.format(new Date(order.getLongValue("created")))).append('\n');
            if (returnSlip) {
                slip.append("发货时间：").append(time.format(new Date(order.getLongValue("deliveredTime")))).append('\n');
            }
            slip.append("--------------------------------\n");
            for (Object code : array(order, "assetsCodes")) {
                JSONObject asset = call.data.find("assets", "code", code);
                slip.append(code).append("  ").append(asset == null ? "" : asset.getString("name")).append('\n');
            }
            JSONArray types = assetsByType(call.data, order);
            for (int i = 0; i < types.size(); i++) {
                slip.append(types.getJSONObject(i).getString("typeName")).append("：")
                        .append(types.getJSONObject(i).getIntValue("count")).append('\n');
            }
            slip.append("打印人：").append(text(request.get("userName"))).append("\n\n\n");
        }
        String host = device.getString("lanIp");
        int port = (int) longOf(device.get("port"));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            OutputStream out = socket.getOutputStream();
            out.write(slip.toString().getBytes(Charset.forName("GBK")));
            out.flush();
        } catch (IOException e) {
            return Reply.fail("GW5001", "打印机" + deviceId + "连接失败");
        }
        for (JSONObject order : orders) {
            order.put(returnSlip ? "returnPrintStatus" : "printStatus", 1);
        }
        return Reply.ok();
    }

    // ---- 24: exception reports ----

    private static JSONObject exceptionRequest(Call call, String name) {
        JSONObject request = call.arg(name);
        if (request.getLongValue("userId") != call.requireUser().getLongValue("userId")) {
            throw Reply.failure("GW3003", "上报人信息与登录账号不一致");
        }
        return request;
    }

    /** BaseExceptionParam under "exceptionTypeRequest": the vender's exception types. */
    private Reply exceptionTypes(Call call) {
        JSONObject request = exceptionRequest(call, "exceptionTypeRequest");
        JSONArray list = new JSONArray();
        for (JSONObject type : call.data.findAll("exceptionTypes", "venderId", request.getLongValue("vendorId"))) {
            list.add(pick(type, "typeId", "typeName", "typeCode", "typeTag"));
        }
        return Reply.ok(list);
    }

    /** ExceptionReasonParam under "exceptionCauseRequest": the causes of a type. */
    private Reply exceptionCauses(Call call) {
        JSONObject request = exceptionRequest(call, "exceptionCauseRequest");
        JSONObject type = call.data.find("exceptionTypes", "typeId", request.getLongValue("typeId"));
        if (type == null) {
            return Reply.fail("GW4004", "异常类型不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject cause : call.data.findAll("exceptionCauses", "typeCode", type.getString("typeCode"))) {
            list.add(pick(cause, "causeId", "causeCode", "causeName"));
        }
        return Reply.ok(list);
    }

    private static JSONObject exceptionConfig(DataStore data, String typeCode, String causeCode) {
        for (JSONObject config : data.findAll("exceptionConfigs", "typeCode", typeCode)) {
            if (DataStore.same(config.get("causeCode"), causeCode)) {
                return config;
            }
        }
        return null;
    }

    private static JSONArray elementsOf(DataStore data, JSONObject config) {
        JSONArray elements = new JSONArray();
        for (Object key : array(config, "elementKeys")) {
            JSONObject element = data.find("exceptionElements", "eleKey", key);
            if (element != null) {
                elements.add(pick(element, "eleKey", "eleText", "eleName", "eleType"));
            }
        }
        return elements;
    }

    /** ExceptionRequiredElementParam under "requiredElementRequest": what a report of type and cause must carry. */
    private Reply requiredElements(Call call) {
        JSONObject request = exceptionRequest(call, "requiredElementRequest");
        JSONObject config = exceptionConfig(call.data, request.getString("typeCode"), request.getString("causeCode"));
        if (config == null) {
            return Reply.fail("GW4004", "该异常原因未配置上报内容");
        }
        JSONObject result = new JSONObject(true);
        result.put("configId", config.getLongValue("configId"));
        result.put("requiredElements", elementsOf(call.data, config));
        return Reply.ok(result);
    }

    /** A ware of the store's stock, or of the vender's catalogue, by bar code or ware number. */
    private static JSONObject exceptionWare(DataStore data, long storeId, long vendorId, String code) {
        JSONObject ware = stockWareByCode(data, storeId, code);
        if (ware != null) {
            return ware;
        }
        for (JSONObject row : data.findAll("venderWares", "venderId", vendorId)) {
            if (code.equals(row.getString("itemNum")) || code.equals(row.getString("matnr"))) {
                return row;
            }
        }
        return null;
    }

    /** WareByMatnrParam under "wareInfoRequest". */
    private Reply wareByMatnr(Call call) {
        JSONObject request = exceptionRequest(call, "wareInfoRequest");
        String code = text(request.get("matnr"));
        JSONObject ware = exceptionWare(call.data, request.getLongValue("storeId"), request.getLongValue("vendorId"), code);
        if (ware == null) {
            return Reply.fail("GW4004", "未查询到商品" + code);
        }
        JSONObject result = new JSONObject(true);
        result.put("wareId", ware.getLongValue("skuId"));
        result.put("matnr", ware.getString("matnr"));
        result.put("itemNum", ware.getString("itemNum"));
        result.put("title", ware.getString("wareName"));
        result.put("vendorId", request.getLongValue("vendorId"));
        return Reply.ok(result);
    }

    /**
     * ExceptionReportSubmitParam under "submitReportsRequest": every element the configuration of
     * type and cause asks for must be filled; a bar code must name a ware, photos must be uploaded
     * files (a JSON list of their URLs). The report waits for the operator (status 0).
     */
    private Reply submitExceptionReport(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = exceptionRequest(call, "submitReportsRequest");
        JSONObject config = call.data.find("exceptionConfigs", "configId", request.getLongValue("configId"));
        if (config == null || !DataStore.same(config.get("typeCode"), request.get("typeCode"))
                || !DataStore.same(config.get("causeCode"), request.get("causeCode"))) {
            return Reply.fail("GW4002", "上报配置已变更，请重新选择异常原因");
        }
        JSONArray sent = request.getJSONArray("requiredElements");
        JSONArray elements = new JSONArray();
        for (Object required : elementsOf(call.data, config)) {
            JSONObject element = (JSONObject) required;
            JSONObject value = null;
            for (int i = 0; sent != null && i < sent.size(); i++) {
                if (sent.getJSONObject(i).getIntValue("eleKey") == element.getIntValue("eleKey")) {
                    value = sent.getJSONObject(i);
                }
            }
            String eleText = value == null ? "" : text(value.get("eleText"));
            if (eleText.isEmpty()) {
                return Reply.fail("GW4001", element.getString("eleName") + "不能为空");
            }
            if (element.getIntValue("eleKey") == 2
                    && exceptionWare(call.data, request.getLongValue("storeId"), request.getLongValue("vendorId"), eleText) == null) {
                return Reply.fail("GW4004", "商品条码" + eleText + "无效");
            }
            if (element.getIntValue("eleKey") == 1) {
                JSONArray urls;
                try {
                    urls = JSON.parseArray(eleText);
                } catch (RuntimeException e) {
                    urls = null;
                }
                if (urls == null || urls.isEmpty()) {
                    return Reply.fail("GW4001", "请上传图片");
                }
                for (Object url : urls) {
                    if (call.data.find("uploadedFiles", "url", url) == null) {
                        return Reply.fail("GW4006", "图片未上传成功，请重试");
                    }
                }
            }
            JSONObject kept = pick(element, "eleKey", "eleName", "eleType");
            kept.put("eleText", eleText);
            elements.add(kept);
        }
        JSONObject type = call.data.find("exceptionTypes", "typeCode", config.getString("typeCode"));
        JSONObject cause = call.data.find("exceptionCauses", "causeCode", config.getString("causeCode"));
        JSONObject report = new JSONObject(true);
        report.put("reportId", call.data.nextId("exceptionReports", "reportId"));
        report.put("userId", user.getLongValue("userId"));
        report.put("storeId", request.getLongValue("storeId"));
        report.put("configId", config.getLongValue("configId"));
        report.put("typeCode", config.getString("typeCode"));
        report.put("exceptionType", type == null ? null : type.getString("typeName"));
        report.put("causeCode", config.getString("causeCode"));
        report.put("exceptionCause", cause == null ? null : cause.getString("causeName"));
        report.put("remark", request.getString("remark"));
        report.put("status", 0);
        report.put("statusCode", 0);
        report.put("statusDesc", "处理中");
        report.put("operComments", null);
        report.put("reportTime", System.currentTimeMillis());
        report.put("reportPlatform", request.getIntValue("reportPlatform"));
        report.put("userName", request.getString("userName"));
        report.put("phoneNo", request.getString("phoneNo"));
        report.put("requiredElements", elements);
        call.data.insert("exceptionReports", report);
        return Reply.ok();
    }

    /** MyExceptionReportParam under "myReportsRequest": the user's reports, newest first, 10 a page. */
    private Reply myExceptionReports(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = exceptionRequest(call, "myReportsRequest");
        String typeCode = request.getString("typeCode");
        Integer status = request.getInteger("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject report : call.data.findAll("exceptionReports", "userId", user.getLongValue("userId"))) {
            if ((typeCode == null || typeCode.equals(report.getString("typeCode")))
                    && (status == null || status == report.getIntValue("status"))) {
                rows.add(report);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("reportTime")));
        int pageNum = Math.max(1, (int) longOf(request.get("pageNum")));
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * REPORT_PAGE_SIZE; i < rows.size() && i < pageNum * REPORT_PAGE_SIZE; i++) {
            list.add(pick(rows.get(i), "status", "statusCode", "statusDesc", "remark", "reportId", "userId",
                    "exceptionType", "exceptionCause", "operComments", "requiredElements"));
        }
        JSONObject page = new JSONObject(true);
        page.put("pages", (rows.size() + REPORT_PAGE_SIZE - 1) / REPORT_PAGE_SIZE);
        page.put("pageNum", pageNum);
        page.put("total", rows.size());
        page.put("list", list);
        return Reply.ok(page);
    }

    /** MyExceptionReportConfirmParam under "reporterConfirmRequest": the reporter accepts the operator's result. */
    private Reply confirmOperResult(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = exceptionRequest(call, "reporterConfirmRequest");
        JSONObject report = call.data.find("exceptionReports", "reportId", request.getLongValue("reportId"));
        if (report == null || report.getLongValue("userId") != user.getLongValue("userId")) {
            return Reply.fail("GW4004", "上报记录不存在");
        }
        if (report.getIntValue("status") != 1 || report.getIntValue("statusCode") != 1) {
            return Reply.fail("GW4005", "该上报当前无需确认");
        }
        report.put("status", 2);
        report.put("statusCode", 2);
        report.put("statusDesc", "已完成");
        report.put("confirmTime", System.currentTimeMillis());
        return Reply.ok();
    }

    // ---- photos ----

    private synchronized Path fileDir() throws IOException {
        if (fileDir == null) {
            fileDir = Files.createTempDirectory("standin-files");
            fileDir.toFile().deleteOnExit();
        }
        return fileDir;
    }

    /**
     * A multipart upload (api/FileUploadApi: one part per file, named by the app): each file is
     * kept and gets a URL under file/view/; the answer maps each part's name to its URL.
     */
    private Reply upload(Call call) {
        JSONObject user = call.requireUser();
        if (call.files().isEmpty()) {
            return Reply.fail("GW4001", "没有收到文件");
        }
        String host = call.header("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
        JSONObject urls = new JSONObject(true);
        for (Map.Entry<String, Call.FilePart> part : call.files().entrySet()) {
            Call.FilePart file = part.getValue();
            if (file.bytes.length == 0) {
                return Reply.fail("GW4001", "文件" + file.fileName + "为空");
            }
            long fileId = call.data.nextId("uploadedFiles", "fileId");
            String name = file.fileName == null ? "file" : file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            int dot = name.lastIndexOf('.');
            String url = base + "file/view/" + fileId + (dot < 0 ? "" : name.substring(dot));
            Path path;
            try {
                path = fileDir().resolve(fileId + "_" + name);
                Files.write(path, file.bytes);
            } catch (IOException e) {
                return Reply.fail("GW5000", "文件保存失败");
            }
            JSONObject row = new JSONObject(true);
            row.put("fileId", fileId);
            row.put("partName", part.getKey());
            row.put("fileName", file.fileName);
            row.put("size", file.bytes.length);
            row.put("url", url);
            row.put("path", path.toString());
            row.put("userId", user.getLongValue("userId"));
            row.put("uploadTime", System.currentTimeMillis());
            call.data.insert("uploadedFiles", row);
            urls.put(part.getKey(), url);
        }
        return Reply.ok(urls);
    }

    /** GET file/view/<id>.<ext>: an uploaded file. */
    private static void serveFile(DataStore data, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        JSONObject row = data.find("uploadedFiles", "fileId", dot < 0 ? name : name.substring(0, dot));
        byte[] bytes = null;
        if (row != null) {
            try {
                bytes = Files.readAllBytes(Path.of(row.getString("path")));
            } catch (IOException e) {
                bytes = null;
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET file/icon/<moduleId>.png: a tile's icon, a plain coloured square. */
    private void serveIcon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int seed = name.hashCode();
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
