/*
 * Server stand-in (the app's gateway).
 * Finds the handler of a request and answers in the gateway's envelope. POST app/proxy goes by the
 * header interfaceCode (the last two parts, Class-method, of e.g.
 * priberix-fulfillment-pick-api-ConfigDubbo-getConfig); any other POST path (app/...) by its path.
 * Every request but app/proxy must carry the app's signature (httpsecure.HttpSecureInterceptor)
 * and gets a signed reply. Raw routes (e.g. a file download by GET) answer by themselves.
 */
package com.priberix.wms.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Dispatcher implements HttpHandler {

    /** One answered call, for tests and the log. */
    public static final class Record {
        public final String path;
        public final String interfaceCode;
        public final String code;
        public final String message;

        Record(String path, String interfaceCode, String code, String message) {
            this.path = path;
            this.interfaceCode = interfaceCode;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return path + (interfaceCode == null ? "" : " " + interfaceCode) + " -> " + code + " " + message;
        }
    }

    static final String PROXY_PATH = "app/proxy";

    private final Map<String, Route> directRoutes = new LinkedHashMap<>();
    private final Map<String, Route> proxyRoutes = new LinkedHashMap<>();
    private final Map<String, HttpHandler> rawRoutes = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final DataStore data;
    private final Signer signer;

    Dispatcher(DataStore data, Signer signer) {
        this.data = data;
        this.signer = signer;
    }

    public DataStore data() {
        return data;
    }

    /** A direct path, e.g. "app/login". */
    public void direct(String path, Route route) {
        directRoutes.put(path, route);
    }

    /** A proxy method by its Class-method name, e.g. "ConfigDubbo-getConfig". */
    public void proxy(String method, Route route) {
        proxyRoutes.put(method, route);
    }

    /**
     * A path, or all paths below it (ending in "/"), of any method, answered by the handler itself
     * without envelope or signature (pages, file downloads).
     */
    public void raw(String path, HttpHandler handler) {
        rawRoutes.put(path, handler);
    }

    private HttpHandler rawRoute(String path) {
        for (Map.Entry<String, HttpHandler> entry : rawRoutes.entrySet()) {
            String key = entry.getKey();
            if (key.equals(path) || (key.endsWith("/") && path.startsWith(key))) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The Class-method part of an interfaceCode. */
    static String methodOf(String interfaceCode) {
        if (interfaceCode == null) {
            return null;
        }
        String[] parts = interfaceCode.split("-");
        if (parts.length < 2) {
            return interfaceCode;
        }
        return parts[parts.length - 2] + "-" + parts[parts.length - 1];
    }

    public synchronized List<Record> records() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    synchronized void clearRecords() {
        records.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            HttpHandler raw = rawRoute(path);
            if (raw != null) {
                ServerStandIn.log(exchange.getRequestMethod() + " " + path);
                raw.handle(exchange);
                return;
            }
            answer(exchange, rawPath, path);
        } catch (Throwable t) {
            t.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String rawPath, String path) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        String interfaceCode = headers.get("interfaceCode");
        boolean secure = !PROXY_PATH.equals(path);
        String signTime = headers.get("signTime");

        Reply reply;
        String env = null;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = Reply.fail("GW4050", "只支持 POST 请求");
        } else if (secure && (env = signer.verify("POST", pathAndQuery(exchange, rawPath), interfaceCode,
                signTime, body, headers.get("sign"))) == null) {
            reply = Reply.fail("GW4010", "签名校验失败");
        } else {
            reply = dispatch(path, interfaceCode, headers, body);
        }

        String proxyMethod = secure ? null : methodOf(interfaceCode);
        synchronized (this) {
            records.add(new Record(path, proxyMethod, reply.code, reply.message));
        }
        ServerStandIn.log("POST " + path + (proxyMethod == null ? "" : " " + proxyMethod) + " -> " + reply.code
                + (reply.isOk() ? "" : " " + reply.message));

        byte[] out = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        if (secure) {
            exchange.getResponseHeaders().set("signTime", signTime == null ? "" : signTime);
            exchange.getResponseHeaders().set("sign", signer.sign(env, signTime, out));
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(String path, String interfaceCode, Map<String, String> headers, byte[] body) {
        Route route;
        String name;
        if (PROXY_PATH.equals(path)) {
            name = methodOf(interfaceCode);
            route = name == null ? null : proxyRoutes.get(name);
        } else {
            name = path;
            route = directRoutes.get(path);
        }
        if (route == null) {
            return Reply.fail("GW4040", "服务端暂不支持该接口：" + name);
        }
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, Call.FilePart> files = new LinkedHashMap<>();
            parseBody(headers.get("Content-Type"), body, fields, files);
            Reply reply = route.handle(new Call(path, interfaceCode, headers, fields, files, data));
            return reply == null ? Reply.ok() : reply;
        } catch (Reply.Failure failure) {
            return failure.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.fail("GW5000", "服务器异常：" + e);
        }
    }

    private static String pathAndQuery(HttpExchange exchange, String rawPath) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? rawPath : rawPath + "?" + query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Form fields of an url-encoded or multipart body (MultipartBodyProvider); files apart. */
    static void parseBody(String contentType, byte[] body, Map<String, String> fields, Map<String, Call.FilePart> files) {
        if (contentType == null || body.length == 0) {
            return;
        }
        String type = contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("multipart/")) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), fields, files);
        }
    }

    private static void parseMultipart(byte[] body, byte[] delimiter, Map<String, String> fields, Map<String, Call.FilePart> files) {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Call.FilePart(fileName, content));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
