/*
 * Server stand-in (the app's gateway).
 * The start of the app (DPApplication, FrontGuideActivity) and what runs all along: server time
 * (app/currentTime), the version check (app/appVersion) and the event log (app/recordLog).
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSONObject;

final class StartHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
        dispatcher.direct("app/currentTime", call -> Reply.ok(System.currentTimeMillis()));
        dispatcher.direct("app/appVersion", this::appVersion);
        dispatcher.direct("app/recordLog", this::recordLog);
    }

    /**
     * The newest version above the caller's versionCode (header) that is released for the caller's
     * vender (header venderId; a version without venderIds is for all). It is a forced update when
     * that version or any skipped one is forced.
     */
    private Reply appVersion(Call call) {
        long versionCode = parseLong(call.header("versionCode"), -1);
        if (versionCode < 0) {
            return Reply.fail("GW4001", "缺少版本号");
        }
        String venderId = call.header("venderId");
        JSONObject newest = null;
        boolean forced = false;
        for (JSONObject version : call.data.rows("appVersions")) {
            if (version.getLongValue("versionCode") <= versionCode || !releasedFor(version, venderId)) {
                continue;
            }
            forced |= version.getBooleanValue("forcedUpdate");
            if (newest == null || version.getLongValue("versionCode") > newest.getLongValue("versionCode")) {
                newest = version;
            }
        }
        JSONObject check = new JSONObject(true);
        check.put("hasUpdate", newest != null);
        if (newest != null) {
            JSONObject info = new JSONObject(true);
            info.put("versionName", newest.getString("versionName"));
            info.put("downloadPath", newest.getString("downloadPath"));
            info.put("info", newest.getString("info"));
            info.put("forcedUpdate", forced);
            check.put("versionInfo", info);
        }
        return Reply.ok(check);
    }

    private static boolean releasedFor(JSONObject version, String venderId) {
        if (version.getJSONArray("venderIds") == null || version.getJSONArray("venderIds").isEmpty()) {
            return true;
        }
        for (Object id : version.getJSONArray("venderIds")) {
            if (DataStore.same(id, venderId)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps one event (AppDevaEyeMessage) in the table eventLogs. */
    private Reply recordLog(Call call) {
        JSONObject message = call.param();
        String eventName = message.getString("eventName");
        if (eventName == null || eventName.isEmpty()) {
            return Reply.fail("GW4001", "缺少事件名");
        }
        JSONObject event = new JSONObject(true);
        event.put("id", call.data.nextId("eventLogs", "id"));
        event.put("eventName", eventName);
        event.put("opUserId", message.getLongValue("opUserId"));
        event.put("opUserPhone", message.getString("opUserPhone"));
        event.put("eventTime", message.getLongValue("eventTime"));
        event.put("receivedTime", System.currentTimeMillis());
        event.put("device", call.header("device"));
        event.put("parameter", message.get("parameter"));
        call.data.insert("eventLogs", event);
        return Reply.ok();
    }

    static long parseLong(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
