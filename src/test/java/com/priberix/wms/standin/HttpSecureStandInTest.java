package com.priberix.wms.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.httpsecure.HttpSecure;
import com.priberix.wms.httpsecure.HttpSecureInterceptor;
import com.priberix.wms.httpsecure.HttpVerifyException;
import com.priberix.wms.httpsecure.ServerTime;
import com.priberix.wms.standin.server.ServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's request signing (httpsecure) against the server stand-in: signed direct calls are
 * answered and their signed replies verified; an unsigned or forged
 * reply throws HttpVerifyException; proxy calls pass unsigned; the server time gets synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpSecureStandInTest {

    /**
     * Base URL as ServerStandIn.start() returns it; paths are appended with no slash between, as
     * in base + "app/login".
     */
    private String base;
    private OkHttpClient client;

    @Before
    public void setUp() {
        base = ServerStandIn.start();
        ServerStandIn.reset();
        HttpSecure.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Built with false; testEnvironmentKeysWorkToo builds its own client with true and expects
        // the same 0000 answer.
        client = new OkHttpClient.Builder().addInterceptor(new HttpSecureInterceptor(false)).build();
    }

    private JSONObject post(OkHttpClient client, String url, String param) throws Exception {
        // Every request this helper sends carries the versionCode header. Try-with-resources
        // closes the response once its body has been read.
        Request request = new Request.Builder().url(url).header("versionCode", "548")
                .post(new FormBody.Builder().add("param", param).build()).build();
        try (Response response = client.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    @Test
    public void signedLoginIsAnsweredAndVerified() throws Exception {
        JSONObject ok = post(client, base + "app/login",
                "{\"userName\":\"picker01\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}");
        assertEquals("0000", ok.getString("code"));
        assertNotNull(ok.getJSONObject("data").getString("token"));
    }

    @Test
    public void testEnvironmentKeysWorkToo() throws Exception {
        OkHttpClient testEnv = new OkHttpClient.Builder().addInterceptor(new HttpSecureInterceptor(true)).build();
        assertEquals("0000", post(testEnv, base + "app/appVersion", "{}").getString("code"));
    }

    @Test
    public void proxyCallsAreNotSigned() throws Exception {
        String token = post(client, base + "app/login",
                "{\"userName\":\"picker01\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}")
                .getJSONObject("data").getString("token");
        Request request = new Request.Builder().url(base + "app/proxy")
                .header("interfaceCode", "priberix-fulfillment-pick-api-ConfigDubbo-getConfig").header("token", token)
                .post(new FormBody.Builder().add("param",
                        "{\"train\":{\"erpStoreId\":2001,\"pickerId\":10001,\"venderId\":1},\"context\":{}}").build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            // response.request() is the request after the interceptor ran, so a null sign shows
            // nothing was added. The unsigned reply is still read without an HttpVerifyException.
            assertEquals(null, response.request().header("sign"));
            assertEquals(null, response.header("sign"));
            JSONObject config = JSON.parseObject(response.body().string());
            assertEquals("0000", config.getString("code"));
            assertTrue(config.getJSONObject("data").getBooleanValue("haveCodeConfig"));
        }
        // the app's threads of an earlier test may still post meanwhile: the call is looked up, not taken as the last
        assertTrue(ServerStandIn.records().stream().anyMatch(record -> "ConfigDubbo-getConfig".equals(record.interfaceCode)));
    }

    @Test
    public void unsignedOrForgedReplyThrows() throws Exception {
        // Port 0 lets the system choose a free port. This server answers every path with the same
        // body; only paths ending in forged get a sign header, with a made-up value.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"0000\",\"data\":1}".getBytes();
            if (exchange.getRequestURI().getPath().endsWith("forged")) {
                exchange.getResponseHeaders().set("sign", "AAAA");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            // Both the reply without a sign and the one with the made-up sign must throw. The
            // exception still carries the body, a timestamp and the response.
            for (String path : new String[]{"app/plain", "app/forged"}) {
                try {
                    post(client, "http://127.0.0.1:" + other.getAddress().getPort() + "/" + path, "{}");
                    fail("no HttpVerifyException for " + path);
                } catch (HttpVerifyException e) {
                    assertEquals("{\"code\":\"0000\",\"data\":1}", e.getBody());
                    assertNotNull(e.getTimeStamp());
                    assertNotNull(e.getResponse().headers());
                }
            }
        } finally {
            // Stopped in finally with no delay, so a failing assertion still frees the port.
            other.stop(0);
        }
    }

    @Test
    public void serverTimeGetsSynced() throws Exception {
        // Nothing has synced yet, so the stored local time starts at 0.
        assertEquals(0, ServerTime.localTimeMillis);
        post(client, base + "app/currentTime", "{}");
        // The sync's result arrives later: the loop polls every 20 ms for up to 5 seconds until a
        // value is stored.
        long end = System.currentTimeMillis() + 5000;
        while (ServerTime.localTimeMillis == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(ServerTime.syncing);
        // Robolectric's SystemClock does not advance on its own, so the elapsedRealtime saved at
        // the sync equals the one read now.
        assertEquals(SystemClock.elapsedRealtime(), ServerTime.localTimeMillis);
        // The derived server time must lie within a minute of the wall clock.
        assertTrue(Math.abs(HttpSecureInterceptor.currentServerTime() - System.currentTimeMillis()) < 60_000);
    }
}
