/*
 * Stores received push payloads in SharedPreferences as one JSON array per user/store scope, and
 * clears that array with a timestamp after a refresh. The scope is a static string set by init.
 * save, getMessages and update are instance methods on a singleton that all read it, so init must
 * run first or data lands under "0_0".
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 推送消息的本地缓存（旧版）：按当前用户和门店（{@link #init(long, long)}）分开保存收到的推送内容，
 * 从服务端重新拉取待拣数据后（{@link #update(Context)}）清空，并记下刷新时间。
 */
public final class LocalCacheManager {

    private static final String PREFS = "local_cache";
    private static final String KEY_MESSAGES = "messages_";
    private static final String KEY_UPDATE_TIME = "update_time_";

    private static LocalCacheManager instance;
    /**
     * Built as userId_storeId, e.g. init(42, 7) gives "42_7" and the key "messages_42_7";
     * switching scope leaves other scopes' entries stored.
     */
    private static String scope = "0_0";

    private final SharedPreferences prefs;

    private LocalCacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LocalCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalCacheManager(context);
        }
        return instance;
    }

    /**
     * 设置当前用户和门店
     */
    public static synchronized void init(long userId, long storeId) {
        scope = userId + "_" + storeId;
    }

    /**
     * 保存一条推送（Bundle 中的全部内容转成文本）
     */
    public synchronized void save(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        JSONObject message = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            message.put(key, value == null ? null : String.valueOf(value));
        }
        // Read-modify-write of the whole array: the method lock keeps two saves from losing each
        // other's message, and apply updates the in-memory prefs at once.
        JSONArray messages = getMessages();
        messages.add(message);
        prefs.edit().putString(KEY_MESSAGES + scope, messages.toJSONString()).apply();
    }

    /**
     * 当前用户门店下保存的推送
     */
    public synchronized JSONArray getMessages() {
        String json = prefs.getString(KEY_MESSAGES + scope, null);
        if (json == null) {
            return new JSONArray();
        }
        try {
            return JSONArray.parseArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * 数据已从服务端刷新：清空保存的推送，记下刷新时间
     */
    public synchronized void update(Context context) {
        prefs.edit()
                .remove(KEY_MESSAGES + scope)
                .putLong(KEY_UPDATE_TIME + scope, System.currentTimeMillis())
                .apply();
    }
}
