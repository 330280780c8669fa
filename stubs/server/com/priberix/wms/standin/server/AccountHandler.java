/*
 * Server stand-in (the app's gateway).
 * Account and settings (account part, jobs 2-13 and 38-40): verification codes by SMS, password
 * reset and change, phone change, the user's info, log-out, going on and off duty (with the
 * smart-assign flag and the rest application), stores and store-change requests, agreements to
 * sign, achievements and picking quotas, the message hub (counts, pages, details, read
 * receipts), the notices that the app polls, push alias binding, the cloud school (unread counts,
 * its page) and the download of an update.
 *
 * Seed: standin/account.json. A field named &lt;name&gt;DaysAgo becomes &lt;name&gt;: that many days
 * before today at 10:00; &lt;name&gt;MinutesAgo that many minutes before its first use.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountHandler implements Part {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final long SEED_HOUR = 10 * 60 * MINUTE;
    /** The tables whose rows carry &lt;name&gt;DaysAgo / &lt;name&gt;MinutesAgo seed fields. */
    private static final String[] TABLES_WITH_DATES = {"storeChanges", "hubMessages", "pickPerformance"};
    /** How long a verified old phone number allows binding a new one. */
    private static final long PHONE_VERIFY_WINDOW = 10 * MINUTE;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String seedFile() {
        return "standin/account.json";
    }

    @Override
    public void register(Dispatcher dispatcher) {
        DataStore data = dispatcher.data();
        // verification codes, password and phone (jobs 2, 3)
        dispatcher.direct("app/validCode", this::sendResetCode);
        dispatcher.direct("app/resetPass", this::resetPassword);
        dispatcher.direct("app/updatePass", this::updatePassword);
        dispatcher.direct("app/sendTelCode", this::sendTelCode);
        dispatcher.direct("app/updateTel", this::updateTel);
        // user info and log-out (job 4)
        dispatcher.direct("app/getUserInfo", call -> Reply.ok(LoginHandler.userInfo(call.data, call.requireUser())));
        dispatcher.direct("app/loginOut", this::logout);
        // on and off duty (job 5)
        dispatcher.proxy("WorkStatusDubbo-changeWorkStatus", this::changeWorkStatus);
        dispatcher.proxy("PickerConfigService-togglePickerWorkFlag", this::togglePickerWorkFlag);
        dispatcher.proxy("SupportUserService-acceptTaskApply", this::acceptTaskApply);
        // stores (job 6)
        dispatcher.direct("app/queryStoresByToken", this::storesOfUser);
        dispatcher.proxy("StoreInfoServiceForAppUseCache-queryStoreBaseInfoByVenderId", this::storesOfVender);
        dispatcher.proxy("IErpStoreChangeMngDubboService-getStoreChangeListByUseId", dated(this::storeChangeList));
        dispatcher.proxy("IErpStoreChangeMngDubboService-createStoreChange", dated(this::createStoreChange));
        dispatcher.proxy("IErpStoreChangeMngDubboService-cancleStoreChange", dated(this::cancelStoreChange));
        // agreements (job 7)
        dispatcher.direct("app/agreement/check", this::checkAgreements);
        dispatcher.direct("app/agreement/batchSign", this::signAgreements);
        dispatcher.raw("page/dutyAgreement", exchange -> {
            String id = queryValue(exchange.getRequestURI().getRawQuery(), "id");
            JSONObject agreement = data.find("dutyAgreements", "id", id);
            String page = agreement == null ? "<html><body>协议不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + agreement.getString("agreementName")
                    + "</title></head><body><h3>" + agreement.getString("agreementName") + " "
                    + agreement.getString("lastVersionName") + "</h3><p>" + agreement.getString("content")
                    + "</p></body></html>";
            send(exchange, agreement == null ? 404 : 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
        // achievements (job 8)
        dispatcher.proxy("ProduceManagerService-dayPerformance", dated(this::dayPerformance));
        dispatcher.proxy("ProduceManagerService-monthPerformance", dated(this::monthPerformance));
        dispatcher.proxy("ProduceManagerService-performanceDesc", call -> {
            call.requireUser();
            return Reply.ok(call.data.root().getString("achievementDesc"));
        });
        dispatcher.proxy("PickerQuotaServiceApi-queryPickerQuotaByStoreIdOrUserIds", this::pickerQuotas);
        // message hub (job 9)
        dispatcher.proxy("MsgHubRpcService-queryMessageCountResult", dated(this::messageCount));
        dispatcher.proxy("MsgHubRpcService-queryMessagePageInfo", dated(this::messagePage));
        dispatcher.proxy("MsgHubRpcService-queryMessageDetailInfo", dated(this::messageDetail));
        dispatcher.proxy("MsgHubRpcService-messageReadFeedback", dated(this::messageRead));
        // cloud school (job 10)
        dispatcher.proxy("BaseUtilService-getUnreadCount", this::cloudSchoolUnread);
        dispatcher.proxy("BaseUtilService-getUnifiedAppUrl", this::cloudSchoolUrl);
        dispatcher.raw("cloudschool/home", exchange -> {
            JSONObject user = null;
            String cookie = queryValue(exchange.getRequestURI().getRawQuery(), "cookie");
            if (cookie != null) {
                try {
                    user = data.userOfToken(JSON.parseObject(cookie).getString("token"));
                } catch (RuntimeException e) {
                    user = null;
                }
            }
            send(exchange, user == null ? 401 : 200, "text/html;charset=UTF-8",
                    cloudSchoolPage(data, user).getBytes(StandardCharsets.UTF_8));
        });
        // update download (job 11)
        dispatcher.raw("download/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            JSONObject version = null;
            for (JSONObject row : data.rows("appVersions")) {
                String download = row.getString("downloadPath");
                if (download != null && download.endsWith("/" + name)) {
                    version = row;
                }
            }
            if (version == null) {
                send(exchange, 404, "text/plain;charset=UTF-8", "安装包不存在".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", packageOf(version));
            }
        });
        // push and polling (jobs 38, 39)
        dispatcher.proxy("GexinAliasService-forceBindAlias", this::bindAlias);
        dispatcher.proxy("GexinAliasService-unBindAliasAll", this::unbindAlias);
        dispatcher.proxy("AppNoticeService-queryAppNoticeMsg", this::pullNotices);
    }

    // ---- verification codes (SMS) ----

    /** Forgot password: a code to the phone of an account. */
    private Reply sendResetCode(Call call) {
        String phone = trim(call.param().getString("phone"));
        requirePhoneFormat(phone);
        if (call.data.find("users", "phoneNo", phone) == null) {
            return Reply.fail("GW2101", "该手机号未注册");
        }
        sendCode(call.data, phone);
        return Reply.ok();
    }

    /** Change phone: a code to the user's own number (step 1) or to the new one (step 2). */
    private Reply sendTelCode(Call call) {
        JSONObject user = call.requireUser();
        String phone = trim(call.param().getString("phone"));
        requirePhoneFormat(phone);
        JSONObject owner = call.data.find("users", "phoneNo", phone);
        if (owner != null && owner != user) {
            return Reply.fail("GW2105", "该手机号已被其他账号绑定");
        }
        sendCode(call.data, phone);
        return Reply.ok();
    }

    private static void sendCode(DataStore data, String phone) {
        JSONObject gateway = data.object("smsGateway");
        long now = System.currentTimeMillis();
        JSONObject last = lastCode(data, phone);
        if (last != null && now - last.getLongValue("sentTime") < gateway.getLongValue("resendSeconds") * 1000L) {
            throw Reply.failure("GW2103", "验证码发送过于频繁，请稍后再试");
        }
        String code = gateway.getString("fixedCode");
        if (code == null || code.isEmpty()) {
            code = String.format("%06d", RANDOM.nextInt(1_000_000));
        }
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("code", code);
        row.put("sentTime", now);
        row.put("used", false);
        data.insert("smsCodes", row);
        // Unlike a real SMS gateway, the code is only printed to standard output, and nothing is
        // sent to the phone.
        System.out.println("[sms] " + phone + ": 您的验证码是 " + code + "，" + gateway.getLongValue("validSeconds") / 60 + " 分钟内有效");
    }

    private static JSONObject lastCode(DataStore data, String phone) {
        List<JSONObject> codes = data.findAll("smsCodes", "phone", phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** Checks (and uses up) the last code sent to the phone. */
    private static void useCode(DataStore data, String phone, String code) {
        JSONObject last = lastCode(data, phone);
        if (last == null || last.getBooleanValue("used") || !trim(code).equals(last.getString("code"))) {
            throw Reply.failure("GW2102", "验证码错误");
        }
        long valid = data.object("smsGateway").getLongValue("validSeconds") * 1000L;
        if (System.currentTimeMillis() - last.getLongValue("sentTime") > valid) {
            throw Reply.failure("GW2104", "验证码已过期，请重新获取");
        }
        last.put("used", true);
    }

    private static void requirePhoneFormat(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw Reply.failure("GW2100", "手机号格式不正确");
        }
    }

    // ---- password and phone ----

    /** Forgot password: userName is the phone number; the new password comes as PasswordEncoder sends it. */
    private Reply resetPassword(Call call) {
        JSONObject param = call.param();
        String phone = trim(param.getString("userName"));
        String password = trim(param.getString("newPassword"));
        JSONObject user = call.data.find("users", "phoneNo", phone);
        if (user == null) {
            return Reply.fail("GW2101", "该手机号未注册");
        }
        if (password.isEmpty()) {
            return Reply.fail("GW2000", "请输入新密码");
        }
        useCode(call.data, phone, param.getString("code"));
        user.put("password", password.toLowerCase());
        return Reply.ok();
    }

    /** Change password: the old one must match and the new one differ; this log-in ends. */
    private Reply updatePassword(Call call) {
        JSONObject user = call.requireUser();
        String oldPwd = trim(call.param().getString("oldPwd"));
        String newPwd = trim(call.param().getString("newPwd"));
        if (!oldPwd.equalsIgnoreCase(user.getString("password"))) {
            return Reply.fail("GW2107", "原密码错误");
        }
        if (newPwd.isEmpty()) {
            return Reply.fail("GW2000", "请输入新密码");
        }
        if (newPwd.equalsIgnoreCase(oldPwd)) {
            return Reply.fail("GW2106", "新密码不能与原密码相同");
        }
        user.put("password", newPwd.toLowerCase());
        call.data.closeSession(call.token());
        return Reply.ok();
    }

    /**
     * Change phone. Type 1: the code sent to the user's number proves it; type 2 (within ten
     * minutes of that): the code sent to the new number binds it to the account.
     */
    private Reply updateTel(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        String phone = trim(param.getString("phone"));
        int type = param.getIntValue("type");
        if (type == 1) {
            if (!phone.equals(user.getString("phoneNo"))) {
                return Reply.fail("GW2108", "手机号与账号绑定的手机号不一致");
            }
            useCode(call.data, phone, param.getString("code"));
            user.put("phoneVerifiedTime", System.currentTimeMillis());
            return Reply.ok();
        }
        if (type != 2) {
            return Reply.fail("GW4001", "参数错误");
        }
        requirePhoneFormat(phone);
        if (System.currentTimeMillis() - user.getLongValue("phoneVerifiedTime") > PHONE_VERIFY_WINDOW) {
            return Reply.fail("GW2109", "请先验证原手机号");
        }
        JSONObject owner = call.data.find("users", "phoneNo", phone);
        if (owner != null) {
            return Reply.fail("GW2105", owner == user ? "新手机号不能与原手机号相同" : "该手机号已被其他账号绑定");
        }
        useCode(call.data, phone, param.getString("code"));
        user.put("phoneNo", phone);
        user.remove("phoneVerifiedTime");
        return Reply.ok();
    }

    private Reply logout(Call call) {
        call.requireUser();
        call.data.closeSession(call.token());
        return Reply.ok();
    }

    // ---- on and off duty ----

    /** The picker row of the user (made when the user has none yet). */
    private static JSONObject pickerOf(DataStore data, JSONObject user) {
        JSONObject picker = data.find("pickers", "userId", user.getLongValue("userId"));
        if (picker == null) {
            picker = new JSONObject(true);
            picker.put("userId", user.getLongValue("userId"));
            picker.put("erpStoreId", 0);
            picker.put("workStatus", 0);
            picker.put("pickToolId", 0);
            data.insert("pickers", picker);
        }
        return picker;
    }

    /**
     * code "201" starts taking orders in the request's store, "200" stops. Starting needs the
     * user's open required course done (1113); stopping while orders are being picked asks to
     * apply for a rest instead (1111).
     */
    private Reply changeWorkStatus(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        long userId = user.getLongValue("userId");
        if (param.getLongValue("pickerId") != userId) {
            return Reply.fail("GW3003", "拣货员信息与登录账号不一致");
        }
        String code = trim(param.getString("code"));
        JSONObject picker = pickerOf(call.data, user);
        if ("201".equals(code)) {
            long erpStoreId = call.context().getLongValue("erpStoreId");
            if (call.data.find("stores", "erpStoreId", erpStoreId) == null || !LoginHandler.hasStore(user, erpStoreId)) {
                return Reply.fail("GW3001", "没有该门店的权限");
            }
            JSONObject school = call.data.find("cloudSchool", "userId", userId);
            String course = school == null ? "" : trim(school.getString("requiredCourse"));
            if (!course.isEmpty()) {
                return Reply.fail("1113", "请先完成云校必修课程《" + course + "》后再上班");
            }
            picker.put("erpStoreId", erpStoreId);
            picker.put("workStatus", 1);
        } else if ("200".equals(code)) {
            int picking = call.data.filter("orders", order -> order.getLongValue("pickerId") == userId
                    && (order.getIntValue("pickStatus") == PickingHandler.BATCHED
                    || order.getIntValue("pickStatus") == PickingHandler.PICKING)).size();
            if (picker.getIntValue("workStatus") == 1 && picking > 0) {
                return Reply.fail("1111", "您还有 " + picking + " 个订单正在拣货，确定要申请休息吗？");
            }
            picker.put("workStatus", 0);
        } else {
            return Reply.fail("GW4001", "工作状态参数错误");
        }
        picker.put("workStatusTime", System.currentTimeMillis());
        return Reply.ok();
    }

    /** Smart assign on (1, only while on duty) or off (0) for the picker. */
    private Reply togglePickerWorkFlag(Call call) {
        JSONObject user = call.requireUser();
        JSONObject req = call.arg("pickerConfigReq");
        if (req.getLongValue("userId") != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "拣货员信息与登录账号不一致");
        }
        int workFlag = req.getIntValue("workFlag");
        JSONObject picker = pickerOf(call.data, user);
        if (workFlag == 1 && picker.getIntValue("workStatus") != 1) {
            return Reply.fail("GW3101", "未上班，不能开启智能派单");
        }
        picker.put("workFlag", workFlag == 1 ? 1 : 0);
        return Reply.ok();
    }

    /** The picker's application for a rest (after 1111), accepted at once: off duty, no smart assign. */
    private Reply acceptTaskApply(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        if (request.getLongValue("userId") != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "拣货员信息与登录账号不一致");
        }
        JSONObject picker = pickerOf(call.data, user);
        picker.put("workStatus", 0);
        picker.put("workFlag", 0);
        picker.put("workStatusTime", System.currentTimeMillis());
        JSONObject apply = new JSONObject(true);
        apply.put("id", call.data.nextId("taskApplies", "id"));
        apply.put("userId", user.getLongValue("userId"));
        apply.put("userType", request.getIntValue("userType"));
        apply.put("remark", request.getString("remark"));
        apply.put("applyTime", System.currentTimeMillis());
        apply.put("status", "accepted");
        call.data.insert("taskApplies", apply);
        return Reply.ok();
    }

    // ---- stores ----

    private Reply storesOfUser(Call call) {
        return Reply.ok(LoginHandler.userInfo(call.data, call.requireUser()).getJSONArray("stores"));
    }

    /** All stores of a vender (the stores a picker may ask to move to), as OopStores. */
    private Reply storesOfVender(Call call) {
        call.requireUser();
        long venderId = call.param().getLongValue("venderId");
        if (call.data.find("venders", "venderId", venderId) == null) {
            return Reply.fail("GW3002", "商家不存在");
        }
        JSONArray stores = new JSONArray();
        for (JSONObject store : call.data.findAll("stores", "venderId", venderId)) {
            stores.add(LoginHandler.store(store));
        }
        JSONObject result = new JSONObject(true);
        result.put("stores", stores);
        return Reply.ok(result);
    }

    private Reply storeChangeList(Call call) {
        JSONObject user = call.requireUser();
        long applicantId = call.param().getLongValue("applicantId");
        if (applicantId != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "申请人与登录账号不一致");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> rows = call.data.findAll("storeChanges", "applicantId", applicantId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.add(changeDto(rows.get(i)));
        }
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return Reply.ok(result);
    }

    /** A request to move to another store of the vender; one pending request at a time. */
    private Reply createStoreChange(Call call) {
        JSONObject user = call.requireUser();
        JSONObject dto = call.arg("dto");
        long userId = user.getLongValue("userId");
        if (dto.getLongValue("applicantId") != userId) {
            return Reply.fail("GW3003", "申请人与登录账号不一致");
        }
        JSONObject in = call.data.find("stores", "erpStoreId", dto.getLongValue("inStoreId"));
        if (in == null || in.getLongValue("venderId") != user.getLongValue("venderId")) {
            return Reply.fail("GW3201", "调入门店不存在");
        }
        if (dto.getLongValue("inStoreId") == dto.getLongValue("outStoreId")) {
            return Reply.fail("GW3202", "调入门店不能与当前门店相同");
        }
        for (JSONObject row : call.data.findAll("storeChanges", "applicantId", userId)) {
            if (row.getIntValue("auditState") == 1) {
                return Reply.fail("GW3203", "您有调店申请正在审核中，不能重复提交");
            }
        }
        JSONObject out = call.data.find("stores", "erpStoreId", dto.getLongValue("outStoreId"));
        JSONObject row = new JSONObject(true);
        row.put("id", call.data.nextId("storeChanges", "id"));
        row.put("accountDictId", dto.getLongValue("accountDictId"));
        row.put("applicantId", userId);
        row.put("applicantName", user.getString("userName"));
        row.put("applicantTime", System.currentTimeMillis());
        row.put("auditState", 1);
        row.put("outStoreId", dto.getLongValue("outStoreId"));
        row.put("outStoreName", out == null ? dto.getString("outStoreName") : out.getString("erpStoreName"));
        row.put("outSapId", out == null ? dto.getString("outSapId") : out.getString("sapId"));
        row.put("inStoreId", in.getLongValue("erpStoreId"));
        row.put("inStoreName", in.getString("erpStoreName"));
        row.put("inSapId", in.getString("sapId"));
        row.put("inVenderId", in.getIntValue("venderId"));
        call.data.insert("storeChanges", row);
        return Reply.ok(changeDto(row)).with("result", "调店申请已提交，请等待审核");
    }

    private Reply cancelStoreChange(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        JSONObject row = call.data.find("storeChanges", "id", param.getLongValue("id"));
        if (row == null || row.getLongValue("applicantId") != user.getLongValue("userId")
                || param.getLongValue("applicantId") != user.getLongValue("userId")) {
            return Reply.fail("GW3204", "调店申请不存在");
        }
        if (row.getIntValue("auditState") != 1) {
            return Reply.fail("GW3205", "申请已审核，不能撤销");
        }
        call.data.remove("storeChanges", row);
        return Reply.ok(changeDto(row)).with("result", "调店申请已撤销");
    }

    /** A store-change row as the app's ErpStoreChangeMngDto (times as text). */
    private static JSONObject changeDto(JSONObject row) {
        JSONObject dto = new JSONObject(true);
        dto.putAll(row);
        dto.put("applicantTime", formatTime(row.getLongValue("applicantTime")));
        dto.put("auditTime", row.containsKey("auditTime") ? formatTime(row.getLongValue("auditTime")) : "");
        return dto;
    }

    // ---- agreements ----

    /**
     * The agreements the user has still to sign: the log-in agreements and the duty agreements
     * (dutyAgreements) not signed at their current version.
     */
    private static JSONArray agreementsToSign(DataStore data, JSONObject user) {
        JSONArray pending = LoginHandler.pendingAgreements(data, user);
        JSONObject signed = user.getJSONObject("signedAgreements");
        for (JSONObject agreement : data.rows("dutyAgreements")) {
            Double version = signed == null ? null : signed.getDouble(agreement.getString("id"));
            if ("Y".equals(agreement.getString("yn"))
                    && (version == null || version < agreement.getDoubleValue("lastVersionNumber"))) {
                JSONObject item = new JSONObject(true);
                for (String field : new String[]{"id", "agreementName", "url", "agreementDescription",
                        "applicationHex", "lastVersionNumber", "lastVersionName"}) {
                    item.put(field, agreement.get(field));
                }
                pending.add(item);
            }
        }
        return pending;
    }

    /**
     * The agreements the user has still to sign: code 0010 (new ones) or 0011 (newer versions of
     * ones signed before), with the list; success when there is none.
     */
    private Reply checkAgreements(Call call) {
        JSONObject user = call.requireUser();
        JSONArray pending = agreementsToSign(call.data, user);
        if (pending.isEmpty()) {
            return Reply.ok();
        }
        JSONObject info = new JSONObject(true);
        info.put("agreements", pending);
        JSONObject signed = user.getJSONObject("signedAgreements");
        for (int i = 0; i < pending.size(); i++) {
            if (signed != null && signed.containsKey(pending.getJSONObject(i).getString("id"))) {
                return Reply.fail("0011", "协议已更新，请阅读并签署", info);
            }
        }
        return Reply.fail("0010", "请阅读并签署协议", info);
    }

    /** Signs every agreement the user has still to sign; 1007 when there is none. */
    private Reply signAgreements(Call call) {
        JSONObject user = call.requireUser();
        JSONArray pending = agreementsToSign(call.data, user);
        if (pending.isEmpty()) {
            return Reply.fail("1007", "没有需要签署的协议");
        }
        JSONObject signed = user.getJSONObject("signedAgreements");
        if (signed == null) {
            signed = new JSONObject(true);
            user.put("signedAgreements", signed);
        }
        for (int i = 0; i < pending.size(); i++) {
            JSONObject agreement = pending.getJSONObject(i);
            signed.put(agreement.getString("id"), agreement.getDoubleValue("lastVersionNumber"));
        }
        return Reply.ok();
    }

    // ---- achievements ----

    /** One picked-performance line: a day, a sale type, orders and items. */
    private static final class Picked {
        final LocalDate date;
        final int saleType;
        final String saleTypeName;
        final int orders;
        final int items;

        Picked(LocalDate date, int saleType, String saleTypeName, int orders, int items) {
            this.date = date;
            this.saleType = saleType;
            this.saleTypeName = saleTypeName;
            this.orders = orders;
            this.items = items;
        }
    }

    /**
     * The user's picked performance: the seed's history (pickPerformance) and every picked
     * result uploaded since (pickUploads of the picking part), by the order's sale type.
     */
    private static List<Picked> pickedOf(DataStore data, long userId) {
        List<Picked> result = new ArrayList<>();
        ZoneId zone = ZoneId.systemDefault();
        for (JSONObject row : data.findAll("pickPerformance", "userId", userId)) {
            result.add(new Picked(LocalDate.ofInstant(new Date(row.getLongValue("date")).toInstant(), zone),
                    row.getIntValue("saleType"), row.getString("saleTypeName"),
                    row.getIntValue("orderCnt"), row.getIntValue("itemCnt")));
        }
        for (JSONObject upload : data.findAll("pickUploads", "pickerId", userId)) {
            if (upload.getBooleanValue("stopped")) {
                continue;
            }
            long time = upload.getLongValue("endTime") > 0 ? upload.getLongValue("endTime") : upload.getLongValue("receivedTime");
            JSONObject order = data.find("orders", "orderId", upload.getLongValue("orderId"));
            JSONObject saleType = order == null ? null : data.find("saleTypes", "productionType", order.getIntValue("productionType"));
            int items = 0;
            JSONArray wares = upload.getJSONArray("wares");
            for (int i = 0; wares != null && i < wares.size(); i++) {
                items += wares.getJSONObject(i).getIntValue("pickedNum");
            }
            result.add(new Picked(LocalDate.ofInstant(new Date(time).toInstant(), zone),
                    saleType == null ? 0 : saleType.getIntValue("saleType"),
                    saleType == null ? "其他" : saleType.getString("saleTypeName"), 1, items));
        }
        return result;
    }

    /** Today's picked orders and items (GetMyAchievementParam under "request"), by sale type. */
    private Reply dayPerformance(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        requireSameUser(user, request.getLongValue("userId"));
        LocalDate day = "100".equals(request.getString("code")) ? LocalDate.now().minusDays(1) : LocalDate.now();
        List<Picked> picked = new ArrayList<>();
        for (Picked line : pickedOf(call.data, user.getLongValue("userId"))) {
            if (line.date.equals(day)) {
                picked.add(line);
            }
        }
        JSONObject total = sumOf(picked);
        JSONArray details = new JSONArray();
        for (JSONObject group : bySaleType(picked, day.toString())) {
            details.add(group);
        }
        total.put("details", details);
        return Reply.ok(total);
    }

    /** A month's picked orders and items ("102" this month so far, "101" last month), by sale type and day. */
    private Reply monthPerformance(Call call) {
        JSONObject user = call.requireUser();
        JSONObject request = call.arg("request");
        requireSameUser(user, request.getLongValue("userId"));
        String code = request.getString("code");
        LocalDate first;
        LocalDate last;
        if ("102".equals(code)) {
            first = LocalDate.now().withDayOfMonth(1);
            last = LocalDate.now();
        } else if ("101".equals(code)) {
            first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
            last = LocalDate.now().withDayOfMonth(1).minusDays(1);
        } else {
            return Reply.fail("GW4001", "统计周期参数错误");
        }
        Map<Integer, List<Picked>> groups = new LinkedHashMap<>();
        for (Picked line : pickedOf(call.data, user.getLongValue("userId"))) {
            if (!line.date.isBefore(first) && !line.date.isAfter(last)) {
                groups.computeIfAbsent(line.saleType, k -> new ArrayList<>()).add(line);
            }
        }
        JSONArray list = new JSONArray();
        for (List<Picked> group : groups.values()) {
            JSONObject item = sumOf(group);
            item.put("saleType", group.get(0).saleType);
            item.put("saleTypeName", group.get(0).saleTypeName);
            Map<LocalDate, List<Picked>> days = new TreeMap<>();
            for (Picked line : group) {
                days.computeIfAbsent(line.date, k -> new ArrayList<>()).add(line);
            }
            JSONArray details = new JSONArray();
            for (Map.Entry<LocalDate, List<Picked>> day : days.entrySet()) {
                details.addAll(bySaleType(day.getValue(), day.getKey().toString()));
            }
            item.put("details", details);
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return Reply.ok(result);
    }

    private static JSONObject sumOf(List<Picked> lines) {
        int orders = 0;
        int items = 0;
        for (Picked line : lines) {
            orders += line.orders;
            items += line.items;
        }
        JSONObject total = new JSONObject(true);
        total.put("saleType", 0);
        total.put("saleTypeName", "全部");
        total.put("itemCnt", items);
        total.put("orderCnt", orders);
        return total;
    }

    /** The lines summed per sale type (as PickedInfoByDate.Detail, with the date when given). */
    private static List<JSONObject> bySaleType(List<Picked> lines, String date) {
        Map<Integer, JSONObject> groups = new LinkedHashMap<>();
        for (Picked line : lines) {
            JSONObject group = groups.get(line.saleType);
            if (group == null) {
                group = new JSONObject(true);
                group.put("saleType", line.saleType);
                group.put("saleTypeName", line.saleTypeName);
                group.put("itemCnt", 0);
                group.put("orderCnt", 0);
                if (date != null) {
                    group.put("date", date);
                }
                groups.put(line.saleType, group);
            }
            group.put("itemCnt", group.getIntValue("itemCnt") + line.items);
            group.put("orderCnt", group.getIntValue("orderCnt") + line.orders);
        }
        return new ArrayList<>(groups.values());
    }

    /** Picking quotas (PickerAbility) of the asked users for a period (dateType 102, 201, 202), under "req". */
    private Reply pickerQuotas(Call call) {
        call.requireUser();
        JSONObject req = call.arg("req");
        int dateType = req.getIntValue("dateType");
        if (dateType != 102 && dateType != 201 && dateType != 202) {
            return Reply.fail("GW4001", "统计周期参数错误");
        }
        JSONArray userIds = req.getJSONArray("userId");
        JSONArray result = new JSONArray();
        for (int i = 0; userIds != null && i < userIds.size(); i++) {
            long userId = userIds.getLongValue(i);
            for (JSONObject quota : call.data.findAll("pickerQuotas", "userId", userId)) {
                if (quota.getIntValue("dateType") == dateType) {
                    JSONObject item = new JSONObject(true);
                    item.put("userId", userId);
                    item.put("avgPickTime", quota.getFloatValue("avgPickTime"));
                    item.put("avgPackTime", quota.getFloatValue("avgPackTime"));
                    item.put("complaintRate", quota.getFloatValue("complaintRate"));
                    result.add(item);
                }
            }
        }
        return Reply.ok(result);
    }

    private static void requireSameUser(JSONObject user, long userId) {
        if (userId != user.getLongValue("userId")) {
            throw Reply.failure("GW3003", "拣货员信息与登录账号不一致");
        }
    }

    // ---- message hub ----

    /** The messages pushed to the user (MessageReqVO): the vender's, for everyone or for this user. */
    private static List<JSONObject> messagesOf(DataStore data, JSONObject user, JSONObject reqVO) {
        requireSameUser(user, reqVO.getLongValue("userId"));
        long userId = user.getLongValue("userId");
        List<JSONObject> result = data.filter("hubMessages", message -> {
            if (message.getLongValue("venderId") != user.getLongValue("venderId")) {
                return false;
            }
            JSONArray userIds = message.getJSONArray("userIds");
            return userIds == null || userIds.isEmpty() || contains(userIds, userId);
        });
        result.sort((a, b) -> Long.compare(b.getLongValue("pushTime"), a.getLongValue("pushTime")));
        return result;
    }

    private static boolean readBy(JSONObject message, long userId) {
        JSONArray readBy = message.getJSONArray("readBy");
        return readBy != null && contains(readBy, userId);
    }

    private Reply messageCount(Call call) {
        JSONObject user = call.requireUser();
        long userId = user.getLongValue("userId");
        int unread = 0;
        int important = 0;
        int unreadAndImportant = 0;
        for (JSONObject message : messagesOf(call.data, user, call.arg("messageReqVO"))) {
            boolean isUnread = !readBy(message, userId);
            boolean isImportant = message.getIntValue("importantStatus") == 1;
            unread += isUnread ? 1 : 0;
            important += isImportant ? 1 : 0;
            unreadAndImportant += isUnread && isImportant ? 1 : 0;
        }
        JSONObject count = new JSONObject(true);
        count.put("unread", unread);
        count.put("important", important);
        count.put("unreadAndImportant", unreadAndImportant);
        return Reply.ok(count);
    }

    /**
     * One page of the user's messages, newest first. The first page (msgDate 0) fixes msgDate to
     * now, so later pages leave out what arrived since; the reply's pageNo is the page to ask next.
     */
    private Reply messagePage(Call call) {
        JSONObject user = call.requireUser();
        JSONObject pageInfo = call.arg("pageInfo");
        int pageNo = Math.max(1, pageInfo.getIntValue("pageNo"));
        int pageSize = pageInfo.getIntValue("pageSize") > 0 ? pageInfo.getIntValue("pageSize") : 20;
        long msgDate = pageInfo.getLongValue("msgDate") > 0 ? pageInfo.getLongValue("msgDate") : System.currentTimeMillis();
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : messagesOf(call.data, user, call.arg("messageReqVO"))) {
            if (message.getLongValue("pushTime") <= msgDate) {
                messages.add(message);
            }
        }
        JSONArray rows = new JSONArray();
        long userId = user.getLongValue("userId");
        for (int i = (pageNo - 1) * pageSize; i < Math.min(messages.size(), pageNo * pageSize); i++) {
            JSONObject message = messages.get(i);
            JSONObject row = new JSONObject(true);
            row.put("id", message.getIntValue("id"));
            row.put("title", message.getString("title"));
            row.put("pushTime", formatTime(message.getLongValue("pushTime")));
            row.put("importantStatus", message.getIntValue("importantStatus"));
            row.put("readStatus", readBy(message, userId) ? 1 : 0);
            rows.add(row);
        }
        JSONObject page = new JSONObject(true);
        page.put("pageNo", pageNo + 1);
        page.put("pageSize", pageSize);
        page.put("total", messages.size());
        page.put("msgDate", msgDate);
        page.put("data", rows);
        return Reply.ok(page);
    }

    private static JSONObject messageFor(Call call, JSONObject user, long messageId) {
        long userId = user.getLongValue("userId");
        JSONObject reqVO = new JSONObject(true);
        reqVO.put("userId", userId);
        for (JSONObject message : messagesOf(call.data, user, reqVO)) {
            if (message.getLongValue("id") == messageId) {
                return message;
            }
        }
        throw Reply.failure("GW3301", "消息不存在");
    }

    /** A message's detail; its text by paragraph, then its picture, in contentAndImgs. */
    private Reply messageDetail(Call call) {
        JSONObject user = call.requireUser();
        requireSameUser(user, call.param().getLongValue("userId"));
        JSONObject message = messageFor(call, user, call.param().getLongValue("messageId"));
        JSONObject detail = new JSONObject(true);
        for (String field : new String[]{"id", "venderId", "messageType", "importantStatus", "title", "content",
                "imgUrl", "createPerson", "auditPerson"}) {
            detail.put(field, message.get(field));
        }
        detail.put("created", formatTime(message.getLongValue("pushTime")));
        detail.put("modified", formatTime(message.getLongValue("pushTime")));
        JSONArray parts = new JSONArray();
        for (String paragraph : trim(message.getString("content")).split("\n")) {
            if (!paragraph.trim().isEmpty()) {
                parts.add(paragraph.trim());
            }
        }
        if (!trim(message.getString("imgUrl")).isEmpty()) {
            parts.add(message.getString("imgUrl"));
        }
        detail.put("contentAndImgs", parts);
        return Reply.ok(detail);
    }

    private Reply messageRead(Call call) {
        JSONObject user = call.requireUser();
        JSONObject read = call.arg("messageReadReqVO");
        requireSameUser(user, read.getLongValue("userId"));
        JSONObject message = messageFor(call, user, read.getLongValue("messageId"));
        JSONArray readBy = message.getJSONArray("readBy");
        if (readBy == null) {
            readBy = new JSONArray();
            message.put("readBy", readBy);
        }
        if (!contains(readBy, user.getLongValue("userId"))) {
            readBy.add(user.getLongValue("userId"));
        }
        return Reply.ok();
    }

    // ---- cloud school ----

    private Reply cloudSchoolUnread(Call call) {
        JSONObject user = call.requireUser();
        String phone = trim(call.arg("param").getString("phoneNum"));
        if (!phone.equals(user.getString("phoneNo"))) {
            return Reply.fail("GW3003", "手机号与登录账号不一致");
        }
        JSONObject school = call.data.find("cloudSchool", "userId", user.getLongValue("userId"));
        JSONObject result = new JSONObject(true);
        result.put("unreadExams", school == null ? 0 : school.getIntValue("unreadExams"));
        result.put("unreadPlans", school == null ? 0 : school.getIntValue("unreadPlans"));
        return Reply.ok(result);
    }

    /** The cloud school's entry page (the app adds the user's cookie to it). */
    private Reply cloudSchoolUrl(Call call) {
        call.requireUser();
        JSONObject result = new JSONObject(true);
        result.put("appUrl", call.data.root().getString("cloudSchoolEntry"));
        return Reply.ok(result);
    }

    private static String cloudSchoolPage(DataStore data, JSONObject user) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>云校</title></head><body>");
        if (user == null) {
            page.append("<p>登录已失效，请重新登录</p>");
        } else {
            JSONObject school = data.find("cloudSchool", "userId", user.getLongValue("userId"));
            page.append("<h3>").append(user.getString("userName")).append(" 的学习计划</h3><ul>");
            JSONArray plans = school == null ? null : school.getJSONArray("plans");
            for (int i = 0; plans != null && i < plans.size(); i++) {
                page.append("<li>").append(plans.getString(i)).append("</li>");
            }
            page.append("</ul>");
        }
        return page.append("</body></html>").toString();
    }

    // ---- update download ----

    /** The installation package of a version (a zip with its version file). */
    private static byte[] packageOf(JSONObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The package holds only assets/version.txt, with no manifest or code, so unlike a
            // real APK it cannot be installed; it only carries the version's code, name and info.
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("versionCode=" + version.getLongValue("versionCode") + "\nversionName="
                    + version.getString("versionName") + "\n" + version.getString("info") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- push and polling ----

    /** Binds the client id to the user (alias = user id); the client id leaves any other alias. */
    private Reply bindAlias(Call call) {
        JSONObject user = call.requireUser();
        JSONObject param = call.param();
        String cid = trim(param.getString("cid"));
        String alias = trim(param.getString("alias"));
        if (cid.isEmpty() || !alias.equals(user.getString("userId"))) {
            return Reply.fail("GW4001", "别名参数错误");
        }
        for (JSONObject row : call.data.findAll("pushAliases", "cid", cid)) {
            call.data.remove("pushAliases", row);
        }
        JSONObject row = new JSONObject(true);
        row.put("cid", cid);
        row.put("alias", alias);
        row.put("type", param.getIntValue("type"));
        row.put("boundTime", System.currentTimeMillis());
        call.data.insert("pushAliases", row);
        return Reply.ok();
    }

    /** Unbinds every client id of the alias (on log-out). */
    private Reply unbindAlias(Call call) {
        JSONObject user = call.userOrNull();
        String alias = trim(call.param().getString("alias"));
        if (alias.isEmpty() || (user != null && !alias.equals(user.getString("userId")))) {
            return Reply.fail("GW4001", "别名参数错误");
        }
        for (JSONObject row : call.data.findAll("pushAliases", "alias", alias)) {
            call.data.remove("pushAliases", row);
        }
        return Reply.ok();
    }

    /**
     * The user's notices not yet pulled, of the asked sub types and at most the asked number of
     * each (subMsgTypeAndNumStr), each as the push message JSON; they count as pulled from now.
     */
    private Reply pullNotices(Call call) {
        JSONObject user = call.requireUser();
        JSONObject req = call.arg("appNoticReqVO");
        requireSameUser(user, req.getLongValue("userId"));
        JSONObject wanted = JSON.parseObject(req.getString("subMsgTypeAndNumStr"));
        Map<Integer, Integer> taken = new LinkedHashMap<>();
        JSONArray list = new JSONArray();
        for (JSONObject notice : call.data.findAll("appNotices", "userId", user.getLongValue("userId"))) {
            int type = notice.getIntValue("subMsgType");
            Integer max = wanted == null ? null : wanted.getInteger(String.valueOf(type));
            if (notice.getBooleanValue("pulled") || max == null || taken.getOrDefault(type, 0) >= max) {
                continue;
            }
            taken.merge(type, 1, Integer::sum);
            notice.put("pulled", true);
            JSONObject message = new JSONObject(true);
            message.put("title", notice.getString("title"));
            message.put("content", notice.getString("content"));
            message.put("extras", notice.getJSONObject("extras"));
            JSONObject item = new JSONObject(true);
            item.put("appTargetId", String.valueOf(notice.getLongValue("id")));
            item.put("appType", req.getIntValue("appType"));
            item.put("subMsgType", type);
            item.put("content", message.toJSONString());
            item.put("userId", user.getLongValue("userId"));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("appNoticRespDetailVOS", list);
        return Reply.ok(result);
    }

    // ---- common ----

    /** Turns the seed's &lt;field&gt;DaysAgo / &lt;field&gt;MinutesAgo values into times before the route runs. */
    private static Route dated(Route route) {
        return call -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long now = System.currentTimeMillis();
            synchronized (call.data) {
                for (String table : TABLES_WITH_DATES) {
                    for (JSONObject row : call.data.rows(table)) {
                        for (String key : new ArrayList<>(row.keySet())) {
                            if (key.endsWith("DaysAgo")) {
                                row.put(key.substring(0, key.length() - 7), today - row.getLongValue(key) * DAY + SEED_HOUR);
                                row.remove(key);
                            } else if (key.endsWith("MinutesAgo")) {
                                row.put(key.substring(0, key.length() - 10), now - row.getLongValue(key) * MINUTE);
                                row.remove(key);
                            }
                        }
                    }
                }
            }
            return route.handle(call);
        };
    }

    private static String formatTime(long time) {
        return time <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static boolean contains(JSONArray values, long value) {
        for (Object item : values) {
            if (DataStore.same(item, value)) {
                return true;
            }
        }
        return false;
    }

    private static String queryValue(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }
}
