/*
 * One answer of the server stand-in in the gateway's envelope {"code":..,"message":..,"data":..};
 * only code "0000" is success (the app's model/BaseResult).
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final String OK = "0000";

    public final String code;
    public final String message;
    public final Object data;
    /** Further top-level fields of the envelope (e.g. "result", which the app's BaseDto replies read). */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    private Reply(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    public static Reply ok() {
        return ok(null);
    }

    public static Reply fail(String code, String message) {
        return new Reply(code, message, null);
    }

    public static Reply fail(String code, String message, Object data) {
        return new Reply(code, message, data);
    }

    /** A failure to throw from deep inside a handler; the dispatcher answers its reply. */
    public static Failure failure(String code, String message) {
        return new Failure(fail(code, message));
    }

    /** Adds a top-level field to the envelope, next to code, message and data. */
    public Reply with(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public boolean isOk() {
        return OK.equals(code);
    }

    public String toJson() {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        envelope.putAll(fields);
        return JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** Thrown by a handler (or Call.requireUser) to answer a failure at once. */
    public static final class Failure extends RuntimeException {
        public final Reply reply;

        public Failure(Reply reply) {
            super(reply.code + " " + reply.message);
            this.reply = reply;
        }
    }
}
