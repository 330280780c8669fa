/*
 * The server stand-in's data: the seed files (resources under standin/ of stubs/server-data) merged
 * into one JSON object of tables (arrays of rows) and settings, changed by the handlers as a
 * server's database would be, plus the log-in sessions. "${name}" in a seed file is replaced by the
 * value given at start (printer.host, printer.port, server.base).
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class DataStore {

    /** A log-in: the user's id, and whether a later log-in of the same user replaced it. */
    private static final class Session {
        final long userId;
        boolean replaced;

        Session(long userId) {
            this.userId = userId;
        }
    }

    private final Map<String, String> vars;
    private JSONObject root = new JSONObject(true);
    private final Map<String, Session> sessions = new HashMap<>();

    DataStore(Map<String, String> vars) {
        this.vars = new LinkedHashMap<>(vars);
    }

    /** Adds the top-level entries of a seed resource (tables with the same name are joined). */
    synchronized void load(String resource) {
        String text = readResource(resource);
        for (Map.Entry<String, String> var : vars.entrySet()) {
            text = text.replace("${" + var.getKey() + "}", var.getValue());
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            Object old = root.get(entry.getKey());
            if (old instanceof JSONArray && entry.getValue() instanceof JSONArray) {
                ((JSONArray) old).addAll((JSONArray) entry.getValue());
            } else {
                root.put(entry.getKey(), entry.getValue());
            }
        }
    }

    synchronized void clear() {
        root = new JSONObject(true);
        sessions.clear();
    }

    static String readResource(String resource) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("seed resource missing: " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed resource unreadable: " + resource, e);
        }
    }

    /** The whole data, for tests that look at the state. */
    public synchronized JSONObject root() {
        return root;
    }

    /** A table (made empty if the seed has none). */
    public synchronized JSONArray table(String name) {
        JSONArray table = root.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            root.put(name, table);
        }
        return table;
    }

    /** A settings object (made empty if the seed has none). */
    public synchronized JSONObject object(String name) {
        JSONObject object = root.getJSONObject(name);
        if (object == null) {
            object = new JSONObject(true);
            root.put(name, object);
        }
        return object;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (JSONObject row : rows(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> findAll(String table, String field, Object value) {
        return filter(table, row -> same(row.get(field), value));
    }

    public synchronized List<JSONObject> filter(String table, Predicate<JSONObject> predicate) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (predicate.test(row)) {
                result.add(row);
            }
        }
        return result;
    }

    public synchronized List<JSONObject> rows(String table) {
        JSONArray array = table(table);
        List<JSONObject> result = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    /** One more than the largest value of idField in the table (1 for an empty table). */
    public synchronized long nextId(String table, String idField) {
        long max = 0;
        for (JSONObject row : rows(table)) {
            Long id = row.getLong(idField);
            if (id != null && id > max) {
                max = id;
            }
        }
        return max + 1;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JSONObject row) {
        return table(table).remove(row);
    }

    /** Opens a session for the user; the user's earlier sessions count as replaced from now. */
    public synchronized String openSession(long userId) {
        for (Session session : sessions.values()) {
            if (session.userId == userId) {
                session.replaced = true;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId));
        return token;
    }

    public synchronized void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /**
     * The user of a token: the user row, or a failure GW1003 (unknown or closed token) or GW6003
     * (the same user logged in elsewhere since), the two codes after which the app logs out.
     */
    public synchronized JSONObject userOfToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw Reply.failure("GW1003", "登录已失效，请重新登录");
        }
        if (session.replaced) {
            throw Reply.failure("GW6003", "账号已在其他设备登录，请重新登录");
        }
        JSONObject user = find("users", "userId", session.userId);
        if (user == null) {
            throw Reply.failure("GW1003", "登录已失效，请重新登录");
        }
        return user;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
