/*
 * Signs qualifying OkHttp calls and checks the signature on their successful replies. intercept
 * asks needSecure whether the call is a POST that no filter excludes, makes sure a server-time
 * sync has been started, takes one signTime from currentServerTime, sends the copy built by sign,
 * and passes the reply and the same signTime to verify. Clock state sits in static ServerTime
 * fields shared by all instances. The sync call runs on a separate client that is built lazily.
 */
package com.priberix.wms.httpsecure;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 接口签名拦截器。
 * 需要签名的请求（POST，且没有被 RequestFilter 过滤掉，如代理请求 app/proxy）：
 * 1. 用服务器时间做签名时间，放在请求头 signTime；服务器时间还没同步时先用本地时间，并在后台请求 app/currentTime 同步
 *    （TimeSyncCallback 记到 ServerTime）；
 * 2. 用 App 私钥对「方法、路径、interfaceCode、signTime、请求体」做 SHA256withRSA 签名，Base64 后放在请求头 sign；
 * 3. 返回成功（HTTP 2xx）时，用服务端公钥校验返回头 sign 对「signTime、返回体」的签名，没有签名或验签失败抛出
 *    HttpVerifyException。
 * 正式环境用 key1/key3，测试环境用 key2/key4（HttpSecure）。
 */
public final class HttpSecureInterceptor implements Interceptor {

    public static final String HEADER_SIGN = "sign";
    public static final String HEADER_SIGN_TIME = "signTime";
    public static final String SIGN_ALGORITHM = "SHA256withRSA";

    /**
     * Set as the encoded path of the current request's URL, so it replaces the whole path while
     * scheme, host and port stay the same.
     */
    private static final String TIME_PATH = "/app/currentTime";

    /**
     * 是否测试环境，决定用哪一组密钥
     */
    private final boolean testEnv;
    /**
     * Checked in insertion order by needSecure; the first filter that returns true sends the
     * request unsigned.
     */
    private final List<RequestFilter> filters = new ArrayList<>();

    /**
     * 同步服务器时间用的 client，不带本拦截器
     */
    private OkHttpClient timeClient;

    public HttpSecureInterceptor(boolean testEnv) {
        this.testEnv = testEnv;
        filters.add(new ProxyPathFilter());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!needSecure(request)) {
            return chain.proceed(request);
        }
        // This only starts an asynchronous sync, so the first signed requests still fall back to
        // the device clock in currentServerTime.
        syncServerTime(request);
        String signTime = String.valueOf(currentServerTime());
        Response response = chain.proceed(sign(request, signTime));
        return verify(response, signTime);
    }

    private boolean needSecure(Request request) {
        if (!"POST".equals(request.method())) {
            return false;
        }
        for (RequestFilter filter : filters) {
            if (filter.filter(request)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前服务器时间；还没同步过时是本地时间
     */
    public static long currentServerTime() {
        // A value of zero or less means no sync has been recorded yet. Otherwise localTimeMillis
        // is read as an elapsedRealtime stamp and offset as the server time at that stamp: offset
        // 1,000,000, stamp 5,000 and elapsedRealtime 8,000 give 1,003,000. elapsedRealtime is not
        // moved when the user changes the wall clock.
        if (ServerTime.localTimeMillis <= 0) {
            return System.currentTimeMillis();
        }
        return ServerTime.offset + (SystemClock.elapsedRealtime() - ServerTime.localTimeMillis);
    }

    private void syncServerTime(Request request) {
        // The check and the set happen under the ServerTime lock, so concurrent calls start at
        // most one sync; if a sync is already recorded or in flight, the method returns at once.
        synchronized (ServerTime.class) {
            if (ServerTime.localTimeMillis > 0 || ServerTime.syncing) {
                return;
            }
            ServerTime.syncing = true;
        }
        try {
            // The sync is an empty POST with no query, signed with the current, still local, time.
            // It goes out on timeClient, so its reply is not checked by verify and the call does
            // not re-enter this interceptor.
            HttpUrl url = request.url().newBuilder().encodedPath(TIME_PATH).query(null).build();
            Request timeRequest = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(null, new byte[0]))
                    .build();
            getTimeClient().newCall(sign(timeRequest, String.valueOf(currentServerTime()))).enqueue(new TimeSyncCallback());
        } catch (Throwable throwable) {
            ServerTime.syncing = false;
            throwable.printStackTrace();
        }
    }

    /**
     * Built once on first use under the instance lock, with 30-second connect and read timeouts
     * and no interceptors.
     */
    private synchronized OkHttpClient getTimeClient() {
        if (timeClient == null) {
            timeClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return timeClient;
    }

    private Request sign(Request request, String signTime) throws IOException {
        RequestBody body = request.body();
        byte[] bodyBytes = new byte[0];
        MediaType contentType = null;
        if (body != null) {
            Buffer buffer = new Buffer();
            // writeTo reads the body once; the bytes kept here are both signed and put back as a
            // new body further down.
            body.writeTo(buffer);
            bodyBytes = buffer.readByteArray();
            contentType = body.contentType();
        }
        String interfaceCode = request.header("interfaceCode");
        // Example: a POST to /app/order?x=1 with interfaceCode A1 and signTime 123456 signs the
        // lines POST, /app/order?x=1, A1 and 123456, each ending in a newline, followed by the raw
        // body bytes. A missing interfaceCode leaves an empty line.
        String content = request.method() + "\n" + pathOf(request.url()) + "\n"
                + (interfaceCode == null ? "" : interfaceCode) + "\n" + signTime + "\n";
        String sign;
        try {
            PrivateKey privateKey = testEnv ? RsaKeys.INSTANCE.getPrivateKey2() : RsaKeys.INSTANCE.getPrivateKey1();
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            signature.update(bodyBytes);
            // NO_WRAP keeps the Base64 text on one line, since a header value cannot hold a line
            // break.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("sign failed", e);
        }
        Request.Builder builder = request.newBuilder()
                .header(HEADER_SIGN_TIME, signTime)
                .header(HEADER_SIGN, sign);
        if (body != null) {
            // 请求体已经读出，换成同样的字节再发
            builder.method(request.method(), RequestBody.create(contentType, bodyBytes));
        }
        return builder.build();
    }

    private Response verify(Response response, String signTime) throws IOException {
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody responseBody = response.body();
        // bytes() consumes the body, which is why a fresh body with the same bytes and content
        // type is attached on return.
        byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
        MediaType contentType = responseBody == null ? null : responseBody.contentType();
        String body = new String(bytes, StandardCharsets.UTF_8);
        String sign = response.header(HEADER_SIGN);
        if (TextUtils.isEmpty(sign)) {
            throw new HttpVerifyException("response not signed", response, body, signTime);
        }
        boolean verified;
        try {
            PublicKey publicKey = testEnv ? RsaKeys.INSTANCE.getPublicKey2() : RsaKeys.INSTANCE.getPublicKey1();
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(publicKey);
            // The server's signature must cover this request's signTime, a newline and the raw
            // body, so a reply signed for any other time fails.
            signature.update((signTime + "\n").getBytes(StandardCharsets.UTF_8));
            signature.update(bytes);
            verified = signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            verified = false;
        }
        if (!verified) {
            throw new HttpVerifyException("response sign mismatch", response, body, signTime);
        }
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    private static String pathOf(HttpUrl url) {
        String query = url.encodedQuery();
        return query == null ? url.encodedPath() : url.encodedPath() + "?" + query;
    }
}
