/*
 * Stand-in for com.igexin.sdk.PushManager of the Getui push SDK, which no registry serves.
 * Written from the project's calls; no network. initialize + registerPushIntentService register
 * this install: the registered GTIntentService gets the process id, a client id (made once and
 * kept in this app's preferences) and its online state, on the main thread. Push on/off is kept
 * in the same preferences. deliver(Context, String) is the one entry point through which a
 * pass-through message reaches onReceiveMessageData (for the server stand-in's harness and the
 * start); it delivers only while push is on.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";

    private static final PushManager INSTANCE = new PushManager();

    private final AtomicLong messageCounter = new AtomicLong();
    private Handler mainHandler;
    private Context appContext;
    private boolean initialized;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        appContext = context.getApplicationContext();
        initialized = true;
        if (userServiceClass != null) {
            // The SDK's core runs inside the app's own push service.
            try {
                appContext.startService(new Intent(appContext, userServiceClass));
            } catch (RuntimeException e) {
                Log.w(TAG, "start push service failed: " + e.getMessage());
            }
        }
        registerIfReady();
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> serviceClass) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (serviceClass != intentServiceClass) {
            intentServiceClass = serviceClass;
            intentService = null;
        }
        registerIfReady();
    }

    public synchronized void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public synchronized void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /** Whether push is on (kept across starts). */
    private static boolean pushOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    /**
     * Receipt of a message; it succeeds once this install is registered and the message is named.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        boolean ok = clientId != null && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
        Log.d(TAG, "feedback task=" + taskid + " message=" + messageid + " action=" + actionid + " -> " + ok);
        return ok;
    }

    /**
     * Hands a pass-through message with the given payload to the registered GTIntentService's
     * onReceiveMessageData on the main thread. False when nothing is registered yet or push is off.
     */
    public static boolean deliver(Context context, String payload) {
        return INSTANCE.deliverPayload(context, payload);
    }

    private synchronized boolean deliverPayload(Context context, String payload) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (clientId == null || intentServiceClass == null || !pushOn(appContext)) {
            return false;
        }
        long n = messageCounter.incrementAndGet();
        final GTTransmitMessage msg = new GTTransmitMessage("", "TASK_" + n,
                UUID.randomUUID().toString().replace("-", ""), appContext.getPackageName(), clientId,
                payload == null ? null : payload.getBytes(StandardCharsets.UTF_8));
        final Context ctx = appContext;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = service();
                if (service != null) {
                    service.onReceiveMessageData(ctx, msg);
                }
            }
        });
        return true;
    }

    /** Once both the SDK and the intent service are known, reports the registration to it. */
    private void registerIfReady() {
        if (!initialized || intentServiceClass == null) {
            return;
        }
        final Context ctx = appContext;
        SharedPreferences prefs = prefs(ctx);
        if (clientId == null) {
            clientId = prefs.getString(KEY_CLIENT_ID, null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
            }
        }
        final String cid = clientId;
        final boolean online = pushOn(ctx);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = service();
                if (service == null) {
                    return;
                }
                service.onReceiveServicePid(ctx, Process.myPid());
                service.onReceiveClientId(ctx, cid);
                service.onReceiveOnlineState(ctx, online);
            }
        });
    }

    /** The one instance of the registered intent service, made on first use. */
    private synchronized GTIntentService service() {
        if (intentService == null && intentServiceClass != null) {
            try {
                GTIntentService service = intentServiceClass.getDeclaredConstructor().newInstance();
                service.attachContext(appContext);
                service.onCreate();
                intentService = service;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + intentServiceClass.getName(), e);
            }
        }
        return intentService;
    }

    private void runOnMain(Runnable action) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(action);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
