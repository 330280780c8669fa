/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (its served AAR holds Android-only bytecode
 * that a JVM refuses to verify). An analytics service is not rebuilt here: this writes what the app
 * reports to the log, so that the app's calls run. Called members only.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "catch uncaught exceptions: " + enabled);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record(eventId, params);
    }

    public static void onResume(Context context) {
        record("page_resume", null);
    }

    public static void onPause(Context context) {
        record("page_pause", null);
    }

    public static void reportError(Context context, Throwable error) {
        record("error", Collections.singletonMap("error", String.valueOf(error)));
    }

    private static void record(String eventId, Map<String, String> params) {
        Log.d(TAG, params == null ? eventId : eventId + " " + params);
    }
}
