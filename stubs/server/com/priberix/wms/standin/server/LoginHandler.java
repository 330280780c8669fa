/*
 * Server stand-in (the app's gateway).
 * Log-in (job 1): the agreements to accept (app/agreement/find), the log-in itself (app/login:
 * account and password as PasswordEncoder sends it, GW9006 / GW9007 while agreements are not
 * accepted), and the configuration fetched right after (P: ConfigDubbo-getConfig). Also serves the
 * agreements' pages (page/agreement?id=..) that the agreement links open.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class LoginHandler implements Part {

    /** The fields of a user row that the app's model/UserInfo carries. */
    private static final String[] USER_INFO_FIELDS = {
            "badgeNo", "depId", "email", "gender", "jobsId", "orgId", "phoneNo", "userId", "userImg",
            "userName", "userStatus", "userType", "venderId", "venderName", "yn"};

    /** The fields of a store row that the app's model/Store carries. */
    private static final String[] STORE_FIELDS = {
            "erpStoreId", "erpStoreName", "sapId", "storeId", "storeName", "venderId", "venderName"};

    @Override
    public void register(Dispatcher dispatcher) {
        dispatcher.direct("app/agreement/find", this::findAgreements);
        dispatcher.direct("app/login", this::login);
        dispatcher.proxy("ConfigDubbo-getConfig", this::getConfig);
        DataStore data = dispatcher.data();
        dispatcher.raw("page/agreement", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3) : null;
            JSONObject agreement = data.find("agreements", "id", id);
            byte[] page = (agreement == null
                    ? "<html><body>协议不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + agreement.getString("agreementName")
                    + "</title></head><body><h3>" + agreement.getString("agreementName") + " "
                    + agreement.getString("lastVersionName") + "</h3><p>" + agreement.getString("content")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            exchange.sendResponseHeaders(agreement == null ? 404 : 200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
    }

    /**
     * With a valid token: the agreements this user has still to accept (new ones, or newer
     * versions). Without: all agreements in force, which a log-in has to accept.
     */
    private Reply findAgreements(Call call) {
        JSONObject user = call.userOrNull();
        return Reply.ok(user == null ? toAgreements(activeAgreements(call.data)) : pendingAgreements(call.data, user));
    }

    private Reply login(Call call) {
        JSONObject param = call.param();
        String account = trim(param.getString("userName"));
        String password = trim(param.getString("password"));
        if (account.isEmpty() || password.isEmpty()) {
            return Reply.fail("GW2000", "请输入账号和密码");
        }
        JSONObject user = call.data.find("users", "userName", account);
        if (user == null) {
            user = call.data.find("users", "phoneNo", account);
        }
        if (user == null || !password.equalsIgnoreCase(user.getString("password"))) {
            return Reply.fail("GW2001", "账号或密码错误");
        }
        if (user.getIntValue("userStatus") != 1 || !"Y".equals(user.getString("yn"))) {
            return Reply.fail("GW2002", "账号已停用，请联系管理员");
        }

        JSONArray pending = pendingAgreements(call.data, user);
        if (!pending.isEmpty()) {
            if (!acceptsAll(param.getJSONArray("agreements"), pending)) {
                JSONObject info = new JSONObject(true);
                info.put("agreements", pending);
                JSONObject signed = user.getJSONObject("signedAgreements");
                return signed == null || signed.isEmpty()
                        ? Reply.fail("GW9006", "请阅读并同意用户协议后登录", info)
                        : Reply.fail("GW9007", "用户协议已更新，请阅读并同意后登录", info);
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
        }

        String token = call.data.openSession(user.getLongValue("userId"));
        user.put("lastLoginTime", System.currentTimeMillis());
        user.put("lastDeviceType", param.getIntValue("deviceType"));

        JSONObject info = new JSONObject(true);
        info.put("token", token);
        info.put("userInfo", userInfo(call.data, user));
        info.put("agreements", new JSONArray());
        return Reply.ok(info);
    }

    /**
     * The picker's configuration for the store of the request (BaseUserParam under "train"):
     * the store's picking settings, the vender's settings and code rules, the picker and the pull
     * interval.
     */
    private Reply getConfig(Call call) {
        JSONObject user = call.requireUser();
        JSONObject train = call.arg("train");
        long erpStoreId = train.getLongValue("erpStoreId");
        long pickerId = train.getLongValue("pickerId");
        if (pickerId != 0 && pickerId != user.getLongValue("userId")) {
            return Reply.fail("GW3003", "拣货员信息与登录账号不一致");
        }
        JSONObject store = call.data.find("stores", "erpStoreId", erpStoreId);
        if (store == null || !hasStore(user, erpStoreId)) {
            return Reply.fail("GW3001", "没有该门店的权限");
        }
        JSONObject vender = call.data.find("venders", "venderId", store.getLongValue("venderId"));
        JSONArray codeConfigs = vender == null ? null : vender.getJSONArray("codeConfigList");

        JSONObject config = new JSONObject(true);
        config.put("venderId", store.getLongValue("venderId"));
        config.put("pickStoreConfig", store.getJSONObject("pickStoreConfig"));
        config.put("pickVenderConfig", vender == null ? null : vender.getJSONObject("pickVenderConfig"));
        config.put("codeConfigList", codeConfigs == null ? new JSONArray() : codeConfigs);
        config.put("haveCodeConfig", codeConfigs != null && !codeConfigs.isEmpty());
        config.put("pickerConfig", userInfo(call.data, user));
        config.put("pullMsgInterval", call.data.object("settings").getIntValue("pullMsgInterval"));
        return Reply.ok(config);
    }

    /** A user as the app's model/UserInfo: the user's fields and stores, no password. */
    public static JSONObject userInfo(DataStore data, JSONObject user) {
        JSONObject info = new JSONObject(true);
        for (String field : USER_INFO_FIELDS) {
            info.put(field, user.get(field));
        }
        JSONArray stores = new JSONArray();
        JSONArray storeIds = user.getJSONArray("storeIds");
        if (storeIds != null) {
            for (Object id : storeIds) {
                JSONObject store = data.find("stores", "erpStoreId", id);
                if (store != null) {
                    stores.add(store(store));
                }
            }
        }
        info.put("stores", stores);
        return info;
    }

    /** A store as the app's model/Store. */
    public static JSONObject store(JSONObject store) {
        JSONObject result = new JSONObject(true);
        for (String field : STORE_FIELDS) {
            result.put(field, store.get(field));
        }
        return result;
    }

    public static boolean hasStore(JSONObject user, long erpStoreId) {
        JSONArray storeIds = user.getJSONArray("storeIds");
        if (storeIds != null) {
            for (Object id : storeIds) {
                if (DataStore.same(id, erpStoreId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JSONObject> activeAgreements(DataStore data) {
        return data.filter("agreements", agreement -> "Y".equals(agreement.getString("yn")));
    }

    /** The agreements in force whose current version the user has not accepted. */
    static JSONArray pendingAgreements(DataStore data, JSONObject user) {
        JSONObject signed = user.getJSONObject("signedAgreements");
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject agreement : activeAgreements(data)) {
            Double version = signed == null ? null : signed.getDouble(agreement.getString("id"));
            if (version == null || version < agreement.getDoubleValue("lastVersionNumber")) {
                pending.add(agreement);
            }
        }
        return toAgreements(pending);
    }

    /** Agreements as the app's model/Agreements. */
    private static JSONArray toAgreements(List<JSONObject> agreements) {
        JSONArray result = new JSONArray();
        for (JSONObject agreement : agreements) {
            JSONObject item = new JSONObject(true);
            for (String field : new String[]{"id", "agreementName", "url", "agreementDescription",
                    "applicationHex", "lastVersionNumber", "lastVersionName"}) {
                item.put(field, agreement.get(field));
            }
            result.add(item);
        }
        return result;
    }

    /** Whether the accepted list (SimpleAgreementsParams) holds every pending one at its version. */
    private static boolean acceptsAll(JSONArray accepted, JSONArray pending) {
        if (accepted == null) {
            return false;
        }
        for (int i = 0; i < pending.size(); i++) {
            JSONObject agreement = pending.getJSONObject(i);
            boolean found = false;
            for (int j = 0; j < accepted.size(); j++) {
                JSONObject item = accepted.getJSONObject(j);
                if (DataStore.same(item.get("id"), agreement.get("id"))
                        && item.getDoubleValue("lastVersionNumber") >= agreement.getDoubleValue("lastVersionNumber")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }
}
