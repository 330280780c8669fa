/*
 * Server stand-in (the app's gateway).
 * One request as a handler sees it: the path (app/...), the proxy's interfaceCode, the headers
 * (the app's common params travel there), the form field param parsed as JSON, the uploaded files,
 * and the data.
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class Call {

    /** One uploaded file of a multipart body. */
    public static final class FilePart {
        public final String fileName;
        public final byte[] bytes;

        FilePart(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final String interfaceCode;
    public final DataStore data;
    private final Map<String, String> headers;
    private final Map<String, String> fields;
    private final Map<String, FilePart> files;
    private final JSONObject param;

    Call(String path, String interfaceCode, Map<String, String> headers, Map<String, String> fields,
         Map<String, FilePart> files, DataStore data) {
        this.path = path;
        this.interfaceCode = interfaceCode;
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.headers.putAll(headers);
        this.fields = fields;
        this.files = files;
        this.data = data;
        String json = fields.get("param");
        JSONObject parsed = null;
        if (json != null && !json.trim().isEmpty()) {
            Object value = JSON.parse(json, Feature.OrderedField);
            if (value instanceof JSONObject) {
                parsed = (JSONObject) value;
            }
        }
        this.param = parsed == null ? new JSONObject(true) : parsed;
    }

    /** A header (common params, token, interfaceCode ...), or null. */
    public String header(String name) {
        return headers.get(name);
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    /** The body field param as JSON (empty when the request has none). */
    public JSONObject param() {
        return param;
    }

    /** A part of a proxy param (AppProxyParamWrapper puts the argument under its name). */
    public JSONObject arg(String name) {
        JSONObject arg = param.getJSONObject(name);
        return arg == null ? new JSONObject(true) : arg;
    }

    /** The proxy's "context" (BaseAppProxyParam: operator, store, trace id). */
    public JSONObject context() {
        return arg("context");
    }

    /** Another form field, or null. */
    public String field(String name) {
        return fields.get(name);
    }

    public Map<String, FilePart> files() {
        return Collections.unmodifiableMap(files);
    }

    public String token() {
        return header("token");
    }

    /** The logged-in user of the token header, or a GW1003 / GW6003 failure. */
    public JSONObject requireUser() {
        return data.userOfToken(token());
    }

    /** The logged-in user, or null when the request has no valid token. */
    public JSONObject userOrNull() {
        try {
            return requireUser();
        } catch (Reply.Failure e) {
            return null;
        }
    }
}
